/*
 * Runs the pickup-change activity against the local backend, launching it with an intent built
 * from an order whose pickup carries a known POI id. The card's place comes from a lookup answered
 * off the main thread, so waitFor sleeps and idles the main looper until a condition holds before
 * each check that needs it. The first test follows the pin from the order's pickup to a dragged
 * place, confirms the submit dialog and reads the result intent. The second opens the page without
 * extras, then moves the pin and presses back to check the quit dialog and its negative button.
 */
package com.didi.map.synctrip.departure.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.didi.common.map.MapView;
import com.didi.common.map.model.LatLng;
import com.didi.map.synctrip.departure.model.DepartureAddressResult;
import com.didi.map.synctrip.sdk.R;
import com.didi.map.synctrip.sdk.SyncTripType;
import com.didi.map.synctrip.sdk.bean.SyncTripCommonInitInfo;
import com.didi.map.synctrip.sdk.bean.SyncTripOrderProperty;
import com.didi.passenger.backend.LocalBackend;
import com.didi.passenger.start.AppWalker;
import com.didi.sdk.view.dialog.CommonDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Changing the pickup point during a trip. The page opens on the order's pickup, where the card shows the
 * place that the local backend's reverse geocoding names; dragging the map to another place shows that one,
 * and submitting (after the confirm dialog) hands it back as "ExtrasyncDepartureAddress".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SyncDepartureModifyActivityTest {

    @Before
    public void startBackend() {
        LocalBackend.start();
    }

    @After
    public void stopBackend() {
        LocalBackend.stop();
    }

    /**
     * Polls at most 500 rounds of a 20 ms sleep plus 100 ms of main-looper time and returns
     * quietly on timeout, so callers that need the condition assert it themselves afterwards.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            // Advancing the looper by 100 ms also runs tasks the page posted with a delay, not
            // only those already due.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * The three extras are what the page reads; poi_1001 on the order's start point is the id the
     * card is expected to show before any drag.
     */
    private static Intent intent() {
        SyncTripOrderProperty order = new SyncTripOrderProperty();
        order.orderId = "order_1";
        order.token = "token";
        order.passengerPhone = "13800000000";
        order.bizType = 259;
        order.carColorAndBrand = "白色·大众朗逸";
        order.licensePlateNum = "京A12345";
        order.orderStartPoint = new SyncTripOrderProperty.OrderPoint("北京站", "poi_1001",
                new LatLng(39.902842, 116.427017));
        SyncTripCommonInitInfo init = new SyncTripCommonInitInfo("北京站", 0, "国贸大厦", 0, "13800000000", "42", true);
        return new Intent()
                .putExtra("sync_common_init_param", init)
                .putExtra("sync_trip_type_param", SyncTripType.SYNC_TRIP_TYPE_PICKUP)
                .putExtra("sync_trip_order_property", order);
    }

    @Test
    public void showsTheBackendsPlaceAndReturnsTheNewPickup() throws InterruptedException {
        final SyncDepartureModifyActivity activity = Robolectric.buildActivity(SyncDepartureModifyActivity.class,
                intent()).setup().get();

        // The pin starts on the order's pickup; the card names what the backend finds there, the bar the car.
        final com.didi.sdk.map.common.base.widget.CommonConfirmBottomCardLayout card =
                (com.didi.sdk.map.common.base.widget.CommonConfirmBottomCardLayout)
                        activity.findViewById(R.id.departure_confirm_bottom_button_layout);
        // The card's address stays null until the first lookup's answer has been applied.
        waitFor(() -> card.getmAddress() != null);
        assertEquals("poi_1001", card.getmAddress().base_info.poi_id);
        // The origin state holds while the pin is still on the order's pickup.
        assertTrue(card.isOriginState());
        assertTrue(AppWalker.visibleTexts(activity).contains("北京站"));
        assertTrue(AppWalker.visibleTexts(activity).contains("京A12345"));
        AppWalker.screenshot(activity, "SyncDepartureModifyActivityTest-origin");

        // Dragging the map to another place shows that place on the card.
        MapView mapView = (MapView) activity.findViewById(R.id.departure_map_view);
        // The drag moves the map to a new point the way a user drag would, starting a new lookup
        // whose answer names 国贸大厦 and, as the result shows, carries poi_1003.
        mapView.getMap().performDrag(new LatLng(39.909489, 116.461078));
        waitFor(() -> AppWalker.visibleTexts(activity).contains("国贸大厦"));
        assertTrue(AppWalker.visibleTexts(activity).contains("国贸大厦"));
        // Once the pin is on a new place the submit button must be enabled.
        assertTrue(card.getSubmitButton().isEnabled());

        // Submitting asks first; confirming hands the new pickup back.
        card.getSubmitButton().performClick();
        // Idling lets the click's dialog fragment be committed so the fragment manager can find it
        // by tag.
        ShadowLooper.idleMainLooper();
        CommonDialog dialog = (CommonDialog) activity.getSupportFragmentManager().findFragmentByTag("map-sync-button_click");
        assertNotNull(dialog);
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        DepartureAddressResult result = (DepartureAddressResult) shadowOf(activity).getResultIntent()
                .getSerializableExtra("ExtrasyncDepartureAddress");
        assertNotNull(result);
        // The returned POI is the dragged-to place, not the order's poi_1001.
        assertEquals("poi_1003", result.getPoi().base_info.poi_id);
    }

    @Test
    public void leavingAfterAMoveAsksFirstAndWithoutTheOrderItClosesAtOnce() throws InterruptedException {
        // Without the order's extras there is nothing to change: the page closes at once.
        SyncDepartureModifyActivity empty = Robolectric.buildActivity(SyncDepartureModifyActivity.class,
                new Intent()).setup().get();
        // setup alone is enough for the page to finish when the order extras are missing.
        assertTrue(empty.isFinishing());

        final SyncDepartureModifyActivity activity = Robolectric.buildActivity(SyncDepartureModifyActivity.class,
                intent()).setup().get();
        final com.didi.sdk.map.common.base.widget.CommonConfirmBottomCardLayout card =
                (com.didi.sdk.map.common.base.widget.CommonConfirmBottomCardLayout)
                        activity.findViewById(R.id.departure_confirm_bottom_button_layout);
        waitFor(() -> card.getmAddress() != null);
        MapView mapView = (MapView) activity.findViewById(R.id.departure_map_view);
        mapView.getMap().performDrag(new LatLng(39.909489, 116.461078));
        // Waiting for poi_1003 makes sure the moved point is in place before back is pressed,
        // since the quit dialog is expected only for a moved point.
        waitFor(() -> card.getmAddress() != null && "poi_1003".equals(card.getmAddress().base_info.poi_id));

        // Back with a moved point asks first; "keep changing" stays on the page.
        activity.findViewById(R.id.sync_departure_back_button).performClick();
        ShadowLooper.idleMainLooper();
        // This tag is distinct from the submit dialog's, so finding it shows that back raised the
        // quit question.
        CommonDialog quit = (CommonDialog) activity.getSupportFragmentManager().findFragmentByTag("map-sync-finish");
        assertNotNull(quit);
        assertTrue(!activity.isFinishing());
        ((AlertDialog) quit.getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(!activity.isFinishing());
    }
}
