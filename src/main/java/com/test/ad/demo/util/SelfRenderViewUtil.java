/*
 * Copies the title, description and call-to-action text from the material into the three TextViews
 * of the self-render view. It then tells the prepare info which views form the click area, which
 * view is the CTA and which view closes the ad.
 */
package com.test.ad.demo.util;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.anythink.nativead.api.ATNativeMaterial;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.test.ad.demo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills the self-render view (layout native_selfrender) from the ad's material and registers its
 * click, call-to-action and close views in the prepare info.
 */
public class SelfRenderViewUtil {

    public static void bindSelfRenderView(Context context, ATNativeMaterial material, View selfRenderView, ATNativePrepareInfo prepareInfo) {
        // A null view returns before anything is set, so nothing is registered in prepareInfo for
        // the ad.
        if (selfRenderView == null) return;
        TextView title = selfRenderView.findViewById(R.id.native_title);
        TextView desc = selfRenderView.findViewById(R.id.native_desc);
        TextView cta = selfRenderView.findViewById(R.id.native_cta);
        title.setText(material.getTitle());
        desc.setText(material.getDescriptionText());
        cta.setText(material.getCallToActionText());
        // Only the title and description go in the click list; the CTA is registered on its own
        // below.
        List<View> clickViews = new ArrayList<>();
        clickViews.add(title);
        clickViews.add(desc);
        prepareInfo.setClickViewList(clickViews);
        prepareInfo.setCtaView(cta);
        prepareInfo.setCloseView(selfRenderView.findViewById(R.id.native_close));
    }
}
