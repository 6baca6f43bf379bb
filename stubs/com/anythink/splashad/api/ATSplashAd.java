/* Stand-in for the ad SDK (com.anythink), which can't be had: not the real SDK; plain code that lets the app run. */
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.AdError;

import java.util.Map;

/**
 * Loads on the main looper; show() puts a plain splash view into the container and dismisses it
 * after SHOW_MS (a countdown end), handing on a splash-eye ad that takes the splash view over
 * and is dismissed after EYE_MS or on a click.
 */
public class ATSplashAd {
    public static final long SHOW_MS = 3000;
    public static final long EYE_MS = 5000;
    public static final int DISMISS_TYPE_TIMEOUT = 2;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private final ATSplashExListener listener;
    private boolean ready;

    /**
     * This stub ignores fetchAdTimeout, so onAdLoadTimeout never fires and onAdLoaded always gets
     * false. The SDK uses the value as the load timeout.
     */
    public ATSplashAd(Context context, String placementId, ATSplashExListener listener, int fetchAdTimeout) {
        this.placementId = placementId;
        this.listener = listener;
    }

    /**
     * The body is empty here. The SDK records the scenario entry for its statistics.
     */
    public static void entryAdScenario(String placementId, String scenarioId) {
    }

    public void setAdSourceStatusListener(ATAdSourceStatusListener listener) {
    }

    /**
     * This stub drops the extras, while the SDK passes them to the splash request.
     */
    public void setLocalExtra(Map<String, Object> localExtra) {
    }

    public void loadAd() {
        handler.post(() -> {
            AdError error = AdError.noFill(placementId);
            if (error != null) {
                listener.onNoAdError(error);
                return;
            }
            ready = true;
            listener.onAdLoaded(false);
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    public void show(Activity activity, ViewGroup container) {
        ready = false;
        ATAdInfo adInfo = new ATAdInfo(placementId, "splash");
        TextView splash = new TextView(activity);
        splash.setText("Splash ad");
        splash.setGravity(Gravity.CENTER);
        splash.setTextColor(Color.WHITE);
        splash.setBackgroundColor(Color.rgb(63, 81, 181));
        splash.setOnClickListener(v -> listener.onAdClick(adInfo));
        container.addView(splash, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        handler.post(() -> listener.onAdShow(adInfo));
        handler.postDelayed(() -> listener.onAdDismiss(adInfo,
                new ATSplashAdExtraInfo(DISMISS_TYPE_TIMEOUT, new EyeAd(splash))), SHOW_MS);
    }

    private class EyeAd implements IATSplashEyeAd {
        private final View splashView;
        private ATSplashEyeAdListener eyeListener;
        private final Runnable dismiss = () -> eyeListener.onAdDismiss(true, "closed");

        EyeAd(View splashView) {
            this.splashView = splashView;
        }

        @Override
        public void show(Activity activity, Rect rect, ATSplashEyeAdListener listener) {
            eyeListener = listener;
            listener.onAnimationStart(splashView);
        }

        @Override
        public int[] getSuggestedSize(Context context) {
            float density = context.getResources().getDisplayMetrics().density;
            return new int[]{(int) (96 * density), (int) (160 * density)};
        }

        @Override
        public void onFinished() {
            splashView.setOnClickListener(v -> {
                handler.removeCallbacks(dismiss);
                dismiss.run();
            });
            handler.postDelayed(dismiss, EYE_MS);
        }

        @Override
        public void destroy() {
            handler.removeCallbacks(dismiss);
            if (splashView.getParent() != null) {
                ((ViewGroup) splashView.getParent()).removeView(splashView);
            }
        }
    }
}
