/*
 * Drives AddressActivity against the local backend, which is started before each test and stopped
 * after it. Each test builds the page from an intent carrying an AddressParam, polls until the
 * list holds a place, then clicks a row built by the list's adapter. The result is read from the
 * "ExtraAddressResult" extra. The second test picks with the home address type, waits for the page
 * to finish, then opens CommonAddressActivity with a fresh param and checks that it shows the
 * saved place.
 */
package com.sdk.address.address.view;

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
import com.sdk.address.address.AddressResult;
import com.sdk.poibase.AddressGetUserInfoCallback;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The address page (IDidiAddressApi.selectAddress opens AddressActivity) lists the recommended places of the
 * local backend, searches what is typed, and hands the place picked back to its caller as ExtraAddressResult.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddressActivityTest {

    /**
     * Runs before each test so the recommend, search and save requests get answers.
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
     * Serializable because it rides inside the AddressParam that is put in the intent extra.
     */
    static class User implements AddressGetUserInfoCallback, java.io.Serializable {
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
     * Builds an end-address param with both map types set to "tmap". The place has only a position
     * and a city, with no id or name.
     */
    private static AddressParam param() {
        AddressParam param = new AddressParam();
        param.addressType = AddressParam.ADDRESS_TYPE_END;
        param.productid = 259;
        param.mapType = "tmap";
        param.sdkMapType = "tmap";
        param.city_id = 1;
        RpcPoiBaseInfo here = new RpcPoiBaseInfo();
        here.lat = 39.908722;
        here.lng = 116.397496;
        here.city_id = 1;
        here.city_name = "北京市";
        param.currentAddress = here;
        // The same object serves as both current and target address, so changing one changes the
        // other.
        param.targetAddress = here;
        param.getUserInfoCallback = new User();
        return param;
    }

    /**
     * Polls up to 500 rounds of a 20 ms real sleep followed by a 100 ms looper advance, and
     * returns silently on timeout; the assertion after each call does the failing.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Returns the display name of the first RpcPoi item, skipping header and other items, or null
     * if there is none. It reads the adapter without a null check, so the list must already have
     * an adapter when it is first called.
     */
    private static String firstName(ListView list) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof RpcPoi) {
                return ((RpcPoi) item).base_info.displayname;
            }
        }
        return null;
    }

    @Test
    public void recommendsSearchesAndReturnsThePick() throws InterruptedException {
        Intent intent = new Intent().putExtra("ExtraAddressParam", param());
        // setup() runs the page through create, start and resume, so its views exist right after
        // this call.
        ActivityController<AddressActivity> controller =
                Robolectric.buildActivity(AddressActivity.class, intent).setup();
        final AddressActivity activity = controller.get();
        final ListView list = (ListView) activity.findViewById(R.id.list_content);

        // The recommended places of the backend come first.
        waitFor(() -> firstName(list) != null);
        assertEquals("北京站", firstName(list));
        AppWalker.screenshot(activity, "AddressActivityTest-recommend");

        // Typing a name searches it after the debounce.
        EditText search = (EditText) activity.findViewById(R.id.edit_search_address);
        search.setText("国贸");
        // Advances the looper 600 ms, past the debounce, so the search request is sent before
        // polling starts.
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        waitFor(() -> "国贸大厦".equals(firstName(list)));
        assertEquals("国贸大厦", firstName(list));
        assertTrue(AppWalker.visibleTexts(activity).contains("国贸大厦"));

        // Picking it finishes the page with the place as its result.
        int row = list.getHeaderViewsCount();
        // Clicks the row view itself, so the listener attached to that view handles the pick.
        list.getAdapter().getView(row, null, list).performClick();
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

    @Test
    public void homePickedIsSavedAndListedAsCommonAddress() throws InterruptedException {
        AddressParam param = param();
        // Only the address type changes; the position and user stay the same as in the first test.
        param.addressType = AddressParam.ADDRESS_TYPE_HOME;
        AddressActivity activity = Robolectric.buildActivity(AddressActivity.class,
                new Intent().putExtra("ExtraAddressParam", param)).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.list_content);
        waitFor(() -> firstName(list) != null);

        // The third recommended place (国贸大厦) becomes home: it is saved at the backend first.
        list.getAdapter().getView(list.getHeaderViewsCount() + 2, null, list).performClick();
        // Polls instead of idling once, because the page finishes only after the save request has
        // replied.
        waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
        AddressResult result = (AddressResult) shadowOf(activity).getResultIntent()
                .getSerializableExtra("ExtraAddressResult");
        assertEquals("poi_1003", result.address.base_info.poi_id);

        // The common address page reads it back.
        final CommonAddressActivity common = Robolectric.buildActivity(CommonAddressActivity.class,
                new Intent().putExtra("ExtraAddressParam", param())).setup().get();
        waitFor(() -> AppWalker.visibleTexts(common).contains("国贸大厦"));
        assertTrue(AppWalker.visibleTexts(common).contains("国贸大厦"));
        // Only home was set in this test, so the company slot shows its prompt to set one.
        assertTrue(AppWalker.visibleTexts(common).contains("设置公司地址"));
        AppWalker.screenshot(common, "AddressActivityTest-common");
    }
}
