/* Stand-in for the ad SDK (com.anythink), which can't be had: not the real SDK; plain code that lets the app run. */
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdRevenueListener;
import com.anythink.core.api.ATShowConfig;
import com.anythink.core.api.AdError;
import com.anythink.core.api.FullScreenAd;

import java.util.HashSet;
import java.util.Set;

/** Auto-loads each added placement; show() plays it (show, video start, end, close) and loads the next. */
public class ATInterstitialAutoAd {
    private static final Set<String> ready = new HashSet<>();
    private static ATInterstitialAutoLoadListener loadListener;

    /**
     * This stub ignores the placement IDs passed here, so nothing loads until addPlacementId. The
     * SDK's init starts auto-loading the given placements itself.
     */
    public static void init(Context context, String[] placementIds, ATInterstitialAutoLoadListener listener) {
        loadListener = listener;
    }

    public static void addPlacementId(String... placementIds) {
        for (String id : placementIds) load(id);
    }

    private static void load(String placementId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AdError error = AdError.noFill(placementId);
            if (error != null) {
                loadListener.onInterstitialAutoLoadFail(placementId, error);
                return;
            }
            ready.add(placementId);
            loadListener.onInterstitialAutoLoaded(placementId);
        });
    }

    public static void show(Activity activity, String placementId, ATShowConfig showConfig,
                            ATInterstitialAutoEventListener listener, ATAdRevenueListener revenueListener) {
        if (!ready.remove(placementId)) {
            new Handler(Looper.getMainLooper()).post(() ->
                    listener.onInterstitialAdVideoError(new AdError("4002", "ad not ready")));
            return;
        }
        ATAdInfo adInfo = new ATAdInfo(placementId, "interstitial");
        FullScreenAd.play(activity, "Interstitial ad", () -> {
            listener.onInterstitialAdShow(adInfo);
            revenueListener.onAdRevenuePaid(adInfo);
            listener.onInterstitialAdVideoStart(adInfo);
        }, () -> listener.onInterstitialAdVideoEnd(adInfo), () -> {
            listener.onInterstitialAdClose(adInfo);
            load(placementId);
        });
    }
}
