/*
 * Tests the wallet's payment-method list against the local backend holding a PayArea. Each test
 * opens SignListActivity and waits in real time, idling the main looper, until the list's adapter
 * holds rows. It then lays the list out at a fixed size so its rows exist as child views, and
 * reads texts and switches from them. One test turns a switch and reopens the page to see the
 * change kept; the other taps a row's action and reads the toast it shows.
 */
package com.didi.payment.wallet.china.signlist.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.didi.passenger.backend.LocalBackend;
import com.didi.passenger.backend.PayArea;
import com.didi.payment.wallet.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Payment methods: the sign list shows the channels and switches the local backend answers; a switch that
 * the user turns is kept by the backend and shows so on the next visit; enabling a channel (a billing service)
 * signs nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class SignListActivityTest {

    @Before
    public void setUp() {
        // Clearing comes before the backend starts with a new PayArea, and tearDown stops the
        // backend, so each test runs against a backend of its own.
        PayArea.clearForTest();
        LocalBackend.start(new PayArea());
    }

    @After
    public void tearDown() {
        LocalBackend.stop();
    }

    /**
     * Polls up to 250 times, about 5 seconds in all. Each round runs the main looper's pending
     * work, then sleeps 20 ms of real time so work on other threads, such as the backend
     * answering, can go on. It never fails by itself: the caller's assertions catch a condition
     * that never held.
     */
    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        // One more idle after the loop runs what the last answer posted, even when the condition
        // already held; an interrupt returns before this idle.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView list(SignListActivity page) {
        RecyclerView list = page.findViewById(R.id.recycler_view);
        // Measuring and laying out at exactly 1080 by 4000 pixels makes the RecyclerView bind rows
        // into child views; without a layout, getChildAt and the text walk see no rows. Each call
        // lays the list out again, so rows added since the last call appear.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /**
     * Collects the non-empty texts of TextViews depth first, in child order, without checking
     * visibility.
     */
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

    /**
     * Searches depth first in child order, checking only the switch's own visibility and not its
     * parents'. Returns null when no visible switch exists.
     */
    private static Switch firstSwitch(View v) {
        if (v instanceof Switch && v.getVisibility() == View.VISIBLE) {
            return (Switch) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Switch s = firstSwitch(((ViewGroup) v).getChildAt(i));
                if (s != null) {
                    return s;
                }
            }
        }
        return null;
    }

    private static SignListActivity open() {
        // setup() drives create, start and resume. The wait then ends once the adapter reports at
        // least one row, which comes with the backend's answer.
        ActivityController<SignListActivity> c = Robolectric.buildActivity(SignListActivity.class).setup();
        SignListActivity page = c.get();
        waitFor(() -> list(page).getAdapter().getItemCount() > 0);
        return page;
    }

    @Test
    public void showsTheChannelsAndKeepsASwitch() {
        SignListActivity page = open();
        RecyclerView list = list(page);
        List<String> shown = texts(list, new ArrayList<String>());
        assertTrue(shown.toString(), shown.contains("WeChat Pay"));
        assertTrue(shown.toString(), shown.contains("Alipay"));
        assertTrue(shown.toString(), shown.contains("Travel card"));

        // Takes the first visible switch in layout order; the assertion below requires it to start
        // unchecked.
        Switch travelCard = firstSwitch(list);
        assertEquals(false, travelCard.isChecked());
        travelCard.setChecked(true);
        // The wait ends once the backend's request log mentions autoPaySwitch, so the second visit
        // reads a state the backend has already received.
        waitFor(() -> LocalBackend.log().toString().contains("autoPaySwitch"));

        // A new activity is built, so its switch state has to come from the backend's answer
        // rather than from the first page.
        SignListActivity again = open();
        assertTrue("the switch is kept", firstSwitch(list(again)).isChecked());
    }

    @Test
    public void enablingAChannelSignsNothing() {
        SignListActivity page = open();
        // Child 0 is the top row once the list is laid out.
        View weChatRow = list(page).getChildAt(0);
        for (String t : texts(weChatRow, new ArrayList<String>())) {
            assertTrue(t, !t.equals(page.getString(R.string.wallet_sign_state_signed)));
        }
        ViewGroup row = (ViewGroup) weChatRow;
        // The row's second child is taken as its action text; it must read the open action before
        // the tap.
        TextView enable = (TextView) row.getChildAt(1);
        assertEquals(page.getString(R.string.wallet_sign_action_open), enable.getText().toString());
        enable.performClick();
        // ShadowToast answers null until a toast shows, so this waits for the toast the tap
        // causes.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(page.getString(R.string.wallet_sign_channel_unavailable), ShadowToast.getTextOfLatestToast());
    }
}
