package com.test.ad.demo;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Keeps every URL and script the app hands its WebViews, in order (the page's side of the bridge). */
@Implements(WebView.class)
public class RecordingWebView extends ShadowWebView {
    public static final List<String> LOADED = new ArrayList<>();
    public static int initialScale;

    @Implementation
    protected void setInitialScale(int scale) {
        initialScale = scale;
    }

    @Implementation
    @Override
    protected void loadUrl(String url) {
        LOADED.add(url);
        super.loadUrl(url);
    }

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        LOADED.add(script);
        super.evaluateJavascript(script, callback);
    }

    /** Whether a script sent to the page contains all the parts. */
    public static boolean pageGot(String... parts) {
        return LOADED.stream().anyMatch(s -> Arrays.stream(parts).allMatch(s::contains));
    }
}
