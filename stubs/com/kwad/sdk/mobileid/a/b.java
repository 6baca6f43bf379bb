/* Stand-in for the ad SDK's pieces (com.kwad.sdk) that MobileIdTokenRequester uses; the SDK can't be had: not its code. */
package com.kwad.sdk.mobileid.a;

import com.kwad.sdk.core.network.f;

/** The CM token request. */
public class b extends f {
    @Override
    public String getPath() {
        return "/api/mobileid/cmToken";
    }
}
