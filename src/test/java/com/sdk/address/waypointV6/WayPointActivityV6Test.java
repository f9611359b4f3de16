/*
 * Drives WayPointActivityV6 under Robolectric against LocalBackend in three tests. All three start
 * from param(): start fixed at 北京站 (poi_1001), current and search-target address at one Beijing
 * point, and a fake user. Each test builds the activity from the ExtraAddressParam extra and waits
 * with waitFor until the list way_point_list_content shows RpcPoi rows. It then picks rows with
 * pick(), taps the home entry or types in the focused row. Finally it checks what the list shows,
 * which row holds the focus, the result intent, or the activity started for result.
 */
package com.sdk.address.waypointV6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.didi.passenger.backend.LocalBackend;
import com.didi.passenger.start.AppWalker;
import com.sdk.address.R;
import com.sdk.address.waypoint.enetity.WayPointResult;
import com.sdk.address.waypointV6.widget.WayPointHeaderViewV6;
import com.sdk.address.address.view.PoiSelectActivity;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.PoiSelectPointPair;
import com.sdk.poibase.UserInfoCallback;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.CommonAddressControlType;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The waypoints page opens on the empty waypoint with the places that the local backend recommends, takes a
 * pick for the waypoint and then for the destination, and hands start, waypoint and destination back to its caller
 * as ExtraWayPointResult.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WayPointActivityV6Test {

    @Before
    public void startBackend() {
        LocalBackend.start();
    }

    @After
    public void stopBackend() {
        // JUnit runs this even after a failed test, so the backend never outlives the test that
        // started it.
        LocalBackend.stop();
    }

    /**
     * Fixed user for the page's requests. It is Serializable like the PoiSelectParam that holds it
     * in an intent extra, and the home test reads its token back from the param the page forwards.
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
     * Builds a place in city 1 (北京市). poi_id may be null, as for the current location, while the
     * start carries poi_1001, which the result check reads back.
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
     * Returns a fresh object on each call, so a test may change a field (as the home test does
     * with commonAddressControlType) without affecting the other tests.
     */
    private static PoiSelectParam<Object, Object> param() {
        PoiSelectParam<Object, Object> param = new PoiSelectParam<>();
        param.addressType = PoiSelectParam.ADDRESS_TYPE_WAYPOINT;
        param.productid = 259;
        param.mapType = "tmap";
        param.city_id = 1;
        param.currentAddress = place(null, "我的位置", 39.908722, 116.397496);
        param.searchTargetAddress = place(null, "我的位置", 39.908722, 116.397496);
        param.startPoiAddressPair = new PoiSelectPointPair(new RpcPoi(place("poi_1001", "北京站", 39.902842, 116.427017)));
        param.getUserInfoCallback = new User();
        return param;
    }

    /**
     * Polls up to 500 rounds of 20 ms real sleep plus 100 ms of main-looper time, returning early
     * once the condition holds. It never fails by itself, so each caller asserts after it; at
     * worst it spends about 10 s of real time.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Counts only adapter items that are RpcPoi, so header rows and items of other types are left
     * out. With no adapter yet it answers 0, which keeps waitFor polling instead of throwing.
     */
    private static int rowsShown(ListView list) {
        ListAdapter adapter = list.getAdapter();
        int rows = 0;
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof RpcPoi) {
                rows++;
            }
        }
        return rows;
    }

    private static void pick(ListView list, int index) {
        // Adds getHeaderViewsCount() because, once headers exist, the ListView's adapter is a
        // wrapper whose positions include them: with one header, pick(list, 2) clicks adapter
        // position 3. The row view is built fresh by getView and clicked directly, so the click
        // reaches the listener the adapter puts on the row, not the ListView's item-click
        // listener.
        list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list).performClick();
        // Runs what the click posted to the main looper before the caller checks the page.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void fillsWaypointAndDestinationFromTheRecommendations() throws InterruptedException {
        Intent intent = new Intent().putExtra("ExtraAddressParam", param());
        final WayPointActivityV6 activity = Robolectric.buildActivity(WayPointActivityV6.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.way_point_list_content);

        // The empty waypoint has the focus, and the list shows the backend's recommended places.
        waitFor(() -> list.isShown() && rowsShown(list) > 0);
        // Exactly five RpcPoi rows come from the backend, with the start 北京站 among them.
        assertEquals(5, rowsShown(list));
        assertTrue(AppWalker.visibleTexts(activity).contains("国贸大厦"));
        assertTrue(AppWalker.visibleTexts(activity).contains("北京站"));
        AppWalker.screenshot(activity, "WayPointActivityV6Test-recommend");

        // The third place (国贸大厦) becomes the waypoint; the focus moves on to the destination.
        pick(list, 2);
        // The list reloads for the newly focused destination. rowsShown may still count the old
        // rows, so this wait can end at once; the assertions after it only look at texts.
        waitFor(() -> list.isShown() && rowsShown(list) > 0);
        assertTrue(AppWalker.visibleTexts(activity).contains("国贸大厦"));
        // The page must stay open while the destination is still empty.
        assertTrue(!activity.isFinishing());

        // The second place (天安门广场) becomes the destination: every row is filled, so the page returns.
        pick(list, 1);
        // Waits on isFinishing because the page may finish only after work it posts has run.
        waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        WayPointResult result = (WayPointResult) shadowOf(activity).getResultIntent()
                .getSerializableExtra("ExtraWayPointResult");
        assertNotNull(result);
        // The result holds start, waypoint and destination in that order. Index 0 is the given
        // start poi_1001. Index 1 has type 5 and the third recommendation, poi_1003, picked with
        // index 2. Index 2 has type 2 and the second recommendation, poi_1002, picked with index
        // 1.
        assertEquals(3, result.results.size());
        assertEquals("poi_1001", result.results.get(0).rpcPoi.base_info.poi_id);
        assertEquals(5, result.results.get(1).addressType);
        assertEquals("poi_1003", result.results.get(1).rpcPoi.base_info.poi_id);
        assertEquals(2, result.results.get(2).addressType);
        assertEquals("poi_1002", result.results.get(2).rpcPoi.base_info.poi_id);
    }

    @Test
    public void unsetHomeOpensTheAddressPageForHome() throws InterruptedException {
        PoiSelectParam<Object, Object> param = param();
        // Turns on the common-address view. The assertion below expects its home entry to read
        // 设置家的地址 (set home address), since this user has no home yet.
        param.commonAddressControlType = CommonAddressControlType.SHOW_COMMON_ADDRESS_VIEW;
        final WayPointActivityV6 activity = Robolectric.buildActivity(WayPointActivityV6.class,
                new Intent().putExtra("ExtraAddressParam", param)).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.way_point_list_content);
        waitFor(() -> list.isShown() && rowsShown(list) > 0);
        assertTrue(AppWalker.visibleTexts(activity).contains("设置家的地址"));

        // No home yet: tapping it opens the address page (PoiSelectActivity) to pick one, for the request of home (10).
        // (A second passes first: taps closer together than the click guard allows are dropped.)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Clicks the home entry itself. Instead of filling a row, the page starts another activity
        // for result, which the shadow records.
        activity.findViewById(R.id.layout_home).performClick();
        ShadowLooper.idleMainLooper();
        // getNextStartedActivityForResult removes the recorded start it returns and gives null
        // when there is none, hence the null check.
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(next);
        assertEquals(PoiSelectActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(10, next.requestCode);
        // The page forwards a PoiSelectParam of the home type carrying the same user callback, as
        // its token shows.
        PoiSelectParam<?, ?> home = (PoiSelectParam<?, ?>) next.intent.getSerializableExtra("ExtraAddressParam");
        assertEquals(PoiSelectParam.ADDRESS_TYPE_HOME, home.addressType);
        assertEquals("token", home.getUserInfoCallback.getToken());
    }

    @Test
    public void typingSearchesAndTheStartCannotBeAWaypoint() throws InterruptedException {
        final WayPointActivityV6 activity = Robolectric.buildActivity(WayPointActivityV6.class,
                new Intent().putExtra("ExtraAddressParam", param())).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.way_point_list_content);
        waitFor(() -> list.isShown() && rowsShown(list) > 0);

        // The start (北京站, first recommended) is refused as the waypoint: the waypoint stays empty and focused.
        WayPointHeaderViewV6 header = (WayPointHeaderViewV6) activity.findViewById(R.id.way_point_header_view_title);
        // Picks the first row, 北京站, which equals the start, so the waypoint must not take it.
        pick(list, 0);
        assertTrue(!activity.isFinishing());
        // The focus stays on the waypoint row (type 5), and its rpcPoi is still null, so nothing
        // was filled.
        assertEquals(5, header.getCurrentFocusCityAddressItem().dataPair.addressType);
        assertEquals(null, header.getCurrentFocusCityAddressItem().dataPair.rpcPoi);

        // Typing in the focused waypoint asks the backend's suggestions for it.
        EditText waypoint = header.getCurrentFocusCityAddressItem().getSearchAddressEditTextErasable();
        // The field starts empty. setText alone is enough to start the search, as the wait below
        // shows, so no key events are needed.
        assertEquals("", waypoint.getText().toString());
        waypoint.setText("望京");
        // Waits for exactly one row. The suggestions replace the five recommendations, so
        // rowsShown == 1 only holds once the answer for 望京 has arrived.
        waitFor(() -> list.isShown() && rowsShown(list) == 1);
        assertEquals(1, rowsShown(list));
        assertTrue(AppWalker.visibleTexts(activity).contains("望京SOHO"));
    }
}
