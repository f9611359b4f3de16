package com.didi.carmate.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.galrotra.framework.BtsFwServiceFragment;
import com.didi.passenger.backend.CarmateFeaturesArea;
import com.didi.passenger.backend.LocalBackend;
import com.didi.sdk.misconfig.store.MisConfigStore;
import com.galrotra.foundation.components.view.SolidRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/**
 * Car services tab (CF8): the host's service tab (BtsFwServiceFragment) finds ServiceFragment by its alias
 * "service"; ServiceController shows what the backend answers: the car card (title, notice, service grid), the
 * operation item, then the save and reserve cards filled by the third-party answer (the upgrade card is taken
 * away, action 2).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ServiceFragmentTest {

    @Before
    public void startBackend() {
        // the request's common params read the city that the main screen's start sets up
        MisConfigStore.getInstance().init(RuntimeEnvironment.getApplication());
        LocalBackend.start(new CarmateFeaturesArea());
    }

    @After
    public void stopBackend() {
        LocalBackend.stop();
    }

    @Test
    public void serviceTabShowsTheCarAndTheCards() throws InterruptedException {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new BtsFwServiceFragment(), "service").commitNow();
        final SolidRecyclerView list = host.findViewById(R.id.solid_recycle_service);
        // header, operation, save, reserve (upgrade removed)
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4
                && hasText(list, "中石化西二旗加油站"));
        assertTrue(hasText(list, "京A·12345 大众朗逸"));
        assertTrue(hasText(list, "违章查询"));
        assertTrue(hasText(list, "去续保"));
        assertTrue(hasText(list, "保养预约"));
        assertTrue(hasText(list, "298元起"));
        assertEquals(View.GONE, host.findViewById(R.id.service_not_support_view).getVisibility());
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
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
