/*
 * Wraps an auto-loading interstitial placement. The constructor registers the placement id with
 * ATInterstitialAutoAd, and its load results arrive at autoLoadListener. showAd later displays the
 * ad with a fixed show config and sends playback events to autoEventListener. Both listeners log
 * each callback and hand a message to sendLog. For load, show, click, close and video events they
 * also report to AdReportUtil under the "interstitial" label. The stored Context is shared by
 * showAd, which needs it to be an Activity, and by every report call.
 */
package com.test.ad.demo.admng;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdRevenueListener;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.ATShowConfig;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitialAutoAd;
import com.anythink.interstitial.api.ATInterstitialAutoEventListener;
import com.anythink.interstitial.api.ATInterstitialAutoLoadListener;
import com.test.ad.demo.util.AdReportUtil;

/**
 * 插屏广告管理类
 */
public class FullScreenVideoAdMng {
    private static final String TAG = "FullScreenVideoAdMng";
    private String codeId;
    private Context mContext;

    /**
     * Field initializers run before this constructor body, so autoLoadListener already exists when
     * it is handed to init. The placement is added only after init, so its load results reach that
     * listener. The second init argument is passed as null.
     */
    public FullScreenVideoAdMng(Context context, String codeId){
        this.mContext = context;
        this.codeId = codeId;
        ATInterstitialAutoAd.init(context, null, autoLoadListener);
        ATInterstitialAutoAd.addPlacementId(codeId);
    }
    /**
     * mContext is cast to Activity here, so a manager built with a non-Activity Context throws
     * ClassCastException on show. codeId is the same id that was added in the constructor.
     */
    public void showAd(){
        ATInterstitialAutoAd.show((Activity) mContext, codeId, getATShowConfig(), autoEventListener, new ATAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(ATAdInfo adInfo) {

            }
        });
    }

    private void sendLog(String data){
        // The payload is built but not delivered anywhere; this manager has no WebView.
        JSONObject json = new JSONObject();
        json.put("data", data);
    }
    /**
     * Builds the show config (scenario id and custom ext) passed to the show call.
     * @return ATShowConfig
     */
    private ATShowConfig getATShowConfig() {
        // A new config is built on each show, but the scenario id and custom ext are fixed
        // strings, so every show from this manager carries the same values.
        ATShowConfig.Builder builder = new ATShowConfig.Builder();
        builder.scenarioId("interstitial_ad_show_1");
        builder.showCustomExt("interstitial_ad_show_custom_ext");
        return builder.build();
    }
    /**
     * Load results are reported with a null ad info because these callbacks receive only a
     * placement id. Failures pass the full error text instead.
     */
    private final ATInterstitialAutoLoadListener autoLoadListener = new ATInterstitialAutoLoadListener() {
        @Override
        public void onInterstitialAutoLoaded(String placementId) {
            Log.i(TAG, "PlacementId:" + placementId + ": onInterstitialAutoLoaded");
            sendLog("PlacementId:" + placementId + ": onInterstitialAutoLoaded");
            AdReportUtil.reportAdLoadSuccess(mContext, "interstitial", null);
        }
        @Override
        public void onInterstitialAutoLoadFail(String placementId, AdError adError) {
            Log.i(TAG, "PlacementId:" + placementId + ": onInterstitialAutoLoadFail:\n" + adError.getFullErrorInfo());
            sendLog("PlacementId:" + placementId + ": onInterstitialAutoLoadFail:\n" + adError.getFullErrorInfo());
            AdReportUtil.reportAdLoadFail(mContext, "interstitial", adError.getFullErrorInfo());
        }
    };
    /**
     * Deeplink and download-confirm callbacks are only logged and passed to sendLog, with no
     * AdReportUtil call. Click, show, close and the three video callbacks all report under
     * "interstitial".
     */
    private final ATInterstitialAutoEventListener autoEventListener = new ATInterstitialAutoEventListener() {
        @Override
        public void onInterstitialAdClicked(ATAdInfo entity) {
            Log.i(TAG, "onInterstitialAdClicked:" + entity.toString());
            sendLog("onInterstitialAdClicked:");
            AdReportUtil.reportAdClick(mContext, "interstitial", entity);
        }
        @Override
        public void onInterstitialAdShow(ATAdInfo entity) {
            Log.i(TAG, "onInterstitialAdShow:" + entity.toString());
            sendLog("onInterstitialAdShow");
            AdReportUtil.reportAdShow(mContext, "interstitial", entity);
        }
        @Override
        public void onInterstitialAdClose(ATAdInfo entity) {
            Log.i(TAG, "onInterstitialAdClose:" + entity.toString());
            sendLog("onInterstitialAdClose");
            AdReportUtil.reportAdClose(mContext, "interstitial", entity);
        }
        @Override
        public void onInterstitialAdVideoStart(ATAdInfo entity) {
            Log.i(TAG, "onInterstitialAdVideoStart:" + entity.toString());
            sendLog("onInterstitialAdVideoStart");
            AdReportUtil.reportVideoStart(mContext, "interstitial", entity);
        }
        @Override
        public void onInterstitialAdVideoEnd(ATAdInfo entity) {
            Log.i(TAG, "onInterstitialAdVideoEnd:" + entity.toString());
            sendLog("onInterstitialAdVideoEnd");
            AdReportUtil.reportVideoEnd(mContext, "interstitial", entity);
        }
        @Override
        public void onInterstitialAdVideoError(AdError adError) {
            Log.i(TAG, "onInterstitialAdVideoError:" + adError.getFullErrorInfo());
            sendLog("onInterstitialAdVideoError:" + adError.getFullErrorInfo());
            // This callback has no ATAdInfo, so the report carries the full error text in its
            // place, as the load-failure report does.
            AdReportUtil.reportVideoError(mContext, "interstitial", adError.getFullErrorInfo());
        }
        @Override
        public void onDeeplinkCallback(ATAdInfo adInfo, boolean isSuccess) {
            Log.i(TAG, "onDeeplinkCallback:\n" + adInfo.toString() + "| isSuccess:" + isSuccess);
            sendLog("onDeeplinkCallback: isSuccess=" + isSuccess );
        }

        @Override
        public void onDownloadConfirm(Context context, ATAdInfo adInfo, ATNetworkConfirmInfo networkConfirmInfo) {
            Log.i(TAG, "onDownloadConfirm:\n" + adInfo.toString());
            sendLog("onDownloadConfirm");
        }
    };

}
