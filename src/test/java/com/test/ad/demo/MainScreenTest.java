package com.test.ad.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The main screen as the app starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class MainScreenTest extends AppTestSupport {

    @Test
    public void startsWithPageLoadedAndViewsInPlace() {
        UnifiedMainActivity activity = Robolectric.buildActivity(UnifiedMainActivity.class).setup().get();
        WebView webView = webView(activity);
        assertTrue(RecordingWebView.LOADED.contains("http://localhost:8080/"));
        assertNotNull(bridge(activity));
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fragment_container).getVisibility());
        for (int id : new int[]{R.id.fl_content, R.id.spsimg, R.id.adview_container, R.id.native_ad_view,
                R.id.native_selfrender_view, R.id.rl_panel, R.id.rv_button}) {
            assertNotNull(activity.findViewById(id));
        }
    }
}
