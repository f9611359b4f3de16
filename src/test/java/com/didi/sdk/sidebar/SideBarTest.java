package com.didi.sdk.sidebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.didi.passenger.backend.LocalBackend;
import com.didi.passenger.start.AppWalker;
import com.didi.passenger.start.UserSteps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The side bar is the main screen's drawer. A swipe in from the left edge opens it with its fixed entries, and
 * its entries lead to their pages: my trips and the wallet lists.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SideBarTest {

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
        LocalBackend.stop();
    }

    /** A finger from the left edge across the screen. */
    private void swipeFromLeftEdge() {
        View screen = walker.shown().getWindow().getDecorView();
        long t0 = SystemClock.uptimeMillis();
        int y = screen.getHeight() / 2;
        screen.dispatchTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, 2, y, 0));
        for (int i = 1; i <= 10; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            screen.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + 16 * i, MotionEvent.ACTION_MOVE,
                    2 + (screen.getWidth() - 2) * i / 10f, y, 0));
        }
        screen.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + 176, MotionEvent.ACTION_UP, screen.getWidth() - 1, y, 0));
        walker.settle();
    }

    @Test
    public void swipeOpensTheSideBarAndItsEntriesLeadOn() {
        assertFalse(user.texts().contains("我的行程"));
        swipeFromLeftEdge();
        assertTrue(user.texts().toString(), user.texts().contains("我的行程") && user.texts().contains("客服"));

        assertEquals("BtsMineOrderListActivity", user.click("我的行程").getClass().getSimpleName());
    }

    /** The side bar's wallet lists the backend's modules, and its coupons open the voucher list. */
    @Test
    public void walletListsLeadToTheVouchers() {
        swipeFromLeftEdge();
        assertEquals("WalletMainListActivity", user.click("Wallet").getClass().getSimpleName());
        assertTrue(user.texts().toString(), user.texts().contains("Payment methods"));
        assertEquals("WalletVoucherListActivity", user.click("Coupons").getClass().getSimpleName());
        assertTrue(user.texts().toString(), user.texts().contains("Carpool coupon"));
    }
}
