package com.didi.carmate.common.layer.biz.cashier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.didi.carmate.common.R;
import com.didi.carmate.common.layer.biz.cashier.model.BtsPayInfo;
import com.didi.carmate.common.pay.model.BtsPrePayParam;
import com.didi.galrotra.framework.BtsFwAppCallback;
import com.didi.passenger.backend.DetailArea;
import com.didi.passenger.backend.LocalBackend;
import com.didi.passenger.backend.PayArea;
import com.didi.passenger.start.AppWalker;
import com.didi.sdk.misconfig.store.MisConfigStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/**
 * The carpool cashier over an order page, against the local backend: it shows the pay info that the backend
 * gives (total, pay channels, pay button); paying on the chosen channel (WeChat, not installed here) leaves the
 * order unpaid and the cashier open; once the order is paid (by the test's own call) the status poll tells the page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BtsCashierControllerTest {

    private BtsPayInfo paidInfo;
    private int failures;

    private final CashierContract.CashierHost host = new CashierContract.CashierHost() {
        @Override
        public void onPaySuccess(BtsPayInfo payInfo) {
            paidInfo = payInfo;
        }

        @Override
        public void onPayFail() {
            failures++;
        }

        @Override
        public boolean onPrePayError(BtsPrePayParam errData) {
            return false;
        }
    };

    @Before
    public void startBackend() {
        new BtsFwAppCallback().onCreate(RuntimeEnvironment.getApplication());
        MisConfigStore.getInstance().init(RuntimeEnvironment.getApplication());
        PayArea.clearForTest();
        LocalBackend.start();
    }

    @After
    public void stopBackend() {
        LocalBackend.stop();
        PayArea.clearForTest();
    }

    @Test
    public void cashierShowsThePayInfoAndStaysUnpaid() {
        final FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BtsCashierController cashier = new BtsCashierController(page, host).prepareOrder(DetailArea.FIRST_ORDER, 0, "");

        waitFor("the cashier", () -> page.findViewById(R.id.btsPassengerPayBtn) != null);
        assertEquals("支付车费", ((TextView) page.findViewById(R.id.bts_cashier_title_txt)).getText().toString());
        Button pay = page.findViewById(R.id.btsPassengerPayBtn);
        assertEquals("确认支付32.5元", pay.getText().toString());
        assertTrue(AppWalker.visibleTexts(page).toString(), AppWalker.visibleTexts(page).contains("微信支付"));
        assertTrue(AppWalker.visibleTexts(page).toString(), AppWalker.visibleTexts(page).contains("支付宝"));
        AppWalker.screenshot(page, "BtsCashierController");

        // WeChat is checked; it is not installed here, so nothing is paid and the cashier loads again
        pay.performClick();
        final String failure = page.getString(R.string.bts_wx_pay_failure);
        waitFor("the channel's answer", () -> failure.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(LocalBackend.log().toString(), LocalBackend.log().toString().contains("/payapi/pay/user/create -> 0"));
        waitFor("the reload", () -> LocalBackend.log().toString().split("getpayinfo").length > 2);
        for (int i = 0; i < 25; i++) { // the reloaded pay info reaches the page
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        assertNull(paidInfo);
        assertNotNull(page.findViewById(R.id.btsPassengerPayBtn));

        // paid by the test's own call: the next status poll tells the page and the cashier goes
        PayArea.payForTest(DetailArea.FIRST_ORDER);
        cashier.confirmPaySuccess(0);
        waitFor("the paid order", () -> paidInfo != null);
        assertEquals(DetailArea.FIRST_ORDER, paidInfo.orderId);
        assertEquals(0, failures);
        waitFor("the cashier to go", () -> page.findViewById(R.id.btsPassengerPayBtn) == null);
        assertFalse(LocalBackend.log().toString().contains("getstatus -> 404"));
    }

    @Test
    public void bankPayPageLeftUnpaidReloadsTheCashier() {
        final FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new BtsCashierController(page, host).prepareOrder(DetailArea.FIRST_ORDER, 0, "");
        waitFor("the cashier", () -> page.findViewById(R.id.btsPassengerPayBtn) != null);

        // the user picks the bank (China Merchants Bank) and pays: the bank's pay page opens
        android.view.ViewGroup channels = page.findViewById(R.id.bts_wait_for_arrival_cost_pay_type);
        channels.getChildAt(2).performClick();
        ((Button) page.findViewById(R.id.btsPassengerPayBtn)).performClick();
        final org.robolectric.shadows.ShadowApplication app =
                org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication());
        final android.content.Intent[] started = new android.content.Intent[1];
        waitFor("the bank's pay page", () -> {
            android.content.Intent next = org.robolectric.Shadows.shadowOf(page).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getClassName().endsWith("CmbPayActivity")) {
                started[0] = next;
            }
            return started[0] != null;
        });
        assertTrue(started[0].getStringExtra("bankcard_pay").contains("order_id=" + DetailArea.FIRST_ORDER));
        com.didi.carmate.common.layer.func.pay.impl.cmb.CmbPayActivity bank = Robolectric
                .buildActivity(com.didi.carmate.common.layer.func.pay.impl.cmb.CmbPayActivity.class, started[0])
                .setup().get();
        AppWalker.screenshot(bank, "CmbPayActivity");

        // left unpaid: the cashier loads the pay info again and nothing is paid
        bank.onBackPressed();
        assertTrue(bank.isFinishing());
        waitFor("the reload", () -> LocalBackend.log().toString().split("getpayinfo").length > 2);
        assertNull(paidInfo);
    }

    /** Lets the main looper run (the answers come from worker threads) until the condition holds, up to 10 s. */
    private static void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        throw new AssertionError("waited in vain for " + what + "; backend: " + LocalBackend.log());
    }
}
