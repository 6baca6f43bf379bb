/*
 * Shows how an Activity drives AdManager. onCreate sets the splash layout, looks up the views and
 * builds the manager around the WebView. It then registers a callback that only logs, sets five ad
 * ids and the containers, initialises all ads and loads the splash ad. The public show methods
 * forward straight to the manager, and the lifecycle overrides pause, resume and destroy it.
 * mAdManager is assigned only in initAdManager, so every other method here depends on onCreate
 * having run first.
 */
package com.test.ad.demo;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.test.ad.demo.admng.AdManager;

/**
 * 广告管理器使用示例Activity
 */
public class AdManagerExample extends Activity {

    private static final String TAG = "AdManagerExample";
    
    // 广告管理器
    private AdManager mAdManager;

    
    // 开屏广告UI组件
    private FrameLayout mSplashContainer;
    private ImageView mSplashImageView;
    
    // Banner广告UI组件
    private FrameLayout mBannerContainer;
    /**
     * Found in initViews and handed to the AdManager constructor, so it must be assigned before
     * initAdManager runs.
     */
    private WebView mWebView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mediation_splash);
        
        // Order matters here. The view fields must be filled before initAdManager passes them on,
        // or the manager receives nulls. The manager must exist before initAllAds and
        // loadSplashAd, or those calls throw NullPointerException.
        initViews();
        initAdManager();
        mAdManager.initAllAds();


        // Only the splash ad is loaded here; the other formats are requested through the public
        // methods below.
        mAdManager.loadSplashAd();
        
    }
    
    /**
     * 初始化视图组件
     */
    private void initViews() {
        mWebView = findViewById(R.id.webview);
        mSplashContainer = findViewById(R.id.fl_content);
        mSplashImageView = findViewById(R.id.spsimg);
        mBannerContainer = findViewById(R.id.adview_container);
        
        // 配置WebView
        initWebView();
    }
    
    /**
     * 初始化广告管理器
     */
    private void initAdManager() {
        // 创建AdManager实例并传入WebView和Activity
        mAdManager = new AdManager(this, mWebView);
        
        // 设置广告回调，监听广告状态变化
        mAdManager.setAdCallback(new AdManager.AdCallback() {
            // Every callback only logs; load failures and video errors use error level, all others
            // info.
            @Override
            public void onAdShow(String adType) {
                Log.i(TAG, "广告展示: " + adType);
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
            }

            @Override
            public void onAdLoadFail(String adType, String errorMsg) {
                Log.e(TAG, "广告加载失败: " + adType + ", 错误: " + errorMsg);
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
            public void onVideoError(String adType, String errorMsg) {
                Log.e(TAG, "视频播放错误: " + adType + ", 错误: " + errorMsg);
            }
        });
        
        // 设置广告ID
        mAdManager.setAdIds(
            getString(R.string.spl_adid),
            getString(R.string.banner_adid),
            getString(R.string.native_adid),
            getString(R.string.jili_adid),
            getString(R.string.chapin_adid)
        );
        
        // 设置广告容器
        mAdManager.setSplashContainer(mSplashContainer, mSplashImageView);
        // The banner container is passed alone, and its position and size come later from the
        // fractions given to showBannerAd.
        mAdManager.setBannerContainer(mBannerContainer);
        // These four views are looked up directly instead of kept in fields. findViewById returns
        // null for any id missing from the current layout, and that null is what gets passed.
        mAdManager.setNativeContainer(findViewById(R.id.native_ad_view), findViewById(R.id.native_selfrender_view),
                findViewById(R.id.rl_panel), findViewById(R.id.rv_button));
        
    }
    

    
    // ============= 广告展示方法示例 =============
    

    
    /**
     * 激励视频展示示例
     * 可在需要展示激励视频广告时调用
     */
    public void showRewardVideoAd() {
        mAdManager.showRewardVideoAd();
    }
    
    /**
     * 插屏广告展示示例
     * 可在需要展示插屏广告时调用
     */
    public void showInterstitialAd() {
        mAdManager.showInterstitialAd();
    }
    

    
    /**
     * Banner广告展示示例
     * 在指定位置展示Banner广告
     * 
     * @param marginLeftPercent Banner的X坐标（占屏幕宽度的比例）
     * @param marginTopPercent Banner的Y坐标（占屏幕高度的比例）
     * @param widthPercent Banner的宽度（占屏幕宽度的比例）
     * @param heightPercent Banner的高度（占屏幕高度的比例）
     */
    public void showBannerAd(double marginLeftPercent, double marginTopPercent, double widthPercent, double heightPercent) {
        // Per the parameter docs, values are fractions of the screen, so 0.0, 0.9, 1.0, 0.1
        // describe a full-width strip over the bottom tenth.
        mAdManager.loadBannerAd(marginLeftPercent, marginTopPercent, widthPercent, heightPercent);
    }
    
    /**
     * Native广告展示示例
     */
    public void showNativeAd() {
        // 加载Native广告
        mAdManager.loadNativeAd();

    }
    
    /**
     * 设置广告全局开关
     * @param enabled 是否启用广告
     */
    public void setAdEnabled(boolean enabled) {
        mAdManager.setAdEnabled(enabled);
    }
    
    @Override
    protected void onPause() {
        // The native ad is the only format paused and resumed along with the Activity.
        super.onPause();
        // 处理广告暂停状态
        mAdManager.pauseNativeAd();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // 恢复广告状态
        mAdManager.resumeNativeAd();
    }
    
    @Override
    protected void onDestroy() {
        // Called after super.onDestroy() and is the last use of mAdManager in this Activity.
        super.onDestroy();
        mAdManager.destroy();
    }
    
    /**
     * 初始化WebView
     */
    private void initWebView() {

    }
}
