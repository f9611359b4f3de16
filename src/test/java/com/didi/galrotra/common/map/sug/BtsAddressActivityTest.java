/*
 * Robolectric tests of the address picker's start path and its page. The local backend runs around
 * each test so the page's place list has something to load. The first test checks the for-result
 * start, the focused search box and that a place row appears. The second checks that a param
 * without a target address starts nothing.
 */
package com.didi.galrotra.common.map.sug;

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
import com.sdk.address.R;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * BtsAddressActivity.start opens the carpool address picker for result 1000, with the search box focused when
 * asked, over the address SDK page that lists the local backend's places; a start without a target address opens
 * nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class BtsAddressActivityTest {

    /**
     * The backend is started before each test and stopped after it, so no test sees another's
     * server.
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
     * Fixed user values, handed to the address SDK through the param; it implements Serializable
     * as well as the callback.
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
     * The end-address param shares one point between current and target address. The target must
     * be non-null, or start opens nothing, as the last test shows.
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
        param.targetAddress = here;
        param.getUserInfoCallback = new User();
        return param;
    }

    /**
     * True once any adapter item is a place (RpcPoi). Other rows are skipped, and a null adapter
     * counts as no places.
     */
    private static boolean listsAPlace(ListView list) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof RpcPoi) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void opensForResultWithTheSearchFocused() throws InterruptedException {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // true asks the page to focus the search box when it opens.
        BtsAddressActivity.start(from, param(), true);

        // start() must use startActivityForResult; a plain start would leave this null and fail on
        // requestCode.
        ShadowActivity.IntentForResult forResult = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(1000, forResult.requestCode);
        Intent started = forResult.intent;
        assertEquals(BtsAddressActivity.class.getName(), started.getComponent().getClassName());

        BtsAddressActivity page = Robolectric.buildActivity(BtsAddressActivity.class, started).setup().get();
        EditText search = (EditText) page.findViewById(R.id.edit_search_address);
        assertNotNull(search);
        assertTrue(search.hasFocus());

        ListView list = (ListView) page.findViewById(R.id.list_content);
        // The list fills asynchronously. Each round sleeps 20 ms of real time, then runs the
        // main-looper tasks due within 100 ms of looper time. The test gives up after 500 rounds,
        // about 10 s of sleep.
        for (int i = 0; i < 500 && !listsAPlace(list); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(listsAPlace(list));
    }

    @Test
    public void withoutATargetAddressNothingOpens() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        AddressParam param = param();
        // Only the target is removed, so the missing target alone explains why nothing is started.
        param.targetAddress = null;
        BtsAddressActivity.start(from, param, false);
        assertEquals(null, shadowOf(from).getNextStartedActivityForResult());
    }
}
