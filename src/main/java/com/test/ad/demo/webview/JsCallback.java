package com.test.ad.demo.webview;

/**
 * What the page can ask of native code through AndroidBridge (MyJavaScriptInterface).
 */
public interface JsCallback {
    void onShowReward();

    String getUserId();

    void onShowBanner(double left, double top, double width, double height);

    void onShowInterstitial();

    void onShowNative();

    void showStatusbar();

    void hideStatusbar();

    void changeStatusBatType(int types);

    void showBindAccount();

    /** Opens BindAccountActivity; its result reaches the page as onBindAccountResult(name, account). */
    void openBindAccount();

    void setWebViewDisplayMode(int mode);

    void setWebViewScale(float scale);

    void setWebViewFontSize(int size);
}
