package com.test.ad.demo.wallet.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.test.ad.demo.R;

import java.io.IOException;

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
        android.content.SharedPreferences prefs = getActivity().getSharedPreferences("app_prefs", getActivity().MODE_PRIVATE);
        String account = prefs.getString("alipayAccount", "");
        String name = prefs.getString("realName", "");
        if (!TextUtils.isEmpty(account) && !"null".equals(account)) {
            btnBind.setVisibility(View.GONE);
            etAlipayAccount.setText(account != null ? account : "");
            etAlipayAccount.setEnabled(false);
            etRealName.setText(name != null ? name : "");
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
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        });
        // 绑定
        btnBind.setOnClickListener(v -> {
            String alipayAccount = etAlipayAccount.getText().toString().trim();
            String realName = etRealName.getText().toString().trim();
            if (TextUtils.isEmpty(alipayAccount) || TextUtils.isEmpty(realName)) {
                android.widget.Toast.makeText(getContext(), "请填写完整信息", android.widget.Toast.LENGTH_SHORT).show();
                return;
            }
            android.content.SharedPreferences prefs2 = getActivity().getSharedPreferences("app_prefs", getActivity().MODE_PRIVATE);
            String userId = prefs2.getString("userId", "");
            if (TextUtils.isEmpty(userId)) {
                android.widget.Toast.makeText(getContext(), "用户未登录", android.widget.Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                org.json.JSONObject json = new org.json.JSONObject();
                json.put("userId", Integer.parseInt(userId));
                json.put("alipayAccount", alipayAccount);
                json.put("realName", realName);
                com.test.ad.demo.util.HttpUtil.postJson(
                        "https://admin.backend.example/api/client_app/bindAlipayAccount",
                        json.toString(),
                        new okhttp3.Callback() {
                            @Override
                            public void onFailure(@NonNull okhttp3.Call call, @NonNull IOException e) {
                                e.printStackTrace();
                                android.app.Activity activity = getActivity();
                                if (activity != null) {
                                    activity.runOnUiThread(() ->
                                        android.widget.Toast.makeText(activity, "绑定失败，请检查网络", android.widget.Toast.LENGTH_SHORT).show()
                                    );
                                }
                            }

                            @Override
                            public void onResponse(@NonNull okhttp3.Call call, @NonNull okhttp3.Response response) throws IOException {
                                String resultStr = response.body() != null ? response.body().string() : "";
                                String msg = "";
                                boolean success = false;
                                try {
                                    org.json.JSONObject res = new org.json.JSONObject(resultStr);
                                    msg = res.optString("msg", "");
                                    success = res.optInt("code", -1) == 0;
                                } catch (Exception e) {
                                    msg = "服务器响应解析失败";
                                }
                                String finalMsg = msg;
                                boolean finalSuccess = success;
                                android.app.Activity activity = getActivity();
                                if (activity != null) {
                                    activity.runOnUiThread(() -> {
                                        android.widget.Toast.makeText(activity, finalMsg, android.widget.Toast.LENGTH_SHORT).show();
                                        if (finalSuccess) {
                                            // 刷新本地缓存
                                            prefs2.edit().putString("alipayAccount", alipayAccount).putString("realName", realName).apply();
                                        }
                                    });
                                }
                            }
                        }
                );
            } catch (Exception e) {
                e.printStackTrace();
                android.widget.Toast.makeText(getContext(), "绑定失败，数据异常", android.widget.Toast.LENGTH_SHORT).show();
            }
        });
        // 解绑（无接口，仅示例弹窗）
        btnUnbind.setOnClickListener(v -> {
            android.widget.Toast.makeText(getContext(), "解绑成功（示例）", android.widget.Toast.LENGTH_SHORT).show();
        });
        return view;
    }
}
