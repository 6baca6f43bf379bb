/* Stand-in for the ad SDK (com.anythink), which can't be had: not the real SDK; plain code that lets the app run. */
package com.anythink.core.api;

/** A native-format fill inside another format (a banner here). */
public class ATNativeAdInfo {
    public String getTitle() {
        return "Native banner";
    }

    public String getDescriptionText() {
        return "A native-format ad shown as a banner";
    }
}
