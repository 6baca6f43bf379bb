/*
 * Exposes the JsCallback to page script. Each method carries the bridge annotation and passes its
 * arguments on unchanged. The callback therefore runs on the WebView's bridge thread and has to
 * post any UI work to the main thread itself.
 */
package com.test.ad.demo.webview;

import android.content.Context;
import android.webkit.JavascriptInterface;

/**
 * The page's AndroidBridge object: each method hands on to the JsCallback. The WebView calls
 * these on its own thread, not the UI thread.
 */
public class MyJavaScriptInterface {
    /**
     * This is the only state, and no method checks it for null.
     */
    private final JsCallback callback;

    public MyJavaScriptInterface(Context context, JsCallback callback) {
        this.callback = callback;
    }

    /**
     * Page script can reach only the methods that carry this annotation, so any new bridge method
     * needs it too.
     */
    @JavascriptInterface
    public void onShowReward() {
        callback.onShowReward();
    }

    @JavascriptInterface
    public String getUserId() {
        // The value goes back to the page synchronously, so the page waits while the callback
        // computes it.
        return callback.getUserId();
    }

    @JavascriptInterface
    public void onShowBanner(double left, double top, double width, double height) {
        // Page numbers arrive as doubles and are passed on as they came, with no unit conversion
        // here.
        callback.onShowBanner(left, top, width, height);
    }

    @JavascriptInterface
    public void onShowInterstitial() {
        callback.onShowInterstitial();
    }

    @JavascriptInterface
    public void onShowNative() {
        callback.onShowNative();
    }

    @JavascriptInterface
    public void showStatusbar() {
        callback.showStatusbar();
    }

    @JavascriptInterface
    public void hideStatusbar() {
        callback.hideStatusbar();
    }

    /**
     * This name is the one page script calls, so it has to stay exactly as written on both sides.
     */
    @JavascriptInterface
    public void changeStatusBatType(int types) {
        callback.changeStatusBatType(types);
    }

    @JavascriptInterface
    public void showBindAccount() {
        callback.showBindAccount();
    }

    @JavascriptInterface
    public void openBindAccount() {
        callback.openBindAccount();
    }

    @JavascriptInterface
    public void setWebViewDisplayMode(int mode) {
        callback.setWebViewDisplayMode(mode);
    }

    @JavascriptInterface
    public void setWebViewScale(float scale) {
        callback.setWebViewScale(scale);
    }

    @JavascriptInterface
    public void setWebViewFontSize(int size) {
        callback.setWebViewFontSize(size);
    }
}
