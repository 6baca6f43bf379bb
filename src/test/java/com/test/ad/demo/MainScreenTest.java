/*
 * Drives the main screen under Robolectric with RecordingWebView shadowing every WebView, so each
 * URL and script the app hands the page is recorded and can be checked through LOADED or pageGot.
 * Tests that need a user go through launchLoggedIn, which waits until the backend login has stored
 * a userId; the others build the activity directly and only run the main looper. The bridge is
 * fetched as the WebView's registered AndroidBridge object and called as the page would call it.
 * Each call is followed by idleFor, so that work posted to the main looper has run before the
 * assertions read views, settings or recorded scripts.
 */
package com.test.ad.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.test.ad.demo.util.DeviceIdUtil;
import com.test.ad.demo.view.BindAccountActivity;
import com.test.ad.demo.webview.MyJavaScriptInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Map;

/** The main screen as the app starts it: start-up, the page's bridge and its server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class MainScreenTest extends AppTestSupport {

    @Test
    public void startsWithPageLoadedAndViewsInPlace() {
        // The activity is built without waiting for login because only the state right after setup
        // is checked; the base class has already cleared LOADED, so the root page URL must come
        // from this launch.
        UnifiedMainActivity activity = Robolectric.buildActivity(UnifiedMainActivity.class).setup().get();
        WebView webView = webView(activity);
        assertTrue(RecordingWebView.LOADED.contains("http://localhost:8080/"));
        assertNotNull(bridge(activity));
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fragment_container).getVisibility());
        // Each id must resolve in the inflated layout, because the ad and panel calls in later
        // tests look these views up.
        for (int id : new int[]{R.id.fl_content, R.id.spsimg, R.id.adview_container, R.id.native_ad_view,
                R.id.native_selfrender_view, R.id.rl_panel, R.id.rv_button}) {
            assertNotNull(activity.findViewById(id));
        }
    }

    @Test
    public void loginStoresUserIdFromBackendAndToasts() throws Exception {
        UnifiedMainActivity activity = launchLoggedIn();
        String userId = userId(activity);
        // Logs in again with the same device id straight against the backend; the test relies on
        // the backend giving the same ID for the same openId, so the stored userId must equal it.
        int expected = backendPost("/api/client_app/appLogin",
                "{\"openId\":\"" + DeviceIdUtil.getDeviceId(activity) + "\"}")
                .getJSONObject("data").getInteger("ID");
        assertEquals(String.valueOf(expected), userId);
        // The toast can still be pending on the main looper, so it is polled for rather than read
        // once.
        waitFor(() -> ("登录成功，用户ID: " + userId).equals(latestToast()));
        assertEquals(userId, bridge(activity).getUserId());
    }

    @Test
    public void deviceIdWithoutOaidOutlivesReinstallAfterRotationOrSystemUpdate() {
        Context app = RuntimeEnvironment.getApplication();
        // Each clearDeviceId drops the stored id so the next getDeviceId has to produce it again;
        // it must come out the same after switching to landscape and after a new build
        // fingerprint.
        DeviceIdUtil.clearDeviceId(app);
        String id = DeviceIdUtil.getDeviceId(app);
        DeviceIdUtil.clearDeviceId(app);
        RuntimeEnvironment.setQualifiers("+land");
        assertEquals(id, DeviceIdUtil.getDeviceId(app));
        DeviceIdUtil.clearDeviceId(app);
        ShadowBuild.setFingerprint("demo/demo/demo:16/NEXT/2:user/release-keys");
        assertEquals(id, DeviceIdUtil.getDeviceId(app));
    }

    @Test
    public void unreachableBackendShowsLoginFailedDialog() {
        // The shared api.base is kept so the finally block can restore it for the other tests in
        // the same JVM.
        String base = System.getProperty("api.base");
        // Binding port 0 yields a free port; closing the socket before the activity starts leaves
        // nothing listening there, so the login connection is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("api.base", "http://127.0.0.1:" + closed.getLocalPort());
            closed.close();
            Robolectric.buildActivity(UnifiedMainActivity.class).setup();
            // The dialog can only appear after the failed request returns, so the looper is run
            // until it exists.
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(shadowOf(dialog).getMessage().toString().startsWith("登录失败"));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        } finally {
            System.setProperty("api.base", base);
        }
    }

    @Test
    public void rewardCallShowsRewardVideoAndPageGetsItsEvents() {
        UnifiedMainActivity activity = launchLoggedIn();
        // Waits for the page to be told that the reward video auto-loaded, so the show call below
        // comes after the load event, as it would from the page.
        waitFor(() -> RecordingWebView.pageGot("rewardAd", "onRewardVideoAutoLoaded"));
        bridge(activity).onShowReward();
        idleFor(100);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The overlay is read as the last child of the content view, so another view added after
        // it would break this lookup.
        View overlay = content.getChildAt(content.getChildCount() - 1);
        assertEquals("Reward video", ((TextView) overlay).getText().toString());
        // Events reach the page as scripts calling window.onReceiveDataFromAndroid with the ad
        // type and event name.
        assertTrue(RecordingWebView.pageGot("window.onReceiveDataFromAndroid(", "rewardAd", "onRewardedVideoAdPlayStart"));
        // Advancing the looper clock by 2500 ms lets the video run to its end: the reward, the
        // close event and the removal of the overlay must all have happened by then.
        idleFor(2500);
        // The escaped quote after onReward stops this from matching onRewardedVideoAdPlayStart or
        // onRewardedVideoAdClosed, because the event name sits inside an escaped JSON string in
        // the script.
        assertTrue(RecordingWebView.pageGot("rewardAd", "onReward\\\""));
        assertTrue(RecordingWebView.pageGot("rewardAd", "onRewardedVideoAdClosed"));
        // -1 means the overlay is no longer a child of the content view.
        assertEquals(-1, content.indexOfChild(overlay));
    }

    @Test
    public void statusBarHidesShowsAndSwitchesIcons() {
        UnifiedMainActivity activity = Robolectric.buildActivity(UnifiedMainActivity.class).setup().get();
        MyJavaScriptInterface bridge = bridge(activity);
        // The window flags are read only after idling, so any change the bridge posts to the main
        // looper has been applied.
        bridge.hideStatusbar();
        idleFor(10);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        bridge.showStatusbar();
        idleFor(10);
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Type 1 sets the light-status-bar flag, which gives dark icons, and type 0 clears it
        // again.
        bridge.changeStatusBatType(1);
        idleFor(10);
        View decor = activity.getWindow().getDecorView();
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        bridge.changeStatusBatType(0);
        idleFor(10);
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @Test
    public void bindAccountRoundTripReachesThePage() {
        // The controller is kept so the main activity can receive the bind result later.
        ActivityController<UnifiedMainActivity> main = Robolectric.buildActivity(UnifiedMainActivity.class).setup();
        bridge(main.get()).openBindAccount();
        idleFor(10);
        // The bind screen must be started for a result; otherwise the result handed back below
        // would have no request to answer.
        Intent started = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        assertEquals(BindAccountActivity.class.getName(), started.getComponent().getClassName());

        // The bind screen is built from the very intent the main screen sent, so whatever extras
        // it carries are present.
        BindAccountActivity bind = Robolectric.buildActivity(BindAccountActivity.class, started).setup().get();
        ((EditText) bind.findViewById(R.id.et_name)).setText("张三");
        bind.findViewById(R.id.btn_bind).performClick();
        assertEquals("请填写完整信息", latestToast());
        assertFalse(bind.isFinishing());
        ((EditText) bind.findViewById(R.id.et_account)).setText("a\"b@example.com");
        bind.findViewById(R.id.btn_bind).performClick();
        assertTrue(bind.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());

        // The bind screen's result intent goes back to the main screen, which must load a
        // javascript: URL calling onBindAccountResult with the name and the account.
        shadowOf(main.get()).receiveResult(started, Activity.RESULT_OK, shadowOf(bind).getResultIntent());
        assertTrue(RecordingWebView.LOADED.contains("javascript:onBindAccountResult(\"张三\",\"a\\\"b@example.com\")"));

        // A second bind screen checks the close button, which must finish with RESULT_CANCELED.
        BindAccountActivity closed = Robolectric.buildActivity(BindAccountActivity.class, started).setup().get();
        closed.findViewById(R.id.btn_close).performClick();
        assertTrue(closed.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(closed).getResultCode());
    }

    @Test
    public void bannerCallPlacesContainerByScreenFractions() {
        UnifiedMainActivity activity = Robolectric.buildActivity(UnifiedMainActivity.class).setup().get();
        FrameLayout container = activity.findViewById(R.id.adview_container);
        int screenW = activity.getResources().getDisplayMetrics().widthPixels;
        int screenH = activity.getResources().getDisplayMetrics().heightPixels;
        int startHeight = container.getLayoutParams().height;

        // All-zero fractions still show the container but leave its layout height as it was.
        bridge(activity).onShowBanner(0, 0, 0, 0);
        idleFor(10);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(startHeight, container.getLayoutParams().height);

        // Arguments are left, top, width and height as fractions of the screen, truncated by an
        // int cast; on a 320-pixel-wide screen a left of 0.1 gives a leftMargin of 32 and a width
        // of 0.5 gives 160.
        bridge(activity).onShowBanner(0.1, 0.25, 0.5, 0.1);
        idleFor(10);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
        assertEquals((int) (0.1 * screenW), params.leftMargin);
        assertEquals((int) (0.25 * screenH), params.topMargin);
        assertEquals((int) (0.5 * screenW), params.width);
        assertEquals((int) (0.1 * screenH), params.height);
        // Banner events reach the page as JSON with escaped quotes, type banner with
        // onBannerLoaded and then onBannerShow.
        assertTrue(RecordingWebView.pageGot("\\\"type\\\":\\\"banner\\\"", "onBannerLoaded"));
        assertTrue(RecordingWebView.pageGot("banner", "onBannerShow"));
    }

    @Test
    public void interstitialNativeAndWalletCallsReachNativeCode() {
        UnifiedMainActivity activity = Robolectric.buildActivity(UnifiedMainActivity.class).setup().get();
        // Lets start-up work posted to the main looper run before the ad calls.
        idleFor(10);
        MyJavaScriptInterface bridge = bridge(activity);
        bridge.onShowInterstitial();
        idleFor(100);
        // The interstitial leaves no view to check, so its show is detected through the
        // FullScreenVideoAdMng log tag.
        assertTrue(logged("FullScreenVideoAdMng", "onInterstitialAdShow"));

        bridge.onShowNative();
        idleFor(100);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.native_ad_view).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_panel).getVisibility());

        // Unlike openBindAccount, which starts a separate activity, showBindAccount swaps the page
        // for the fragment container in this activity.
        bridge.showBindAccount();
        idleFor(100);
        assertEquals(View.GONE, webView(activity).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_container).getVisibility());
    }

    @Test
    public void webViewModeScaleAndFontSizeKeepToTheirRanges() {
        UnifiedMainActivity activity = Robolectric.buildActivity(UnifiedMainActivity.class).setup().get();
        MyJavaScriptInterface bridge = bridge(activity);
        WebSettings settings = webView(activity).getSettings();
        // Mode 7 gets the same settings as mode 2, and mode 0 turns both settings on.
        int[][] modes = {{1, 0, 0}, {2, 1, 0}, {7, 1, 0}, {0, 1, 1}};  // mode, wide viewport, overview
        for (int[] mode : modes) {
            bridge.setWebViewDisplayMode(mode[0]);
            assertEquals(mode[1] == 1, settings.getUseWideViewPort());
            assertEquals(mode[2] == 1, settings.getLoadWithOverviewMode());
        }
        // The factor becomes a percentage for setInitialScale, so 1.5 gives 150; 3.5 and 0.05 are
        // then rejected and 150 stays.
        bridge.setWebViewScale(1.5f);
        assertEquals(150, RecordingWebView.initialScale);
        bridge.setWebViewScale(3.5f);
        bridge.setWebViewScale(0.05f);
        assertEquals(150, RecordingWebView.initialScale);
        // A default font size of 20 also sets the fixed-width size to 17; the later 7 and 73 are
        // rejected and leave 20 in place.
        bridge.setWebViewFontSize(20);
        assertEquals(20, settings.getDefaultFontSize());
        assertEquals(17, settings.getDefaultFixedFontSize());
        bridge.setWebViewFontSize(7);
        bridge.setWebViewFontSize(73);
        assertEquals(20, settings.getDefaultFontSize());
    }

    @Test
    public void webClientsReportProgressAndRouteLinks() {
        UnifiedMainActivity activity = Robolectric.buildActivity(UnifiedMainActivity.class).setup().get();
        WebView webView = webView(activity);
        View splashImage = activity.findViewById(R.id.spsimg);
        splashImage.setVisibility(View.VISIBLE);  // the splash ad may have hidden it already
        // The splash image is hidden only once progress reaches 100; 60 leaves it visible.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 60);
        assertEquals(View.VISIBLE, splashImage.getVisibility());
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, splashImage.getVisibility());

        // False means the WebView loads web links itself, while a tel: link is reported as handled
        // and passed to the system as an ACTION_VIEW intent with the same URI.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, request("https://example.org/a")));
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, request("tel:10086")));
        Intent handed = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, handed.getAction());
        assertEquals("tel:10086", handed.getDataString());
    }

    @Test
    public void localServerServesPageAssetsAndNotFound() throws Exception {
        UnifiedMainActivity activity = Robolectric.buildActivity(UnifiedMainActivity.class).setup().get();
        int port;
        // Binding port 0 finds a free port, which is released again so LocalServer can bind it.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        LocalServer server = new LocalServer(activity, port);
        server.start();
        // The server is stopped in finally so its port is released even when an assertion fails.
        try {
            HttpURLConnection root = get(port, "/");
            assertEquals(200, root.getResponseCode());
            assertTrue(root.getContentType().startsWith("text/html"));
            // The root path must serve the bundled page, which calls AndroidBridge.onShowReward().
            assertTrue(read(root.getInputStream()).contains("AndroidBridge.onShowReward()"));
            assertEquals(200, get(port, "/index.html").getResponseCode());
            // A path with no matching asset must give 404.
            assertEquals(404, get(port, "/missing.js").getResponseCode());
        } finally {
            server.stop();
        }
    }

    /**
     * Only opens the connection; the request is sent when the caller first asks for the response
     * code or body.
     */
    private static HttpURLConnection get(int port, String path) throws Exception {
        return (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
    }

    /**
     * Reads the whole stream and decodes it as UTF-8 so non-ASCII text in the page is kept.
     */
    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString("UTF-8");
    }

    /**
     * Gives just the URL the link routing needs, described as a main-frame GET with a gesture, no
     * redirect and no headers.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }
}
