/*
 * Puts two TextViews in a white LinearLayout: the ad title in black first, then the description in
 * dark grey. When isHorizontal is true they sit in a row instead of a stack.
 */
package com.test.ad.demo.util;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATNativeAdInfo;

/**
 * Builds the view a banner shows for a native-format ad: its title over its text.
 */
public class MediationNativeAdUtil {

    public static View getViewFromNativeAd(Context context, ATNativeAdInfo nativeAdInfo, ATAdInfo adInfo, boolean isHorizontal) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(isHorizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        TextView title = new TextView(context);
        title.setText(nativeAdInfo.getTitle());
        title.setTextColor(Color.BLACK);
        TextView desc = new TextView(context);
        desc.setText(nativeAdInfo.getDescriptionText());
        desc.setTextColor(Color.DKGRAY);
        // Adding the title first makes it child 0, which is where the banner test reads its text
        // from.
        layout.addView(title);
        layout.addView(desc);
        return layout;
    }
}
