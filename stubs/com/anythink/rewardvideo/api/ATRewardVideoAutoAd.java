/* Stand-in for the ad SDK (com.anythink), which can't be had: not the real SDK; plain code that lets the app run. */
package com.anythink.rewardvideo.api;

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
import java.util.Map;
import java.util.Set;

/** Auto-loads each added placement; show() plays it (start, end, reward, close) and loads the next. */
public class ATRewardVideoAutoAd {
    private static final Set<String> ready = new HashSet<>();
    private static ATRewardVideoAutoLoadListener loadListener;

    /**
     * This stub ignores placementIds, so loading waits for addPlacementId. The SDK's init
     * auto-loads the placements it is given.
     */
    public static void init(Context context, String[] placementIds, ATRewardVideoAutoLoadListener listener) {
        loadListener = listener;
    }

    public static void addPlacementId(String... placementIds) {
        for (String id : placementIds) load(id);
    }

    /**
     * The body is empty, so the extras are dropped. The SDK applies them to this placement's
     * loads.
     */
    public static void setLocalExtra(String placementId, Map<String, Object> localExtra) {
    }

    private static void load(String placementId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AdError error = AdError.noFill(placementId);
            if (error != null) {
                loadListener.onRewardVideoAutoLoadFail(placementId, error);
                return;
            }
            ready.add(placementId);
            loadListener.onRewardVideoAutoLoaded(placementId);
        });
    }

    public static void show(Activity activity, String placementId, ATShowConfig showConfig,
                            ATRewardVideoAutoEventListener listener, ATAdRevenueListener revenueListener) {
        ATAdInfo adInfo = new ATAdInfo(placementId, "reward_video");
        if (!ready.remove(placementId)) {
            new Handler(Looper.getMainLooper()).post(() ->
                    listener.onRewardedVideoAdPlayFailed(new AdError("4002", "ad not ready"), adInfo));
            return;
        }
        FullScreenAd.play(activity, "Reward video", () -> {
            listener.onRewardedVideoAdPlayStart(adInfo);
            revenueListener.onAdRevenuePaid(adInfo);
        }, () -> {
            listener.onRewardedVideoAdPlayEnd(adInfo);
            listener.onReward(adInfo);
        }, () -> {
            listener.onRewardedVideoAdClosed(adInfo);
            load(placementId);
        });
    }
}
