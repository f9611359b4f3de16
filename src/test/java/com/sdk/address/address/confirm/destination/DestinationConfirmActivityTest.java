/*
 * Drives the destination confirm page against the local backend, which is started before each test
 * and stopped after it. The first test goes through the navigator: it captures the intent the host
 * would start and builds the page from it. It then polls until the reverse-geocoded name shows,
 * opens the list, picks a row and confirms, and reads the RpcPoi from the result intent. The
 * second test builds the intent by hand with the backend stopped, and checks that the page falls
 * back to a placeholder whose id is "rgeo_default" and whose position is the pin's point.
 */
package com.sdk.address.address.confirm.destination;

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
import com.sdk.address.AddressNavigator;
import com.sdk.address.R;
import com.sdk.address.address.confirm.destination.widget.DestinationConfirmHeaderView;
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
 * The destination confirm page on the map, opened as the address list's "pick on the map" entry opens it
 * (AddressNavigator.startPoiConfirmPage). The pin lands on the start and the card shows the place that the local
 * backend's reverse geocoding names there; picking another place in the list moves the pin to it, and confirm
 * hands that place back as "poi_confirm_map_select_address".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DestinationConfirmActivityTest {

    /**
     * Runs before each test so the page's requests get answers; the second test stops the backend
     * again inside its own body.
     */
    @Before
    public void startBackend() {
        LocalBackend.start();
    }

    /**
     * Also runs after the second test, which has already stopped the backend once.
     */
    @After
    public void stopBackend() {
        LocalBackend.stop();
    }

    /**
     * Serializable because the param holding it travels as an intent extra, as the second test
     * does with putExtra.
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
     * City id 1 and "北京市" match the param's city_id of 1, so every place built here is in the
     * param's own city.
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

    /**
     * The current address and the start share one coordinate, so the pin that starts on the start
     * also sits on the current position. The current address has a null id; the start carries
     * poi_1001.
     */
    private static PoiSelectParam<Object, Object> param() {
        PoiSelectParam<Object, Object> param = new PoiSelectParam<>();
        param.addressType = PoiSelectParam.ADDRESS_TYPE_END;
        param.productid = 259;
        param.city_id = 1;
        param.currentAddress = place(null, "我的位置", 39.902842, 116.427017);
        param.startPoiAddressPair = new PoiSelectPointPair(new RpcPoi(place("poi_1001", "北京站", 39.902842, 116.427017)));
        param.getUserInfoCallback = new User();
        return param;
    }

    /**
     * Polls up to 500 rounds, each sleeping 20 ms of real time and then advancing the main looper
     * by 100 ms. The real sleep lets work on other threads finish, and the idle runs the callbacks
     * it posts. The loop returns silently on timeout, so the assertion after each call is what
     * reports a failure.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Returns the first adapter position whose item is an RpcPoi named exactly name, skipping
     * items of other types. It returns -1 when nothing matches or the list has no adapter yet,
     * which lets it serve as a polling condition.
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
    public void showsThePlaceUnderThePinAndReturnsTheConfirmedOne() throws InterruptedException {
        // The list page opens the confirm page for its "pick on the map" entry.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Request code 7 and the two mode strings are passed as they stand. Robolectric only
        // records the start, so the page is not yet created.
        AddressNavigator.with(host, null).startPoiConfirmPage(host, param(), 7, "top_tab_map_choose_t", "o");
        // The recorded intent is the only way to get the extras the navigator put, and the page is
        // built from it below.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(DestinationConfirmActivity.class.getName(), started.getComponent().getClassName());

        // Building with the captured intent means the page reads exactly what the navigator wrote,
        // not a hand-made copy.
        final DestinationConfirmActivity activity = Robolectric.buildActivity(DestinationConfirmActivity.class, started)
                .setup().get();

        // The pin starts on the start; the backend's reverse geocoding names the place there.
        waitFor(() -> AppWalker.visibleTexts(activity).contains("北京站"));
        // Repeated after waitFor because waitFor itself never fails.
        assertTrue(AppWalker.visibleTexts(activity).contains("北京站"));
        AppWalker.screenshot(activity, "DestinationConfirmActivityTest-pin");

        // Tapping the destination box slides in the list with the backend's recommendations.
        DestinationConfirmHeaderView header = (DestinationConfirmHeaderView) activity.findViewById(R.id.destination_confirm_header_view);
        header.getEndPoiSearchItem().getSearchAddressEditText().performClick();
        // Advances the looper half a second so work posted by the click runs before the list view
        // is looked up.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        final ListView list = (ListView) activity.findViewById(R.id.way_point_list_content);
        // Requires both conditions, since the list may hold the row before it becomes visible or
        // become visible before it is filled.
        waitFor(() -> list.isShown() && indexOf(list, "国贸大厦") >= 0);
        assertTrue(indexOf(list, "国贸大厦") >= 0);
        AppWalker.screenshot(activity, "DestinationConfirmActivityTest-list");

        // Picking one closes the list, moves the pin there and shows it on the card.
        int index = indexOf(list, "国贸大厦");
        // Clicks a row view built by the adapter instead of calling performItemClick, so the click
        // reaches the listener that the row view itself carries.
        list.getAdapter().getView(index, null, list).performClick();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // The address list container going GONE is the sign that the pick closed the list.
        waitFor(() -> activity.findViewById(R.id.destination_address_list_view).getVisibility() == View.GONE);
        assertTrue(AppWalker.visibleTexts(activity).contains("国贸大厦"));

        // Confirm hands the place back.
        activity.findViewById(R.id.confirm_destination).performClick();
        // A bare idle runs all pending main-looper tasks, enough for the finish that the confirm
        // click triggers.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        RpcPoi result = (RpcPoi) shadowOf(activity).getResultIntent().getSerializableExtra("poi_confirm_map_select_address");
        assertNotNull(result);
        // The place picked by name, 国贸大厦, must come back with the backend's id poi_1003.
        assertEquals("poi_1003", result.base_info.poi_id);
    }

    @Test
    public void withoutAnAnswerThePinOffersThePointItself() throws InterruptedException {
        // Stopped before the page is built, so the reverse-geocoding request made at start-up
        // already gets no answer.
        LocalBackend.stop();
        // The intent is built directly with the extra keys the page reads, skipping the navigator;
        // the two string values match the first test's call.
        Intent intent = new Intent()
                .putExtra("ExtraAddressParam", param())
                .putExtra("map_choose_type_param", "top_tab_map_choose_t")
                .putExtra("map_destination_mode_param", "o");
        final DestinationConfirmActivity activity = Robolectric.buildActivity(DestinationConfirmActivity.class, intent)
                .setup().get();

        // Reverse geocoding gets no answer: the card offers the point under the pin as a placeholder.
        final String placeholder = activity.getString(R.string.poi_one_address_confirm_destination_bubble_end_text);
        waitFor(() -> AppWalker.visibleTexts(activity).contains(placeholder));
        assertTrue(AppWalker.visibleTexts(activity).contains(placeholder));

        activity.findViewById(R.id.confirm_destination).performClick();
        ShadowLooper.idleMainLooper();
        RpcPoi result = (RpcPoi) shadowOf(activity).getResultIntent().getSerializableExtra("poi_confirm_map_select_address");
        // The placeholder keeps the pin's point: the start's latitude, 39.902842, within 1e-6.
        assertEquals("rgeo_default", result.base_info.poi_id);
        assertEquals(39.902842, result.base_info.lat, 1e-6);
    }
}
