/* Stand-in for the ad SDK (com.anythink), which can't be had: not the real SDK; plain code that lets the app run. */
package com.anythink.nativead.api;

/** The stand-in's fill: a video ad ("1") with download interaction (1). */
public class ATNativeMaterial {
    public String getTitle() {
        return "Demo app";
    }

    public String getDescriptionText() {
        return "A self-rendered native video ad";
    }

    public String getCallToActionText() {
        return "开始下载";
    }

    public String getAdType() {
        return "1";
    }

    public int getNativeAdInteractionType() {
        return 1;
    }
}
