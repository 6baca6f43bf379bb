/*
 * Wraps the AnyThink ad SDK's splash, banner, native, rewarded-video and interstitial formats
 * behind one object bound to a Context and a WebView. A host sets placement ids with setAdIds and
 * registers its containers, then calls initAllAds, which builds an SDK object for each non-null
 * id; the load and show methods then request or display ads. SDK callbacks toggle container
 * visibility, report through AdReportUtil and pass a format label to the optional AdCallback,
 * while banner events from initBannerAd also reach the page via sendLog. The isAdEnabled flag
 * gates initialisation and every load and show call.
 */
package com.test.ad.demo.admng;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.anythink.banner.api.ATBannerExListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdRevenueListener;
import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.ATNativeAdCustomRender;
import com.anythink.core.api.ATNativeAdInfo;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.ATShowConfig;
import com.anythink.core.api.AdError;
import com.anythink.dlopt.api.ATAppDownloadListener;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeDislikeListener;
import com.anythink.nativead.api.ATNativeEventExListener;
import com.anythink.nativead.api.ATNativeMaterial;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.ATNativePrepareExInfo;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.api.ATNativeView;
import com.anythink.nativead.api.NativeAd;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdExtraInfo;
import com.anythink.splashad.api.ATSplashExListener;
import com.anythink.splashad.api.ATSplashEyeAdListener;
import com.anythink.splashad.api.IATSplashEyeAd;
import com.test.ad.demo.NativeVideoButtonAdapter;
import com.test.ad.demo.PanelAction;
import com.test.ad.demo.util.AdReportUtil;
import com.test.ad.demo.util.MediationNativeAdUtil;
import com.test.ad.demo.util.SelfRenderViewUtil;
import com.test.ad.demo.zoomout.SplashZoomOutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Several paths cast mContext to Activity (splash show, the splash eye zoom, download label
 * updates), so those paths require an Activity context.
 */
public class AdManager {
    private static final String TAG = "AdManager";
    
    // Context
    private Context mContext;
    /**
     * Target of sendLog's JavaScript calls and also handed to the rewarded-video manager; when
     * null, sendLog returns without doing anything.
     */
    private WebView mWebView;
    
    // Ad instances
    private RewardVideoAdMng mRewardVideoAdMng;
    private FullScreenVideoAdMng mFullScreenVideoAdMng;
    private ATBannerView mBannerView;
    private ATSplashAd mSplashAd;
    private ATNative mATNative;
    private NativeAd mNativeAd;
    /**
     * Mute state kept locally because the panel's VOICE_CHANGE button toggles it; showNativeAd
     * resets it to false for each new ad, so the first toggle mutes.
     */
    private boolean mNativeVideoMuted;
    
    // Configuration
    private boolean isAdEnabled = true;
    /**
     * Pixel size read once in the constructor by initScreenSize and reused by every splash, banner
     * and native size computation.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * A null id makes initAllAds skip that format, and the matching load or show call then returns
     * early because its SDK object stays null.
     */
    private String mSplashAdId;
    private String mBannerAdId;
    private String mNativeAdId;
    private String mRewardVideoAdId;
    private String mInterstitialAdId;
    
    // Containers
    private FrameLayout mSplashContainer;
    /**
     * In loadBannerAd's percentage path its layout params are cast to RelativeLayout.LayoutParams,
     * so that path needs the container to sit in a RelativeLayout.
     */
    private FrameLayout mBannerViewContainer;
    /**
     * Required by loadNativeAd and showNativeAd; mSelfRenderView is filled for non-express ads,
     * and mNativePanel is shown with the ad and hidden when it is closed.
     */
    private ATNativeView mATNativeView;
    private ImageView mSplashImageView;
    private View mSelfRenderView;
    private View mNativePanel;
    
    // Native ad data
    private List<String> mNativeAdData = new ArrayList<>();
    /**
     * Created only when setNativeContainer gets a non-null RecyclerView; every notify call checks
     * it for null.
     */
    private NativeVideoButtonAdapter mButtonAdapter;
    
    // Callback interface
    public interface AdCallback {
        /**
         * Each call carries a format label; the calls made in this class pass "banner", "native"
         * or "splash".
         */
        void onAdLoadSuccess(String adType);
        void onAdLoadFail(String adType, String errorMsg);
        void onAdShow(String adType);
        void onAdClick(String adType);
        void onAdClose(String adType);
        void onVideoStart(String adType);
        void onVideoEnd(String adType);
        void onVideoError(String adType, String errorMsg);
        void onRewardVideoReward();
    }
    
    /**
     * Every forwarding site checks this for null, so events are dropped until setAdCallback is
     * called.
     */
    private AdCallback mAdCallback;
    
    /**
     * Screen size is captured here; no SDK object is created until initAllAds.
     */
    public AdManager(Context context, WebView webView) {
        this.mContext = context;
        this.mWebView = webView;
        initScreenSize();
    }
    
    public void setAdCallback(AdCallback callback) {
        this.mAdCallback = callback;
    }
    
    /**
     * Checked only on entry to initAllAds and the load and show methods; callbacks of ads already
     * requested still run after it is turned off.
     */
    public void setAdEnabled(boolean enabled) {
        this.isAdEnabled = enabled;
    }
    
    private void initScreenSize() {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }
    
    /**
     * Only stores the ids; call it before initAllAds, which reads them once to decide which
     * formats to build.
     */
    public void setAdIds(String splashId, String bannerId, String nativeId, 
                        String rewardVideoId, String interstitialId) {
        this.mSplashAdId = splashId;
        this.mBannerAdId = bannerId;
        this.mNativeAdId = nativeId;
        this.mRewardVideoAdId = rewardVideoId;
        this.mInterstitialAdId = interstitialId;
    }
    
    /**
     * Builds the SDK objects but loads nothing; splash, banner and native requests come from their
     * load methods. Only banner init touches a container, and only if it is already set, so
     * containers may be registered before or after this call.
     */
    public void initAllAds() {
        if (!isAdEnabled) return;
        
        // Initialize Reward Video
        if (mRewardVideoAdId != null) {
            // The rewarded-video manager is the only one that also receives the WebView.
            mRewardVideoAdMng = new RewardVideoAdMng(mContext, mRewardVideoAdId, mWebView);
        }
        
        // Initialize Interstitial
        if (mInterstitialAdId != null) {
            mFullScreenVideoAdMng = new FullScreenVideoAdMng(mContext, mInterstitialAdId);
        }
        
        // Initialize Banner
        if (mBannerAdId != null) {
            initBannerAd();
        }
        
        // Initialize Native
        if (mNativeAdId != null) {
            initNativeAd();
        }
        
        // Initialize Splash
        if (mSplashAdId != null) {
            initSplashAd();
        }
    }
    
    /**
     * Both are read only inside splash callbacks, so they must be set before the splash load
     * completes; the image view is hidden once a splash ad shows or no ad is found.
     */
    public void setSplashContainer(FrameLayout container, ImageView imageView) {
        this.mSplashContainer = container;
        this.mSplashImageView = imageView;
    }
    
    /**
     * Attaches the already-built banner view when initAllAds ran first, sized to the container's
     * current layout height; when the banner is built later, initBannerAd does the attach instead.
     * The container must already have LayoutParams for the height lookup.
     */
    public void setBannerContainer(FrameLayout container) {
        this.mBannerViewContainer = container;
        if (mBannerView != null && container != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, container.getLayoutParams().height);
            container.addView(mBannerView, params);
        }
    }
    
    /**
     * Builds an independent banner for the given container, separate from mBannerView, and loads
     * it at once. Its listener captures this container and view, reports to AdReportUtil and
     * AdCallback, but sends nothing to the WebView. Any exception during setup is caught and only
     * logged.
     */
    public void createBannerForContainer(FrameLayout container) {
        if (container == null || mBannerAdId == null) {
            Log.e(TAG, "容器为null或Banner广告ID未设置");
            return;
        }
        
        try {
            // 清空容器中的旧视图
            container.removeAllViews();
            
            // 创建新的ATBannerView
            ATBannerView newBannerView = new ATBannerView(mContext);
            newBannerView.setVisibility(View.VISIBLE);
            newBannerView.setPlacementId(mBannerAdId);
            
            // 设置广告监听器
            newBannerView.setBannerAdListener(new ATBannerExListener() {
                @Override
                public void onDeeplinkCallback(boolean isRefresh, ATAdInfo atAdInfo, boolean isSuccess) {
                    Log.i(TAG, "Banner onDeeplinkCallback: " + isSuccess);
                }
                
                @Override
                public void onDownloadConfirm(Context context, ATAdInfo atAdInfo, ATNetworkConfirmInfo networkConfirmInfo) {
                    Log.i(TAG, "Banner onDownloadConfirm");
                }
                
                @Override
                public void onBannerLoaded() {
                    Log.i(TAG, "Banner onBannerLoaded");
                    // Visibility is toggled on the captured container, not on
                    // mBannerViewContainer.
                    container.setVisibility(View.VISIBLE);
                    AdReportUtil.reportAdLoadSuccess(mContext, "banner", null);
                    if (mAdCallback != null) mAdCallback.onAdLoadSuccess("banner");
                }
                
                @Override
                public void onBannerFailed(AdError adError) {
                    Log.i(TAG, "Banner onBannerFailed: " + adError.getFullErrorInfo());
                    container.setVisibility(View.GONE);
                    AdReportUtil.reportAdLoadFail(mContext, "banner", adError.getFullErrorInfo());
                    if (mAdCallback != null) mAdCallback.onAdLoadFail("banner", adError.getFullErrorInfo());
                }
                
                @Override
                public void onBannerClicked(ATAdInfo atAdInfo) {
                    Log.i(TAG, "Banner onBannerClicked");
                    AdReportUtil.reportAdClick(mContext, "banner", atAdInfo);
                    if (mAdCallback != null) mAdCallback.onAdClick("banner");
                }
                
                @Override
                public void onBannerShow(ATAdInfo atAdInfo) {
                    Log.i(TAG, "Banner onBannerShow");
                    AdReportUtil.reportAdShow(mContext, "banner", atAdInfo);
                    if (mAdCallback != null) mAdCallback.onAdShow("banner");
                }
                
                @Override
                public void onBannerClose(ATAdInfo atAdInfo) {
                    // Only this new view is hidden; the container keeps its current visibility.
                    newBannerView.setVisibility(View.GONE);
                    Log.i(TAG, "Banner onBannerClose");
                    AdReportUtil.reportAdClose(mContext, "banner", atAdInfo);
                    if (mAdCallback != null) mAdCallback.onAdClose("banner");
                }
                
                @Override
                public void onBannerAutoRefreshed(ATAdInfo atAdInfo) {
                    Log.i(TAG, "Banner onBannerAutoRefreshed");
                    // A refresh puts a new ad on screen, so it is reported as a show.
                    AdReportUtil.reportAdShow(mContext, "banner", atAdInfo);
                }
                
                @Override
                public void onBannerAutoRefreshFail(AdError adError) {
                    Log.i(TAG, "Banner onBannerAutoRefreshFail: " + adError.getFullErrorInfo());
                }
            });
            
            newBannerView.setAdSourceStatusListener(new ATAdSourceStatusListener() {
                @Override
                public void onAdSourceBiddingAttempt(ATAdInfo adInfo) {
                }
                
                @Override
                public void onAdSourceBiddingFilled(ATAdInfo adInfo) {
                }
                
                @Override
                public void onAdSourceBiddingFail(ATAdInfo adInfo, AdError adError) {
                }
                
                @Override
                public void onAdSourceAttempt(ATAdInfo adInfo) {
                }
                
                @Override
                public void onAdSourceLoadFilled(ATAdInfo adInfo) {
                }
                
                @Override
                public void onAdSourceLoadFail(ATAdInfo adInfo, AdError adError) {
                }
            });
            
            // 将BannerView添加到容器中
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Fills the container in both dimensions, unlike initBannerAd, which uses the
            // container's layout height.
            container.addView(newBannerView, params);
            
            // 进入广告场景并加载广告
            ATBannerView.entryAdScenario(mBannerAdId, "banner_ad_show_1");
            newBannerView.setShowConfig(getATShowConfig());
            newBannerView.loadAd();
            
            Log.i(TAG, "为容器创建Banner广告成功");
            
        } catch (Exception e) {
            Log.e(TAG, "为容器创建Banner广告失败: " + e.getMessage());
        }
    }
    
    /**
     * Stores the native views and, given a RecyclerView, wires a two-column grid whose adapter is
     * built over mNativeAdData and routes each button key to handleNativeButtonClick. Must run
     * before loadNativeAd, which refuses to request while mATNativeView is null.
     */
    public void setNativeContainer(ATNativeView nativeView, View selfRenderView, View panel, RecyclerView buttonList) {
        this.mATNativeView = nativeView;
        this.mSelfRenderView = selfRenderView;
        this.mNativePanel = panel;
        
        if (buttonList != null) {
            buttonList.setLayoutManager(new GridLayoutManager(mContext, 2));
            mButtonAdapter = new NativeVideoButtonAdapter(mNativeAdData, 
                new NativeVideoButtonAdapter.OnNativeVideoButtonCallback() {
                    @Override
                    public void onClick(String key) {
                        handleNativeButtonClick(key);
                    }
                });
            buttonList.setAdapter(mButtonAdapter);
        }
    }
    
    /**
     * Builds the long-lived banner view but does not load it; loadBannerAd sets its size extras
     * and triggers each request. Unlike the container banner, its listener mirrors each event to
     * the WebView through sendLog and checks mBannerViewContainer for null before touching it.
     */
    private void initBannerAd() {
        mBannerView = new ATBannerView(mContext);
        mBannerView.setVisibility(View.VISIBLE);
        
        if (mBannerViewContainer != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, mBannerViewContainer.getLayoutParams().height);
            mBannerViewContainer.addView(mBannerView, params);
        }
        
        mBannerView.setAdRevenueListener(new ATAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(ATAdInfo atAdInfo) {
            }
        });
        
        mBannerView.setBannerAdListener(new ATBannerExListener() {
            @Override
            public void onDeeplinkCallback(boolean isRefresh, ATAdInfo atAdInfo, boolean isSuccess) {
                Log.i(TAG, "Banner onDeeplinkCallback: " + isSuccess);
                sendLog("banner", "onDeeplinkCallback", isSuccess ? "true" : "false");
            }
            
            @Override
            public void onDownloadConfirm(Context context, ATAdInfo atAdInfo, ATNetworkConfirmInfo networkConfirmInfo) {
                Log.i(TAG, "Banner onDownloadConfirm");
                sendLog("banner", "onDownloadConfirm", "");
            }
            
            @Override
            public void onBannerLoaded() {
                Log.i(TAG, "Banner onBannerLoaded");
                sendLog("banner", "onBannerLoaded", "");
                if (mBannerViewContainer != null) {
                    mBannerViewContainer.setVisibility(View.VISIBLE);
                }
                // The loaded callback carries no ad info, so null is reported.
                AdReportUtil.reportAdLoadSuccess(mContext, "banner", null);
                if (mAdCallback != null) mAdCallback.onAdLoadSuccess("banner");
            }
            
            @Override
            public void onBannerFailed(AdError adError) {
                Log.i(TAG, "Banner onBannerFailed: " + adError.getFullErrorInfo());
                sendLog("banner", "onBannerFailed", adError.getFullErrorInfo());
                if (mBannerViewContainer != null) {
                    mBannerViewContainer.setVisibility(View.GONE);
                }
                AdReportUtil.reportAdLoadFail(mContext, "banner", adError.getFullErrorInfo());
                if (mAdCallback != null) mAdCallback.onAdLoadFail("banner", adError.getFullErrorInfo());
            }
            
            @Override
            public void onBannerClicked(ATAdInfo atAdInfo) {
                Log.i(TAG, "Banner onBannerClicked");
                sendLog("banner", "onBannerClicked", "");
                AdReportUtil.reportAdClick(mContext, "banner", atAdInfo);
                if (mAdCallback != null) mAdCallback.onAdClick("banner");
            }
            
            @Override
            public void onBannerShow(ATAdInfo atAdInfo) {
                Log.i(TAG, "Banner onBannerShow");
                // The ad info's string form is sent only for the show event; other events send an
                // error text, a boolean as text, or an empty string.
                sendLog("banner", "onBannerShow", atAdInfo.toString());
                AdReportUtil.reportAdShow(mContext, "banner", atAdInfo);
                if (mAdCallback != null) mAdCallback.onAdShow("banner");
            }
            
            @Override
            public void onBannerClose(ATAdInfo atAdInfo) {
                // Only the banner view is hidden; the container's visibility is left as is.
                mBannerView.setVisibility(View.GONE);
                Log.i(TAG, "Banner onBannerClose");
                sendLog("banner", "onBannerClose", "");
                AdReportUtil.reportAdClose(mContext, "banner", atAdInfo);
                if (mAdCallback != null) mAdCallback.onAdClose("banner");
            }
            
            @Override
            public void onBannerAutoRefreshed(ATAdInfo atAdInfo) {
                Log.i(TAG, "Banner onBannerAutoRefreshed");
                sendLog("banner", "onBannerAutoRefreshed", "");
                // A refresh puts a new ad on screen, so it is reported as a show.
                AdReportUtil.reportAdShow(mContext, "banner", atAdInfo);
            }
            
            @Override
            public void onBannerAutoRefreshFail(AdError adError) {
                Log.i(TAG, "Banner onBannerAutoRefreshFail: " + adError.getFullErrorInfo());
                sendLog("banner", "onBannerAutoRefreshFail", adError.getFullErrorInfo());
            }
        });
        
        mBannerView.setAdSourceStatusListener(new ATAdSourceStatusListener() {
            @Override
            public void onAdSourceBiddingAttempt(ATAdInfo adInfo) {
            }
            
            @Override
            public void onAdSourceBiddingFilled(ATAdInfo adInfo) {
            }
            
            @Override
            public void onAdSourceBiddingFail(ATAdInfo adInfo, AdError adError) {
            }
            
            @Override
            public void onAdSourceAttempt(ATAdInfo adInfo) {
            }
            
            @Override
            public void onAdSourceLoadFilled(ATAdInfo adInfo) {
            }
            
            @Override
            public void onAdSourceLoadFail(ATAdInfo adInfo, AdError adError) {
            }
        });
        
        // Placement and show config are set once here; the same view is reused by every
        // loadBannerAd call.
        mBannerView.setPlacementId(mBannerAdId);
        ATBannerView.entryAdScenario(mBannerAdId, "banner_ad_show_1");
        mBannerView.setShowConfig(getATShowConfig());
    }
    
    /**
     * A successful load goes straight to showNativeAd before being reported, so each completed
     * request replaces whatever native ad is on screen.
     */
    private void initNativeAd() {
        mATNative = new ATNative(mContext, mNativeAdId, new ATNativeNetworkListener() {
            @Override
            public void onNativeAdLoaded() {
                Log.i(TAG, "Native onNativeAdLoaded");
                // Runs before reporting, so a render exception caught inside showNativeAd still
                // leaves the load reported as successful.
                showNativeAd();
                AdReportUtil.reportAdLoadSuccess(mContext, "native", null);
                if (mAdCallback != null) mAdCallback.onAdLoadSuccess("native");
            }
            
            @Override
            public void onNativeAdLoadFail(AdError adError) {
                Log.i(TAG, "Native onNativeAdLoadFail: " + adError.getFullErrorInfo());
                AdReportUtil.reportAdLoadFail(mContext, "native", adError.getFullErrorInfo());
                if (mAdCallback != null) mAdCallback.onAdLoadFail("native", adError.getFullErrorInfo());
            }
        });
        
        mATNative.setAdSourceStatusListener(new ATAdSourceStatusListener() {
            @Override
            public void onAdSourceBiddingAttempt(ATAdInfo adInfo) {
            }
            
            @Override
            public void onAdSourceBiddingFilled(ATAdInfo adInfo) {
            }
            
            @Override
            public void onAdSourceBiddingFail(ATAdInfo adInfo, AdError adError) {
            }
            
            @Override
            public void onAdSourceAttempt(ATAdInfo adInfo) {
            }
            
            @Override
            public void onAdSourceLoadFilled(ATAdInfo adInfo) {
            }
            
            @Override
            public void onAdSourceLoadFail(ATAdInfo adInfo, AdError adError) {
            }
        });
    }
    
    /**
     * Creates the splash object only; loadSplashAd performs the request. A loaded ad is shown at
     * once into mSplashContainer, and dismissal hands any splash eye ad to showSplashEyeAd.
     */
    private void initSplashAd() {
        ATSplashAd.entryAdScenario(mSplashAdId, "");
        mSplashAd = new ATSplashAd(mContext, mSplashAdId, new ATSplashExListener() {
            @Override
            public void onDeeplinkCallback(ATAdInfo atAdInfo, boolean isSuccess) {
                Log.i(TAG, "Splash onDeeplinkCallback: " + isSuccess);
            }
            
            @Override
            public void onDownloadConfirm(Context context, ATAdInfo atAdInfo, ATNetworkConfirmInfo networkConfirmInfo) {
            }
            
            @Override
            public void onAdLoaded(boolean isTimeout) {
                Log.i(TAG, "Splash onAdLoaded, isTimeout: " + isTimeout);
                // Shows only if the SDK reports the ad ready; load success is reported either way,
                // including when isTimeout is true.
                if (mSplashAd.isAdReady()) {
                    if (mSplashContainer != null) {
                        mSplashContainer.setVisibility(View.VISIBLE);
                    }
                    mSplashAd.show((Activity) mContext, mSplashContainer);
                }
                AdReportUtil.reportAdLoadSuccess(mContext, "splash", null);
                if (mAdCallback != null) mAdCallback.onAdLoadSuccess("splash");
            }
            
            @Override
            public void onAdLoadTimeout() {
                Log.i(TAG, "Splash onAdLoadTimeout");
                // A timeout is reported as a load failure with a fixed message instead of an SDK
                // error text.
                AdReportUtil.reportAdLoadFail(mContext, "splash", "广告加载超时");
                if (mAdCallback != null) mAdCallback.onAdLoadFail("splash", "广告加载超时");
            }
            
            @Override
            public void onNoAdError(AdError adError) {
                Log.i(TAG, "Splash onNoAdError: " + adError.getFullErrorInfo());
                // With no fill, the image view and the emptied container are both hidden so
                // neither stays on screen.
                if (mSplashImageView != null) {
                    mSplashImageView.setVisibility(View.GONE);
                }
                if (mSplashContainer != null) {
                    mSplashContainer.removeAllViews();
                    mSplashContainer.setVisibility(View.GONE);
                }
                AdReportUtil.reportAdLoadFail(mContext, "splash", adError.getFullErrorInfo());
                if (mAdCallback != null) mAdCallback.onAdLoadFail("splash", adError.getFullErrorInfo());
            }
            
            @Override
            public void onAdShow(ATAdInfo atAdInfo) {
                if (mSplashImageView != null) {
                    mSplashImageView.setVisibility(View.GONE);
                }
                Log.i(TAG, "Splash onAdShow");
                AdReportUtil.reportAdShow(mContext, "splash", atAdInfo);
                if (mAdCallback != null) mAdCallback.onAdShow("splash");
            }
            
            @Override
            public void onAdClick(ATAdInfo atAdInfo) {
                Log.i(TAG, "Splash onAdClick");
                AdReportUtil.reportAdClick(mContext, "splash", atAdInfo);
                if (mAdCallback != null) mAdCallback.onAdClick("splash");
            }
            
            @Override
            public void onAdDismiss(ATAdInfo atAdInfo, ATSplashAdExtraInfo atSplashAdExtraInfo) {
                Log.i(TAG, "Splash onAdDismiss type: " + atSplashAdExtraInfo.getDismissType());
                // The container is emptied before the eye ad is shown; dismissal goes to
                // AdCallback only, with no AdReportUtil close report.
                if (mSplashContainer != null) {
                    mSplashContainer.removeAllViews();
                    mSplashContainer.setVisibility(View.GONE);
                }
                showSplashEyeAd(atSplashAdExtraInfo.getAtSplashEyeAd());
                if (mAdCallback != null) mAdCallback.onAdClose("splash");
            }
        }, 5000);
        
        mSplashAd.setAdSourceStatusListener(new ATAdSourceStatusListener() {
            @Override
            public void onAdSourceBiddingAttempt(ATAdInfo adInfo) {
            }
            
            @Override
            public void onAdSourceBiddingFilled(ATAdInfo adInfo) {
            }
            
            @Override
            public void onAdSourceBiddingFail(ATAdInfo adInfo, AdError adError) {
            }
            
            @Override
            public void onAdSourceAttempt(ATAdInfo adInfo) {
            }
            
            @Override
            public void onAdSourceLoadFilled(ATAdInfo adInfo) {
            }
            
            @Override
            public void onAdSourceLoadFail(ATAdInfo adInfo, AdError adError) {
            }
        });
    }
    
    /**
     * Handles the splash eye ad taken from the dismissed splash; returns at once when there is
     * none. On animation start it sizes SplashZoomOutManager from the ad's suggested size when one
     * is given and animates the view into the activity's content root. The animation's end calls
     * onFinished, and the eye ad's own dismissal clears the manager's static data and destroys the
     * ad.
     */
    private void showSplashEyeAd(IATSplashEyeAd splashEyeAd) {
        if (splashEyeAd == null) return;
        
        splashEyeAd.show((Activity) mContext, null, new ATSplashEyeAdListener() {
            @Override
            public void onAnimationStart(View view) {
                SplashZoomOutManager splashZoomOutManager = SplashZoomOutManager.getInstance(mContext.getApplicationContext());
                int[] size = splashEyeAd.getSuggestedSize(mContext.getApplicationContext());
                // A null size skips setSplashEyeAdViewSize; otherwise the two entries are passed
                // in order.
                if (size != null) {
                    splashZoomOutManager.setSplashEyeAdViewSize(size[0], size[1]);
                }
                
                splashZoomOutManager.setSplashInfo(view, ((Activity) mContext).getWindow().getDecorView());
                // android.R.id.content is the activity's content root; it is passed for both
                // zoom-out parent arguments.
                ViewGroup viewGroup = ((Activity) mContext).findViewById(android.R.id.content);
                splashZoomOutManager.startZoomOut(view, viewGroup, viewGroup, new SplashZoomOutManager.AnimationCallBack() {
                    @Override
                    public void animationStart(int animationTime) {
                    }
                    
                    @Override
                    public void animationEnd() {
                        Log.i(TAG, "Splash eye animationEnd");
                        splashEyeAd.onFinished();
                    }
                });
            }
            
            @Override
            public void onAdDismiss(boolean isSuccess, String desc) {
                Log.i(TAG, "Splash eye onAdDismiss");
                // Static zoom-out data is cleared before the eye ad is destroyed.
                SplashZoomOutManager.getInstance(mContext.getApplicationContext()).clearStaticData();
                splashEyeAd.destroy();
            }
        });
    }
    
    // Public ad operation methods
    public void loadSplashAd() {
        // Needs initAllAds to have built mSplashAd; the full screen pixel size goes in as local
        // extras, for example 1080 and 2340 on a 1080x2340 screen.
        if (!isAdEnabled || mSplashAd == null) return;
        
        Map<String, Object> localParams = new HashMap<>();
        localParams.put("key_width", screenWidth);
        localParams.put("key_height", screenHeight);
        mSplashAd.setLocalExtra(localParams);
        mSplashAd.loadAd();
    }
    
    /**
     * Percentages are fractions of the screen, not 0 to 100. With widthPercent 0 the banner asks
     * for full screen width and 60 dp height, and the margins and heightPercent are ignored.
     * Otherwise, on a 1080x2340 screen, widthPercent 0.5 and heightPercent 0.1 request 540x234 and
     * resize the container to match, and marginLeftPercent 0.25 gives a 270 px left margin.
     */
    public void loadBannerAd(double marginLeftPercent, double marginTopPercent, 
                           double widthPercent, double heightPercent) {
        if (!isAdEnabled || mBannerView == null) return;
        
        mBannerView.setVisibility(View.VISIBLE);
        Map<String, Object> localMap = new HashMap<>();
        
        if (widthPercent == 0) {
            localMap.put("key_width", screenWidth);
            localMap.put("key_height", dip2px(60));
        } else {
            // The int casts truncate toward zero, so 1080 * 0.333 = 359.64 becomes 359.
            int absoluteWidth = (int)(screenWidth * widthPercent);
            int absoluteHeight = (int)(screenHeight * heightPercent);
            localMap.put("key_width", absoluteWidth);
            localMap.put("key_height", absoluteHeight);
            
            if (mBannerViewContainer != null) {
                RelativeLayout.LayoutParams layoutParams = 
                    (RelativeLayout.LayoutParams) mBannerViewContainer.getLayoutParams();
                layoutParams.leftMargin = (int)(marginLeftPercent * screenWidth);
                layoutParams.topMargin = (int)(marginTopPercent * screenHeight);
                layoutParams.width = (int)(widthPercent * screenWidth);
                layoutParams.height = (int)(heightPercent * screenHeight);
                mBannerViewContainer.setLayoutParams(layoutParams);
            }
        }
        
        // The container is shown in both branches before the request; a failed load hides it again
        // in onBannerFailed.
        if (mBannerViewContainer != null) {
            mBannerViewContainer.setVisibility(View.VISIBLE);
        }
        
        mBannerView.setLocalExtra(localMap);
        // Lets the banner show fills that arrive as native ad info, using a view built by
        // MediationNativeAdUtil with false as its last argument.
        mBannerView.setNativeAdCustomRender(new ATNativeAdCustomRender() {
            @Override
            public View getMediationViewFromNativeAd(ATNativeAdInfo atNativeAdInfo, ATAdInfo atAdInfo) {
                return MediationNativeAdUtil.getViewFromNativeAd(mContext, atNativeAdInfo, atAdInfo, false);
            }
        });
        // Each call reapplies the size extras and render hook before loading, so the latest
        // percentages win.
        mBannerView.loadAd();
    }
    
    /**
     * Requests one native ad; on success initNativeAd's listener calls showNativeAd. The width is
     * the native view's measured width, or the screen width while the view has not been laid out
     * (width 0).
     */
    public void loadNativeAd() {
        if (!isAdEnabled || mATNative == null) return;
        
        if (mATNativeView == null) {
            Log.e(TAG, "ATNativeView not set. Please call setNativeContainer() first.");
            return;
        }
        
        int width = mATNativeView.getWidth() != 0
            ? mATNativeView.getWidth() : screenWidth;
        // Integer math: width 1080 gives 810, and width 1001 gives 3003 / 4 = 750.
        int height = width * 3 / 4;
        
        Map<String, Object> localMap = new HashMap<>();
        localMap.put("key_width", width);
        localMap.put("key_height", height);
        
        mATNative.setLocalExtra(localMap);
        mATNative.makeAdRequest();
    }
    
    /**
     * Takes the cached ad for the shared show config; null means nothing to show and keeps the
     * current ad. Otherwise the old ad is destroyed and replaced, listeners are attached, the view
     * is rendered as an express template or through the self-render layout, then prepare binds it
     * and the panel and its button keys are refreshed. An exception during rendering returns
     * before prepare, leaving the new ad stored but not shown.
     */
    private void showNativeAd() {
        NativeAd nativeAd = mATNative.getNativeAd(getATShowConfig());
        if (nativeAd == null) return;
        
        if (mNativeAd != null) {
            mNativeAd.destory();
        }
        mNativeAd = nativeAd;
        mNativeVideoMuted = false;
        
        mNativeAd.setNativeEventListener(new ATNativeEventExListener() {
            @Override
            public void onDeeplinkCallback(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo, boolean isSuccess) {
                Log.i(TAG, "Native onDeeplinkCallback: " + isSuccess);
            }
            
            @Override
            public void onAdImpressed(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
                Log.i(TAG, "Native onAdImpressed");
                // For reporting, the native show is counted at impression.
                AdReportUtil.reportAdShow(mContext, "native", atAdInfo);
                if (mAdCallback != null) mAdCallback.onAdShow("native");
            }
            
            @Override
            public void onAdClicked(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
                Log.i(TAG, "Native onAdClicked");
                AdReportUtil.reportAdClick(mContext, "native", atAdInfo);
                if (mAdCallback != null) mAdCallback.onAdClick("native");
            }
            
            @Override
            public void onAdVideoStart(ATNativeAdView atNativeAdView) {
                Log.i(TAG, "Native onAdVideoStart");
                // Video start and end carry no ad info, so null is reported.
                AdReportUtil.reportVideoStart(mContext, "native", null);
                if (mAdCallback != null) mAdCallback.onVideoStart("native");
            }
            
            @Override
            public void onAdVideoEnd(ATNativeAdView atNativeAdView) {
                Log.i(TAG, "Native onAdVideoEnd");
                AdReportUtil.reportVideoEnd(mContext, "native", null);
                if (mAdCallback != null) mAdCallback.onVideoEnd("native");
            }
            
            @Override
            public void onAdVideoProgress(ATNativeAdView atNativeAdView, int progress) {
                Log.i(TAG, "Native onAdVideoProgress: " + progress);
            }
        });
        
        mNativeAd.setDislikeCallbackListener(new ATNativeDislikeListener() {
            @Override
            public void onAdCloseButtonClick(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
                Log.i(TAG, "Native onAdCloseButtonClick");
                AdReportUtil.reportAdClose(mContext, "native", atAdInfo);
                if (mAdCallback != null) mAdCallback.onAdClose("native");
                // Closing destroys the ad and hides the panel, so later panel presses hit the null
                // check in handleNativeButtonClick.
                exitNativePanel();
            }
        });
        
        if (mATNativeView != null) {
            // Clears the previous ad's views before the new ad is rendered into the same host.
            mATNativeView.removeAllViews();
        }
        
        ATNativePrepareInfo prepareExInfo = null;
        try {
            // Created before the null check; only the self-render path passes it to
            // bindSelfRenderView, and it goes to prepare either way.
            prepareExInfo = new ATNativePrepareExInfo();
            if (mATNativeView == null) {
                Log.e(TAG, "ATNativeView cannot be null for template-rendering ads!");
                return;
            }
            
            if (mNativeAd.isNativeExpress()) {
                mNativeAd.renderAdContainer(mATNativeView, null);
            } else {
                // bindSelfRenderView is given prepareExInfo, whose CTA view is read below for the
                // download labels.
                SelfRenderViewUtil.bindSelfRenderView(
                    mContext, mNativeAd.getAdMaterial(), mSelfRenderView, prepareExInfo);
                mNativeAd.renderAdContainer(mATNativeView, mSelfRenderView);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        
        // Download labels are attached only for self-rendered ads whose material has interaction
        // type 1 and whose CTA view is a TextView. Each callback sets a fixed label for its
        // download state and posts the change through runOnUiThread, so the TextView is updated on
        // the main thread.
        if (!mNativeAd.isNativeExpress() && 
            mNativeAd.getAdMaterial().getNativeAdInteractionType() == 1 && 
            prepareExInfo.getCtaView() instanceof TextView) {
            final TextView ctaTextView = (TextView) prepareExInfo.getCtaView();
            mNativeAd.setAdDownloadListener(new ATAppDownloadListener() {
                @Override
                public void onDownloadStart(ATAdInfo atAdInfo, long totalBytes, long currBytes, 
                                          String fileName, String appName) {
                    ((Activity) mContext).runOnUiThread(() -> ctaTextView.setText("暂停下载"));
                }
                
                @Override
                public void onDownloadUpdate(ATAdInfo atAdInfo, long totalBytes, long currBytes, 
                                           String fileName, String appName) {
                    ((Activity) mContext).runOnUiThread(() -> ctaTextView.setText("暂停下载"));
                }
                
                @Override
                public void onDownloadPause(ATAdInfo atAdInfo, long totalBytes, long currBytes, 
                                          String fileName, String appName) {
                    ((Activity) mContext).runOnUiThread(() -> ctaTextView.setText("恢复下载"));
                }
                
                @Override
                public void onDownloadFinish(ATAdInfo atAdInfo, long totalBytes, String fileName, String appName) {
                    ((Activity) mContext).runOnUiThread(() -> ctaTextView.setText("立即安装"));
                }
                
                @Override
                public void onDownloadFail(ATAdInfo atAdInfo, long totalBytes, long currBytes, 
                                         String fileName, String appName) {
                    ((Activity) mContext).runOnUiThread(() -> ctaTextView.setText("开始下载"));
                }
                
                @Override
                public void onInstalled(ATAdInfo atAdInfo, String fileName, String appName) {
                    ((Activity) mContext).runOnUiThread(() -> ctaTextView.setText("打开应用"));
                }
            });
        }
        
        // prepare registers the host view with prepareExInfo; it runs for express ads too, with an
        // info that only the self-render path filled.
        mNativeAd.prepare(mATNativeView, prepareExInfo);
        
        if (mATNativeView != null) {
            mATNativeView.setVisibility(View.VISIBLE);
        }
        if (mNativePanel != null) {
            mNativePanel.setVisibility(View.VISIBLE);
        }
        
        // Rebuilds the panel's button keys from the new ad's material and network.
        initPanelButtonList(mNativeAd.getAdMaterial());
    }
    
    /**
     * Runs a panel button against the current ad; an unknown key or a closed ad (mNativeAd null)
     * does nothing. Only VOICE_CHANGE keeps state, flipping mNativeVideoMuted and passing the new
     * value, so after a new ad the first press mutes and the second unmutes; the three status and
     * progress keys only log values.
     */
    private void handleNativeButtonClick(String key) {
        if (mNativeAd == null) return;
        
        switch (key) {
            case PanelAction.VOICE_CHANGE:
                mNativeVideoMuted = !mNativeVideoMuted;
                mNativeAd.setVideoMute(mNativeVideoMuted);
                break;
            case PanelAction.VIDEO_RESUME:
                mNativeAd.resumeVideo();
                break;
            case PanelAction.VIDEO_PAUSE:
                mNativeAd.pauseVideo();
                break;
            case PanelAction.DOWNLOAD_STATUS:
                Log.i(TAG, "download status: " + mNativeAd.getDownloadStatus());
                break;
            case PanelAction.DOWNLOAD_PROGRESS:
                Log.i(TAG, "download progress: " + mNativeAd.getDownloadProgress());
                break;
            case PanelAction.VIDEO_PROGRESS:
                Log.i(TAG, "video duration: " + mNativeAd.getVideoDuration() + 
                      ", progress: " + mNativeAd.getVideoProgress());
                break;
        }
    }
    
    /**
     * Replaces the control keys in the list shared with the button adapter; express ads get no
     * buttons.
     */
    private void initPanelButtonList(ATNativeMaterial nativeMaterial) {
        // Clearing and notifying first removes the previous ad's buttons even when the method
        // returns early for an express or missing ad.
        mNativeAdData.clear();
        if (mButtonAdapter != null) {
            mButtonAdapter.notifyDataSetChanged();
        }
        if (mNativeAd == null || mNativeAd.isNativeExpress()) return;
        
        // The network firm id picks which controls apply; ids not listed in a switch add nothing
        // from it.
        int networkFirmId = mNativeAd.getAdInfo().getNetworkFirmId();
        
        // Material ad type "1" selects the video controls. Example: firm 8 with ad type "1" and
        // interaction type 1 gets VOICE_CHANGE, VIDEO_RESUME, VIDEO_PAUSE and VIDEO_PROGRESS, then
        // DOWNLOAD_STATUS and DOWNLOAD_PROGRESS, six buttons; firm 79 in the same case gets
        // VIDEO_RESUME, VIDEO_PAUSE and DOWNLOAD_STATUS.
        if (Objects.equals(nativeMaterial.getAdType(), "1")) {
            switch (networkFirmId) {
                case 22:
                case 28:
                    mNativeAdData.add(PanelAction.VIDEO_PROGRESS);
                    break;
                case 79:
                    mNativeAdData.add(PanelAction.VIDEO_RESUME);
                    mNativeAdData.add(PanelAction.VIDEO_PAUSE);
                    break;
                case 8:
                case 66:
                case 67:
                    mNativeAdData.add(PanelAction.VOICE_CHANGE);
                    mNativeAdData.add(PanelAction.VIDEO_RESUME);
                    mNativeAdData.add(PanelAction.VIDEO_PAUSE);
                    mNativeAdData.add(PanelAction.VIDEO_PROGRESS);
                    break;
            }
        }
        
        // Interaction type 1 appends download controls after any video controls, so both switches
        // can add to one list.
        if (nativeMaterial.getNativeAdInteractionType() == 1) {
            switch (networkFirmId) {
                case 8:
                case 22:
                    mNativeAdData.add(PanelAction.DOWNLOAD_STATUS);
                    mNativeAdData.add(PanelAction.DOWNLOAD_PROGRESS);
                    break;
                case 41:
                case 42:
                case 43:
                case 44:
                case 35:
                case 66:
                case 79:
                    mNativeAdData.add(PanelAction.DOWNLOAD_STATUS);
                    break;
            }
        }
        
        if (mButtonAdapter != null) {
            mButtonAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Called from the native close button: drops the keys, destroys the ad and hides the panel;
     * mATNativeView's visibility is left unchanged.
     */
    private void exitNativePanel() {
        mNativeAdData.clear();
        destroyNativeAd();
        if (mNativePanel != null) {
            mNativePanel.setVisibility(View.GONE);
        }
    }
    
    private void destroyNativeAd() {
        if (mNativeAd != null) {
            // The field is nulled after destroying so pause, resume and panel presses see no ad.
            mNativeAd.destory();
            mNativeAd = null;
        }
    }
    
    /**
     * Delegates to the rewarded-video manager built in initAllAds; returns without showing when
     * ads are off or no id was set.
     */
    public void showRewardVideoAd() {
        if (!isAdEnabled || mRewardVideoAdMng == null) return;
        mRewardVideoAdMng.showAd();
    }
    
    /**
     * The interstitial slot uses the FullScreenVideoAdMng built from mInterstitialAdId, with the
     * same gating as the rewarded video.
     */
    public void showInterstitialAd() {
        if (!isAdEnabled || mFullScreenVideoAdMng == null) return;
        mFullScreenVideoAdMng.showAd();
    }
    
    /**
     * Passes the host's pause to the current native ad; does nothing once the ad is closed or
     * destroyed.
     */
    public void pauseNativeAd() {
        if (mNativeAd != null) {
            mNativeAd.onPause();
        }
    }
    
    public void resumeNativeAd() {
        if (mNativeAd != null) {
            mNativeAd.onResume();
        }
    }
    
    /**
     * Drops the splash references and destroys the native ad; a later loadSplashAd, pauseNativeAd
     * or resumeNativeAd then returns early.
     */
    public void destroy() {
        if (mSplashAd != null) {
            mSplashAd = null;
        }
        if (mSplashContainer != null) {
            mSplashContainer = null;
        }
        if (mNativeAd != null) {
            mNativeAd.destory();
            mNativeAd = null;
        }
    }
    
    /**
     * Mirrors a banner event to the page by calling window.onReceiveDataFromAndroid, which the
     * loaded page must define. For onBannerLoaded the object holds type banner, callbackName
     * onBannerLoaded and empty data, and the script receives its JSON text as one quoted string
     * argument, not as an object.
     */
    private void sendLog(String type, String callbackName, String data) {
        if (mWebView == null) return;
        
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", type);
        jsonObject.put("callbackName", callbackName);
        jsonObject.put("data", data);
        // Pass the JSON text as a properly escaped JS string literal
        String message = JSON.toJSONString(jsonObject.toString());
        
        String script = "window.onReceiveDataFromAndroid(" + message + ")";
        mWebView.evaluateJavascript(script, null);
    }
    
    /**
     * Builds a fresh config on every call with a fixed scenario id and custom ext; both banner
     * paths and the native ad use it, and the scenario id matches the one entered in initBannerAd
     * and createBannerForContainer.
     */
    private ATShowConfig getATShowConfig() {
        ATShowConfig.Builder configBuilder = new ATShowConfig.Builder();
        configBuilder.scenarioId("banner_ad_show_1");
        configBuilder.showCustomExt("banner_ad_show_custom_ext");
        return configBuilder.build();
    }
    
    /**
     * Converts dp to pixels, rounding half up: 60 dp at density 2.625 is 157.5 + 0.5 = 158.0,
     * giving 158; at density 3 it gives 180.
     */
    private int dip2px(float dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
