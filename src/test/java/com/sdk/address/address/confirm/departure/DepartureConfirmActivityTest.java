/*
 * Opens the pickup confirm activity with a start-address request and walks it from the first pin
 * to a confirmed result. param builds the request with Beijing Station as both the current
 * location and the start pair, plus a fixed user callback. The backend is started before each test
 * and stopped after it. Backend answers arrive asynchronously, so waitFor polls a condition while
 * idling the main looper, and indexOf finds a suggestion by its display name. The test checks the
 * card's address, the list contents, the pin move after a pick and the AddressResult handed back
 * on confirm.
 */
package com.sdk.address.address.confirm.departure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.didi.passenger.backend.LocalBackend;
import com.didi.passenger.start.AppWalker;
import com.sdk.address.R;
import com.sdk.address.address.AddressResult;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.PoiSelectPointPair;
import com.sdk.poibase.UserInfoCallback;
import com.sdk.poibase.model.RpcPoi;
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
import java.util.function.BooleanSupplier;

/**
 * The pickup confirm page on the map. The pin starts on the given start and the card shows the place that
 * the local backend's reverse geocoding names there; tapping the address opens the list with the backend's
 * recommendations, a pick moves the pin there, and confirm hands it back as ExtraAddressResult.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DepartureConfirmActivityTest {

    /**
     * Each test needs the backend for reverse geocoding and recommendations, so it is started
     * fresh every time.
     */
    @Before
    public void startBackend() {
        LocalBackend.start();
    }

    @After
    public void stopBackend() {
        LocalBackend.stop();
    }

    /**
     * Serializable because the request that carries this callback travels as an intent extra.
     */
    static class User implements UserInfoCallback, java.io.Serializable {
        @Override
        public String getUid() {
            return "42";
        }

        @Override
        public String getToken() {
            return "token";
        }

        @Override
        public String getPhoneNumber() {
            return "13800000000";
        }
    }

    /**
     * Fills the id, name and coordinates, and puts every place in city 1 to match the request's
     * city_id.
     */
    private static RpcPoiBaseInfo place(String id, String name, double lat, double lng) {
        RpcPoiBaseInfo info = new RpcPoiBaseInfo();
        info.poi_id = id;
        info.displayname = name;
        info.lat = lat;
        info.lng = lng;
        info.city_id = 1;
        info.city_name = "北京市";
        return info;
    }

    private static PoiSelectParam<Object, Object> param() {
        PoiSelectParam<Object, Object> param = new PoiSelectParam<>();
        param.addressType = PoiSelectParam.ADDRESS_TYPE_START;
        param.productid = 259;
        param.city_id = 1;
        // The current location has no poi id, and its coordinates equal the start's, so the pin
        // starts where the user is.
        param.currentAddress = place(null, "我的位置", 39.902842, 116.427017);
        param.startPoiAddressPair = new PoiSelectPointPair(new RpcPoi(place("poi_1001", "北京站", 39.902842, 116.427017)));
        param.getUserInfoCallback = new User();
        return param;
    }

    /**
     * Tries up to 500 times, each miss being a 20 ms sleep plus 100 ms of looper time. It then
     * returns without failing, so the next assertion reports a timeout.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Returns -1 when the list has no adapter yet or holds no RpcPoi with that display name; items
     * of other types are skipped. If names repeat, the first match wins.
     */
    private static int indexOf(ListView list, String name) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof RpcPoi && name.equals(((RpcPoi) item).base_info.displayname)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void showsThePickupTheBackendNamesAndReturnsTheConfirmedOne() throws InterruptedException {
        final DepartureConfirmActivity activity = Robolectric.buildActivity(DepartureConfirmActivity.class,
                new Intent().putExtra("ExtraAddressParam", param())).setup().get();
        final DepartureConfirmBottomButtonLayout card =
                (DepartureConfirmBottomButtonLayout) activity.findViewById(R.id.departure_confirm_layout);

        // The pin lands on the start; the card shows the place the backend's reverse geocoding gives there.
        waitFor(() -> card.getConfirmAddress() != null);
        // The card's address carries the start's poi id, poi_1001.
        assertEquals("poi_1001", card.getConfirmAddress().base_info.poi_id);
        assertTrue(AppWalker.visibleTexts(activity).contains("北京站"));
        AppWalker.screenshot(activity, "DepartureConfirmActivityTest-pin");

        // Tapping the address opens the list with the backend's recommendations.
        DepartureConfirmHeaderView header = (DepartureConfirmHeaderView) activity.findViewById(R.id.departure_header_view);
        header.getStartPoiSearchItem().getSearchAddressEditTextErasable().performClick();
        // Advances the looper by 500 ms so that delayed work posted by the tap can run before
        // polling begins.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        final ListView list = (ListView) activity.findViewById(R.id.way_point_list_content);
        // Waits until the list is on screen and the backend's suggestions include 国贸大厦.
        waitFor(() -> list.isShown() && indexOf(list, "国贸大厦") >= 0);
        assertTrue(indexOf(list, "国贸大厦") >= 0);
        AppWalker.screenshot(activity, "DepartureConfirmActivityTest-list");

        // Picking one closes the list and moves the pin there.
        list.getAdapter().getView(indexOf(list, "国贸大厦"), null, list).performClick();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // The pick is complete when the address list is gone and the card shows poi_1003, the id
        // the backend gives for 国贸大厦.
        waitFor(() -> activity.findViewById(R.id.departure_address_list_view).getVisibility() == View.GONE
                && card.getConfirmAddress() != null && "poi_1003".equals(card.getConfirmAddress().base_info.poi_id));
        assertEquals("poi_1003", card.getConfirmAddress().base_info.poi_id);
        assertTrue(AppWalker.visibleTexts(activity).contains("国贸大厦"));

        // Confirm hands the pickup back.
        activity.findViewById(R.id.confirm_departure).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The confirmed pickup comes back under ExtraAddressResult, and it must be the picked
        // place, not the initial start.
        AddressResult result = (AddressResult) shadowOf(activity).getResultIntent().getSerializableExtra("ExtraAddressResult");
        assertNotNull(result);
        assertEquals(1, result.type);
        assertEquals("poi_1003", result.address.base_info.poi_id);
    }
}
