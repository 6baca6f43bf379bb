/*
 * Receives load progress from CustomWebChromeClient, followed by an end signal that arrives as
 * true.
 */
package com.test.ad.demo.webview;

public interface WebviewstatusCallback {
    void onProgressChanged(int progress);

    void onProgressEnd(boolean isEnd);
}
