/*
 * Shows the wallet screen: the user's two gold balances, user ID and name, and an inviter-binding
 * form, surrounded by banner, native and interstitial ads. onCreateView binds the views and
 * buttons and starts fetchUserInfo. It then queues ad loading and the inviter text refresh on the
 * view's message queue, and shows an interstitial one second later. fetchUserInfo posts the stored
 * userId to the server and hands the parsed UserInfo to updateUserInfoUI on the UI thread, which
 * fills the views and syncs the Alipay fields into app_prefs. bindInviter posts the typed inviter
 * ID and, on a response with code 0, stores it in wallet_prefs and switches to the bound layout.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.anythink.nativead.api.ATNativeView;
import com.test.ad.demo.R;
import com.test.ad.demo.UnifiedMainActivity;
import com.test.ad.demo.admng.AdManager;
import com.test.ad.demo.util.HttpUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public class GoldFragment extends Fragment {

    private static final String TAG = "GoldFragment";
    /**
     * Two preference files are used: app_prefs holds userId, username, alipayAccount and realName,
     * while PREF_NAME holds main_gold, sub_gold and the inviter ID.
     */
    private static final String PREF_NAME = "wallet_prefs";
    private static final String KEY_INVITER_ID = "inviter_id";
    
    /**
     * Set only in loadAds, from UnifiedMainActivity. It stays null under any other host, and the
     * ad methods then log and return, or show a toast.
     */
    private AdManager adManager;
    
    // Banner广告容器
    private FrameLayout topBannerContainer;
    private FrameLayout bottomBannerContainer;
    
    // 信息流广告容器
    private ATNativeView nativeAdContainer;
    
    // 金币数量
    private TextView tvMainGoldAmount;
    private TextView tvSubGoldAmount;
    
    // 用户信息
    private TextView tvUserId;
    private TextView tvUsername;
    private EditText etInviterId;
    private LinearLayout layoutInviter;
    private LinearLayout layoutInviterBound;
    private TextView tvInviterId;
    /**
     * Set to true by a successful bind in bindInviter; the layouts are switched directly by
     * showBoundInviter, not through this flag.
     */
    private boolean isInviterBound = false;
    /**
     * Holds the last UserInfo passed to updateUserInfoUI and stays null until the first successful
     * fetch reaches the UI thread.
     */
    private UserInfo userInfoCache = null;
    
    // 用户信息类，字段名与接口data一致
    public static class UserInfo {
        /**
         * Boxed fields so that null can mean "not received": the fetch path leaves a field null
         * when the server omits it or sends a JSON null (ID is always filled).
         */
        public Integer ID;
        public String openId;
        public Double balance;
        public Double otherBalance;
        public String alipayAccount;
        public String realName;
        /**
         * Filled only when the key is present and not JSON null; updateUserInfoUI treats null,
         * zero or a negative value as no inviter.
         */
        public Long inviterId;
    }
    
    /**
     * Order matters here: fetchUserInfo starts at once, while loadAds and refreshInviterIdDisplay
     * are posted to run after the view is returned, in that order. The interstitial waits 1000 ms,
     * so loadAds has had its turn to set adManager before showInterstitialAd reads it.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gold, container, false);
        
        // 初始化Banner广告容器
        topBannerContainer = view.findViewById(R.id.top_banner_container);
        bottomBannerContainer = view.findViewById(R.id.bottom_banner_container);
        
        // 初始化信息流广告容器
        nativeAdContainer = view.findViewById(R.id.native_ad_container);
        
        // 初始化金币数量
        tvMainGoldAmount = view.findViewById(R.id.tv_main_gold_amount);
        tvSubGoldAmount = view.findViewById(R.id.tv_sub_gold_amount);
        
        // In UnifiedMainActivity the back button swaps to the web view fragment; under any other
        // host it closes the activity instead.
        view.findViewById(R.id.btn_back).setOnClickListener(v -> {
            if (getActivity() instanceof UnifiedMainActivity) {
                ((UnifiedMainActivity) getActivity()).showWebviewFragment();
            } else if (getActivity() != null) {
                getActivity().finish();
            }
        });
        
        // 初始化用户信息相关控件
        tvUserId = view.findViewById(R.id.tv_user_id);
        tvUsername = view.findViewById(R.id.tv_username);
        etInviterId = view.findViewById(R.id.et_inviter_id);
        layoutInviter = view.findViewById(R.id.layout_inviter);
        layoutInviterBound = view.findViewById(R.id.layout_inviter_bound);
        tvInviterId = view.findViewById(R.id.tv_inviter_id);
        
        // 绑定邀请功能
        view.findViewById(R.id.btn_bind_inviter).setOnClickListener(v -> bindInviter());

        // 底部按钮
        view.findViewById(R.id.btn_withdraw).setOnClickListener(v -> {
            // The withdraw and Alipay buttons do nothing unless the host is UnifiedMainActivity,
            // since the fragment switching lives there.
            if (getActivity() instanceof UnifiedMainActivity) {
                ((UnifiedMainActivity) getActivity()).showWithdrawFragment();
            }
        });
        // 隐藏提现记录按钮
        View btnRecord = view.findViewById(R.id.btn_record);
        // The null check lets a layout without the record button still inflate and work.
        if (btnRecord != null) {
            btnRecord.setVisibility(View.GONE);
            Log.i(TAG, "提现记录按钮已隐藏");
        }
        view.findViewById(R.id.btn_reward_ad).setOnClickListener(v -> showRewardVideoAd());
        view.findViewById(R.id.btn_change_alipay).setOnClickListener(v -> {
            if (getActivity() instanceof UnifiedMainActivity) {
                ((UnifiedMainActivity) getActivity()).showBindAlipayFragment();
            }
        });
        
        // 拉取用户信息
        fetchUserInfo();
        
        // 通过视图消息队列加载广告并刷新邀请人显示
        view.post(() -> loadAds());
        // refreshInviterIdDisplay sets the inviter text from wallet_prefs, and updateUserInfoUI
        // may later set it from the server value, so whichever runs last decides what tvInviterId
        // shows.
        view.post(() -> refreshInviterIdDisplay());
        
        // 延迟1秒显示插屏广告
        view.postDelayed(() -> showInterstitialAd(), 1000);
        
        return view;
    }
    
    /**
     * Resolves adManager from the host and starts both banners and the native ad. Each loader
     * checks its own container and catches its own exception, so one failing ad does not stop the
     * others.
     */
    private void loadAds() {
        Log.i(TAG, "开始加载广告到指定容器");
        
        if (getActivity() == null) {
            Log.e(TAG, "Activity为null，无法加载广告");
            return;
        }
        
        // 获取AdManager
        if (getActivity() instanceof UnifiedMainActivity) {
            adManager = ((UnifiedMainActivity) getActivity()).getAdManager();
        }
        
        if (adManager == null) {
            Log.e(TAG, "AdManager为null，无法加载广告");
            return;
        }
        
        // 加载顶部Banner广告
        loadTopBannerAd();
        
        // 加载底部Banner广告
        loadBottomBannerAd();
        
        // 加载信息流广告
        loadNativeAd();
    }
    
    /**
     * Skips quietly when the layout has no top container; otherwise AdManager builds a banner
     * inside it, the same as loadBottomBannerAd does for the bottom slot.
     */
    private void loadTopBannerAd() {
        if (topBannerContainer == null) {
            Log.e(TAG, "顶部Banner容器为null");
            return;
        }
        
        try {
            // 为指定容器创建Banner广告
            adManager.createBannerForContainer(topBannerContainer);
            Log.i(TAG, "顶部Banner广告开始加载");
        } catch (Exception e) {
            Log.e(TAG, "加载顶部Banner广告异常: " + e.getMessage());
        }
    }
    
    private void loadBottomBannerAd() {
        if (bottomBannerContainer == null) {
            Log.e(TAG, "底部Banner容器为null");
            return;
        }
        
        try {
            // 为指定容器创建Banner广告
            adManager.createBannerForContainer(bottomBannerContainer);
            Log.i(TAG, "底部Banner广告开始加载");
        } catch (Exception e) {
            Log.e(TAG, "加载底部Banner广告异常: " + e.getMessage());
        }
    }
    
    private void loadNativeAd() {
        if (nativeAdContainer == null) {
            Log.e(TAG, "信息流广告容器为null");
            return;
        }
        
        // The self-render view is a child of the container, so after removeAllViews a lookup
        // through the container would no longer find it. The reference is therefore taken first
        // and passed to setNativeContainer, with the last two arguments null.
        try {
            // 查找自渲染视图（须在清理容器之前）
            View selfRenderView = nativeAdContainer.findViewById(R.id.native_selfrender_view);
            
            // 清理容器中的所有子视图
            nativeAdContainer.removeAllViews();
            
            // 设置广告容器
            adManager.setNativeContainer(nativeAdContainer, selfRenderView, null, null);
            
            // 加载信息流广告
            adManager.loadNativeAd();
            Log.i(TAG, "信息流广告开始加载");
        } catch (Exception e) {
            Log.e(TAG, "加载信息流广告异常: " + e.getMessage());
        }
    }
    
    /**
     * Both IDs must parse as int. Input such as "abc" or "3000000000" makes Integer.parseInt
     * throw, the outer catch shows the data-error toast, and no request is sent. An empty field or
     * a missing stored userId stops earlier, each with its own toast.
     */
    private void bindInviter() {
        String inviterId = etInviterId.getText().toString().trim();
        Log.i(TAG, "尝试绑定邀请人ID: " + inviterId);
        if (TextUtils.isEmpty(inviterId)) {
            Toast.makeText(getContext(), "请输入邀请人ID", Toast.LENGTH_SHORT).show();
            return;
        }
        
        String userId = getUserIdFromStorage();
        if (TextUtils.isEmpty(userId)) {
            Toast.makeText(getContext(), "用户未登录", Toast.LENGTH_SHORT).show();
            return;
        }
        
        try {
            JSONObject json = new JSONObject();
            json.put("userId", Integer.parseInt(userId));
            json.put("inviterId", Integer.parseInt(inviterId));
            // A network failure only shows a toast; the form and stored inviter ID stay as they
            // were.
            HttpUtil.postJson("https://admin.demo-wallet.example/api/client_app/bindInviter", json.toString(), new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    e.printStackTrace();
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(() -> Toast.makeText(activity, "绑定失败，请检查网络", Toast.LENGTH_SHORT).show());
                    }
                }
                
                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                    // An empty or unparsable body leaves success false, and a body without code
                    // reads as -1, so only an explicit code 0 counts as a bind. The server's msg
                    // is shown as it is, even when empty.
                    String resp = response.body() != null ? response.body().string() : "";
                    Log.i(TAG, "绑定邀请人接口返回: " + resp);
                    String msg = "";
                    boolean success = false;
                    try {
                        JSONObject json = new JSONObject(resp);
                        msg = json.optString("msg", "");
                        success = json.optInt("code", -1) == 0;
                    } catch (Exception e) {
                        msg = "服务器响应解析失败";
                    }
                    // Copied into effectively final locals so the UI-thread lambda can capture
                    // them.
                    String finalMsg = msg;
                    boolean finalSuccess = success;
                    // getActivity() is null once the fragment is detached; the result is then
                    // dropped and nothing is saved.
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(() -> {
                            Toast.makeText(activity, finalMsg, Toast.LENGTH_SHORT).show();
                            if (finalSuccess) {
                                // The ID is stored in wallet_prefs so refreshInviterIdDisplay can
                                // show it on later visits, then the bound layout replaces the
                                // input form.
                                saveInviterIdToStorage(inviterId);
                                isInviterBound = true;
                                if (tvInviterId != null) {
                                    tvInviterId.setText(inviterId);
                                }
                                showBoundInviter();
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "绑定失败，数据异常", Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Hides the input form and shows the bound layout; the post defers the visibility logs until
     * after the next layout pass, when the change has taken effect.
     */
    private void showBoundInviter() {
        Log.i(TAG, "显示已绑定邀请人状态");
        if (layoutInviter != null) {
            layoutInviter.setVisibility(View.GONE);
            Log.i(TAG, "隐藏未绑定布局");
        }
        if (layoutInviterBound != null) {
            layoutInviterBound.setVisibility(View.VISIBLE);
            Log.i(TAG, "显示已绑定布局");
            
            // 布局更新后输出可见性日志
            layoutInviterBound.post(() -> {
                Log.i(TAG, "已绑定布局可见性: " + (layoutInviterBound.getVisibility() == View.VISIBLE ? "可见" : "不可见"));
                if (tvInviterId != null) {
                    Log.i(TAG, "布局显示后的邀请人ID文本: " + tvInviterId.getText().toString());
                    Log.i(TAG, "TextView可见性: " + (tvInviterId.getVisibility() == View.VISIBLE ? "可见" : "不可见"));
                }
            });
        }
        if (tvInviterId != null) {
            Log.i(TAG, "当前邀请人ID文本: " + tvInviterId.getText().toString());
        }
    }
    
    /**
     * Shows the input form and hides the bound layout; the tvInviterId text is left as it was.
     */
    private void showUnboundInviter() {
        Log.i(TAG, "显示未绑定邀请人状态");
        if (layoutInviter != null) {
            layoutInviter.setVisibility(View.VISIBLE);
            Log.i(TAG, "显示未绑定布局");
        }
        if (layoutInviterBound != null) {
            layoutInviterBound.setVisibility(View.GONE);
            Log.i(TAG, "隐藏已绑定布局");
        }
    }
    
    /**
     * Returns "" when there is no activity, so bindInviter and fetchUserInfo then stop as if no
     * user were logged in.
     */
    private String getUserIdFromStorage() {
        if (getActivity() == null) return "";
        return getActivity().getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
                .getString("userId", "");
    }
    
    private String getUsernameFromStorage() {
        if (getActivity() == null) return "";
        return getActivity().getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
                .getString("username", "");
    }
    
    /**
     * Gold values are read from wallet_prefs, not app_prefs, under main_gold and sub_gold, with ""
     * when absent.
     */
    private String getMainGoldFromStorage() {
        if (getActivity() == null) return "";
        return getActivity().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .getString("main_gold", "");
    }
    
    private String getSubGoldFromStorage() {
        if (getActivity() == null) return "";
        return getActivity().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .getString("sub_gold", "");
    }
    
    private String getInviterIdFromStorage() {
        if (getActivity() == null) return "";
        return getActivity().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .getString(KEY_INVITER_ID, "");
    }
    
    /**
     * apply() writes to disk in the background, but the new value is visible at once to
     * getInviterIdFromStorage through the shared in-memory copy.
     */
    private void saveInviterIdToStorage(String inviterId) {
        if (getActivity() == null) return;
        getActivity().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_INVITER_ID, inviterId)
                .apply();
    }
    
    /**
     * Only changes the text, not which inviter layout is visible; an empty stored ID shows the
     * unbound placeholder.
     */
    public void refreshInviterIdDisplay() {
        if (tvInviterId == null) {
            Log.e(TAG, "tvInviterId 为 null，无法刷新显示");
            return;
        }
        String inviterId = getInviterIdFromStorage();
        Log.i(TAG, "刷新邀请人ID显示，当前保存的ID: " + inviterId);
        if (!TextUtils.isEmpty(inviterId)) {
            tvInviterId.setText(inviterId);
            Log.i(TAG, "刷新显示邀请人ID: " + inviterId);
        } else {
            tvInviterId.setText("未绑定");
            Log.i(TAG, "刷新显示默认文本");
        }
    }
    
    /**
     * The body is built by string joining, so the userId goes out as a JSON number. Failures,
     * non-2xx responses, a missing data object and parse errors are all dropped with only a log or
     * stack trace, and the views keep their current content.
     */
    private void fetchUserInfo() {
        String userId = getUserIdFromStorage();
        if (TextUtils.isEmpty(userId)) {
            Log.e(TAG, "userId为空，无法获取用户信息");
            return;
        }
        String json = "{\"userId\":" + userId + "}";
        Log.i(TAG, "请求用户信息，userId: " + userId);
        HttpUtil.postJson("https://admin.demo-wallet.example/api/client_app/getUserInfo", json, new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                e.printStackTrace();
            }
            
            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // Non-2xx responses are closed without reading; a success body is read once with
                // string().
                if (response.isSuccessful()) {
                    String body = response.body().string();
                    Log.i(TAG, "用户信息接口返回原始json: " + body);
                    try {
                        JSONObject result = new JSONObject(body);
                        JSONObject data = result.optJSONObject("data");
                        if (data != null) {
                            UserInfo userInfo = new UserInfo();
                            // optInt gives 0 when ID is missing, so tvUserId then shows 0 rather
                            // than the placeholder text.
                            userInfo.ID = data.optInt("ID");
                            // optString would turn a JSON null into the text "null" and optDouble
                            // an absent value into NaN, so both are read as null instead.
                            userInfo.openId = data.isNull("openId") ? null : data.optString("openId");
                            userInfo.alipayAccount = data.isNull("alipayAccount") ? null : data.optString("alipayAccount");
                            userInfo.realName = data.isNull("realName") ? null : data.optString("realName");
                            userInfo.balance = data.isNull("balance") ? null : data.optDouble("balance");
                            userInfo.otherBalance = data.isNull("otherBalance") ? null : data.optDouble("otherBalance");
                            // Checking has() and isNull() keeps inviterId null when the key is
                            // absent or JSON null, where optLong alone would give 0 for both.
                            if (data.has("inviterId") && !data.isNull("inviterId")) {
                                userInfo.inviterId = data.optLong("inviterId");
                            }
                            Log.i(TAG, "解析后UserInfo: openId=" + userInfo.openId + 
                                ", alipayAccount=" + userInfo.alipayAccount + 
                                ", realName=" + userInfo.realName +
                                ", balance=" + userInfo.balance +
                                ", otherBalance=" + userInfo.otherBalance +
                                ", inviterId=" + userInfo.inviterId);
                            Activity activity = getActivity();
                            if (activity != null) {
                                activity.runOnUiThread(() -> updateUserInfoUI(userInfo));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    response.close();
                }
            }
        });
    }
    
    /**
     * Runs on the UI thread. It caches the info, syncs the Alipay fields into app_prefs, then
     * fills the text views and picks the inviter layout and Alipay button label.
     */
    private void updateUserInfoUI(UserInfo userInfo) {
        userInfoCache = userInfo;
        
        // 同步支付宝账号和真实姓名到本地存储，为空时移除
        if (getActivity() != null) {
            SharedPreferences.Editor editor = getActivity()
                .getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
                .edit();
            // A null or empty value removes the key, so the stored keys follow the latest server
            // data, including an account that has become unbound.
            if (userInfo.alipayAccount != null && !userInfo.alipayAccount.isEmpty()) {
                editor.putString("alipayAccount", userInfo.alipayAccount);
            } else {
                editor.remove("alipayAccount");
            }
            if (userInfo.realName != null && !userInfo.realName.isEmpty()) {
                editor.putString("realName", userInfo.realName);
            } else {
                editor.remove("realName");
            }
            editor.apply();
        }
        
        if (tvUserId != null) {
            tvUserId.setText(userInfo.ID != null ? userInfo.ID.toString() : "未设置");
        }
        if (tvUsername != null) {
            tvUsername.setText(userInfo.openId != null ? userInfo.openId : "未设置");
        }
        if (tvMainGoldAmount != null) {
            // Balances are scaled by 1000 and printed as a double: a balance of 1.5 shows
            // "1500.0", and a missing balance shows "0".
            tvMainGoldAmount.setText(userInfo.balance != null ? String.valueOf(userInfo.balance * 1000) : "0");
        }
        if (tvSubGoldAmount != null) {
            tvSubGoldAmount.setText(userInfo.otherBalance != null ? String.valueOf(userInfo.otherBalance * 1000) : "0");
        }
        
        // An inviter of zero, a negative value or null selects the input form. For example,
        // inviterId 1024 hides the form and shows "1024" in the bound layout.
        if (userInfo.inviterId != null && userInfo.inviterId > 0) {
            if (layoutInviter != null) {
                layoutInviter.setVisibility(View.GONE);
            }
            if (layoutInviterBound != null) {
                layoutInviterBound.setVisibility(View.VISIBLE);
                tvInviterId.setText(String.valueOf(userInfo.inviterId));
            }
        } else {
            if (layoutInviter != null) {
                layoutInviter.setVisibility(View.VISIBLE);
            }
            if (layoutInviterBound != null) {
                layoutInviterBound.setVisibility(View.GONE);
            }
        }
        // The button is looked up again through getView(); the instanceof check skips it when the
        // view is gone or the id is not a Button.
        View root = getView();
        View changeAlipayView = root != null ? root.findViewById(R.id.btn_change_alipay) : null;
        if (changeAlipayView instanceof Button) {
            Button btnChangeAlipay = (Button) changeAlipayView;
            Log.i(TAG, "alipayAccount 当前值: " + userInfo.alipayAccount);
            // An account that reads "null" is treated as unbound, like an empty value.
            if (userInfo.alipayAccount == null || userInfo.alipayAccount.isEmpty() || userInfo.alipayAccount.equals("null")) {
                // Both branches leave the button enabled at full opacity, so it stays clickable
                // and only its label tells bound from unbound.
                btnChangeAlipay.setText("绑定支付宝");
                btnChangeAlipay.setEnabled(true);
                btnChangeAlipay.setAlpha(1.0f);
                Log.i(TAG, "按钮状态: 未绑定支付宝，按钮可用");
            } else {
                btnChangeAlipay.setText("已绑定支付宝");
                btnChangeAlipay.setEnabled(true);
                btnChangeAlipay.setAlpha(1.0f);
                Log.i(TAG, "按钮状态: 已绑定支付宝，按钮可用");
            }
        }
    }

    /**
     * adManager is null until loadAds has run under UnifiedMainActivity; in that case a toast
     * reports the ad system as not initialised.
     */
    private void showRewardVideoAd() {
        Log.i(TAG, "用户点击激励广告按钮");
        if (adManager != null) {
            try {
                adManager.showRewardVideoAd();
                Log.i(TAG, "激励视频广告开始展示");
            } catch (Exception e) {
                Log.e(TAG, "展示激励视频广告异常: " + e.getMessage());
                Toast.makeText(getContext(), "广告展示失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        } else {
            Log.e(TAG, "AdManager为null，无法展示激励广告");
            Toast.makeText(getContext(), "广告系统未初始化", Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Called from the 1000 ms delayed post in onCreateView. With no adManager it only logs and
     * shows no toast, unlike showRewardVideoAd.
     */
    private void showInterstitialAd() {
        Log.i(TAG, "准备展示插屏广告");
        if (adManager != null) {
            try {
                adManager.showInterstitialAd();
                Log.i(TAG, "插屏广告开始展示");
            } catch (Exception e) {
                Log.e(TAG, "展示插屏广告异常: " + e.getMessage());
            }
        } else {
            Log.e(TAG, "AdManager为null，无法展示插屏广告");
        }
    }
    
}
