/* Stand-in for the ad SDK's pieces (com.kwad.sdk) that MobileIdTokenRequester uses; the SDK can't be had: not its code. */
package com.kwad.sdk.core.response.model;

import org.json.JSONException;
import org.json.JSONObject;

/** A server reply {"code":0,"msg":…,"data":{…}}; a non-zero code fails the parse. */
public class BaseResultData {
    public void parseJson(JSONObject json) throws JSONException {
        if (json.getInt("code") != 0) throw new JSONException(json.optString("msg"));
        parseData(json.getJSONObject("data"));
    }

    protected void parseData(JSONObject data) throws JSONException {
    }
}
