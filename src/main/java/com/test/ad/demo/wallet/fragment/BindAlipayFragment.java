/*
 * Lets the user bind a payout account by entering an account and a real name, keeping the bound
 * state in the "app_prefs" shared preferences. On creation it reads the stored account. If one
 * exists, the bind button is hidden and both fields are filled and locked; otherwise they are
 * cleared and editable. Binding checks the input and the stored userId, then posts a JSON body
 * through HttpUtil.postJson. The callback shows the server message on the UI thread and saves the
 * new values only when the reply has code 0.
 */
package com.test.ad.demo.wallet.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.test.ad.demo.R;
import com.test.ad.demo.util.HttpUtil;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class BindAlipayFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bind_alipay, container, false);
        EditText etAlipayAccount = view.findViewById(R.id.et_alipay_account);
        EditText etRealName = view.findViewById(R.id.et_real_name);
        Button btnBind = view.findViewById(R.id.btn_bind);
        Button btnUnbind = view.findViewById(R.id.btn_unbind);
        // 判断是否已绑定
        SharedPreferences prefs = getActivity().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
        String account = prefs.getString("alipayAccount", "");
        String name = prefs.getString("realName", "");
        // An empty value or the text "null" both count as unbound; any other value puts the screen
        // in the read-only bound state.
        if (!TextUtils.isEmpty(account) && !"null".equals(account)) {
            btnBind.setVisibility(View.GONE);
            etAlipayAccount.setText(account);
            etAlipayAccount.setEnabled(false);
            etRealName.setText(name);
            etRealName.setEnabled(false);
        } else {
            btnBind.setVisibility(View.VISIBLE);
            btnBind.setText("绑定支付宝");
            etAlipayAccount.setText("");
            etAlipayAccount.setEnabled(true);
            etRealName.setText("");
            etRealName.setEnabled(true);
        }
        // 返回按钮
        view.findViewById(R.id.btn_back).setOnClickListener(v -> {
            // The activity is checked because the fragment may already be detached when the click
            // arrives.
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        });
        // 绑定
        btnBind.setOnClickListener(v -> {
            String alipayAccount = etAlipayAccount.getText().toString().trim();
            String realName = etRealName.getText().toString().trim();
            if (TextUtils.isEmpty(alipayAccount) || TextUtils.isEmpty(realName)) {
                Toast.makeText(getContext(), "请填写完整信息", Toast.LENGTH_SHORT).show();
                return;
            }
            // The userId is read at click time, not when the view was built, so a login that
            // happens after creation is still seen.
            String userId = prefs.getString("userId", "");
            if (TextUtils.isEmpty(userId)) {
                Toast.makeText(getContext(), "用户未登录", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                JSONObject json = new JSONObject();
                // A non-numeric id such as "abc" makes parseInt throw, so the outer catch shows
                // the data error and no request is sent.
                json.put("userId", Integer.parseInt(userId));
                json.put("alipayAccount", alipayAccount);
                json.put("realName", realName);
                HttpUtil.postJson(
                        "https://admin.backend.example/api/client_app/bindAlipayAccount",
                        json.toString(),
                        new Callback() {
                            @Override
                            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                                e.printStackTrace();
                                Activity activity = getActivity();
                                if (activity != null) {
                                    activity.runOnUiThread(() ->
                                        Toast.makeText(activity, "绑定失败，请检查网络", Toast.LENGTH_SHORT).show()
                                    );
                                }
                            }

                            @Override
                            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                                // The body can be read only once. A missing body gives an empty
                                // string, which makes the JSONObject constructor throw and leads
                                // to the parse-failure message.
                                String resultStr = response.body() != null ? response.body().string() : "";
                                String msg = "";
                                boolean success = false;
                                try {
                                    JSONObject res = new JSONObject(resultStr);
                                    msg = res.optString("msg", "");
                                    // A missing code defaults to -1, so a reply like {"msg":"ok"}
                                    // shows "ok" but saves nothing; only code 0 counts as success.
                                    success = res.optInt("code", -1) == 0;
                                } catch (Exception e) {
                                    msg = "服务器响应解析失败";
                                }
                                // Copies into effectively final locals so the UI-thread lambda can
                                // capture them.
                                String finalMsg = msg;
                                boolean finalSuccess = success;
                                Activity activity = getActivity();
                                if (activity != null) {
                                    activity.runOnUiThread(() -> {
                                        Toast.makeText(activity, finalMsg, Toast.LENGTH_SHORT).show();
                                        // The new values are written with apply, which saves them
                                        // asynchronously. The form is not relocked here, so the
                                        // next onCreateView reads them and shows the bound state.
                                        if (finalSuccess) {
                                            // 刷新本地缓存
                                            prefs.edit().putString("alipayAccount", alipayAccount).putString("realName", realName).apply();
                                        }
                                    });
                                }
                            }
                        }
                );
            } catch (Exception e) {
                // This runs on the main thread inside the click handler, so the toast can be shown
                // directly.
                e.printStackTrace();
                Toast.makeText(getContext(), "绑定失败，数据异常", Toast.LENGTH_SHORT).show();
            }
        });
        // 解绑（无接口，仅示例弹窗）
        btnUnbind.setOnClickListener(v -> {
            // No request is made and the stored values are untouched, so the screen still shows
            // the bound state the next time it opens.
            Toast.makeText(getContext(), "解绑成功（示例）", Toast.LENGTH_SHORT).show();
        });
        return view;
    }
}
