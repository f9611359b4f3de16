/*
 * Drives the route-picking page: handleIntent loads or creates the route, onCreate hands it to the
 * address view, and a tap on start or end records which end is being picked before opening the
 * address search. Search results come back through onAddressResult, which writes to the recorded
 * end, while a whole common address finishes the page at once with RESULT_OK. initView must run
 * before onCreate and handleIntent before onCreate, since onCreate reads the views and the route
 * they set.
 */
package com.didi.carmate.publish.driver.controller;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.didi.carmate.common.addr.model.BtsCommonAddress;
import com.didi.carmate.common.map.model.Address;
import com.didi.carmate.common.map.sug.BtsSugLauncher;
import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.publish.R;
import com.didi.carmate.publish.driver.model.RouteIntentHelper;
import com.didi.carmate.publish.driver.model.sug.BtsPubDriverSugHistoryRoute;
import com.didi.carmate.publish.driver.model.sug.BtsPubDriverSugNavi;
import com.didi.carmate.publish.driver.view.sug.AddressSelectListener;
import com.didi.carmate.publish.driver.view.sug.BtsAddressSelect;
import com.didi.carmate.publish.driver.view.sug.BtsPubDriverSugNaviBar;
import com.didi.carmate.publish.driver.view.sug.NaviBarListener;

/**
 * The driver's route page: the start and end of the route; each opens the address search, and a
 * complete route goes back to the publish page (RESULT_OK, the route under RouteIntentHelper).
 */
public class PubDriverSugController implements AddressSelectListener, NaviBarListener {

    private static final String TAG = "PubDriverSugController";

    private final Activity activity;
    private BtsPubDriverSugNaviBar naviBar;
    private BtsAddressSelect addressSelect;
    private BtsCommonAddress route;
    private boolean crossCity;
    /**
     * True while the start is being picked; false by default, so a result that arrives with no
     * prior tap goes to the end.
     */
    private boolean pickingStart;

    public PubDriverSugController(Activity activity) {
        this.activity = activity;
    }

    public void initView(View view) {
        naviBar = view.findViewById(R.id.bts_pub_driver_sug_navi);
        addressSelect = view.findViewById(R.id.bts_pub_driver_sug_address);
        naviBar.setNaviBarAction(this);
        addressSelect.setNewRouteAction(this);
    }

    /**
     * The route to edit (from the publish page) or a new one.
     */
    public void handleIntent(Intent intent) {
        // A missing extra means not cross-city; the flag is passed both to the search launcher and
        // to the history route.
        crossCity = intent.getBooleanExtra("iscrosscity", false);
        route = RouteIntentHelper.getRoute(intent.getExtras());
        // A missing route becomes an empty new one, and a route whose type is 0 or below is also
        // marked PUB_ROUTE_TYPE_NEW.
        if (route == null) {
            route = new BtsCommonAddress();
            route.pubRouteType = BtsCommonAddress.PUB_ROUTE_TYPE_NEW;
        } else if (route.pubRouteType <= 0) {
            route.pubRouteType = BtsCommonAddress.PUB_ROUTE_TYPE_NEW;
        }
    }

    public void onCreate() {
        BtsPubDriverSugNavi navi = new BtsPubDriverSugNavi();
        navi.title = ResUtils.getString(R.string.bts_pub_driver_sug_title);
        naviBar.bindData(navi);
        addressSelect.setCurrentRoute(route);
        BtsPubDriverSugHistoryRoute state = new BtsPubDriverSugHistoryRoute();
        state.state = BtsPubDriverSugHistoryRoute.STATUS_ENABLE;
        state.setCrossCity(crossCity);
        addressSelect.setHistoryRoute(state);
    }

    public void onDestroy() {
        // Detaches this controller from the address view so it stops receiving route callbacks
        // after destroy.
        addressSelect.setNewRouteAction(null);
    }

    public void handleBackPressed() {
        // Sets a cancelled result only; it does not finish the activity itself.
        activity.setResult(Activity.RESULT_CANCELED);
    }

    private void launchSug(int addressType, int cityId) {
        Address address = null;
        // A city id of 0 or below passes no address, so the search opens without a preset city;
        // fromCityId 1 instead becomes an Address with city id 1.
        if (cityId > 0) {
            address = new Address();
            address.setCityId(cityId);
        }
        new BtsSugLauncher()
                .setActivity(activity)
                .setAddressType(addressType)
                .setAddress(address)
                .setCrossCity(crossCity)
                .setRequestCode(103)
                .setSelectRequestCode(10002)
                .launch();
    }

    public void onCityRouteResult(Address address) {
        onAddressResult(address);
    }

    public void onAddressResult(Address address) {
        if (pickingStart) {
            addressSelect.setSelectedStartAddr(address);
        } else {
            addressSelect.setSelectedEndAddr(address);
        }
    }

    public void onCommonAddressResult(BtsCommonAddress commonAddress) {
        // Overwrites the type with new before showing the route, then finishes at once without a
        // separate pick of start and end.
        commonAddress.pubRouteType = BtsCommonAddress.PUB_ROUTE_TYPE_NEW;
        addressSelect.setCurrentRoute(commonAddress);
        onRouteComplete(commonAddress);
    }

    @Override
    public void onSwitchClicked() {
        Logger.get().info(TAG, "onSwitchClicked");
    }

    @Override
    public void onStartClicked(int routeState, BtsCommonAddress route) {
        pickingStart = true;
        // Type 1 with the route's start city; onEndClicked uses type 2 with the route's end city.
        launchSug(1, route.fromCityId);
    }

    @Override
    public void onEndClicked(int routeState, BtsCommonAddress route) {
        pickingStart = false;
        launchSug(2, route.toCityId);
    }

    @Override
    public void onStartChanged(BtsCommonAddress route) {
        Logger.get().info(TAG, "onStartChanged");
    }

    @Override
    public void onRouteComplete(BtsCommonAddress route) {
        // The route travels back in the result Intent through RouteIntentHelper, and the activity
        // is finished right after the result is set.
        Intent data = new Intent();
        RouteIntentHelper.putRoute(data, route);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    @Override
    public void onBackClick() {
        activity.onBackPressed();
    }

    @Override
    public void onRightClick() {
        Logger.get().info(TAG, "onRightClick");
    }
}
