package com.test.ad.demo.util;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.anythink.core.api.ATSDK;
import com.test.ad.demo.R;

import okhttp3.Callback;

/**
 * Ad SDK start-up and the device login: the device id goes to the backend as openId, which
 * answers {"data":{"ID":n}}.
 */
public class SDKUtil {

    public static void initSDK(Context context) {
        ATSDK.init(context, context.getString(R.string.appid));
    }

    public static void reportDeviceInfo(Context context, Callback callback) {
        JSONObject json = new JSONObject();
        json.put("openId", DeviceIdUtil.getDeviceId(context));
        json.put("oaid", DeviceIdUtil.getOaid(context));
        json.put("appId", context.getString(R.string.appid));
        HttpUtil.postJson(AdConfig.REPORT_DEVICE_INFO_URL, json.toString(), callback);
    }
}
