/* Stand-in for the ad SDK's pieces (com.kwad.sdk) that MobileIdTokenRequester uses; the SDK can't be had: not its code. */
package com.kwad.sdk.mobileid;

import android.content.Context;

/** A mobile-id step: the SDK creates one and calls ch(context). */
public abstract class b {
    public abstract void ch(Context context);
}
