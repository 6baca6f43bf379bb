/* Stand-in for the ad SDK (com.anythink), which can't be had: not the real SDK; plain code that lets the app run. */
package com.anythink.core.api;

public class ATAdInfo {
    private final String placementId;
    private final String format;

    public ATAdInfo(String placementId, String format) {
        this.placementId = placementId;
        this.format = format;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getFormat() {
        return format;
    }

    /** The stand-in's single ad source. */
    public int getNetworkFirmId() {
        return 8;
    }

    public double getEcpm() {
        return 1.0;
    }

    @Override
    public String toString() {
        return "{\"placementId\":\"" + placementId + "\",\"format\":\"" + format + "\",\"networkFirmId\":8,\"ecpm\":1.0}";
    }
}
