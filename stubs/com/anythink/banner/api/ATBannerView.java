/* Stand-in for the ad SDK (com.anythink), which can't be had: not the real SDK; plain code that lets the app run. */
package com.anythink.banner.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdRevenueListener;
import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.ATNativeAdCustomRender;
import com.anythink.core.api.ATNativeAdInfo;
import com.anythink.core.api.ATShowConfig;
import com.anythink.core.api.AdError;

import java.util.Map;

/**
 * Loads on the main looper: loaded, then shown (child 0 is the ad, a click on it is a click;
 * child 1 closes it); refreshed every REFRESH_MS while attached. With a custom render set, the
 * fill is native-format and the app's render builds the ad view.
 */
public class ATBannerView extends FrameLayout {
    public static final long REFRESH_MS = 30000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String placementId;
    private ATBannerExListener listener;
    private ATAdRevenueListener revenueListener;
    private ATNativeAdCustomRender customRender;
    private ATAdInfo adInfo;

    public ATBannerView(Context context) {
        super(context);
    }

    public static void entryAdScenario(String placementId, String scenarioId) {
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setBannerAdListener(ATBannerExListener listener) {
        this.listener = listener;
    }

    /**
     * The listener is dropped, so the app never gets ad-source attempt, fill or failure callbacks
     * here, unlike the SDK, which reports each source it tries.
     */
    public void setAdSourceStatusListener(ATAdSourceStatusListener listener) {
    }

    public void setAdRevenueListener(ATAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    public void setShowConfig(ATShowConfig showConfig) {
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
    }

    public void setNativeAdCustomRender(ATNativeAdCustomRender render) {
        this.customRender = render;
    }

    public void loadAd() {
        handler.post(() -> {
            // Only a null or empty placement id fails and every other load fills at once, whereas
            // the SDK requests over the network and can also fail on no fill or network errors.
            AdError error = AdError.noFill(placementId);
            if (error != null) {
                listener.onBannerFailed(error);
                return;
            }
            adInfo = new ATAdInfo(placementId, "banner");
            listener.onBannerLoaded();
            render();
            listener.onBannerShow(adInfo);
            if (revenueListener != null) revenueListener.onAdRevenuePaid(adInfo);
            handler.removeCallbacks(refresh);
            handler.postDelayed(refresh, REFRESH_MS);
        });
    }

    private final Runnable refresh = () -> {
        if (!isAttachedToWindow()) return;
        render();
        listener.onBannerAutoRefreshed(adInfo);
        this.handler.postDelayed(this.refresh, REFRESH_MS);
    };

    private void render() {
        removeAllViews();
        View ad;
        if (customRender != null) {
            ad = customRender.getMediationViewFromNativeAd(new ATNativeAdInfo(), adInfo);
        } else {
            TextView text = new TextView(getContext());
            text.setText("Banner ad");
            text.setGravity(Gravity.CENTER);
            text.setBackgroundColor(Color.rgb(255, 224, 130));
            text.setTextColor(Color.BLACK);
            ad = text;
        }
        ad.setOnClickListener(v -> listener.onBannerClicked(adInfo));
        addView(ad, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TextView close = new TextView(getContext());
        close.setText("✕");
        close.setTextColor(Color.DKGRAY);
        close.setOnClickListener(v -> {
            handler.removeCallbacks(refresh);
            listener.onBannerClose(adInfo);
        });
        addView(close, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END));
    }
}
