/*
 * Opens the driver detail page on the first order of a DetailArea served by the local backend,
 * waits for the answer, then drives the page. With GPS on, the bottom button moves the order's
 * status from 21 to 22 and shows the arrived text; with GPS off, nothing reaches the backend. Back
 * first leaves the full panel before it finishes the page. The area is kept as a field so tests
 * can read the order state the backend holds after a request.
 */
package com.didi.carmate.detail.drv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.view.View;

import com.didi.carmate.detail.DetailResources;
import com.didi.carmate.detail.action.BtsDetailLauncher;
import com.didi.carmate.detail.view.BtsDetailPageActivity;
import com.didi.galrotra.framework.AppContext;
import com.didi.passenger.backend.DetailArea;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/**
 * Driver order page (new version) in its host: BtsDetailPageActivity with TARGET 2 builds BtsDrvDetailBizC,
 * whose content (BtsFeatDC) shows the order the backend answers (orderapi/base/driver/getdetail). The bottom button
 * "2" (arrived at the pick-up) goes out only after the GPS check; with GPS off the driver is warned first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BtsDrvDetailPageTest {

    private final DetailArea area = new DetailArea();

    @Before
    public void setUp() throws Exception {
        LocalBackend.start(area);
        // Writes the static appContext field by reflection, using a null target for a static
        // field. Code that reads the application through AppContext then gets the test
        // application.
        Field appContext = AppContext.class.getDeclaredField("appContext");
        appContext.setAccessible(true);
        appContext.set(null, RuntimeEnvironment.getApplication());
        MisConfigStore.getInstance().init(RuntimeEnvironment.getApplication());
        // Location permission is granted up front, so the two button tests differ only in the GPS
        // provider state that setGps sets.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        LocalBackend.stop();
    }

    @Test
    public void showsTheOrderAndArrivesAtThePickUp() throws InterruptedException {
        BtsDetailPageActivity page = open();
        setGps(page, true);
        String texts = AppWalker.visibleTexts(page).toString();
        assertTrue(texts, texts.contains("Passenger Li") && texts.contains("Driver on the way")
                && texts.contains("Arrived at pick-up"));

        page.findViewById(DetailResources.Id.bts_detail_bottom_btn_tv).performClick();
        waitForAnswer();
        // The order in the backend must now hold status 22; the request log is the failure
        // message.
        assertEquals(LocalBackend.log().toString(), 22,
                area.order(DetailArea.FIRST_ORDER).get("order_new_status").getAsInt());
        texts = AppWalker.visibleTexts(page).toString();
        assertTrue(texts, texts.contains("Driver has arrived"));
    }

    @Test
    public void gpsOffWarnsBeforeAnythingIsSent() throws InterruptedException {
        BtsDetailPageActivity page = open();
        setGps(page, false);
        page.findViewById(DetailResources.Id.bts_detail_bottom_btn_tv).performClick();
        waitForAnswer();
        // The status must still be 21, and the log must hold no request path containing
        // confirmreach: the warning came before any request.
        assertEquals(21, area.order(DetailArea.FIRST_ORDER).get("order_new_status").getAsInt());
        assertFalse(LocalBackend.log().toString(), LocalBackend.log().toString().contains("confirmreach"));
    }

    @Test
    public void backFromTheFullPanelReturnsToTheHalfPanel() throws InterruptedException {
        BtsDetailPageActivity page = open();
        // This view switches the panel to full. settle runs the scroll so the first Back sees the
        // full panel.
        View top = page.findViewById(com.didi.carmate.detail.R.id.drv_click_to_top);
        top.performClick();
        settle(page);
        // The panel takes the first Back and returns to half height, so the page keeps running;
        // only the second Back finishes it.
        page.onBackPressed();
        settle(page);
        assertFalse(page.isFinishing());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    /** Runs the panel's scroll animation: the scroller moves on while the page draws. */
    private static void settle(BtsDetailPageActivity page) {
        // 720 × 1280 px is the 360 × 640 dp screen from @Config at xhdpi, which is 2 px per dp.
        Canvas canvas = new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888));
        // Twenty rounds of 50 ms of looper time, about 1 s in all, with one full draw of the decor
        // view each round.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            page.getWindow().getDecorView().draw(canvas);
        }
    }

    private static void setGps(Context context, boolean enabled) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Toggles only the GPS provider on the shadow location manager.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, enabled);
    }

    private static BtsDetailPageActivity open() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BtsDetailPageActivity.class)
                .putExtra(BtsDetailLauncher.KEY_TARGET, 2)
                .putExtra(BtsDetailLauncher.KEY_ORDER_ID, DetailArea.FIRST_ORDER);
        BtsDetailPageActivity page = Robolectric.buildActivity(BtsDetailPageActivity.class, intent).setup().get();
        waitForAnswer();
        return page;
    }

    private static void waitForAnswer() throws InterruptedException {
        // Twenty sleeps of 50 ms, each followed by 100 ms of main-looper time. This lets the
        // backend's answer arrive and its main-thread callbacks run.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }
}
