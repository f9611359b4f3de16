package com.didi.carmate.common.favor.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/**
 * Driver favourite routes: the page lists the driver's routes that the backend answers, with
 * the rules row after them; in manage mode a selected route is deleted on the backend, and the
 * list that comes back no longer holds it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BtsDrvFavorRouteActivityTest {

    @Before
    public void startBackend() {
        // the request's common params read the city that the main screen's start sets up
        MisConfigStore.getInstance().init(RuntimeEnvironment.getApplication());
        LocalBackend.start(new CarmateCommonArea());
    }

    @After
    public void stopBackend() {
        LocalBackend.stop();
    }

    @Test
    public void listsTheRoutesAndDeletesTheSelectedOne() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BtsDrvFavorRouteActivity.class)
                .putExtra("from_page", "test");
        BtsDrvFavorRouteActivity page = Robolectric.buildActivity(BtsDrvFavorRouteActivity.class, intent)
                .setup().get();
        final RecyclerView list = page.findViewById(R.id.bts_drv_favor_route_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        layout(list);

        assertEquals("西二旗地铁站", text(list.getChildAt(0), R.id.bts_favor_route_from));
        assertEquals("望京SOHO", text(list.getChildAt(0), R.id.bts_favor_route_to));
        assertEquals("回龙观", text(list.getChildAt(1), R.id.bts_favor_route_from));
        assertEquals("常用路线规则", text(list.getChildAt(2), R.id.bts_favor_rules_title));

        // 管理 -> select the first route -> delete
        page.findViewById(R.id.txt_action).performClick();
        layout(list);
        list.getChildAt(0).performClick();
        View delete = page.findViewById(R.id.bts_drv_favor_route_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();

        waitFor(() -> list.getAdapter().getItemCount() == 2);
        layout(list);
        assertEquals("回龙观", text(list.getChildAt(0), R.id.bts_favor_route_from));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void layout(RecyclerView list) {
        ShadowLooper.idleMainLooper();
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
