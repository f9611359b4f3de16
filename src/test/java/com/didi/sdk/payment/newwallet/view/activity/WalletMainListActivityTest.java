package com.didi.sdk.payment.newwallet.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.didi.passenger.backend.LocalBackend;
import com.didi.passenger.backend.PayArea;
import com.didi.sdk.payment.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * New wallet lists (P4): the main list shows the modules the local backend answers, and the coupon module opens
 * the voucher list, which shows the vouchers.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletMainListActivityTest {

    @Before
    public void setUp() {
        LocalBackend.start(new PayArea());
    }

    @After
    public void tearDown() {
        LocalBackend.stop();
    }

    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts(list.getAdapter().getView(i, null, list), out);
        }
        return out;
    }

    @Test
    public void showsTheWalletAndOpensTheVouchers() {
        WalletMainListActivity page = Robolectric.buildActivity(WalletMainListActivity.class).setup().get();
        ListView list = page.findViewById(R.id.lv_wallet_main);
        waitFor(() -> list.getAdapter().getCount() > 0);
        List<String> shown = rows(list);
        assertTrue(shown.toString(), shown.contains("Coupons"));
        assertTrue(shown.toString(), shown.contains("Payment methods"));

        // The coupon module's row (its header) opens the voucher list.
        ViewGroup coupons = (ViewGroup) list.getAdapter().getView(1, null, list);
        coupons.getChildAt(0).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(WalletVoucherListActivity.class.getName(), next.getComponent().getClassName());

        WalletVoucherListActivity vouchers = Robolectric.buildActivity(WalletVoucherListActivity.class, next).setup().get();
        ListView voucherList = vouchers.findViewById(R.id.lv_wallet_main);
        waitFor(() -> voucherList.getAdapter().getCount() > 0);
        List<String> voucherRows = rows(voucherList);
        assertTrue(voucherRows.toString(), voucherRows.contains("Carpool coupon"));
    }
}
