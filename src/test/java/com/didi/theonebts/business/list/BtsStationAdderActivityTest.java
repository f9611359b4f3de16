/*
 * Checks that the station picker shows the stations it is handed and returns the confirmed one to
 * its caller. The page is built directly from an Intent carrying a JSON geo payload. The test
 * waits until both rows are bound, then checks the title, the city button and the second row's
 * name. It then taps that row's confirm button and reads the result code and extras that
 * Robolectric records on finish.
 */
package com.didi.theonebts.business.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.didi.carmate.list.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/**
 * Station pick of the driver lists (BtsStationAdderActivity.startForResult): the page shows
 * the recommended pick-up stations that the list hands it, and the one the driver confirms goes
 * back to the list as the result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BtsStationAdderActivityTest {

    /**
     * Holds two items and two stations in the same order, one row per item. isStart is echoed back
     * in the result, and cityName is what the city button shows.
     */
    private static final String GEO = "{\"isStart\":true,\"selectedInd\":-1,\"routeId\":\"7001\",\"cityName\":\"北京\","
            + "\"items\":[{\"text\":\"天安门东\",\"hint\":\"步行300米\"},{\"text\":\"王府井\",\"hint\":\"步行500米\"}],"
            + "\"stations\":[{\"lat\":39.9087,\"lng\":116.3975,\"point_type\":\"common\"},"
            + "{\"lat\":39.9107,\"lng\":116.4075,\"point_type\":\"common\"}],"
            + "\"startEnd\":{\"lat\":39.9,\"lng\":116.39,\"point_type\":\"dot_start\"}}";

    @Test
    public void showsTheStationsAndReturnsTheConfirmedOne() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BtsStationAdderActivity.class)
                .putExtra("geo_data", GEO)
                .putExtra("county_iso_code", "CN");
        BtsStationAdderActivity page = Robolectric.buildActivity(BtsStationAdderActivity.class, intent)
                .setup().get();

        final RecyclerView list = page.findViewById(R.id.bts_station_adder_list_content);
        // Exact equality with the payload's two entries means an extra row also keeps waiting and
        // then times out.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        assertEquals("推荐上车点", ((TextView) page.findViewById(R.id.bts_station_adder_list_title)).getText().toString());
        assertEquals("北京", ((TextView) page.findViewById(R.id.bts_station_adder_top_bar_city_btn)).getText().toString());
        assertEquals("王府井", ((TextView) list.getChildAt(1).findViewById(R.id.bts_station_adder_name)).getText().toString());

        // confirm the second station: with no preselection the list hands back index 0
        list.getChildAt(1).findViewById(R.id.bts_station_adder_btn).performClick();
        // Finishing is checked right after the click with no looper idle, so the page must finish
        // synchronously inside the click.
        assertTrue(page.isFinishing());
        assertEquals(BtsStationAdderActivity.RESULT_DOWN, shadowOf((Activity) page).getResultCode());
        Intent result = shadowOf((Activity) page).getResultIntent();
        // A default of -9 tells a missing extra apart from the expected 0.
        assertEquals(0, result.getIntExtra(BtsStationAdderActivity.KEY_SELECT_INDEX, -9));
        // The default is false, so passing proves the extra was written as true.
        assertTrue(result.getBooleanExtra(BtsStationAdderActivity.KEY_IS_START, false));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The budget is 250 rounds of 20 ms, about 5 s. The condition is checked before each sleep
        // and idle, and once more by the final assert.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
