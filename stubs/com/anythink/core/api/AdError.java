/* Stand-in for the ad SDK (com.anythink), which can't be had: not the real SDK; plain code that lets the app run. */
package com.anythink.core.api;

public class AdError {
    private final String code;
    private final String desc;

    public AdError(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    /** Fails a load the way the SDK does for a placement it can't fill (an empty id here). */
    public static AdError noFill(String placementId) {
        return placementId == null || placementId.isEmpty() ? new AdError("4001", "no fill: placement id is empty") : null;
    }

    public String getFullErrorInfo() {
        return "code:[ " + code + " ]desc:[ " + desc + " ]";
    }
}
