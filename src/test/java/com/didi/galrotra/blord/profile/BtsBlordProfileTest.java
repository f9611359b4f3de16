package com.didi.galrotra.blord.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.didi.passenger.backend.LocalBackend;
import com.didi.passenger.start.AppWalker;
import com.didi.passenger.start.UserSteps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/**
 * From 我的: the carpool profile tab shows what the backend keeps, and its entries
 * lead to the app's own pages: the wallet, its entries and its sign list, the settings page with its items, my trips,
 * the one-tap alarm page and the user's home page; signed out, an entry asks for the sign-in instead of opening its page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BtsBlordProfileTest {

    private AppWalker walker;
    private UserSteps user;

    @Before
    public void start() {
        LocalBackend.start();
        walker = new AppWalker(15_000, null);
        walker.start(null);
        user = new UserSteps(walker);
    }

    @After
    public void stop() {
        for (Activity a = walker.shown(); a != null; a = walker.shown()) {
            a.finish();
            walker.settle();
        }
        UserSteps.signOut();
        LocalBackend.stop();
    }

    /** 我的, whose wallet asks for the sign-in: the user signs in and is back on 我的, its cards loaded again. */
    private void signIn() {
        user.click("我的");
        waitFor("我的钱包");
        user.click("我的钱包");
        user.signIn("13800138000");
        waitFor("设置");
    }

    /** The profile's answer comes from the backend: the screen settles until it shows. */
    private void waitFor(String text) {
        for (int i = 0; i < 50 && !user.texts().contains(text); i++) {
            walker.settle();
        }
        assertTrue(text + " in " + user.texts(), user.texts().contains(text));
    }

    private static String name(Activity a) {
        return a == null ? null : a.getClass().getSimpleName();
    }

    @Test
    public void walletOpensWithItsSignList() {
        signIn();
        assertEquals("WalletActivity", name(user.click("我的钱包")));
        assertEquals("SignListActivity", name(user.click("Payment methods")));
        assertTrue(user.texts().toString(), user.texts().contains("Alipay"));
    }

    /** The wallet's Balance opens the backend's balance page; its Coupons open the voucher list with the coupons. */
    @Test
    public void walletEntriesOpenTheirPages() {
        signIn();
        user.click("我的钱包");
        assertEquals("WebActivity", name(user.click("Balance")));
        WebView page = (WebView) AppWalker.findShown(walker.shown(), "android.webkit.WebView").get(0);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith(LocalBackend.base() + "/web_wallet/h5/balance"));
        walker.shown().onBackPressed();
        walker.settle();
        assertEquals("WalletVoucherListActivity", name(user.click("Coupons")));
        user.waitFor("Ride coupon");
    }

    @Test
    public void settingsShowsItsItems() {
        signIn();
        assertEquals("BtsSettingActivity", name(user.click("设置")));
        List<String> texts = user.texts();
        assertTrue(texts.toString(), texts.contains("账户与安全") && texts.contains("退出当前账号"));
        // The emergency-contact row fires an action that a page of the app must take (a device throws otherwise).
        assertEquals("EmergencyContacterAddActivity", name(user.click("紧急联系人")));
    }

    @Test
    public void headAndCardsOpenTheirPages() {
        signIn();
        List<String> texts = user.texts();
        // Nothing kept yet: no trip, no commute route.
        assertTrue(texts.toString(), texts.contains("0") && texts.contains("0条"));
        assertEquals("BtsMineOrderListActivity", name(user.click("行程")));
        walker.shown().onBackPressed();
        walker.settle();
        assertEquals("AlarmEntranceActivity", name(user.click("安全中心")));
        walker.shown().onBackPressed();
        walker.settle();
        // The rating opens the user's own home page (the user centre, a web page).
        assertEquals("BtsWebActivity", name(user.click("评分")));
    }

    @Test
    public void signedOutTheWalletAsksForTheSignIn() {
        user.click("我的");
        waitFor("我的钱包");
        Activity shown = user.click("我的钱包");
        assertTrue(name(shown), name(shown).contains("Login"));
    }
}
