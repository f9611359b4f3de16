/*
 * Drives StationSelectActivity under Robolectric against LocalBackend. It launches the page with a
 * start-address PoiSelectParam for city 1 and polls until the station wheel becomes visible. It
 * then checks the texts on screen, selects wheel index 1, confirms, and reads the StationResult
 * back from the result intent that Robolectric records. The backend is started before and stopped
 * after each test, so the requests the page makes during setup have something to answer them.
 */
package com.sdk.address.station.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.didi.passenger.backend.LocalBackend;
import com.didi.passenger.start.AppWalker;
import com.didi.sdk.view.wheel.Wheel;
import com.sdk.address.R;
import com.sdk.address.station.StationResult;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The airport page lists the terminals of the city that the local backend knows, and hands the one picked
 * back as ExtraStationResult.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StationSelectActivityTest {

    /**
     * Runs before each test, so the backend is up before setup() lets the page issue its first
     * requests.
     */
    @Before
    public void startBackend() {
        LocalBackend.start();
    }

    @After
    public void stopBackend() {
        // JUnit runs this even when an assertion failed, so the backend does not stay running into
        // later tests.
        LocalBackend.stop();
    }

    @Test
    public void listsTerminalsAndReturnsThePick() throws InterruptedException {
        PoiSelectParam param = new PoiSelectParam();
        param.addressType = PoiSelectParam.ADDRESS_TYPE_START;
        param.productid = 260;
        RpcPoiBaseInfo here = new RpcPoiBaseInfo();
        // currentAddress carries city 1 (北京市); the assertions below expect that city name and a
        // terminal of its airport on screen.
        here.city_id = 1;
        here.city_name = "北京市";
        here.lat = 39.908722;
        here.lng = 116.397496;
        param.currentAddress = here;
        Intent intent = new Intent().putExtra("ExtraAddressParam", param);
        // setup() drives the activity through create, start, resume and visible, so the page's
        // loading has already begun when the loop below starts polling.
        StationSelectActivity activity = Robolectric.buildActivity(StationSelectActivity.class, intent).setup().get();

        final Wheel wheel = (Wheel) activity.findViewById(R.id.station_picker);
        // Polls up to 500 rounds. Each round sleeps 20 ms of real time, giving work outside the
        // main looper time to finish, then runs main-looper tasks due within the next 100 ms. The
        // loop stops as soon as the wheel shows and gives up after about 10 s of real time.
        for (int i = 0; i < 500 && wheel.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // Asserted after the loop because the loop itself gives up silently.
        assertEquals(View.VISIBLE, wheel.getVisibility());
        assertTrue(AppWalker.visibleTexts(activity).contains("首都国际机场 T3航站楼"));
        assertTrue(AppWalker.visibleTexts(activity).contains("北京市"));
        AppWalker.screenshot(activity, "StationSelectActivityTest");

        // Index 1 is the second wheel entry, and the assertion at the end expects it to be
        // terminal T3, so the order in which the backend lists terminals matters.
        wheel.setSelectedIndex(1);
        activity.findViewById(R.id.confirm_station).performClick();
        assertTrue(activity.isFinishing());
        // Nothing receives the result in this test, so the result code and intent are read from
        // the activity's shadow.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        StationResult result = (StationResult) shadowOf(activity).getResultIntent()
                .getSerializableExtra("ExtraStationResult");
        assertNotNull(result);
        assertEquals("T3", result.airport.terminal);
    }
}
