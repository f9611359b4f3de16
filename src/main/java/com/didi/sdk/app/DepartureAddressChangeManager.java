/*
 * Singleton that passes departure-address changes to pluggable delegates. Building it logs the
 * business IDs once per process, registers it with the departure location store, and fills an
 * insertion-ordered set through loadDelegates. onReceive, run asynchronously, handles
 * modify-aboard-address events. It converts the payload's POI into an Address and hands it to
 * every delegate in load order, timing each call with the shared log timer.
 */
package com.didi.sdk.app;

import android.util.Log;

import com.didi.hotpatch.Hack;
import com.didi.sdk.Constant;
import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.app.delegate.DepartureAddressChangeDelegate;
import com.didi.sdk.event.DefaultEvent;
import com.didi.sdk.event.EventReceiver;
import com.didi.sdk.event.ThreadMode;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.map.mappoiselect.DepartureLocationStore;
import com.didi.sdk.map.mappoiselect.model.DepartureAddress;
import com.didi.sdk.spi.AbstractDelegateManager;
import com.didi.sdk.util.LogTimer;
import com.didi.sdk.util.SingletonHolder;
import com.sdk.poibase.model.RpcPoi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class DepartureAddressChangeManager extends AbstractDelegateManager<DepartureAddressChangeDelegate> {
    /**
     * Static so the business-ID line is logged once per process even if the constructor runs more
     * than once; read and set only inside the synchronized logBusinessIdsOnce.
     */
    private static boolean loggedBusinessIds;
    /**
     * LinkedHashSet drops duplicate delegates and keeps the order loadDelegates added them, which
     * is the order notifyDelegate calls them.
     */
    private Set<DepartureAddressChangeDelegate> delegates = new LinkedHashSet<>();
    /**
     * One timing holder is reused for every delegate call in notifyDelegate.
     */
    private LogTimer.ElapsedTime elapsedTime = new LogTimer.ElapsedTime();

    private static Logger logger = LoggerFactory.getLogger("DepartureAddressChangeManager");

    private DepartureAddressChangeManager() {
        logBusinessIdsOnce();
        initDelegates();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * The check and the set happen together under the class lock, so concurrent constructors log
     * at most once.
     */
    private synchronized static void logBusinessIdsOnce() {
        if (loggedBusinessIds) return;
        loggedBusinessIds = true;
        logger.debug("Business Ids: %s", Arrays.toString(Constant.BUSINESS_IDS));
    }

    public static DepartureAddressChangeManager getInstance() {
        return SingletonHolder.getInstance(DepartureAddressChangeManager.class);
    }

    private void initDelegates() {
        DepartureLocationStore.getInstance().register(this);

        // loadDelegates fills the set in place; the lines below only log the outcome, and an empty
        // set means no delegate was found.
        loadDelegates(DepartureAddressChangeDelegate.class, delegates);

        if (!delegates.isEmpty()) {
            Log.d("Departure-TEST", "DepartureAddressChangeDelegate is not null ");
            for (DepartureAddressChangeDelegate delegate : delegates) {

                Log.d("Departure-TEST", "class name = " + delegate.getClass().getSimpleName());
            }
        } else {
            Log.d("Departure-TEST", "DepartureAddressChangeDelegate is null ");
        }
    }


    /**
     * Calls each delegate synchronously on the caller's thread, in set order, and returns early
     * after logging when there are none. An exception thrown by one delegate ends the loop, so the
     * delegates after it do not get that address.
     */
    public void notifyDelegate(Address address) {
        if (delegates == null || delegates.isEmpty()) {
            logger.debug("delegates is null");
            return;
        }
        for (DepartureAddressChangeDelegate delegate : delegates) {
            Class<? extends DepartureAddressChangeDelegate> clazz = delegate.getClass();
            // Start and end are logged with the same label, built from the delegate's class,
            // around the onAddressChanged call.
            LogTimer.get().methodStart(elapsedTime, String.format("    %s#onStart()", clazz));
            delegate.onAddressChanged(address);
            LogTimer.get().methodEnd(elapsedTime, String.format("    %s#onStart()", clazz));
        }

    }

    /**
     * Delivered on an async thread, so notifyDelegate and every delegate callback run off the
     * thread that posted the event.
     */
    @EventReceiver(ThreadMode.Async)
    private void onReceive(final DefaultEvent evt) {
        // Only this event type with a non-null payload is handled; obj is cast to
        // DepartureAddress, so a payload of another type throws ClassCastException.
        if ("com.didi.passenger.ACTION_MODIFY_ABOARD_ADDRESS".equals(evt.getType()) && evt.obj != null) {
            Log.d("Departure-TEST", "onreceive ");
            DepartureAddress departureAddress = (DepartureAddress) evt.obj;
            Address address = convert(departureAddress);
            if (address != null) {
                Log.d("Departure-TEST", "onreceive notify departure address changed");
                logger.debug("onreceive notify departure address changed");
                notifyDelegate(address);
            }
        }


    }

    /**
     * Copies the departure's POI base info onto a new Address. The base address fills both address
     * and name, and lat/lng fill both the plain and the real coordinates. Geofence, timestamp and
     * search ID are copied only in this overload. A null POI or base_info throws
     * NullPointerException.
     */
    public static Address convert(DepartureAddress departureAddress) {
        Address address = new Address();
        RpcPoi rpcPoi = departureAddress.getAddress();
        address.uid = rpcPoi.base_info.poi_id;
        address.address = rpcPoi.base_info.address;
        address.latitude = rpcPoi.base_info.lat;
        address.longitude = rpcPoi.base_info.lng;
        address.name = rpcPoi.base_info.address;
        address.displayName = rpcPoi.base_info.displayname;
        address.fullName = rpcPoi.base_info.addressAll;
        address.realLatitude = rpcPoi.base_info.lat;
        address.reallongitude = rpcPoi.base_info.lng;
        address.reallongitude = rpcPoi.base_info.lng;
        // Null and empty sub-POI lists both become null, so callers never get an empty list.
        if (rpcPoi.sub_poi_list == null || rpcPoi.sub_poi_list.size() == 0) {
            address.subPois = null;
        } else {
            address.subPois = new ArrayList<>();
            for (RpcPoi r : rpcPoi.sub_poi_list) {
                // Sub-POIs go through the RpcPoi overload, which ignores their own sub_poi_list,
                // so nesting stops at one level.
                address.subPois.add(convert(r));
            }
        }
        address.cityId = rpcPoi.base_info.city_id;
        address.cityName = rpcPoi.base_info.city_name;
        address.weight = rpcPoi.base_info.weight;
        address.geofence = rpcPoi.geofence;
        address.curTimeMills = rpcPoi.curTimeMills;
        address.searchId = rpcPoi.searchId;
        return address;
    }

    /**
     * Same base-info mapping as the departure overload, but it sets no sub-POIs, geofence,
     * timestamp or search ID.
     */
    public static Address convert(RpcPoi rpcPoi) {
        Address address = new Address();
        address.uid = rpcPoi.base_info.poi_id;
        address.address = rpcPoi.base_info.address;
        address.latitude = rpcPoi.base_info.lat;
        address.longitude = rpcPoi.base_info.lng;
        address.name = rpcPoi.base_info.address;
        address.displayName = rpcPoi.base_info.displayname;
        address.fullName = rpcPoi.base_info.addressAll;
        address.realLatitude = rpcPoi.base_info.lat;
        address.reallongitude = rpcPoi.base_info.lng;
        address.cityId = rpcPoi.base_info.city_id;
        address.cityName = rpcPoi.base_info.city_name;
        address.weight = rpcPoi.base_info.weight;
        return address;
    }
}
