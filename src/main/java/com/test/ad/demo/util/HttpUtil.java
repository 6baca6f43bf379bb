package com.test.ad.demo.util;

import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Asynchronous JSON POSTs for every backend call. When the system property api.base is set
 * (e.g. http://127.0.0.1:8090), each URL's scheme and host are replaced by it and the path kept,
 * so the app talks to a backend on this machine.
 */
public class HttpUtil {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .callTimeout(AdConfig.REPORT_TIMEOUT, TimeUnit.MILLISECONDS)
            .build();

    public static void postJson(String url, String json, Callback callback) {
        Request request = new Request.Builder()
                .url(resolve(url))
                .post(RequestBody.create(json, JSON))
                .build();
        CLIENT.newCall(request).enqueue(callback);
    }

    private static String resolve(String url) {
        String base = System.getProperty("api.base");
        if (base == null || base.isEmpty()) return url;
        HttpUrl parsed = HttpUrl.get(url);
        return base.replaceAll("/+$", "") + parsed.encodedPath()
                + (parsed.encodedQuery() != null ? "?" + parsed.encodedQuery() : "");
    }
}
