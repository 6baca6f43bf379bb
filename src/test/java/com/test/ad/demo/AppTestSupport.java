package com.test.ad.demo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import com.test.ad.demo.util.DeviceIdUtil;
import com.test.ad.demo.webview.MyJavaScriptInterface;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Shared by the tests: the backend stand-in on a loopback port, api.base pointed at it. */
public abstract class AppTestSupport {
    protected static final BackendServer BACKEND = startBackend();

    private static BackendServer startBackend() {
        try {
            BackendServer backend = new BackendServer(0);
            backend.start();
            System.setProperty("api.base", backend.getBaseUrl());
            return backend;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Each test is a new device, and so a new user of the backend. */
    @Before
    public void newDeviceAndPageRecords() {
        DeviceIdUtil.clearDeviceId(RuntimeEnvironment.getApplication());
        DeviceIdUtil.setOaid(RuntimeEnvironment.getApplication(), "test-device-" + System.nanoTime());
        RecordingWebView.LOADED.clear();
        RecordingWebView.initialScale = 0;
    }

    /** Starts the main screen as Android would and waits for the backend login to be stored. */
    protected static UnifiedMainActivity launchLoggedIn() {
        ActivityController<UnifiedMainActivity> controller = Robolectric.buildActivity(UnifiedMainActivity.class).setup();
        UnifiedMainActivity activity = controller.get();
        waitFor(() -> !userId(activity).isEmpty());
        return activity;
    }

    protected static String userId(UnifiedMainActivity activity) {
        return activity.getSharedPreferences("app_prefs", 0).getString("userId", "");
    }

    protected static WebView webView(UnifiedMainActivity activity) {
        return activity.findViewById(R.id.webview);
    }

    /** The page's AndroidBridge object, as the WebView holds it. */
    protected static MyJavaScriptInterface bridge(UnifiedMainActivity activity) {
        return (MyJavaScriptInterface) shadowOf(webView(activity)).getJavascriptInterface("AndroidBridge");
    }

    /** Runs the main looper (and the time it is given) until the condition holds, for up to 10 s. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out; latest toast: " + latestToast(), System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
    }

    protected static String latestToast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** Clicks the view and runs the main looper until the latest toast is the given text. */
    protected static void clickExpectingToast(View view, String toast) {
        view.performClick();
        waitFor(() -> toast.equals(latestToast()));
    }

    /** Posts JSON straight to the backend stand-in (for a second user); returns its reply. */
    protected static JSONObject backendPost(String path, String json) throws Exception {
        HttpRequest request = HttpRequest.newBuilder(URI.create(BACKEND.getBaseUrl() + path))
                .POST(HttpRequest.BodyPublishers.ofString(json)).build();
        return JSON.parseObject(HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body());
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
