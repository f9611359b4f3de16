/*
 * Runs BtsIMTimeHelper on a bare FragmentActivity against LocalBackend with the CarmateCommonArea,
 * and checks two outcomes. In the first, a picked time reaches both the backend and the listener.
 * In the second, a refused request opens no picker and records no change. Two polling helpers
 * drive the main looper while backend answers arrive: one waits for the picker popup and the other
 * waits for the listener's record. Before each test MisConfigStore is initialised and the backend
 * started, and after each test the backend is stopped.
 */
package com.didi.carmate.common.im.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;

import com.didi.carmate.common.R;
import com.didi.passenger.backend.CarmateCommonArea;
import com.didi.passenger.backend.LocalBackend;
import com.didi.sdk.misconfig.store.MisConfigStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The driver changes an order's time from IM (BtsIMTimeHelper): the backend is asked whether the time may
 * change, the time picker opens, the picked time is sent (and kept by the backend) and the page is told.
 */
@RunWith(RobolectricTestRunner.class)
public class BtsIMTimeHelperTest {

    /**
     * Empty host activity. It is a public static nested class so Robolectric can build it as the
     * page the helper shows its picker on.
     */
    public static class IMProbeActivity extends FragmentActivity {
    }

    /**
     * Filled by the helper's listener, with one entry for each reported change.
     */
    private final List<String> changes = new ArrayList<>();

    @Before
    public void setUp() {
        MisConfigStore.getInstance().init(RuntimeEnvironment.getApplication());
        LocalBackend.start(new CarmateCommonArea());
    }

    @After
    public void tearDown() {
        LocalBackend.stop();
    }

    /**
     * Polls up to 200 rounds of 25 ms, about 5 seconds, idling the main looper each round. It
     * returns null if no popup ever appears, and the refusal test asserts exactly that.
     */
    private static PopupWindow waitForPicker() throws InterruptedException {
        for (int i = 0; i < 200 && latestPopup() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        return latestPopup();
    }

    private static PopupWindow latestPopup() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Uses the same 200 by 25 ms budget as waitForPicker but returns nothing. A missed change
     * shows up in the size assertions instead.
     */
    private void waitForChange() throws InterruptedException {
        for (int i = 0; i < 200 && changes.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
    }

    @Test
    public void thePickedTimeIsSent() throws InterruptedException {
        FragmentActivity activity = Robolectric.buildActivity(IMProbeActivity.class).setup().get();
        BtsIMTimeHelper helper = new BtsIMTimeHelper(activity);
        helper.setListener(() -> changes.add("changed"));

        helper.start("im", "5001", "p1", 1);
        PopupWindow picker = waitForPicker();
        assertNotNull(picker);
        picker.getContentView().findViewById(R.id.confirm_btn).performClick();
        waitForChange();

        assertEquals(1, changes.size());
        assertEquals(1, CarmateCommonArea.timeChanges().size());
        // The backend records the order id passed to start, then a space and the new time.
        assertTrue(CarmateCommonArea.timeChanges().get(0).startsWith("5001 "));
    }

    @Test
    public void noPickerWhenTheBackendRefuses() throws InterruptedException {
        FragmentActivity activity = Robolectric.buildActivity(IMProbeActivity.class).setup().get();
        // The empty order id is the input this case expects the backend to refuse.
        new BtsIMTimeHelper(activity).start("im", "", "p1", 2);

        assertNull(waitForPicker());
        assertEquals(0, CarmateCommonArea.timeChanges().size());
    }
}
