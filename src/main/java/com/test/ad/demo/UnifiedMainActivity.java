/*
 * Hosts one screen that starts the ad SDK, device identification and a local HTTP server, then
 * shows a web app served by that server in a WebView, with a fragment container for wallet screens
 * in the same layout. onCreate sets things up in a fixed order: views, device id and device
 * report, AdManager, local server, WebView, then the splash ad. Page JavaScript calls back through
 * the AndroidBridge interface to show ads, read the stored user id, open the wallet or start
 * account binding. Binding results go back into the page as a script call. currentFragmentType and
 * the fragment back stack together decide whether the WebView or the fragment container is
 * visible.
 */
package com.test.ad.demo;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.anythink.nativead.api.ATNativeView;
import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.test.ad.demo.admng.AdManager;
import com.test.ad.demo.util.DeviceIdUtil;
import com.test.ad.demo.util.SDKUtil;
import com.test.ad.demo.view.BindAccountActivity;
import com.test.ad.demo.wallet.fragment.BindAlipayFragment;
import com.test.ad.demo.wallet.fragment.GoldFragment;
import com.test.ad.demo.wallet.fragment.WithdrawFragment;
import com.test.ad.demo.wallet.fragment.WithdrawRecordFragment;
import com.test.ad.demo.wallet.fragment.WithdrawSuccessFragment;
import com.test.ad.demo.webview.CustomWebChromeClient;
import com.test.ad.demo.webview.CustomWebClient;
import com.test.ad.demo.webview.JsCallback;
import com.test.ad.demo.webview.MyJavaScriptInterface;
import com.test.ad.demo.webview.WebviewstatusCallback;
import com.xuexiang.xui.utils.StatusBarUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class UnifiedMainActivity extends AppCompatActivity {

    private AdManager mAdManager;
    /**
     * Used both to start LocalServer and to build the URL the WebView loads, so the two always
     * refer to the same port.
     */
    private static final int PORT = 8080;
    /**
     * Stays null when the LocalServer constructor throws IOException, which is why onDestroy
     * checks it before stopping.
     */
    private LocalServer localServer;
    private WebView mWebView;
    private FrameLayout mSplashContainer;
    private final String TAG = "UnifiedMainActivity";
    private ImageView mSplashImageView;
    private FrameLayout mBannerContainer;
    private String mDeviceId = null;
    /**
     * Filled during onCreate; registerForActivityResult has to be called before the activity
     * reaches STARTED, so it cannot move to a later lifecycle method.
     */
    private ActivityResultLauncher<Intent> bindAccountLauncher;

    // Fragment相关
    private FragmentType currentFragmentType = FragmentType.WEBVIEW;
    /**
     * WEBVIEW means the WebView is visible and the fragment container hidden; WALLET means the
     * reverse. The show methods compare against this, so repeating a switch does nothing.
     */
    private enum FragmentType {
        WEBVIEW, WALLET
    }
    /**
     * Assigned only in replaceFragment and never cleared here, so it refers to the most recently
     * committed GoldFragment even after that fragment is popped.
     */
    private GoldFragment mCurrentGoldFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede the init calls, because initViews and initAdManager look up views from this
        // layout with findViewById.
        setContentView(R.layout.activity_mediation_splash); // 包含顶层fragment_container
        // 集中初始化（用户同意隐私后才调用一次）
        initAfterPrivacyAgreed();
        // 注册Activity Result API
        registerBindAccountLauncher();
        // 支持通过Intent参数决定初始界面
        Intent intent = getIntent();
        // currentFragmentType starts as WEBVIEW, so the else branch changes nothing and the views
        // keep the visibility set in the layout. A recreated activity (e.g. after rotation) gets
        // its wallet back stack restored, so it shows that again without stacking a GoldFragment.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            currentFragmentType = FragmentType.WALLET;
            mWebView.setVisibility(View.GONE);
            findViewById(R.id.fragment_container).setVisibility(View.VISIBLE);
        } else if (intent.getBooleanExtra("show_wallet", false)) {
            // Only the first entry into the wallet pushes a GoldFragment, so the back stack count
            // becomes 1 once the transaction runs.
            showWalletFragment();
        } else {
            showWebviewFragment();
        }
    }

    @Override
    public void onBackPressed() {
        // Any wallet entries on the back stack are cleared together by showWebviewFragment, not
        // one screen at a time. With an empty stack the default behaviour runs and finishes the
        // activity.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            showWebviewFragment();
        } else {
            super.onBackPressed();
        }
    }

    // 用户同意隐私后调用一次
    private void initAfterPrivacyAgreed() {
        // Order matters: initViews supplies mWebView and the containers that initAdManager hands
        // to AdManager. initViews also initializes the SDK before AdManager is created.
        initViews();
        initDeviceId();
        initAdManager();
        // A failed server start is only printed; initWebView still loads the localhost URL
        // afterwards.
        try {
            localServer = new LocalServer(this, PORT);
            localServer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
        initWebView();
        // Runs after initAdManager has set the ad ids and the splash container, so the splash ad
        // has somewhere to render.
        mAdManager.loadSplashAd(); // 直接加载开屏广告
    }

    private void initDeviceId() {
        // oaid初始化
        DeviceIdentifier.register(this.getApplication());
        // May return null or empty; only a non-empty value is stored through DeviceIdUtil.
        String oaid = DeviceID.getOAID();

        Log.i(TAG, "设备oaid获取成功: " + oaid);
        if (oaid != null && !oaid.isEmpty()) {
            // 保存oaid到sp
            DeviceIdUtil.setOaid(this.getApplicationContext(), oaid);
        }
        // 获取当前设备ID
         mDeviceId = DeviceIdUtil.getDeviceId(this);
        // The user id is saved only when the report callback later succeeds, so until then
        // getUserId on the bridge returns whatever an earlier run stored, or an empty string.
        Log.i(TAG, "设备ID获取成功: " + mDeviceId);
        // 测试设备ID生成稳定性
        DeviceIdUtil.testDeviceId(this);
        // 上报设备信息
        reportDeviceInfo();
    }

    /**
     * 上报设备信息，并保存服务器返回的用户ID
     */
    private void reportDeviceInfo() {
        // 使用当前项目的HTTP客户端上报设备信息
        SDKUtil.reportDeviceInfo(this, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The dialog is posted with runOnUiThread because this callback can arrive on a
                // network thread where views must not be touched.
                Log.e(TAG, "设备信息上报失败: " + e.getMessage());
                runOnUiThread(() -> {
                    new AlertDialog.Builder(UnifiedMainActivity.this)
                            .setTitle("提示")
                            .setMessage("登录失败，请检查网络或重试。\n" + e.getMessage())
                            .setPositiveButton("确定", null)
                            .show();
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Non-success statuses close the body and reuse the failure path; for example,
                // status 500 shows the dialog with the message "HTTP 500".
                if (!response.isSuccessful()) {
                    response.close();
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                String responseBody = null;
                if (response.body() != null) {
                    // string() consumes the body, so it can be read only once; the text is kept in
                    // responseBody for logging and parsing.
                    responseBody =  response.body().string();
                } else {
                    // A missing body becomes the text "null" and goes through the parse below; any
                    // exception there is sent to the failure path.
                    responseBody = "null";
                }

                Log.i(TAG, "设备信息上报成功，服务器返回: " + responseBody);
                try {
                    // Expects a shape like {"data":{"ID":42}}, which stores the string "42" under
                    // userId. A non-numeric ID throws and is reported as a failure.
                    JSONObject resp = JSONObject.parseObject(responseBody);
                    JSONObject data = resp.getJSONObject("data");
                    if (data != null) {
                        Integer idInt = data.getInteger("ID");
                        String userId = null;
                        if (idInt != null) {
                            userId = String.valueOf(idInt);
                        }
                        if (userId != null && !userId.isEmpty()) {
                            // 保存到sp
                            SharedPreferences sp = getSharedPreferences("app_prefs", MODE_PRIVATE);
                            // apply() writes to disk in the background but updates the in-memory
                            // prefs at once, so the check that reads the value back sees the new
                            // id.
                            sp.edit().putString("userId", userId).apply();
                            Log.i(TAG, "用户ID已保存到SharedPreferences: " + userId);
                            
                            // 验证保存是否成功
                            String savedUserId = sp.getString("userId", "");
                            Log.i(TAG, "验证保存的userId: " + savedUserId);
                        } else {
                            Log.w(TAG, "服务器返回的userId为空或无效");
                        }
                    } else {
                        // A missing data object only logs; execution still reaches the success
                        // toast below, which then shows any previously stored id or an empty one.
                        Log.w(TAG, "服务器返回的data字段为空");
                    }
                } catch (Exception e) {
                    Log.e(TAG, "解析用户ID失败: " + e.getMessage());
                    // The return skips the success toast, so a parse error shows only the failure
                    // dialog.
                    onFailure(call, new IOException(e.getMessage()));
                    return;
                }

                // 提示登录结果
                runOnUiThread(() -> {
                    // Reads the id back from prefs rather than from the parsed response, so the
                    // toast shows the stored value even when this response carried none.
                    SharedPreferences sp = getSharedPreferences("app_prefs", MODE_PRIVATE);
                    String userId = sp.getString("userId", "");
                    Log.i(TAG, "登录完成，当前保存的userId: " + userId);
                    Toast.makeText(UnifiedMainActivity.this, "登录成功，用户ID: " + userId, Toast.LENGTH_LONG).show();
                });
            }
        });
    }

    private void initViews() {
        mWebView = findViewById(R.id.webview);
        mSplashContainer = findViewById(R.id.fl_content);
        mSplashImageView = findViewById(R.id.spsimg);
        // 初始化 Banner 容器
        mBannerContainer = findViewById(R.id.adview_container);
        StatusBarUtils.translucent(this);
        // Called inside initViews, so the SDK is initialized before initAdManager constructs
        // AdManager.
        SDKUtil.initSDK(this.getApplicationContext());     // 集中初始化SDK

    }

    private void initAdManager() {
        mAdManager = new AdManager(this, mWebView);

        // 设置广告回调
        mAdManager.setAdCallback(new AdManager.AdCallback() {
            // All these callbacks only log; the ad type string is compared with "banner" to add
            // container visibility or error details.
            @Override
            public void onAdShow(String adType) {
                Log.i(TAG, "广告展示: " + adType);
                // 如果是banner广告，记录容器可见性
                if ("banner".equals(adType)) {
                    Log.i(TAG, "Banner广告展示，容器可见性: " + (mBannerContainer != null ? mBannerContainer.getVisibility() : "null"));
                }
            }

            @Override
            public void onAdClick(String adType) {
                Log.i(TAG, "广告点击: " + adType);
            }

            @Override
            public void onAdClose(String adType) {
                Log.i(TAG, "广告关闭: " + adType);
            }

            @Override
            public void onAdLoadSuccess(String adType) {
                Log.i(TAG, "广告加载成功: " + adType);
                // 如果是banner广告，记录容器可见性
                if ("banner".equals(adType)) {
                    Log.i(TAG, "Banner广告加载成功，容器可见性: " + (mBannerContainer != null ? mBannerContainer.getVisibility() : "null"));
                }
            }

            @Override
            public void onAdLoadFail(String adType, String error) {
                Log.e(TAG, "广告加载失败: " + adType + ", 错误: " + error);
                // 如果是banner广告，记录错误
                if ("banner".equals(adType)) {
                    Log.e(TAG, "Banner广告加载失败，错误: " + error);
                }
            }

            @Override
            public void onRewardVideoReward() {
                Log.i(TAG, "激励视频获得奖励");
            }

            @Override
            public void onVideoStart(String adType) {
                Log.i(TAG, "视频开始播放: " + adType);
            }

            @Override
            public void onVideoEnd(String adType) {
                Log.i(TAG, "视频播放结束: " + adType);
            }

            @Override
            public void onVideoError(String adType, String error) {
                Log.e(TAG, "视频播放错误: " + adType + ", 错误: " + error);
            }
        });

        // 设置广告ID
        mAdManager.setAdIds(
                getString(R.string.spl_adid),      // 开屏广告ID
                getString(R.string.banner_adid),   // 横幅广告ID
                getString(R.string.native_adid),   // 原生广告ID
                getString(R.string.jili_adid),     // 激励视频ID
                getString(R.string.chapin_adid)    // 插屏广告ID
        );

        // 设置容器
        mAdManager.setSplashContainer(mSplashContainer, mSplashImageView);
        mAdManager.setBannerContainer(mBannerContainer);
        ATNativeView nativeAdContainer = findViewById(R.id.native_ad_view);
        View nativeSelfRenderView = findViewById(R.id.native_selfrender_view);
        View panelLayout = findViewById(R.id.rl_panel);
        RecyclerView recyclerView = findViewById(R.id.rv_button);
        // The same four views from the activity layout are handed over again by
        // showWebviewFragment after the wallet has been shown.
        mAdManager.setNativeContainer(nativeAdContainer, nativeSelfRenderView, panelLayout, recyclerView);
        // Called last, once ad ids and every container are set on AdManager.
        mAdManager.initAllAds();
    }

    private void initWebView() {
        WebSettings webSettings = mWebView.getSettings();
        // Needed for the AndroidBridge calls from the page and for the javascript: URLs used for
        // CSS injection and binding results.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 设置视口，让页面全屏显示
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // Wide viewport plus overview mode matches mode 0 of setWebViewDisplayMode below.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportZoom(false);

        // 图片加载设置
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setBlockNetworkImage(false);

        // 设置默认字体大小
        webSettings.setDefaultFontSize(16);
        // Fixed-width text stays 3 points below the default size; setWebViewFontSize keeps the
        // same gap.
        webSettings.setDefaultFixedFontSize(13);
        webSettings.setMinimumFontSize(8);
        webSettings.setMinimumLogicalFontSize(8);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        mWebView.setFocusable(true);
        mWebView.setFocusableInTouchMode(true);
        mWebView.requestFocus();

        mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);


        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(true);

        mWebView.setBackgroundColor(Color.TRANSPARENT);

        // Methods on a JavaScript interface run on the WebView's bridge thread, not the UI thread,
        // which is why each callback that touches views or ads posts through runOnUiThread.
        mWebView.addJavascriptInterface(new MyJavaScriptInterface(this, new JsCallback() {
            @Override
            public void onShowReward() {
                UnifiedMainActivity.this.runOnUiThread(() -> {
                    mAdManager.showRewardVideoAd();
                });
            }

            @Override
            public String getUserId() {
                Log.i(TAG, "getUserId:");
                SharedPreferences sp = getSharedPreferences("app_prefs", MODE_PRIVATE);
                // Returns synchronously to the page; gives an empty string until a device report
                // has stored an id.
                return sp.getString("userId", "");
            }

            @Override
            public void onShowBanner(double left, double top, double width, double height) {
                Log.i(TAG, "onShowBanner: left=" + left + ", top=" + top + ", width=" + width + ", height=" + height);
                UnifiedMainActivity.this.runOnUiThread(() -> {
                    Log.i(TAG, "开始加载Banner广告");
                    // The page's numbers are passed through unchanged; how they map to screen
                    // positions is up to AdManager.
                    mAdManager.loadBannerAd(left, top, width, height);
                });
            }

            @Override
            public void onShowInterstitial() {
                UnifiedMainActivity.this.runOnUiThread(() -> {
                    mAdManager.showInterstitialAd();
                });
            }

            @Override
            public void onShowNative() {
                UnifiedMainActivity.this.runOnUiThread(() -> {
                    mAdManager.loadNativeAd();
                });
            }

            @Override
            public void showStatusbar() {
                // No runOnUiThread here because showStatusbar posts its own work to the UI thread.
                UnifiedMainActivity.this.showStatusbar();
            }

            @Override
            public void hideStatusbar() {
                UnifiedMainActivity.this.hideStatusbar();
            }

            @Override
            public void changeStatusBatType(int types) {
                // 1: dark icons on a light bar; any other value: light icons
                UnifiedMainActivity.this.runOnUiThread(() -> {
                    View decor = getWindow().getDecorView();
                    // Starts from the current flags so other system UI flags are kept; for types 1
                    // the light bit is ORed in, for any other value it is masked out.
                    int flags = decor.getSystemUiVisibility();
                    decor.setSystemUiVisibility(types == 1 ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                            : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                });
            }

            @Override
            public void showBindAccount() {
                Log.i(TAG, "JS调用 showBindAccount，准备弹出提现账号页面");
                // Does nothing when the wallet is already showing.
                UnifiedMainActivity.this.runOnUiThread(() -> showWalletFragment());
            }

            @Override
            public void openBindAccount() {
                // The activity's result arrives in the callback registered by
                // registerBindAccountLauncher.
                UnifiedMainActivity.this.runOnUiThread(() -> bindAccountLauncher.launch(
                        new Intent(UnifiedMainActivity.this, BindAccountActivity.class)));
            }
            
            // Modes other than 0, 1 or 2 leave the settings unchanged.
            public void setWebViewDisplayMode(int mode) {
                UnifiedMainActivity.this.runOnUiThread(() -> {
                    WebSettings settings = mWebView.getSettings();
                    
                    switch (mode) {
                        case 0: // 适应屏幕
                            settings.setUseWideViewPort(true);
                            settings.setLoadWithOverviewMode(true);
                            break;
                        case 1: // 固定宽度
                            settings.setUseWideViewPort(false);
                            settings.setLoadWithOverviewMode(false);
                            break;
                        case 2: // 响应式布局
                            settings.setUseWideViewPort(true);
                            settings.setLoadWithOverviewMode(false);
                            break;
                    }
                });
            }
            
            public void setWebViewScale(float scale) {
                UnifiedMainActivity.this.runOnUiThread(() -> {
                    // Values outside 0.1 to 3.0 are ignored silently; for example 1.5 becomes
                    // setInitialScale(150).
                    if (scale >= 0.1f && scale <= 3.0f) {
                        mWebView.setInitialScale((int)(scale * 100));
                    }
                });
            }
            
            public void setWebViewFontSize(int size) {
                UnifiedMainActivity.this.runOnUiThread(() -> {
                    WebSettings settings = mWebView.getSettings();
                    // For example size 20 gives a default of 20 and fixed 17; size 8 gives fixed
                    // 5; sizes outside 8 to 72 are ignored.
                    if (size >= 8 && size <= 72) {
                        settings.setDefaultFontSize(size);
                        settings.setDefaultFixedFontSize(size - 3);
                    }
                });
            }
        }), "AndroidBridge");
        // Each time the chrome client reports that loading ended, the splash image is hidden and
        // the CSS is injected; isEnd is not checked.
        CustomWebChromeClient wcc = new CustomWebChromeClient(this, new WebviewstatusCallback() {
            @Override
            public void onProgressChanged(int progress) {
            }

            @Override
            public void onProgressEnd(boolean isEnd) {
                mSplashImageView.setVisibility(View.GONE);
                // 注入CSS样式以确保全屏显示; only the loaded page keeps the styles.
                injectWebViewCSS();
            }
        });
        // 设置webview的Client，这里是处理跳转的Client
        CustomWebClient wbc = new CustomWebClient(this);
        //指定Client
        mWebView.setWebChromeClient(wcc);
        // Both clients are set before loadUrl so the first navigation already goes through them.
        mWebView.setWebViewClient(wbc);
        // 使用本地服务器加载WebApp
        mWebView.loadUrl("http://localhost:" + PORT + "/");
    }

    /**
     * 注入CSS样式以确保WebView全屏显示
     */
    private void injectWebViewCSS() {
        // A javascript: URL runs the script in the current page instead of navigating away; each
        // call appends another style element to the head.
        String css = "javascript:(function() {" +
                "var style = document.createElement('style');" +
                "style.type = 'text/css';" +
                "style.innerHTML = 'body { margin: 0; padding: 0; width: 100%; height: 100%; } " +
                "html { width: 100%; height: 100%; } " +
                "* { box-sizing: border-box; } " +
                "img { max-width: 100%; height: auto; } " +
                "video { max-width: 100%; height: auto; }';" +
                "document.head.appendChild(style);" +
                "})()";
        mWebView.loadUrl(css);
    }

    // 显示Webview Fragment
    public void showWebviewFragment() {
        // The check makes repeat calls no-ops, so the back stack is cleared and the native
        // container reset only once per return from the wallet.
        if (currentFragmentType != FragmentType.WEBVIEW) {
            currentFragmentType = FragmentType.WEBVIEW;
            mWebView.setVisibility(View.VISIBLE);
            findViewById(R.id.fragment_container).setVisibility(View.GONE);
            // Popping with a null name and INCLUSIVE removes every entry, so all stacked wallet
            // screens leave together.
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            // The wallet points the shared AdManager at its own native view; the page takes it back.
            mAdManager.setNativeContainer(findViewById(R.id.native_ad_view), findViewById(R.id.native_selfrender_view),
                    findViewById(R.id.rl_panel), findViewById(R.id.rv_button));
        }
    }

    // 显示钱包/金币Fragment
    public void showWalletFragment() {
        // Only the first switch into the wallet adds a GoldFragment; later calls while in the
        // wallet do nothing.
        if (currentFragmentType != FragmentType.WALLET) {
            currentFragmentType = FragmentType.WALLET;
            mWebView.setVisibility(View.GONE);
            findViewById(R.id.fragment_container).setVisibility(View.VISIBLE);
            replaceFragment(new GoldFragment());
        }
    }

    /**
     * Unlike showWalletFragment, these do not change currentFragmentType or visibility. Each adds
     * another back stack entry, and a back press clears them all together through
     * showWebviewFragment.
     */
    public void showGoldFragment() {
        replaceFragment(new GoldFragment());
    }

    public void showBindAlipayFragment() {
        replaceFragment(new BindAlipayFragment());
    }

    public void showWithdrawFragment() {
        replaceFragment(new WithdrawFragment());
    }

    public void showWithdrawSuccessFragment() {
        replaceFragment(new WithdrawSuccessFragment());
    }

    public void showWithdrawRecordFragment() {
        replaceFragment(new WithdrawRecordFragment());
    }

    // 替换Fragment
    private void replaceFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, fragment);
        // The back stack entry is what makes getBackStackEntryCount greater than zero, which
        // onBackPressed and onCreate use to detect the wallet state; commit runs later, so the
        // count changes only once the transaction executes.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
        
        // 保存当前GoldFragment的引用
        if (fragment instanceof GoldFragment) {
            mCurrentGoldFragment = (GoldFragment) fragment;
        }
    }

    // hideStatusbar和showStatusbar方法
    private void hideStatusbar() {
        // FLAG_FULLSCREEN hides the status bar; the work is posted to the UI thread so the
        // JavaScript bridge thread can call this.
        runOnUiThread(() -> getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN));
    }

    private void showStatusbar() {
        runOnUiThread(() -> getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN));
    }

    // 获取AdManager实例
    public AdManager getAdManager() {
        // Null until initAdManager has run during onCreate.
        return mAdManager;
    }

    // 注册Activity Result API
    private void registerBindAccountLauncher() {
        bindAccountLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    int resultCode = result.getResultCode();
                    Intent data = result.getData();
                    Log.i(TAG, "收到提现账号页面回传，resultCode=" + resultCode);
                    // A cancelled page or missing data only logs; nothing is sent to the page.
                    if (resultCode == RESULT_OK && data != null) {
                        String name = data.getStringExtra("alipay_name");
                        String account = data.getStringExtra("alipay_account");
                        Log.i(TAG, "绑定成功，alipayName=" + name + ", alipayAccount=" + account);
                        // Both extras must be present; if either is missing, onBindAccountResult
                        // is not called.
                        if (name != null && account != null) {
                            // 以JSON字符串字面量传参，避免特殊字符破坏脚本
                            String js = String.format("javascript:onBindAccountResult(%s,%s)",
                                    JSONObject.toJSONString(name), JSONObject.toJSONString(account));
                            if (mWebView != null) {
                                // JSON encoding turns each value into a quoted, escaped string
                                // literal; for example, a name containing a quote or backslash
                                // stays one argument. The page must define
                                // onBindAccountResult(name, account).
                                mWebView.loadUrl(js);
                            }
                        }
                    } else {
                        Log.i(TAG, "用户取消绑定或未返回数据");
                    }
                }
        );
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the pause to the native ad; mAdManager is set during onCreate, so it exists for
        // every later lifecycle call.
        mAdManager.pauseNativeAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 让新创建的原生广告恢复
        mAdManager.resumeNativeAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 让 AdManager 自己执行 destroy()
        mAdManager.destroy();
        // localServer is null when its constructor threw during startup.
        if (localServer != null) {
            localServer.stop();
        }
    }
}
