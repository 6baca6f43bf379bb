/* Stand-in for the ad SDK's pieces (com.kwad.sdk) that MobileIdTokenRequester uses; the SDK can't be had: not its code. */
package com.kwad.sdk.core.network;

import org.json.JSONObject;

/** A request: a path on the SDK's server and a JSON body. */
public abstract class f {
    public abstract String getPath();

    public JSONObject getBody() {
        return new JSONObject();
    }
}
