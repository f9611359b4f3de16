package com.didi.payment.wallet.china.wallet_old.view;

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
import com.didi.payment.wallet.R;
import com.didi.payment.wallet.china.signlist.view.activity.SignListActivity;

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
 * Wallet (P3): the wallet lists the entries the local backend answers, in groups, and its payment-method entry
 * opens the sign list.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletActivityTest {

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

    @Test
    public void listsTheEntriesAndOpensThePaymentMethods() {
        WalletActivity page = Robolectric.buildActivity(WalletActivity.class).setup().get();
        ListView list = page.findViewById(R.id.wallet_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        int payMethods = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list), new ArrayList<String>()).contains("Payment methods")) {
                payMethods = i;
            }
        }
        assertTrue("the payment-method entry shows", payMethods >= 0);

        list.performItemClick(null, payMethods, payMethods);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SignListActivity.class.getName(), next.getComponent().getClassName());
    }
}
