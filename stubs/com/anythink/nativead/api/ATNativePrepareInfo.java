/* Stand-in for the ad SDK (com.anythink), which can't be had: not the real SDK; plain code that lets the app run. */
package com.anythink.nativead.api;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ATNativePrepareInfo {
    private List<View> clickViews = new ArrayList<>();
    private View ctaView;
    private View closeView;

    public void setClickViewList(List<View> views) {
        this.clickViews = views;
    }

    public List<View> getClickViewList() {
        return clickViews;
    }

    public void setCtaView(View view) {
        this.ctaView = view;
    }

    public View getCtaView() {
        return ctaView;
    }

    public void setCloseView(View view) {
        this.closeView = view;
    }

    public View getCloseView() {
        return closeView;
    }
}
