/* Stand-in for the ad SDK's pieces (com.kwad.sdk) that MobileIdTokenRequester uses; the SDK can't be had: not its code. */
package com.kwad.sdk.service;

import android.app.ActivityThread;
import android.content.Context;

public class ServiceProvider {
    /** The application context. */
    public static Context Pk() {
        return ActivityThread.currentApplication();
    }
}
