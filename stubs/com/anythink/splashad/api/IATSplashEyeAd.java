/* Stand-in for the ad SDK (com.anythink), which can't be had: not the real SDK; plain code that lets the app run. */
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;

public interface IATSplashEyeAd {
    void show(Activity activity, Rect rect, ATSplashEyeAdListener listener);

    int[] getSuggestedSize(Context context);

    void onFinished();

    void destroy();
}
