/* Stand-in for the ad SDK (com.anythink), which can't be had: not the real SDK; plain code that lets the app run. */
package com.anythink.splashad.api;

public class ATSplashAdExtraInfo {
    private final int dismissType;
    private final IATSplashEyeAd splashEyeAd;

    public ATSplashAdExtraInfo(int dismissType, IATSplashEyeAd splashEyeAd) {
        this.dismissType = dismissType;
        this.splashEyeAd = splashEyeAd;
    }

    public int getDismissType() {
        return dismissType;
    }

    public IATSplashEyeAd getAtSplashEyeAd() {
        return splashEyeAd;
    }
}
