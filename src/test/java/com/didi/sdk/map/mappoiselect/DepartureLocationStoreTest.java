/*
 * Feeds two POIs into the DepartureLocationStore singleton through notifyDepartureAddressChanged.
 * It then checks the current and previous departures, the events a registered listener received,
 * and the Address that DepartureAddressChangeManager.convert builds. The listener receives through
 * an @EventReceiver method, and one DefaultEvent is expected per call; the second event carries
 * the stored DepartureAddress itself. poi fills only the base-info fields that the assertions read
 * back.
 */
package com.didi.sdk.map.mappoiselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.didi.common.map.model.LatLng;
import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.app.DepartureAddressChangeManager;
import com.didi.sdk.event.DefaultEvent;
import com.didi.sdk.event.EventReceiver;
import com.didi.sdk.map.mappoiselect.model.DepartureAddress;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A departure point that the user settles on is kept by DepartureLocationStore (the one
 * before it too), announced as a modify-aboard-address event, and becomes the address that the
 * departure change delegates get.
 */
@RunWith(RobolectricTestRunner.class)
public class DepartureLocationStoreTest {

    /**
     * Public static class with a public receiver method; events are kept in arrival order.
     */
    public static final class Listener {
        final List<DefaultEvent> events = new ArrayList<>();

        @EventReceiver
        public void onEvent(DefaultEvent event) {
            events.add(event);
        }
    }

    /**
     * The address is the name followed by "地址", and every POI gets city id 1 and city name 北京.
     */
    private static RpcPoi poi(String id, String name, double lat, double lng) {
        RpcPoiBaseInfo info = new RpcPoiBaseInfo();
        info.poi_id = id;
        info.displayname = name;
        info.address = name + "地址";
        info.lat = lat;
        info.lng = lng;
        info.city_id = 1;
        info.city_name = "北京";
        return new RpcPoi(info);
    }

    @Test
    public void departureIsKeptAndAnnounced() {
        DepartureLocationStore store = DepartureLocationStore.getInstance();
        Listener listener = new Listener();
        store.register(listener);

        RpcPoi first = poi("p1", "天安门东", 39.9087, 116.3975);
        store.notifyDepartureAddressChanged(first, false, new LatLng(39.9087, 116.3975), 1, true, "zh-CN");
        RpcPoi second = poi("p2", "王府井", 39.9150, 116.4110);
        // The second call passes true and 2 where the first passed false and 1; the test checks
        // only the resulting address.
        store.notifyDepartureAddressChanged(second, true, new LatLng(39.9150, 116.4110), 2, true, "zh-CN");

        DepartureAddress current = store.getDepartureAddress();
        // assertSame: the store keeps the very RpcPoi object passed in, not a copy.
        assertSame(second, current.getAddress());
        assertEquals("王府井", current.getDisplayName());
        assertEquals("zh-CN", current.getLanguage());
        // The previous departure is the first POI, which was replaced by the second call.
        assertSame(first, store.getPreDepartureAddress().getAddress());
        assertEquals(39.9150, store.getDepartureLatLng().latitude, 1e-9);

        assertEquals(2, listener.events.size());
        // Index 1 is the event from the second call.
        DefaultEvent last = listener.events.get(1);
        assertEquals(DepartureLocationStore.ACTION_MODIFY_ABOARD_ADDRESS, last.getType());
        assertSame(current, last.obj);

        Address address = DepartureAddressChangeManager.convert(current);
        assertNotNull(address);
        // uid comes from poi_id, and displayName from displayname; the longitude and city name
        // come from the same base info.
        assertEquals("p2", address.uid);
        assertEquals("王府井", address.displayName);
        assertEquals(116.4110, address.longitude, 1e-9);
        assertEquals("北京", address.cityName);
    }
}
