/*
 * The tests build a bare FragmentActivity host, open BtsSeatPickerMenu over it with a
 * BtsSeatPickerData, and read the seat RadioGroup from the latest dialog. LocalBackend answers on
 * worker threads, so waitFor idles the main looper until the seats arrive. The driver's choice
 * reaches the test through the callback given to the menu, which stores it in an AtomicReference.
 * With setNeedUpdate(true) the menu also saves the choice, which the test checks in the backend
 * log, and a second open reads the saved count back; the second test leaves out the trace agent
 * and the update flag.
 */
package com.didi.carmate.common.widget.seatpicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentActivity;

import com.didi.carmate.common.R;
import com.didi.carmate.common.widget.seatpicker.model.BtsSeatPickerData;
import com.didi.carmate.common.widget.seatpicker.view.BtsSeatPickerMenu;
import com.didi.carmate.common.widget.seatpicker.view.TraceAgent;
import com.didi.galrotra.framework.BtsFwAppCallback;
import com.didi.passenger.backend.LocalBackend;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * The seat picker through the local backend, as a driver uses it over a carpool page: the menu shows the
 * cars and seats the backend gives (the selected car's 4 seats), the driver picks 3 seats and confirms, the page
 * gets that choice back and the menu sends it to the backend; opened again, the picker starts from the 3 seats kept.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BtsSeatPickerMenuTest {

    /** A carpool page that opens the seat picker. */
    public static class CarpoolPage extends FragmentActivity {
    }

    /**
     * Fixed trace values; onConfirm does nothing, so the only effects of confirming that the test
     * sees are the callback result and the save.
     */
    private static final TraceAgent AGENT = new TraceAgent() {
        @Override
        public String getTraceId() {
            return "t1";
        }

        @Override
        public String getOrderId() {
            return "o1";
        }

        @Override
        public int getExpandType() {
            return 2;
        }

        @Override
        public Map<String, Object> getTraceExtra() {
            return Collections.emptyMap();
        }

        @Override
        public Map<String, Object> getTraceParams() {
            return Collections.emptyMap();
        }

        @Override
        public void onConfirm() {
        }
    };

    @Before
    public void startBackend() {
        // The framework start, the config store and the backend are brought up in this order
        // before each test.
        new BtsFwAppCallback().onCreate(RuntimeEnvironment.getApplication());
        MisConfigStore.getInstance().init(RuntimeEnvironment.getApplication());
        LocalBackend.start();
    }

    @After
    public void stopBackend() {
        LocalBackend.stop();
    }

    @Test
    public void seatsArePickedHandedBackAndKept() {
        FragmentActivity page = Robolectric.buildActivity(CarpoolPage.class).setup().get();
        AtomicReference<BtsSeatPickerData.SeatResult> picked = new AtomicReference<>();
        // open() returns only after asserting that the menu is shown.
        BtsSeatPickerMenu menu = open(page, picked);
        Dialog dialog = ShadowDialog.getLatestDialog();
        final RadioGroup seats = dialog.findViewById(R.id.bts_seat_radio_group);
        waitFor("the seats", () -> seats.getChildCount() == 4);
        // The test relies on the button ids equalling seat counts: id 2 is checked at first, and
        // the third button, at index 2, has id 3.
        assertEquals(2, seats.getCheckedRadioButtonId());
        // The plate comes from the backend's car list.
        assertTrue(AppWalker.visibleTexts(page).toString(), AppWalker.visibleTexts(page).contains("京A·12345"));
        AppWalker.screenshot(page, "BtsSeatPickerMenu");

        ((RadioButton) seats.getChildAt(2)).performClick();
        assertEquals(3, seats.getCheckedRadioButtonId());
        // The right button of the bottom bar confirms the choice.
        menu.getBottomBar().getButtonRight().performClick();
        ShadowLooper.idleMainLooper();

        // Confirming closes the menu.
        assertTrue(!menu.isShown());
        assertNotNull(picked.get());
        assertEquals(3, picked.get().selectSeatNum);
        // The car id belongs to the selected car from the backend answer.
        assertEquals("car_1", picked.get().carId);
        // The save is answered later; the callback result above was already set before it.
        waitFor("the saved seats", () -> LocalBackend.log().toString().contains("/routeapi/driver/seat/update -> 0"));

        open(page, new AtomicReference<>());
        final RadioGroup again = ShadowDialog.getLatestDialog().findViewById(R.id.bts_seat_radio_group);
        // The second open gets its checked count of 3 from what the backend kept.
        waitFor("the kept seats", () -> again.getChildCount() == 4 && again.getCheckedRadioButtonId() == 3);
    }

    @Test
    public void seatsArePickedWithoutATraceAgent() {
        // The publish page's seat picker sets no trace agent.
        FragmentActivity page = Robolectric.buildActivity(CarpoolPage.class).setup().get();
        AtomicReference<BtsSeatPickerData.SeatResult> picked = new AtomicReference<>();
        // No setTraceAgent and no setNeedUpdate here, so only the callback result is checked, not
        // a save.
        BtsSeatPickerMenu menu = new BtsSeatPickerMenu(page, picked::set);
        // The same data is passed as in open(): nulls, zeros and 204.
        menu.show(new BtsSeatPickerData(null, null, 0L, 0L, 204));
        ShadowLooper.idleMainLooper();
        final RadioGroup seats = ShadowDialog.getLatestDialog().findViewById(R.id.bts_seat_radio_group);
        waitFor("the seats", () -> seats.getChildCount() == 4);

        ((RadioButton) seats.getChildAt(2)).performClick();
        menu.getBottomBar().getButtonRight().performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(!menu.isShown());
        assertEquals(3, picked.get().selectSeatNum);
    }

    /**
     * The trace agent and the update flag are set before show, then the main looper is idled so
     * that the dialog appears before the assert.
     */
    private static BtsSeatPickerMenu open(FragmentActivity page, AtomicReference<BtsSeatPickerData.SeatResult> picked) {
        BtsSeatPickerMenu menu = new BtsSeatPickerMenu(page, picked::set);
        menu.setTraceAgent(AGENT);
        menu.setNeedUpdate(true);
        menu.show(new BtsSeatPickerData(null, null, 0L, 0L, 204));
        ShadowLooper.idleMainLooper();
        assertTrue(menu.isShown());
        return menu;
    }

    /**
     * Up to 500 rounds of idling the main looper, checking the condition and sleeping 20 ms, about
     * 10 s; on timeout it fails with the backend log.
     */
    private static void waitFor(String what, BooleanSupplier condition) {
        // The condition is checked right after each idle, so an answer that has already been
        // posted ends the wait on the first round.
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and stops waiting; the failure below is still
                // thrown.
                Thread.currentThread().interrupt();
                break;
            }
        }
        throw new AssertionError("waited in vain for " + what + "; backend: " + LocalBackend.log());
    }
}
