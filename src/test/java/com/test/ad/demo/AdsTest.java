/*
 * Drives UnifiedMainActivity, AdManager and AdManagerExample through Robolectric with the ad SDK
 * used in tests. That SDK's time constants, such as ATSplashAd.SHOW_MS and FullScreenAd.PLAY_MS,
 * set how long each test idles the main looper. Results are read in three ways: from views in the
 * activity, from ShadowLog entries by tag, and from the messages RecordingWebView saw sent to the
 * page. Reports sent over HTTP are awaited with waitFor, and steps driven by the looper are
 * advanced with idleFor.
 */
package com.test.ad.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.FullScreenAd;
import com.anythink.nativead.api.ATNativeView;
import com.anythink.nativead.api.NativeAd;
import com.anythink.splashad.api.ATSplashAd;
import com.test.ad.demo.admng.AdManager;
import com.test.ad.demo.util.AdReportUtil;
import com.test.ad.demo.util.DeviceIdUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Every ad path of AdManager and its managers, run on the ad SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class AdsTest extends AppTestSupport {

    @Test
    public void splashShowsDismissesAndZoomsOutItsEyeAd() {
        // setup() takes the activity through create, start and resume before the test waits for
        // the splash.
        UnifiedMainActivity activity = Robolectric.buildActivity(UnifiedMainActivity.class).setup().get();
        FrameLayout splash = activity.findViewById(R.id.fl_content);
        // The show is logged from an ad callback, so the test polls for it instead of idling for a
        // fixed time.
        waitFor(() -> logged("AdManager", "Splash onAdShow"));
        assertEquals(View.VISIBLE, splash.getVisibility());
        assertEquals(1, splash.getChildCount());
        View splashView = splash.getChildAt(0);
        assertEquals(View.GONE, activity.findViewById(R.id.spsimg).getVisibility());
        // After the splash's display time it is dismissed, and its container is hidden and
        // emptied.
        idleFor(ATSplashAd.SHOW_MS);
        assertEquals(View.GONE, splash.getVisibility());
        assertEquals(0, splash.getChildCount());
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The dismissed view is now a child of the activity's content view, where the zoom-out
        // runs.
        assertEquals(content, splashView.getParent());
        // 400 ms outlasts the 300 ms zoom animation in SplashZoomOutManager, so its end callback
        // has run.
        idleFor(400);
        assertTrue(logged("AdManager", "Splash eye animationEnd"));
        // A scale below 1 shows that the view was shrunk toward the eye size.
        assertTrue(splashView.getScaleX() < 1f);
        idleFor(ATSplashAd.EYE_MS);
        assertTrue(logged("AdManager", "Splash eye onAdDismiss"));
        // After EYE_MS the eye ad is dismissed and the view is detached completely.
        assertNull(splashView.getParent());
    }

    @Test
    public void splashWithoutFillHidesImageAndEmptiesContainer() {
        UnifiedMainActivity activity = Robolectric.buildActivity(UnifiedMainActivity.class).setup().get();
        AdManager manager = new AdManager(activity, webView(activity));
        // The first id is set empty, and the test expects that load to fail and be reported as
        // load_fail.
        manager.setAdIds("", null, null, null, null);
        FrameLayout container = new FrameLayout(activity);
        // A child is added beforehand so that the count check below shows the failure path empties
        // the container.
        container.addView(new View(activity));
        ImageView image = new ImageView(activity);
        manager.setSplashContainer(container, image);
        manager.initAllAds();
        manager.loadSplashAd();
        idleFor(10);
        assertEquals(View.GONE, image.getVisibility());
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(0, container.getChildCount());
        assertTrue(logged("AdReportUtil", "\"eventType\":\"load_fail\""));
    }

    @Test
    public void mainBannerRendersNativeFormatAndReportsClickRefreshClose() {
        UnifiedMainActivity activity = Robolectric.buildActivity(UnifiedMainActivity.class).setup().get();
        // A zero rectangle is enough to make the main banner load and show in adview_container.
        bridge(activity).onShowBanner(0, 0, 0, 0);
        idleFor(10);
        ATBannerView banner = (ATBannerView) ((ViewGroup) activity.findViewById(R.id.adview_container)).getChildAt(0);
        // The banner's first child is the native-format layout, and its child 0 holds the title.
        LinearLayout nativeFormat = (LinearLayout) banner.getChildAt(0);
        assertEquals("Native banner", ((TextView) nativeFormat.getChildAt(0)).getText().toString());
        nativeFormat.performClick();
        assertTrue(RecordingWebView.pageGot("banner", "onBannerClicked"));
        // Idling one refresh period makes the SDK refresh the banner, and the page is told about
        // it.
        idleFor(ATBannerView.REFRESH_MS);
        assertTrue(RecordingWebView.pageGot("banner", "onBannerAutoRefreshed"));
        // Child 1 of the banner acts as its close control, and closing hides the banner view.
        banner.getChildAt(1).performClick();
        assertTrue(RecordingWebView.pageGot("banner", "onBannerClose"));
        assertEquals(View.GONE, banner.getVisibility());
        // Click and close reports are sent over HTTP, so the test polls for both.
        waitFor(() -> logged("AdReportUtil", "\"eventType\":\"click\"") && logged("AdReportUtil", "\"eventType\":\"close\""));
    }

    @Test
    public void containerBannerShowsOrHidesItsOwnContainer() {
        UnifiedMainActivity activity = Robolectric.buildActivity(UnifiedMainActivity.class).setup().get();
        FrameLayout filled = new FrameLayout(activity);
        filled.setVisibility(View.GONE);
        // The container starts out GONE, so seeing VISIBLE afterwards shows that the fill made it
        // visible.
        activity.getAdManager().createBannerForContainer(filled);
        idleFor(10);
        assertEquals(View.VISIBLE, filled.getVisibility());
        assertTrue(filled.getChildAt(0) instanceof ATBannerView);

        AdManager noFill = new AdManager(activity, webView(activity));
        // An empty banner id gets no fill. The container is hidden and, unlike the main banner,
        // the page gets no onBannerFailed.
        noFill.setAdIds(null, "", null, null, null);
        FrameLayout empty = new FrameLayout(activity);
        noFill.createBannerForContainer(empty);
        idleFor(10);
        assertEquals(View.GONE, empty.getVisibility());
        assertFalse(RecordingWebView.pageGot("onBannerFailed"));
    }

    @Test
    public void nativeAdRendersAndItsPanelDrivesTheAd() {
        ActivityController<UnifiedMainActivity> controller = Robolectric.buildActivity(UnifiedMainActivity.class).setup();
        UnifiedMainActivity activity = controller.get();
        bridge(activity).onShowNative();
        idleFor(10);
        // The self-render view is placed inside native_ad_view, and its title text comes from the
        // ad material.
        View selfRender = activity.findViewById(R.id.native_selfrender_view);
        assertEquals(activity.findViewById(R.id.native_ad_view), selfRender.getParent());
        assertEquals("Demo app", ((TextView) activity.findViewById(R.id.native_title)).getText().toString());
        assertTrue(logged("AdManager", "Native onAdImpressed"));
        RecyclerView panel = activity.findViewById(R.id.rv_button);
        // clickPanel returns the keys as they were bound before its clicks, then clicks the five
        // named keys in the order given.
        assertEquals(Arrays.asList("voice_change", "video_resume", "video_pause", "video_progress",
                "download_status", "download_progress"), clickPanel(panel, "voice_change", "video_pause",
                "video_resume", "video_progress", "download_status"));
        assertTrue(logged("NativeAd", "video mute=true"));
        assertTrue(logged("NativeAd", "video paused"));
        assertTrue(logged("AdManager", "video duration: 15.0"));
        assertTrue(logged("AdManager", "download status: 0"));
        // Showing the native ad again must not add keys, so the panel stays at six.
        bridge(activity).onShowNative();
        idleFor(10);
        assertEquals(6, panel.getAdapter().getItemCount());

        TextView cta = activity.findViewById(R.id.native_cta);
        assertEquals("开始下载", cta.getText().toString());
        // Each CTA click toggles the download: start, then pause, resume and pause again. The test
        // idles 10 ms after each click for the text to update.
        String[] expected = {"暂停下载", "恢复下载", "暂停下载"};
        for (String text : expected) {
            cta.performClick();
            idleFor(10);
            assertEquals(text, cta.getText().toString());
        }
        // After the download time the CTA offers install, and one more click moves it on to open.
        idleFor(NativeAd.DOWNLOAD_MS);
        assertEquals("立即安装", cta.getText().toString());
        cta.performClick();
        idleFor(10);
        assertEquals("打开应用", cta.getText().toString());
        assertTrue(logged("AdManager", "Native onAdClicked"));

        // The log is cleared first so that the pause and play lines below can only come from the
        // lifecycle calls.
        ShadowLog.clear();
        controller.pause();
        assertTrue(logged("NativeAd", "video paused"));
        controller.resume();
        assertTrue(logged("NativeAd", "video playing"));

        // Closing the ad hides the panel and empties the key list that the adapter reads.
        activity.findViewById(R.id.native_close).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.rl_panel).getVisibility());
        assertEquals(0, panel.getAdapter().getItemCount());
    }

    @Test
    public void panelKeysFollowAdSourceAndRequestSizeFollowsWidth() {
        UnifiedMainActivity activity = Robolectric.buildActivity(UnifiedMainActivity.class).setup().get();
        // Each case pairs a numeric suffix of the native id with the panel keys expected for it;
        // suffix 5 expects no keys.
        Object[][] cases = {
                {22, Arrays.asList("video_progress", "download_status", "download_progress")},
                {28, Arrays.asList("video_progress")},
                {79, Arrays.asList("video_resume", "video_pause", "download_status")},
                {35, Arrays.asList("download_status")},
                {5, Arrays.asList()},
        };
        for (Object[] c : cases) {
            AdManager manager = new AdManager(activity, webView(activity));
            manager.setAdIds(null, null, "b_native_firm" + c[0], null, null);
            ATNativeView nativeView = new ATNativeView(activity);
            // The native view is laid out 1001 px wide before the load, so the requested size can
            // follow that width.
            nativeView.layout(0, 0, 1001, 100);
            RecyclerView panel = new RecyclerView(activity);
            manager.setNativeContainer(nativeView, null, null, panel);
            manager.initAllAds();
            manager.loadNativeAd();
            idleFor(10);
            assertEquals("firm " + c[0], c[1], clickPanel(panel));
        }
        // The logged request uses the 1001 px layout width, with a height of 750.
        assertTrue(logged("ATNative", "size 1001x750"));
    }

    @Test
    public void fullScreenAdsPlayThroughAndReloadAndAreReported() {
        UnifiedMainActivity activity = launchLoggedIn();
        // Idling lets the start-up loads finish before the first show.
        idleFor(10);
        activity.getAdManager().showInterstitialAd();
        // PLAY_MS plus 600 ms covers the playback as well as the close and reload that follow it.
        idleFor(FullScreenAd.PLAY_MS + 600);
        for (String event : new String[]{"onInterstitialAdShow", "onInterstitialAdVideoStart",
                "onInterstitialAdVideoEnd", "onInterstitialAdClose"}) {
            assertTrue(event, logged("FullScreenVideoAdMng", event));
        }
        // Two auto-load logs are expected by the end of one show-and-close cycle.
        assertEquals(2, count("FullScreenVideoAdMng", "onInterstitialAutoLoaded"));

        activity.getAdManager().showRewardVideoAd();
        idleFor(FullScreenAd.PLAY_MS + 600);
        assertEquals(2, count("RewardVideoAdMng", "onRewardVideoAutoLoaded"));
        waitFor(() -> logged("AdReportUtil", "\"extraData\":\"用户获得奖励\""));
        // At least ten successful reports are expected across both ads. The exact total depends on
        // timing, so a minimum is used.
        waitFor(() -> count("AdReportUtil", "广告事件上报成功") >= 10);
    }

    @Test
    public void reportCarriesDeviceIdAsOpenIdAndExtraDataOnlyWhenGiven() {
        UnifiedMainActivity activity = Robolectric.buildActivity(UnifiedMainActivity.class).setup().get();
        // A fixed oaid is set for the reports below and cleared again at the end of the test.
        AdReportUtil.setOaid(activity, "oaid-of-the-ad-util");
        ShadowLog.clear();
        AdReportUtil.reportAdEvent(activity, "banner", AdReportUtil.EVENT_CLICK, new ATAdInfo("b1", "banner"));
        AdReportUtil.reportAdLoadFail(activity, "native", "no fill");
        List<JSONObject> reports = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdReportUtil")) {
            // Each report log line carries its JSON after a text prefix, so parsing starts at the
            // first '{'.
            if (item.msg.startsWith("上报广告事件")) reports.add(JSON.parseObject(item.msg.substring(item.msg.indexOf('{'))));
        }
        JSONObject click = reports.get(0);
        // openId is the device id from DeviceIdUtil, the same value SDKUtil sends at login.
        assertEquals(DeviceIdUtil.getDeviceId(activity), click.getString("openId"));
        assertEquals("a_demo_app", click.getString("appId"));
        assertEquals("click", click.getString("eventType"));
        assertEquals("b1", click.getJSONObject("adInfo").getString("placementId"));
        assertTrue(click.getLong("timestamp") > 0);
        // A plain event has no extraData key, while the load-fail report below has extraData but
        // no adInfo.
        assertFalse(click.containsKey("extraData"));
        JSONObject fail = reports.get(1);
        assertEquals("no fill", fail.getString("extraData"));
        assertFalse(fail.containsKey("adInfo"));
        AdReportUtil.setOaid(activity, null);
    }

    @Test
    public void hashGivesHexDigestsAndFallsBack() {
        // These are the standard MD5 and SHA-1 digests of "abc", in lowercase hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", AdReportUtil.hash("abc", "MD5"));
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", AdReportUtil.hash("abc", "SHA-1"));
        // An unknown algorithm returns the input unchanged, and null input returns null.
        assertEquals("abc", AdReportUtil.hash("abc", "NO-SUCH-ALGORITHM"));
        assertNull(AdReportUtil.hash(null, "MD5"));
    }

    @Test
    public void exampleActivityStartsAdsAndHonoursTheSwitch() {
        ActivityController<AdManagerExample> controller = Robolectric.buildActivity(AdManagerExample.class).setup();
        AdManagerExample example = controller.get();
        // The example activity starts its own splash at launch, so the test polls for its log
        // line.
        waitFor(() -> logged("AdManagerExample", "广告展示: splash"));
        ViewGroup content = example.findViewById(android.R.id.content);
        example.showInterstitialAd();
        idleFor(100);
        // The interstitial appears as a TextView overlay added directly to the content view.
        assertTrue(showsOverlay(content, "Interstitial ad"));
        idleFor(FullScreenAd.PLAY_MS + 600);
        example.showBannerAd(0, 0, 0, 0);
        idleFor(10);
        assertTrue(logged("AdManagerExample", "广告加载成功: banner"));
        example.showNativeAd();
        idleFor(100);
        assertEquals("Demo app", ((TextView) example.findViewById(R.id.native_title)).getText().toString());

        // With ads switched off, none of the four show calls may put up an overlay or load a
        // banner.
        example.setAdEnabled(false);
        ShadowLog.clear();
        example.showRewardVideoAd();
        example.showInterstitialAd();
        example.showNativeAd();
        example.showBannerAd(0, 0, 0, 0);
        idleFor(100);
        assertFalse(showsOverlay(content, "Reward video") || showsOverlay(content, "Interstitial ad"));
        assertFalse(logged("AdManager", "Banner onBannerLoaded"));
        controller.pause().resume().destroy();
    }

    /** Reads the panel's keys and clicks the named ones, through the adapter as the list shows them. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static List<String> clickPanel(RecyclerView panel, String... toClick) {
        RecyclerView.Adapter adapter = panel.getAdapter();
        List<String> keys = new ArrayList<>();
        List<Button> buttons = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A fresh holder is created for each position, so the helper does not depend on a
            // layout pass.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(panel, 0);
            adapter.bindViewHolder(holder, i);
            buttons.add((Button) holder.itemView);
            keys.add(((Button) holder.itemView).getText().toString());
        }
        // indexOf gives -1 for a key that is not in the panel, and get(-1) then throws, which
        // fails the test.
        for (String key : toClick) buttons.get(keys.indexOf(key)).performClick();
        return keys;
    }

    /**
     * Only direct children of content that are TextViews with exactly the label count.
     */
    private static boolean showsOverlay(ViewGroup content, String label) {
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof TextView && label.contentEquals(((TextView) child).getText())) return true;
        }
        return false;
    }

    private static long count(String tag, String text) {
        // Counts the entries whose message contains the text anywhere, so a line that matches
        // twice still counts once.
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.contains(text)).count();
    }
}
