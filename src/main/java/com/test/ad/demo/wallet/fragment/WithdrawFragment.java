/*
 * Takes an amount from the form and reads the logged-in user id from the "app_prefs" file, then
 * sends both as a JSON POST. The reply arrives on OkHttp's thread, and each UI step is moved back
 * with runOnUiThread when an activity is attached. On success the fragment adds the typed amount
 * to a JSON array string in shared preferences, the store WithdrawRecordFragment reads, and then
 * asks the activity for the success screen. Failures end in a toast or a log line and leave the
 * records unchanged.
 */
package com.test.ad.demo.wallet.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.test.ad.demo.R;
import com.test.ad.demo.UnifiedMainActivity;
import com.test.ad.demo.util.AdConfig;
import com.test.ad.demo.util.HttpUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Amount entry: posts {"userId","amount"} to AdConfig.TIXIAN; on code 0 keeps a record in
 * "wallet_prefs" (newest first) and opens the success screen, else toasts the server's msg.
 */
public class WithdrawFragment extends Fragment {

    private static final String TAG = "WithdrawFragment";
    /**
     * These are package-private so that WithdrawRecordFragment reads the same file and key;
     * changing either value here changes both screens.
     */
    static final String PREF_NAME = "wallet_prefs";
    static final String KEY_RECORDS = "withdraw_records";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_withdraw, container, false);
        EditText etAmount = view.findViewById(R.id.et_amount);
        view.findViewById(R.id.btn_back).setOnClickListener(v -> getParentFragmentManager().popBackStack());
        // The amount is trimmed before the check, so input made only of spaces counts as empty.
        view.findViewById(R.id.btn_submit).setOnClickListener(v -> submit(etAmount.getText().toString().trim()));
        return view;
    }

    private void submit(String amount) {
        if (TextUtils.isEmpty(amount)) {
            Toast.makeText(getContext(), "请输入提现金额", Toast.LENGTH_SHORT).show();
            return;
        }
        // Without an attached activity the id is empty, and the not-logged-in toast is shown.
        String userId = getActivity() == null ? "" : getActivity()
                .getSharedPreferences("app_prefs", Context.MODE_PRIVATE).getString("userId", "");
        if (TextUtils.isEmpty(userId)) {
            Toast.makeText(getContext(), "用户未登录", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            JSONObject json = new JSONObject();
            // Both parse calls throw on text that is not a number, for example "12a" as the amount
            // or a non-numeric stored id. The outer catch turns that into a toast, and no request
            // is sent.
            json.put("userId", Integer.parseInt(userId));
            json.put("amount", Double.parseDouble(amount));
            HttpUtil.postJson(AdConfig.TIXIAN, json.toString(), new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    Log.e(TAG, "提现请求失败: " + e.getMessage());
                    // The fragment may have been detached while the request ran. getActivity is
                    // then null, and the failure is only logged.
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(() -> Toast.makeText(activity, "提现失败，请检查网络", Toast.LENGTH_SHORT).show());
                    }
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                    // string() reads the whole body and can be called only once, so the result is
                    // kept in resp for both the log and the parsing.
                    String resp = response.body() != null ? response.body().string() : "";
                    Log.i(TAG, "提现接口返回: " + resp);
                    String msg;
                    boolean success = false;
                    try {
                        JSONObject result = new JSONObject(resp);
                        msg = result.optString("msg", "");
                        // A reply without a code field gets -1 and counts as a failure. Only code
                        // 0 succeeds, even when msg is empty.
                        success = result.optInt("code", -1) == 0;
                    } catch (Exception e) {
                        // A reply that is not JSON, such as an HTML error page, ends up here with
                        // success still false.
                        msg = "服务器响应解析失败";
                    }
                    String finalMsg = msg;
                    boolean finalSuccess = success;
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(() -> {
                            if (finalSuccess) {
                                // The record keeps the amount as typed, not the parsed double, so
                                // "10.50" is stored as "10.50".
                                saveRecord(amount);
                                if (getActivity() instanceof UnifiedMainActivity) {
                                    ((UnifiedMainActivity) getActivity()).showWithdrawSuccessFragment();
                                }
                            } else {
                                Toast.makeText(activity, finalMsg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            // NumberFormatException and JSONException both end here. This runs on the UI thread
            // because submit is called from the click listener.
            e.printStackTrace();
            Toast.makeText(getContext(), "提现失败，数据异常", Toast.LENGTH_SHORT).show();
        }
    }

    private void saveRecord(String amount) {
        if (getActivity() == null) return;
        SharedPreferences prefs = getActivity().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        try {
            // A missing key reads as "[]", so the first withdrawal starts from an empty array.
            JSONArray old = new JSONArray(prefs.getString(KEY_RECORDS, "[]"));
            // A new array gets the new record first and the old ones after it. With stored [A, B]
            // the result is [new, A, B], so reading in order shows the newest first.
            JSONArray records = new JSONArray();
            records.put(new JSONObject()
                    .put("amount", amount)
                    .put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()))
                    .put("status", "处理中"));
            // The list has no limit, so each successful withdrawal grows the stored string by one
            // record.
            for (int i = 0; i < old.length(); i++) records.put(old.get(i));
            prefs.edit().putString(KEY_RECORDS, records.toString()).apply();
        } catch (Exception e) {
            // A corrupt stored value makes the JSONArray constructor throw, and the new record is
            // then not written.
            Log.e(TAG, "保存提现记录失败: " + e.getMessage());
        }
    }
}
