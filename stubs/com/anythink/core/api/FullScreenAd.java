/* Stand-in for the ad SDK (com.anythink), which can't be had: not the real SDK; plain code that lets the app run. */
package com.anythink.core.api;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/** Stand-in internals: a full-screen ad plays as a plain overlay for PLAY_MS, then closes. */
public final class FullScreenAd {
    public static final long PLAY_MS = 1500;

    public static void play(Activity activity, String label, Runnable start, Runnable end, Runnable close) {
        TextView overlay = new TextView(activity);
        overlay.setText(label);
        overlay.setGravity(Gravity.CENTER);
        overlay.setTextColor(Color.WHITE);
        overlay.setBackgroundColor(Color.BLACK);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(overlay, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Handler main = new Handler(Looper.getMainLooper());
        main.post(start);
        main.postDelayed(end, PLAY_MS);
        main.postDelayed(() -> {
            content.removeView(overlay);
            close.run();
        }, PLAY_MS + 500);
    }
}
