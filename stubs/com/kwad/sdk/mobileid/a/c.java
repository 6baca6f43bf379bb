/* Stand-in for the ad SDK's pieces (com.kwad.sdk) that MobileIdTokenRequester uses; the SDK can't be had: not its code. */
package com.kwad.sdk.mobileid.a;

import com.kwad.sdk.core.network.f;
import com.kwad.sdk.service.ServiceProvider;
import com.kwad.sdk.utils.af;

import org.json.JSONException;
import org.json.JSONObject;

/** The UAID request: sends the stored CM token. */
public class c extends f {
    @Override
    public String getPath() {
        return "/api/mobileid/uaid";
    }

    @Override
    public JSONObject getBody() {
        try {
            return new JSONObject().put("cmToken", af.cQ(ServiceProvider.Pk()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
