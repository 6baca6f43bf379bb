/* Stand-in for the ad SDK's pieces (com.kwad.sdk) that MobileIdTokenRequester uses; the SDK can't be had: not its code. */
package com.kwad.sdk.core.network;

import com.kwad.sdk.core.response.model.BaseResultData;

public interface o {
    default void onError(f request, int errorCode, String errorMsg) {
    }

    default void onSuccess(f request, BaseResultData data) {
    }
}
