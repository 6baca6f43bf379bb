/*
 * Decides for each navigation whether the WebView loads the URL itself or hands it to an
 * ACTION_VIEW intent.
 */
package com.test.ad.demo.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps http(s) links in the WebView and hands other schemes (tel:, intent apps…) to the system.
 */
public class CustomWebClient extends WebViewClient {
    private final Activity activity;

    public CustomWebClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        String scheme = uri.getScheme();
        // The scheme check ignores case, so "HTTPS" links also stay in the WebView. A null scheme
        // fails both checks.
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            // Returning false lets the WebView load the URL as usual.
            return false;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            Log.w("CustomWebClient", "no app for " + uri);
        }
        // True is returned even when no app was found, so the WebView never tries to load the
        // non-web URL itself.
        return true;
    }
}
