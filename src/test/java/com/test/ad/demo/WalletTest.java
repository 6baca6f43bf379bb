/*
 * Drives the wallet fragments of UnifiedMainActivity under Robolectric and checks the screen
 * against the backend's records. Each test starts from openWallet, then clicks, types and waits
 * for the fragment in fragment_container to change or for a toast to show. backendPost reads or
 * changes backend state directly. The app_prefs and wallet_prefs files are checked or edited to
 * reach cached and logged-out cases.
 */
package com.test.ad.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.anythink.banner.api.ATBannerView;
import com.test.ad.demo.util.DeviceIdUtil;
import com.test.ad.demo.wallet.fragment.BindAlipayFragment;
import com.test.ad.demo.wallet.fragment.GoldFragment;
import com.test.ad.demo.wallet.fragment.WithdrawFragment;
import com.test.ad.demo.wallet.fragment.WithdrawRecordFragment;
import com.test.ad.demo.wallet.fragment.WithdrawSuccessFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The wallet screens against the backend stand-in, as the page opens them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class WalletTest extends AppTestSupport {

    /**
     * Returns only once GoldFragment shows and tv_user_id holds this user's ID, so user info has
     * arrived before any test reads the screen.
     */
    private static UnifiedMainActivity openWallet() {
        UnifiedMainActivity activity = launchLoggedIn();
        bridge(activity).showBindAccount();
        waitFor(() -> shown(activity) instanceof GoldFragment
                && userId(activity).equals(text(activity, R.id.tv_user_id)));
        return activity;
    }

    private static Fragment shown(UnifiedMainActivity activity) {
        // Fragment commits run later on the main thread, so applying them first lets the lookup
        // see a fragment that was just requested. This is why a check straight after
        // showGoldFragment needs no wait.
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static String text(UnifiedMainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(UnifiedMainActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void clickTo(UnifiedMainActivity activity, int id, Class<? extends Fragment> next) {
        activity.findViewById(id).performClick();
        waitFor(() -> next.isInstance(shown(activity)));
    }

    /**
     * Reads the balance from the backend rather than the screen, as a string such as "0.05". Any
     * failure becomes an AssertionError, so the helper can sit inside a waitFor condition.
     */
    private static String balance(UnifiedMainActivity activity) {
        try {
            return backendPost("/api/client_app/getUserInfo", "{\"userId\":" + userId(activity) + "}")
                    .getJSONObject("data").getString("balance");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Being back on the page means all three hold: the web view is visible, the fragment container
     * is hidden and the back stack is empty.
     */
    private static boolean pageShown(UnifiedMainActivity activity) {
        idleFor(10);
        return webView(activity).getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.fragment_container).getVisibility() == View.GONE
                && activity.getSupportFragmentManager().getBackStackEntryCount() == 0;
    }

    @Test
    public void walletOpensFromPageOrIntentAndBackReturnsToPage() {
        UnifiedMainActivity activity = openWallet();
        // From BindAlipayFragment, one press of btn_back must leave the whole wallet rather than
        // step back to GoldFragment.
        clickTo(activity, R.id.btn_change_alipay, BindAlipayFragment.class);
        activity.findViewById(R.id.btn_back).performClick();
        assertTrue(pageShown(activity));
        // The page's native ad must still render after leaving the wallet.
        bridge(activity).onShowNative();
        idleFor(100);
        TextView title = activity.findViewById(R.id.native_ad_view).findViewById(R.id.native_title);
        assertEquals("Demo app", title.getText().toString());

        // This is the second way in: an activity started with the show_wallet extra opens on
        // GoldFragment with the web view hidden.
        Intent intent = new Intent(activity, UnifiedMainActivity.class).putExtra("show_wallet", true);
        UnifiedMainActivity fromIntent = Robolectric.buildActivity(UnifiedMainActivity.class, intent).setup().get();
        assertTrue(shown(fromIntent) instanceof GoldFragment);
        assertEquals(View.GONE, webView(fromIntent).getVisibility());
        fromIntent.onBackPressed();
        assertTrue(pageShown(fromIntent));
        bridge(fromIntent).showBindAccount();
        idleFor(10);
        fromIntent.findViewById(R.id.btn_back).performClick();
        assertTrue(pageShown(fromIntent));

        ActivityController<UnifiedMainActivity> rotated = Robolectric.buildActivity(UnifiedMainActivity.class).setup();
        bridge(rotated.get()).showBindAccount();
        idleFor(10);
        // After recreate, as on a configuration change, GoldFragment and its visible container
        // must be restored, and back must still reach the page.
        rotated.recreate();
        assertTrue(shown(rotated.get()) instanceof GoldFragment);
        assertEquals(View.VISIBLE, rotated.get().findViewById(R.id.fragment_container).getVisibility());
        rotated.get().onBackPressed();
        assertTrue(pageShown(rotated.get()));
    }

    @Test
    public void userInfoFillsTheWalletAndMirrorsAlipay() throws Exception {
        UnifiedMainActivity activity = openWallet();
        // The name shown is the device ID, and both gold amounts read "0.0" while the balance is
        // zero.
        assertEquals(DeviceIdUtil.getDeviceId(activity), text(activity, R.id.tv_username));
        assertEquals("0.0", text(activity, R.id.tv_main_gold_amount));
        assertEquals("0.0", text(activity, R.id.tv_sub_gold_amount));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_inviter).getVisibility());
        SharedPreferences prefs = activity.getSharedPreferences("app_prefs", 0);
        assertFalse(prefs.contains("alipayAccount") || prefs.contains("realName"));

        // The binding is made on the backend directly, so the app can learn of it only from the
        // user info that showGoldFragment fetches. The button text and both app_prefs keys then
        // mirror the server.
        backendPost("/api/client_app/bindAlipayAccount", "{\"userId\":" + userId(activity)
                + ",\"alipayAccount\":\"pay@example.com\",\"realName\":\"李四\"}");
        activity.showGoldFragment();
        waitFor(() -> "已绑定支付宝".equals(text(activity, R.id.btn_change_alipay)));
        assertEquals("pay@example.com", activity.getSharedPreferences("app_prefs", 0).getString("alipayAccount", ""));
        assertEquals("李四", activity.getSharedPreferences("app_prefs", 0).getString("realName", ""));
    }

    @Test
    public void inviterBindingTakesOnlyAValidOtherUserOnce() throws Exception {
        UnifiedMainActivity activity = openWallet();
        View bind = activity.findViewById(R.id.btn_bind_inviter);
        // The inputs hit each rejection in turn: an empty field, non-numeric text, an ID with no
        // user, then the user's own ID.
        clickExpectingToast(bind, "请输入邀请人ID");
        type(activity, R.id.et_inviter_id, "abc");
        clickExpectingToast(bind, "绑定失败，数据异常");
        type(activity, R.id.et_inviter_id, "99999");
        clickExpectingToast(bind, "邀请人不存在");
        type(activity, R.id.et_inviter_id, userId(activity));
        clickExpectingToast(bind, "不能绑定自己为邀请人");

        // A fresh openId registers a new user on each run, giving a valid ID other than the
        // current user's.
        String inviter = backendPost("/api/client_app/appLogin", "{\"openId\":\"inviter-" + System.nanoTime() + "\"}")
                .getJSONObject("data").getString("ID");
        type(activity, R.id.et_inviter_id, inviter);
        clickExpectingToast(bind, "绑定成功");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_inviter_bound).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_inviter).getVisibility());
        assertEquals(inviter, text(activity, R.id.tv_inviter_id));
        assertEquals(inviter, activity.getSharedPreferences("wallet_prefs", 0).getString("inviter_id", ""));
        // A second bind is refused, so the inviter can be set only once.
        clickExpectingToast(bind, "已绑定邀请人");

        // With the cache cleared, the wallet opens unbound and then shows the inviter once user
        // info arrives, so the bound state is recovered from the server.
        activity.getSharedPreferences("wallet_prefs", 0).edit().clear().commit();
        activity.showGoldFragment();
        assertTrue(shown(activity) instanceof GoldFragment);
        assertEquals(View.GONE, activity.findViewById(R.id.layout_inviter_bound).getVisibility());
        waitFor(() -> activity.findViewById(R.id.layout_inviter_bound).getVisibility() == View.VISIBLE
                && inviter.equals(text(activity, R.id.tv_inviter_id)));
        // Removing userId makes the already open form answer "not logged in", so the ID is read
        // from prefs at click time.
        activity.getSharedPreferences("app_prefs", 0).edit().remove("userId").commit();
        type(activity, R.id.et_inviter_id, inviter);
        clickExpectingToast(activity.findViewById(R.id.btn_bind_inviter), "用户未登录");
    }

    @Test
    public void walletShowsItsAds() {
        UnifiedMainActivity activity = openWallet();
        // Banners load through a post to the main looper, so the test idles before looking for
        // them.
        idleFor(10);
        for (int id : new int[]{R.id.top_banner_container, R.id.bottom_banner_container}) {
            ViewGroup container = activity.findViewById(id);
            assertEquals(View.VISIBLE, container.getVisibility());
            assertTrue(container.getChildAt(0) instanceof ATBannerView);
        }
        ViewGroup nativeContainer = activity.findViewById(R.id.native_ad_container);
        TextView title = nativeContainer.findViewById(R.id.native_title);
        assertEquals("Demo app", title.getText().toString());
        // Full-screen ads are checked through log output; the reward ad is checked only after a
        // further 3000 ms and a click.
        idleFor(1000);
        assertTrue(logged("FullScreenVideoAdMng", "onInterstitialAdShow"));
        idleFor(3000);
        activity.findViewById(R.id.btn_reward_ad).performClick();
        idleFor(10);
        assertTrue(logged("RewardVideoAdMng", "onRewardedVideoAdPlayStart"));
    }

    @Test
    public void alipayBindingStoresAccountAndShowsItBound() {
        UnifiedMainActivity activity = openWallet();
        clickTo(activity, R.id.btn_change_alipay, BindAlipayFragment.class);
        Button bind = activity.findViewById(R.id.btn_bind);
        clickExpectingToast(bind, "请填写完整信息");
        type(activity, R.id.et_alipay_account, "me@example.com");
        type(activity, R.id.et_real_name, "王五");
        clickExpectingToast(bind, "绑定成功");
        assertEquals("me@example.com", activity.getSharedPreferences("app_prefs", 0).getString("alipayAccount", ""));

        // Once bound, the reopened form shows the stored account and name, locks the account field
        // and hides btn_bind.
        activity.showBindAlipayFragment();
        waitFor(() -> shown(activity) instanceof BindAlipayFragment && "me@example.com".equals(text(activity, R.id.et_alipay_account)));
        assertEquals("王五", text(activity, R.id.et_real_name));
        assertFalse(activity.findViewById(R.id.et_alipay_account).isEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_bind).getVisibility());
        clickExpectingToast(activity.findViewById(R.id.btn_unbind), "解绑成功（示例）");

        // Without userId and the cached account, the form returns to bind mode and a bind fails as
        // not logged in.
        activity.getSharedPreferences("app_prefs", 0).edit().remove("userId").remove("alipayAccount").commit();
        activity.showBindAlipayFragment();
        waitFor(() -> shown(activity) instanceof BindAlipayFragment && activity.findViewById(R.id.btn_bind).getVisibility() == View.VISIBLE);
        type(activity, R.id.et_alipay_account, "me@example.com");
        type(activity, R.id.et_real_name, "王五");
        clickExpectingToast(activity.findViewById(R.id.btn_bind), "用户未登录");
    }

    @Test
    public void withdrawalNeedsAlipayAndBalanceThenTakesItOffAndIsKept() throws Exception {
        UnifiedMainActivity activity = openWallet();
        // One rewarded ad must credit 0.05 on the backend, which shows as 50.0 gold, so gold is
        // balance × 1000.
        bridge(activity).onShowReward();
        idleFor(2500);
        waitFor(() -> balance(activity).equals("0.05"));
        activity.showGoldFragment();
        waitFor(() -> "50.0".equals(text(activity, R.id.tv_main_gold_amount)));

        clickTo(activity, R.id.btn_withdraw, WithdrawFragment.class);
        View submit = activity.findViewById(R.id.btn_submit);
        // The checks run in order: empty amount first, then the missing Alipay binding even for an
        // amount the balance covers, then 1 against a 0.05 balance.
        clickExpectingToast(submit, "请输入提现金额");
        type(activity, R.id.et_amount, "0.05");
        clickExpectingToast(submit, "请先绑定支付宝账号");
        backendPost("/api/client_app/bindAlipayAccount", "{\"userId\":" + userId(activity)
                + ",\"alipayAccount\":\"pay@example.com\",\"realName\":\"李四\"}");
        type(activity, R.id.et_amount, "1");
        clickExpectingToast(submit, "余额不足");
        type(activity, R.id.et_amount, "0.05");
        // Withdrawing exactly the whole 0.05 balance is allowed.
        submit.performClick();
        waitFor(() -> shown(activity) instanceof WithdrawSuccessFragment);

        clickTo(activity, R.id.btn_view_record, WithdrawRecordFragment.class);
        // Measure and layout are called by hand so the list creates its row views before
        // getChildAt(0).
        RecyclerView records = activity.findViewById(R.id.rv_records);
        records.measure(0, 0);
        records.layout(0, 0, 1000, 1000);
        assertEquals(1, records.getAdapter().getItemCount());
        View row = records.getChildAt(0);
        assertEquals("0.05", ((TextView) row.findViewById(R.id.tv_amount)).getText().toString());
        assertEquals("处理中", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());

        // Popping the back stack leaves the record list for the success screen beneath it. Back in
        // the wallet, gold reads 0.0 because 0.05 − 0.05 leaves nothing.
        activity.getSupportFragmentManager().popBackStack();
        waitFor(() -> shown(activity) instanceof WithdrawSuccessFragment);
        clickTo(activity, R.id.btn_back_wallet, GoldFragment.class);
        waitFor(() -> "0.0".equals(text(activity, R.id.tv_main_gold_amount)));
    }
}
