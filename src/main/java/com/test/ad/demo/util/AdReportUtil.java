/*
 * Builds a JSON record for one ad event and posts it through HttpUtil to the ad-report endpoint,
 * logging the server reply or the failure. Each convenience method fixes the event type, and
 * sometimes the ad type or extra text, and funnels into the five-argument reportAdEvent. The OAID
 * lives in a static field mirrored to the "app_prefs" preferences file, apart from the copy
 * DeviceIdUtil keeps, while the device ID comes from DeviceIdUtil. A standalone hash helper turns
 * a string into a lowercase hex digest.
 */
package com.test.ad.demo.util;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.anythink.core.api.ATAdInfo;
import com.test.ad.demo.R;

import java.io.IOException;
import java.security.MessageDigest;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class AdReportUtil {

    // 基础地址
    private static final String BASE_URL = "https://backend.sample.example";
    /**
     * Built from this class's own base address, so editing AdConfig does not redirect these
     * reports.
     */
    private static final String REPORT_AD_INFO_URL = BASE_URL + "/api/ecpmData/reportAdInfo";
    private static final String TAG = "AdReportUtil";


    /**
     * 上报事件类型
     */
    public static final String EVENT_SHOW = "show";              // 广告展示
    public static final String EVENT_CLICK = "click";            // 广告点击
    public static final String EVENT_CLOSE = "close";            // 广告关闭
    public static final String EVENT_LOAD_SUCCESS = "load_success"; // 加载成功
    public static final String EVENT_LOAD_FAIL = "load_fail";    // 加载失败
    public static final String EVENT_REWARD = "reward";          // 获得奖励
    public static final String EVENT_VIDEO_START = "video_start"; // 开始播放视频
    public static final String EVENT_VIDEO_END = "video_end";    // 播放结束
    public static final String EVENT_VIDEO_ERROR = "video_error"; // 播放失败
    
    // 广告类型
    public static final String AD_TYPE_REWARD_VIDEO = "reward_video";
    public static final String AD_TYPE_INTERSTITIAL = "interstitial";
    public static final String AD_TYPE_SPLASH = "splash";
    public static final String AD_TYPE_BANNER = "banner";
    public static final String AD_TYPE_NATIVE = "native";
    /**
     * Read directly by reportAdEvent, so the OAID is only reported once setOaid or
     * getOaid(Context) has run in the current process.
     */
    private static String sOaid;

    /**
     * Stores the value as given, null or empty included; with a null context only the in-memory
     * copy changes. DeviceIdUtil's own OAID is not updated here.
     */
    public static void setOaid(Context ctx, String oaid) {
        sOaid = oaid;
        if (ctx != null) {
            ctx.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
               .edit()
               .putString("oaid", oaid)
               .apply();
        }
    }

    /**
     * Returns only the in-memory value and never reads preferences, so it is null before any
     * setOaid or getOaid(Context) call.
     */
    public static String getOaid() {
        return sOaid;
    }

    /**
     * Loads from preferences with an empty-string default, so after one call with a context the
     * field is non-null, possibly empty, and storage is never re-read; with a null context and
     * nothing cached it returns null.
     */
    public static String getOaid(Context ctx) {
        if (sOaid != null) return sOaid;
        if (ctx != null) {
            sOaid = ctx.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
                       .getString("oaid", "");
        }
        return sOaid;
    }

    /**
     * Delegates to DeviceIdUtil, whose result is cached for the process after the first call.
     */
    public static String getDeviceId(Context context) {
        return DeviceIdUtil.getDeviceId(context);
    }

    /**
     * 上报广告事件
     * @param context 上下文
     * @param adType 广告类型 (reward_video, interstitial, splash, banner, native)
     * @param eventType 事件类型 (show, click, close, load_success, load_fail, reward)
     * @param atAdInfo 广告信息
     * @param errorMsg 附加信息（如加载失败时的错误信息）
     */
    public static void reportAdEvent(Context context, 
                                   String adType,
                                   String eventType,
                                   ATAdInfo atAdInfo,
                                   String errorMsg) {
        // Any exception while building the record or starting the request, such as a null context
        // at getString or a failure serializing the ad info, is caught and logged, and that event
        // is then not reported.
        try {
            // 构建上报数据
            JSONObject reportData = new JSONObject();
            reportData.put("adType", adType);
            reportData.put("eventType", eventType);
            reportData.put("timestamp", System.currentTimeMillis());
            reportData.put("appId", context.getString(R.string.appid));
            // Uses the field rather than getOaid(Context), so a value held only in preferences is
            // left out.
            if (sOaid != null && !sOaid.isEmpty()) {
                reportData.put("openId", sOaid);
            }
            // 设备ID同样写入 openId 字段，存在时覆盖 OAID
            String deviceId = getDeviceId(context);
            // Whenever DeviceIdUtil returns, its value is non-empty, so openId normally ends up
            // holding the device ID.
            if (deviceId != null && !deviceId.isEmpty()) {
                reportData.put("openId", deviceId);
            }
            if (atAdInfo != null) {
                // The ad info object is nested as-is and only turned into JSON when toString runs
                // below.
                reportData.put("adInfo", atAdInfo);
            }

            if (errorMsg != null && !errorMsg.isEmpty()) {
                // Empty messages are dropped, so extraData is absent rather than blank.
                reportData.put("extraData", errorMsg);
            }

            String reportJson = reportData.toString();
            Log.i(TAG, "上报广告事件: " + reportJson);

            // 发送HTTP请求上报数据
            HttpUtil.postJson(REPORT_AD_INFO_URL, reportJson, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e(TAG, "广告事件上报失败: " + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Reached for any HTTP reply, error status codes included, since the status is
                    // not checked; string() consumes the body, which can be read only once.
                    Log.i(TAG, "广告事件上报成功，服务器返回: " + (response.body() != null ? response.body().string() : "null"));
                }
            });

        } catch (Exception e) {
            Log.e(TAG, "构建上报数据失败: " + e.getMessage());
        }
    }

    /**
     * 上报广告事件（无错误信息的重载版本）
     */
    public static void reportAdEvent(Context context, 
                                   String adType,
                                   String eventType,
                                   ATAdInfo atAdInfo) {
        // Passes null extra data, so no extraData key is sent.
        reportAdEvent(context, adType, eventType, atAdInfo, null);
    }

    /**
     * 上报广告事件（最简版本）
     */
    public static void reportAdEvent(Context context, 
                                   String adType,
                                   String eventType) {
        reportAdEvent(context, adType, eventType, null, null);
    }

    /**
     * 激励视频奖励事件专用上报
     */
    public static void reportRewardVideoReward(Context context, 
                                             ATAdInfo atAdInfo) {
        // Always tags the event as reward-video and adds a fixed extra-data message.
        reportAdEvent(context, AD_TYPE_REWARD_VIDEO, EVENT_REWARD, atAdInfo, "用户获得奖励");
    }

    /**
     * 广告展示事件专用上报
     */
    public static void reportAdShow(Context context, 
                                  String adType,
                                  ATAdInfo atAdInfo) {
        reportAdEvent(context, adType, EVENT_SHOW, atAdInfo);
    }

    /**
     * 广告点击事件专用上报
     */
    public static void reportAdClick(Context context, 
                                   String adType,
                                   ATAdInfo atAdInfo) {
        reportAdEvent(context, adType, EVENT_CLICK, atAdInfo);
    }

    /**
     * 广告关闭事件专用上报
     */
    public static void reportAdClose(Context context, 
                                   String adType,
                                   ATAdInfo atAdInfo) {
        reportAdEvent(context, adType, EVENT_CLOSE, atAdInfo);
    }

    /**
     * 广告加载成功事件专用上报
     */
    public static void reportAdLoadSuccess(Context context, 
                                          String adType,
                                          ATAdInfo atAdInfo) {
        reportAdEvent(context, adType, EVENT_LOAD_SUCCESS, atAdInfo);
    }

    /**
     * 广告加载失败事件专用上报
     */
    public static void reportAdLoadFail(Context context, 
                                       String adType,
                                       String errorMsg) {
        // No ad info exists on a load failure, so only the error text goes into extraData.
        reportAdEvent(context, adType, EVENT_LOAD_FAIL, null, errorMsg);
    }
    
    /**
     * 视频开始播放事件上报
     */
    public static void reportVideoStart(Context context, 
                                       String adType,
                                       ATAdInfo atAdInfo) {
        reportAdEvent(context, adType, EVENT_VIDEO_START, atAdInfo);
    }

    /**
     * 视频播放结束事件上报
     */
    public static void reportVideoEnd(Context context, 
                                     String adType,
                                     ATAdInfo atAdInfo) {
        reportAdEvent(context, adType, EVENT_VIDEO_END, atAdInfo);
    }

    /**
     * 视频播放失败事件上报
     */
    public static void reportVideoError(Context context, 
                                       String adType,
                                       String errorMsg) {
        reportAdEvent(context, adType, EVENT_VIDEO_ERROR, null, errorMsg);
    }

    /**
     * 对字符串进行哈希处理（MD5 / SHA-1 / 等）
     * @param input 原始字符串
     * @param algorithm 哈希算法，如 "MD5"、"SHA-1"、"SHA-256"
     * @return 哈希后的16进制字符串
     */
    public static String hash(String input, String algorithm) {
        if (input == null) return null;
        try {
            // An unknown algorithm name throws here and lands in the catch, which returns the
            // input unchanged, so callers cannot tell a failed hash from a real one.
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            byte[] bytes = digest.digest(input.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xFF maps a negative byte into 0–255, e.g. byte -1 becomes 255 and
                // prints as "ff" instead of a sign-extended value.
                String hex = Integer.toHexString(b & 0xFF);
                // Pads single-digit values so each byte takes exactly two characters, e.g. 10
                // gives "a" then "0a"; an MD5 result is thus 32 characters and SHA-256 64.
                if (hex.length() == 1) {
                    sb.append('0');
                }
                sb.append(hex);
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return input; // 出错时返回原始字符串
        }
    }

}
