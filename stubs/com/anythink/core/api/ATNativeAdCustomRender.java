/* Stand-in for the ad SDK (com.anythink), which can't be had: not the real SDK; plain code that lets the app run. */
package com.anythink.core.api;

import android.view.View;

public interface ATNativeAdCustomRender {
    View getMediationViewFromNativeAd(ATNativeAdInfo nativeAdInfo, ATAdInfo adInfo);
}
