package com.didi.carmate.blord.wallet.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.didi.carmate.blord.sign.SignListActivity;
import com.didi.carmate.blord.wallet.model.WalletQueryModel;
import com.didi.carmate.resource.R;
import com.didi.passenger.backend.LocalBackend;
import com.didi.passenger.backend.PayArea;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/**
 * Standalone wallet: WalletActivity.start shows the wallet entries that the backend answers
 * (balance, coupons, payment methods, each group after a spacer row); the payment methods entry
 * opens the no-password sign list, which shows WeChat and Alipay with their sign status. A signed
 * channel set as the one to pay with first is kept by the backend and shows as the default when
 * the list loads again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BlordWalletActivityTest {

    @Before
    public void startBackend() {
        PayArea.clearForTest();
        LocalBackend.start(new PayArea());
    }

    @After
    public void stopBackend() {
        LocalBackend.stop();
        PayArea.clearForTest();
    }

    @Test
    public void walletOpensTheSignListAndKeepsTheDefaultChannel() throws InterruptedException {
        // opened from a page of the app, as the wallet entry does
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        WalletActivity.start(from, new WalletQueryModel());
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class, intent).setup().get();
        final ListView list = wallet.findViewById(R.id.wallet_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
        WalletAdapter adapter = (WalletAdapter) list.getAdapter();
        assertEquals("Balance", adapter.getItem(1).name);
        assertEquals("Coupons", adapter.getItem(2).name);
        assertEquals("Payment methods", adapter.getItem(4).name);

        // the payment methods entry opens the sign list
        list.performItemClick(null, 4, 4);
        Intent signIntent = shadowOf(wallet).getNextStartedActivity();
        assertNotNull(signIntent);
        assertEquals(SignListActivity.class.getName(), signIntent.getComponent().getClassName());

        // WeChat is signed (a test's own call: the channels themselves never sign here)
        PayArea.signForTest(133);
        SignListActivity sign = Robolectric.buildActivity(SignListActivity.class, signIntent).setup().get();
        final LinearLayout cards = sign.findViewById(R.id.container);
        // WeChat and Alipay cards, a divider before each entry but the first (4 channels)
        waitFor(() -> cards.getChildCount() == 5);
        assertEquals("Enabled", status(cards.getChildAt(0)));
        assertEquals("Not enabled", status(cards.getChildAt(2)));

        // WeChat card -> "Pay with this first" -> saved -> OK reloads the list
        cards.getChildAt(0).performClick();
        waitFor(() -> findPopupItems(sign) != null);
        LinearLayout popupItems = findPopupItems(sign);
        assertNotNull("the popup shows no items", popupItems);
        popupItems.getChildAt(0).performClick();
        waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && !(d instanceof ProgressDialog) && d.isShowing();
        });
        AlertDialog saved = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Trips will be paid with WeChat Pay first",
                shadowOf(saved).getMessage().toString());
        // OK loads the list again: the backend kept WeChat as the default
        saved.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> cards.getChildCount() == 5 && "Default".equals(status(cards.getChildAt(0))));
        assertEquals("Not enabled", status(cards.getChildAt(2)));
    }

    @Test
    public void walletRecreatedWithSavedStateShowsItsEntriesAgain() throws InterruptedException {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        WalletActivity.start(from, new WalletQueryModel());
        Intent intent = shadowOf(from).getNextStartedActivity();
        ActivityController<WalletActivity> controller = Robolectric.buildActivity(WalletActivity.class, intent).setup();
        waitFor(() -> {
            ListView list = controller.get().findViewById(R.id.wallet_list);
            return list.getAdapter() != null && list.getAdapter().getCount() == 5;
        });

        // a rotation: the new activity gets the saved state
        controller.recreate();
        final ListView list = controller.get().findViewById(R.id.wallet_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
        assertEquals("Payment methods", ((WalletAdapter) list.getAdapter()).getItem(4).name);
    }

    private static LinearLayout findPopupItems(SignListActivity sign) {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        if (d == null) {
            return null;
        }
        return d.getWindow().getDecorView().findViewById(R.id.popup_item_container);
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String status(View card) {
        return ((TextView) card.findViewById(R.id.sign_card_status_info)).getText().toString();
    }

    /** Answers come on a worker thread and are posted to the main looper (up to 10 s). */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
