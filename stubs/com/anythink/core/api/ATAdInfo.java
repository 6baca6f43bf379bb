/* Stand-in for the ad SDK (com.anythink), which can't be had: not the real SDK; plain code that lets the app run. */
package com.anythink.core.api;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

    /** The ad source that serves the placement: a placement id ending "_firmN" is served by network N, others by 8. */
    public int getNetworkFirmId() {
        Matcher m = Pattern.compile("_firm(\\d+)$").matcher(placementId);
        return m.find() ? Integer.parseInt(m.group(1)) : 8;
    }

    public double getEcpm() {
        return 1.0;
    }

    @Override
    public String toString() {
        return "{\"placementId\":\"" + placementId + "\",\"format\":\"" + format + "\",\"networkFirmId\":" + getNetworkFirmId() + ",\"ecpm\":1.0}";
    }
}
