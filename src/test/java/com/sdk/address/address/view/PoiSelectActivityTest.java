/*
 * Drives PoiSelectActivity against the local backend, which is started before each test and
 * stopped after it. The page is built from an intent carrying a PoiSelectParam whose current
 * position differs from its start. The test polls until the list is shown and filled, then types
 * into the header's address box and polls again for the search result. It then clicks the first
 * place row and reads the AddressResult handed back.
 */
package com.sdk.address.address.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.didi.passenger.backend.LocalBackend;
import com.didi.passenger.start.AppWalker;
import com.sdk.address.R;
import com.sdk.address.address.AddressResult;
import com.sdk.address.widget.PoiSelectHeaderView;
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
 * The address pick page with the city header (PoiSelectActivity) lists the places that the local backend
 * recommends, searches what is typed in the address box, and hands the place picked back as ExtraAddressResult.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PoiSelectActivityTest {

    /**
     * Runs before the test so the recommend and search requests get answers.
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
     * Serializable because it sits inside the param that is put in the intent extra.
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
     * City id 1 and "北京市" match the param's city_id of 1.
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
     * The current position and the start point are different coordinates; the start carries
     * poi_1001, the current position no id.
     */
    private static PoiSelectParam<Object, Object> param() {
        PoiSelectParam<Object, Object> param = new PoiSelectParam<>();
        param.addressType = PoiSelectParam.ADDRESS_TYPE_END;
        param.productid = 259;
        param.mapType = "tmap";
        param.city_id = 1;
        param.currentAddress = place(null, "我的位置", 39.908722, 116.397496);
        param.startPoiAddressPair = new PoiSelectPointPair(new RpcPoi(place("poi_1001", "北京站", 39.902842, 116.427017)));
        param.getUserInfoCallback = new User();
        return param;
    }

    /**
     * Polls up to 500 rounds of a 20 ms real sleep plus a 100 ms looper advance, and returns
     * silently on timeout.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Returns the name of the first RpcPoi item, or null when there is none or no adapter yet,
     * which makes it usable as a polling condition.
     */
    private static String firstName(ListView list) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof RpcPoi) {
                return ((RpcPoi) item).base_info.displayname;
            }
        }
        return null;
    }

    @Test
    public void recommendsSearchesAndReturnsThePick() throws InterruptedException {
        final PoiSelectActivity activity = Robolectric.buildActivity(PoiSelectActivity.class,
                new Intent().putExtra("ExtraAddressParam", param())).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.way_point_list_content);

        // The backend's recommended places show under the header, which names the start's city.
        waitFor(() -> list.isShown() && firstName(list) != null);
        assertEquals("北京站", firstName(list));
        // The header shows the city as "北京", while the places carry "北京市".
        assertTrue(AppWalker.visibleTexts(activity).contains("北京"));
        assertTrue(AppWalker.visibleTexts(activity).contains("国贸大厦"));
        AppWalker.screenshot(activity, "PoiSelectActivityTest-recommend");

        // Typing in the address box searches it (after the debounce).
        PoiSelectHeaderView header = (PoiSelectHeaderView) activity.findViewById(R.id.poi_select_header_view);
        // Types into the erasable box of the address item the header reports as focused.
        header.getCurrentFocusCityAddressItem().getSearchAddressEditTextErasable().setText("国贸");
        // Advances 700 ms, past the debounce, before polling for the search result.
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
        waitFor(() -> list.isShown() && "国贸大厦".equals(firstName(list)));
        assertEquals("国贸大厦", firstName(list));

        // Picking it finishes the page with the place as its result.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        AddressResult result = (AddressResult) shadowOf(activity).getResultIntent()
                .getSerializableExtra("ExtraAddressResult");
        assertNotNull(result);
        // Type 1 is what this page returns for an end-address pick.
        assertEquals(1, result.type);
        assertEquals("poi_1003", result.address.base_info.poi_id);
    }
}
