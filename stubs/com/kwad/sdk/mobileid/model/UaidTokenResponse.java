/* Stand-in for the ad SDK's pieces (com.kwad.sdk) that MobileIdTokenRequester uses; the SDK can't be had: not its code. */
package com.kwad.sdk.mobileid.model;

import com.kwad.sdk.core.response.model.BaseResultData;

import org.json.JSONObject;

public class UaidTokenResponse extends BaseResultData {
    public String uaid;

    @Override
    protected void parseData(JSONObject data) {
        uaid = data.optString("uaid");
    }
}
