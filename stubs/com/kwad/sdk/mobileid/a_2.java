/* Stand-in for the ad SDK's pieces (com.kwad.sdk) that MobileIdTokenRequester uses; the SDK can't be had: not its code. */
package com.kwad.sdk.mobileid;

import android.util.Log;

public class a_2 {
    /** Marks the mobile-id step finished. */
    public static void No() {
        Log.i("MobileId", "mobile-id step finished");
    }
}
