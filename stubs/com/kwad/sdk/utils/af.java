/* Stand-in for the ad SDK's pieces (com.kwad.sdk) that MobileIdTokenRequester uses; the SDK can't be had: not its code. */
package com.kwad.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps the mobile-id values in SharedPreferences "ksadsdk_mobileid". */
public class af {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("ksadsdk_mobileid", Context.MODE_PRIVATE);
    }

    /** Stores the CM token. */
    public static void Z(Context context, String token) {
        prefs(context).edit().putString("cm_token", token).apply();
    }

    /** The stored CM token, "" when none. */
    public static String cQ(Context context) {
        return prefs(context).getString("cm_token", "");
    }

    /** Stores the UAID. */
    public static void Y(Context context, String uaid) {
        prefs(context).edit().putString("uaid", uaid).apply();
    }

    /** Stores when the UAID was got. */
    public static void e(Context context, long time) {
        prefs(context).edit().putLong("uaid_time", time).apply();
    }
}
