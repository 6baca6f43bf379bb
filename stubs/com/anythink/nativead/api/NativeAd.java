/* Stand-in for the ad SDK (com.anythink), which can't be had: not the real SDK; plain code that lets the app run. */
package com.anythink.nativead.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.dlopt.api.ATAppDownloadListener;

/**
 * A self-rendered video ad with download interaction. prepare() impresses it and starts its
 * video (one tick a second for VIDEO_MS); a click view reports a click; the CTA view also steps
 * the download (start, pause, resume, finish after DOWNLOAD_MS, install); the close view calls
 * the dislike listener.
 */
public class NativeAd {
    private static final String TAG = "NativeAd";
    public static final int VIDEO_MS = 15000;
    public static final long DOWNLOAD_MS = 2000;
    public static final int IDLE = 0, DOWNLOADING = 1, PAUSED = 2, FINISHED = 3, INSTALLED = 4;
    private static final long TOTAL_BYTES = 1 << 20;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ATAdInfo adInfo;
    private final ATNativeMaterial material = new ATNativeMaterial();
    private ATNativeEventExListener eventListener;
    private ATNativeDislikeListener dislikeListener;
    private ATAppDownloadListener downloadListener;
    private ATNativeAdView container;
    private boolean muted;
    private boolean playing;
    private int videoProgress;
    private int downloadStatus = IDLE;

    NativeAd(String placementId) {
        adInfo = new ATAdInfo(placementId, "native");
    }

    public void setNativeEventListener(ATNativeEventExListener listener) {
        this.eventListener = listener;
    }

    public void setDislikeCallbackListener(ATNativeDislikeListener listener) {
        this.dislikeListener = listener;
    }

    public void setAdDownloadListener(ATAppDownloadListener listener) {
        this.downloadListener = listener;
    }

    /**
     * This stub always returns false. In the SDK the answer depends on the ad source that filled,
     * and true means a template-rendered ad.
     */
    public boolean isNativeExpress() {
        return false;
    }

    public ATNativeMaterial getAdMaterial() {
        return material;
    }

    public ATAdInfo getAdInfo() {
        return adInfo;
    }

    public void renderAdContainer(ATNativeAdView view, View selfRenderView) {
        container = view;
        if (selfRenderView != null && selfRenderView.getParent() != view) {
            if (selfRenderView.getParent() != null) {
                ((ViewGroup) selfRenderView.getParent()).removeView(selfRenderView);
            }
            view.addView(selfRenderView);
        }
    }

    public void prepare(ATNativeAdView view, ATNativePrepareInfo info) {
        container = view;
        for (View click : info.getClickViewList()) {
            click.setOnClickListener(v -> eventListener.onAdClicked(container, adInfo));
        }
        if (info.getCtaView() != null) {
            info.getCtaView().setOnClickListener(v -> {
                eventListener.onAdClicked(container, adInfo);
                stepDownload();
            });
        }
        if (info.getCloseView() != null) {
            info.getCloseView().setOnClickListener(v -> dislikeListener.onAdCloseButtonClick(container, adInfo));
        }
        handler.post(() -> {
            eventListener.onAdImpressed(container, adInfo);
            eventListener.onAdVideoStart(container);
            resumeVideo();
        });
    }

    private final Runnable videoTick = new Runnable() {
        @Override
        public void run() {
            videoProgress += 1000;
            eventListener.onAdVideoProgress(container, videoProgress / 1000);
            if (videoProgress >= VIDEO_MS) {
                playing = false;
                eventListener.onAdVideoEnd(container);
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    private final Runnable downloadDone = this::finishDownload;

    private void finishDownload() {
        downloadStatus = FINISHED;
        downloadListener.onDownloadFinish(adInfo, TOTAL_BYTES, "demo.apk", "Demo app");
    }

    private void stepDownload() {
        if (downloadListener == null) return;
        switch (downloadStatus) {
            case IDLE:
                downloadStatus = DOWNLOADING;
                downloadListener.onDownloadStart(adInfo, TOTAL_BYTES, 0, "demo.apk", "Demo app");
                handler.postDelayed(downloadDone, DOWNLOAD_MS);
                break;
            case DOWNLOADING:
                downloadStatus = PAUSED;
                handler.removeCallbacks(downloadDone);
                downloadListener.onDownloadPause(adInfo, TOTAL_BYTES, TOTAL_BYTES / 2, "demo.apk", "Demo app");
                break;
            case PAUSED:
                downloadStatus = DOWNLOADING;
                downloadListener.onDownloadUpdate(adInfo, TOTAL_BYTES, TOTAL_BYTES / 2, "demo.apk", "Demo app");
                handler.postDelayed(downloadDone, DOWNLOAD_MS);
                break;
            case FINISHED:
                downloadStatus = INSTALLED;
                downloadListener.onInstalled(adInfo, "demo.apk", "Demo app");
                break;
        }
    }

    public void setVideoMute(boolean mute) {
        this.muted = mute;
        Log.i(TAG, "video mute=" + muted);
    }

    public void resumeVideo() {
        if (playing || videoProgress >= VIDEO_MS) return;
        playing = true;
        Log.i(TAG, "video playing");
        handler.postDelayed(videoTick, 1000);
    }

    public void pauseVideo() {
        if (playing) Log.i(TAG, "video paused");
        playing = false;
        handler.removeCallbacks(videoTick);
    }

    public double getVideoDuration() {
        return VIDEO_MS / 1000.0;
    }

    public double getVideoProgress() {
        return videoProgress / 1000.0;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public int getDownloadProgress() {
        return downloadStatus == IDLE ? 0 : downloadStatus == DOWNLOADING || downloadStatus == PAUSED ? 50 : 100;
    }

    public void onPause() {
        pauseVideo();
    }

    public void onResume() {
        resumeVideo();
    }

    public void destory() {
        pauseVideo();
        handler.removeCallbacksAndMessages(null);
        if (container != null) container.removeAllViews();
    }
}
