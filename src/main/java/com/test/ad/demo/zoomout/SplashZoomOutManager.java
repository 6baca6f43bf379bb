package com.test.ad.demo.zoomout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Shrinks the dismissed splash view into the splash-eye window in the bottom-right corner.
 * The sizes are kept statically until clearStaticData.
 */
public class SplashZoomOutManager {
    private static final int ANIMATION_TIME = 300;
    private static SplashZoomOutManager sInstance;
    private static int sOriginWidth;
    private static int sOriginHeight;
    private final int margin;
    private int eyeWidth;
    private int eyeHeight;

    public interface AnimationCallBack {
        void animationStart(int animationTime);

        void animationEnd();
    }

    private SplashZoomOutManager(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        margin = (int) (16 * density);
        eyeWidth = (int) (90 * density);
        eyeHeight = (int) (160 * density);
    }

    public static synchronized SplashZoomOutManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SplashZoomOutManager(context);
        }
        return sInstance;
    }

    public void setSplashEyeAdViewSize(int width, int height) {
        eyeWidth = width;
        eyeHeight = height;
    }

    /** Records the splash view's size, or the window's when the splash view was never laid out. */
    public void setSplashInfo(View splashView, View decorView) {
        sOriginWidth = splashView.getWidth() > 0 ? splashView.getWidth() : decorView.getWidth();
        sOriginHeight = splashView.getHeight() > 0 ? splashView.getHeight() : decorView.getHeight();
    }

    /**
     * Moves the splash view into splashViewContainer at its recorded size and animates it down to
     * the eye size in the corner of decorView.
     */
    public void startZoomOut(View splashView, ViewGroup decorView, ViewGroup splashViewContainer, AnimationCallBack callBack) {
        if (splashView.getParent() instanceof ViewGroup) {
            ((ViewGroup) splashView.getParent()).removeView(splashView);
        }
        int width = Math.max(sOriginWidth, 1);
        int height = Math.max(sOriginHeight, 1);
        splashViewContainer.addView(splashView, new FrameLayout.LayoutParams(width, height));
        splashView.setPivotX(0);
        splashView.setPivotY(0);
        callBack.animationStart(ANIMATION_TIME);
        splashView.animate()
                .scaleX((float) eyeWidth / width)
                .scaleY((float) eyeHeight / height)
                .translationX(decorView.getWidth() - eyeWidth - margin)
                .translationY(decorView.getHeight() - eyeHeight - margin)
                .setDuration(ANIMATION_TIME)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        callBack.animationEnd();
                    }
                });
    }

    public void clearStaticData() {
        sOriginWidth = 0;
        sOriginHeight = 0;
        sInstance = null;
    }
}
