/* Stand-in for the ad SDK's pieces (com.kwad.sdk) that MobileIdTokenRequester uses; the SDK can't be had: not its code. */
package com.kwad.sdk.mobileid.model;

import com.kwad.sdk.core.response.model.BaseResultData;

import org.json.JSONException;
import org.json.JSONObject;

public class CMTokenResponse extends BaseResultData {
    public Body mBody;

    public static class Body {
        public String mToken;
    }

    @Override
    protected void parseData(JSONObject data) throws JSONException {
        mBody = new Body();
        mBody.mToken = data.getString("token");
    }
}
