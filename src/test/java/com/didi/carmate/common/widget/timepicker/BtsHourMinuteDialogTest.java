package com.didi.carmate.common.widget.timepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.didi.carmate.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Shared pickers: the hour/minute picker dialog that feature pages show at the bottom
 * hands the picked time to its host page on confirm, keeps the picked time inside the given range,
 * and closes on cancel without telling the host.
 */
@RunWith(RobolectricTestRunner.class)
public class BtsHourMinuteDialogTest {

    public static class HostActivity extends FragmentActivity
            implements BtsHourMinuteDialog.OnTimeSelectedListener {
        int calls;
        int type = -1;
        int hour = -1;
        int minute = -1;

        @Override
        public void onTimeSelected(int type, int hour, int minute) {
            calls++;
            this.type = type;
            this.hour = hour;
            this.minute = minute;
        }
    }

    private static BtsHourMinuteDialog show(HostActivity host, int hour, int minute) {
        BtsHourMinuteDialog dialog = new BtsHourMinuteDialog.Builder()
                .setType(3)
                .setStartHour(8)
                .setEndHour(20)
                .setStartMinute(0)
                .setEndMinute(50)
                .setSelectedHour(hour)
                .setSelectedMinute(minute)
                .build();
        dialog.show(host.getSupportFragmentManager(), "time");
        host.getSupportFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    @Test
    public void confirmHandsThePickedTimeToTheHost() {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        BtsHourMinuteDialog dialog = show(host, 10, 30);
        View root = dialog.getView();
        assertNotNull(root);
        assertTrue(dialog.isAdded());

        root.findViewById(R.id.bar_btn_confirm).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(1, host.calls);
        assertEquals(3, host.type);
        assertEquals(10, host.hour);
        assertEquals(30, host.minute);
        assertFalse(dialog.isAdded());
    }

    @Test
    public void aTimeOutsideTheRangeIsPulledBackAndCancelTellsNobody() {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        // 22:55 is past the last slot 20:50: the hour comes back to 20 and the minute, clamped to
        // 50, steps back 5 to 45, which the wheel (10-minute slots) shows as 40.
        BtsHourMinuteDialog dialog = show(host, 22, 55);
        BtsHourMinutePicker picker = dialog.getView().findViewById(R.id.bar_time_picker);
        assertEquals(20, picker.getCurrentHour());
        assertEquals(40, picker.getCurrentMinute());

        dialog.getView().findViewById(R.id.bar_btn_cancel).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, host.calls);
        assertFalse(dialog.isAdded());
    }
}
