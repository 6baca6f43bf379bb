/*
 * Manages an auto-loading rewarded-video placement and mirrors its callbacks into a WebView page.
 * The constructor registers the placement with ATRewardVideoAutoAd, and its load results reach
 * autoLoadListener. Each successful load refreshes the placement's local extras through
 * initPlacementIdLocalExtra. showAd displays the ad with a fixed show config, and
 * autoEventListener turns each callback into a sendLog call that posts a JSON message to the page.
 * Load, play start, end and failure, click, close and reward events also call AdReportUtil under
 * "reward_video". The Context is shared by showAd, which casts it to Activity, and by the reports.
 */
package com.test.ad.demo.admng;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdRevenueListener;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.ATShowConfig;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAutoAd;
import com.anythink.rewardvideo.api.ATRewardVideoAutoEventListener;
import com.anythink.rewardvideo.api.ATRewardVideoAutoLoadListener;
import com.test.ad.demo.util.AdReportUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 激励视频广告管理类
 */
public class RewardVideoAdMng {
    private static final String TAG = "RewardVideoAdMng";
    private String codeId;
    private Context mContext;
    private WebView mWebView;

    /**
     * Field initializers run before this body, so both listeners exist when init is called.
     * mWebView is assigned before init, so the WebView is already in place when a load callback
     * reaches sendLog.
     */
    public RewardVideoAdMng(Context context, String codeId, WebView webView){
        this.mWebView = webView;
        this.mContext = context;
        this.codeId = codeId;
        ATRewardVideoAutoAd.init(context, null, autoLoadListener);
        ATRewardVideoAutoAd.addPlacementId(codeId);
    }
    /**
     * mContext must be an Activity, or this cast throws ClassCastException. codeId is the
     * placement added in the constructor.
     */
    public void showAd(){
        ATRewardVideoAutoAd.show((Activity) mContext, codeId, getATShowConfig(), autoEventListener, new ATAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(ATAdInfo adInfo) {

            }
        });
    }

    /**
     * Every event reaches the page through window.onReceiveDataFromAndroid as a single string
     * argument, and the page must parse it as JSON with the keys type, callbackName and data. For
     * example, sendLog("onReward", "x") passes a quoted string holding an object whose type is
     * rewardAd, callbackName is onReward and data is x. A null mWebView makes this throw. Android
     * expects WebView calls on the thread that owns the view.
     */
    private void sendLog(String callbackName, String data){
        JSONObject json = new JSONObject();
        json.put("type", "rewardAd");
        json.put("callbackName", callbackName);
        json.put("data", data);
        // Pass the JSON text to the page as a properly escaped string literal.
        mWebView.evaluateJavascript("window.onReceiveDataFromAndroid(" + JSON.toJSONString(json.toString()) + ")",null);
    }
    /**
     * Builds the show config (scenario id and custom ext) passed to the show call.
     * @return ATShowConfig
     */
    private ATShowConfig getATShowConfig() {
        // A new config is built per show, but the scenario id and custom ext are constant, so all
        // shows from this manager carry identical values.
        ATShowConfig.Builder builder = new ATShowConfig.Builder();
        builder.scenarioId("reward_video_ad_show_1");
        builder.showCustomExt("reward_video_ad_show_custom_ext");
        return builder.build();
    }
    public final ATRewardVideoAutoLoadListener autoLoadListener = new ATRewardVideoAutoLoadListener() {
        @Override
        public void onRewardVideoAutoLoaded(String placementId) {
            // Refresh the placement's local extras (user id and custom user data) after each load.
            initPlacementIdLocalExtra(placementId);
            Log.i(TAG, "PlacementId:" + placementId + ": onRewardVideoAutoLoaded");
            sendLog("onRewardVideoAutoLoaded", "");
            AdReportUtil.reportAdLoadSuccess(mContext, "reward_video", null);
        }
        @Override
        public void onRewardVideoAutoLoadFail(String placementId, AdError adError) {
            Log.i(TAG, "PlacementId:" + placementId + ": onRewardVideoAutoLoadFail:\n" + adError.getFullErrorInfo());
            // The page gets an empty data string on failure, and the full error text goes only to
            // the log and to AdReportUtil.
            sendLog("onRewardVideoAutoLoadFail", "");
            AdReportUtil.reportAdLoadFail(mContext, "reward_video", adError.getFullErrorInfo());
        }
    };
    /**
     * Reward and again-reward callbacks, whether they succeed or fail, send the ad info's toString
     * text as data, as do deeplink and download-confirm. The two play-failure callbacks send the
     * error text, and the rest send an empty string.
     */
    final ATRewardVideoAutoEventListener autoEventListener = new ATRewardVideoAutoEventListener() {
        @Override
        public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
            Log.i(TAG, "onRewardedVideoAdPlayStart:\n" + entity.toString());
            sendLog("onRewardedVideoAdPlayStart", "");
            AdReportUtil.reportVideoStart(mContext, "reward_video", entity);
        }
        @Override
        public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
            Log.i(TAG, "onRewardedVideoAdPlayEnd:\n" + entity.toString());
            sendLog("onRewardedVideoAdPlayEnd", "");
            AdReportUtil.reportVideoEnd(mContext, "reward_video", entity);
        }
        @Override
        public void onRewardedVideoAdPlayFailed(AdError error, ATAdInfo entity) {
            Log.i(TAG, "onRewardedVideoAdPlayFailed:\n" + entity.toString());
            sendLog("onRewardedVideoAdPlayFailed", error.getFullErrorInfo());
            AdReportUtil.reportVideoError(mContext, "reward_video", error.getFullErrorInfo());
        }
        @Override
        public void onRewardedVideoAdClosed(ATAdInfo entity) {
            Log.i(TAG, "onRewardedVideoAdClosed:\n" + entity.toString());
            sendLog("onRewardedVideoAdClosed", "");
            AdReportUtil.reportAdClose(mContext, "reward_video", entity);
        }
        @Override
        public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
            Log.i(TAG, "onRewardedVideoAdPlayClicked:\n" + entity.toString());
            sendLog("onRewardedVideoAdPlayClicked", "");
            AdReportUtil.reportAdClick(mContext, "reward_video", entity);
        }
        @Override
        public void onReward(ATAdInfo entity) {
            Log.e(TAG, "onReward:\n" + entity.toString());
            sendLog("onReward", entity.toString());
            AdReportUtil.reportRewardVideoReward(mContext, entity);
        }
        @Override
        public void onRewardFailed(ATAdInfo entity) {
            // A reward failure reaches the log and the page but, unlike onReward, makes no
            // AdReportUtil call.
            Log.e(TAG, "onRewardFailed:\n" + entity.toString());
            sendLog("onRewardFailed", entity.toString());
        }
        @Override
        public void onDeeplinkCallback(ATAdInfo adInfo, boolean isSuccess) {
            Log.i(TAG, "onDeeplinkCallback:\n" + adInfo.toString() + "| isSuccess:" + isSuccess);
            sendLog("onDeeplinkCallback", adInfo.toString());
        }
        @Override
        public void onDownloadConfirm(Context context, ATAdInfo adInfo, ATNetworkConfirmInfo networkConfirmInfo) {
            Log.i(TAG, "onDownloadConfirm:\n" + adInfo.toString());
            sendLog("onDownloadConfirm", adInfo.toString());
        }
        @Override
        public void onRewardedVideoAdAgainPlayStart(ATAdInfo entity) {
            Log.i(TAG, "onRewardedVideoAdAgainPlayStart:\n" + entity.toString());
            sendLog("onRewardedVideoAdAgainPlayStart", "");
        }
        @Override
        public void onRewardedVideoAdAgainPlayEnd(ATAdInfo entity) {
            Log.i(TAG, "onRewardedVideoAdAgainPlayEnd:\n" + entity.toString());
            sendLog("onRewardedVideoAdAgainPlayEnd", "");
        }
        @Override
        public void onRewardedVideoAdAgainPlayFailed(AdError error, ATAdInfo entity) {
            Log.i(TAG, "onRewardedVideoAdAgainPlayFailed:\n" + entity.toString() + "｜error：" + error.getFullErrorInfo());
            sendLog("onRewardedVideoAdAgainPlayFailed", error.getFullErrorInfo());
        }
        @Override
        public void onRewardedVideoAdAgainPlayClicked(ATAdInfo entity) {
            Log.i(TAG, "onRewardedVideoAdAgainPlayClicked:\n" + entity.toString());
            sendLog("onRewardedVideoAdAgainPlayClicked", "");
        }
        @Override
        public void onAgainReward(ATAdInfo entity) {
            Log.i(TAG, "onAgainReward:\n" + entity.toString());
            sendLog("onAgainReward", entity.toString());
        }
        @Override
        public void onAgainRewardFailed(ATAdInfo entity) {
            Log.i(TAG, "onAgainRewardFailed:\n" + entity.toString());
            sendLog("onAgainRewardFailed", entity.toString());
        }
    };
    /**
     * Static, so it needs no manager instance. It sets the placement's local extras to a fixed
     * user_id and a user_custom_data built from the placement id and the current time. For
     * placement "p1" at 12345 ms the value is test_userdata_001_p1_12345, so each call sets a new
     * value once the clock has moved.
     */
    public static void initPlacementIdLocalExtra(String placementId){
        String userData = "test_userdata_001_" + placementId + "_" + System.currentTimeMillis();
        Map<String, Object> localExtrasMap = new HashMap<>();
        localExtrasMap.put("user_id", "test_userid_001");
        localExtrasMap.put("user_custom_data", userData);
        Log.i(TAG, "Set PlacementId:" + placementId + ": UserId:test_userid_001| userdata:" + userData);
        ATRewardVideoAutoAd.setLocalExtra(placementId, localExtrasMap);
    }
}
