/*
 * Passes each progress value from the WebView to the status callback, and adds an end signal once
 * progress reaches 100.
 */
package com.test.ad.demo.webview;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Reports the page's load progress, and its end at 100.
 */
public class CustomWebChromeClient extends WebChromeClient {
    private final WebviewstatusCallback callback;

    public CustomWebChromeClient(Activity activity, WebviewstatusCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        callback.onProgressChanged(newProgress);
        // Every report of 100 or more calls onProgressEnd(true), so a page that reports 100 twice
        // ends twice.
        if (newProgress >= 100) {
            callback.onProgressEnd(true);
        }
    }
}
