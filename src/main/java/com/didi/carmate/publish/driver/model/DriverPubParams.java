/*
 * Plain holder filled from the page's Bundle by fromBundle, one key per field; a missing string
 * key gives null, a missing int key gives 0, and the route is read from the same Bundle through
 * RouteIntentHelper.
 */
package com.didi.carmate.publish.driver.model;

import android.os.Bundle;

import com.didi.carmate.common.addr.model.BtsCommonAddress;

/**
 * What the driver's publish page is opened with.
 */
public class DriverPubParams {
    public String title;
    public int entrance;
    public int pubActionType;
    public int routeType;
    public String fromSourceId;
    public BtsCommonAddress route;

    public static DriverPubParams fromBundle(Bundle bundle) {
        DriverPubParams params = new DriverPubParams();
        params.title = bundle.getString("title");
        params.entrance = bundle.getInt("entrance");
        params.pubActionType = bundle.getInt("pub_action_type");
        params.routeType = bundle.getInt("publish_scene");
        params.fromSourceId = bundle.getString("from_source");
        params.route = RouteIntentHelper.getRoute(bundle);
        return params;
    }
}
