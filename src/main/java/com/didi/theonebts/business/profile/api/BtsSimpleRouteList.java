/*
 * Gson model that wraps the server's route_list array as an ArrayList of BtsSimpleRouteInfo;
 * routes stays null when that key is missing from the JSON.
 */
package com.didi.theonebts.business.profile.api;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BtsSimpleRouteList extends BtsBaseObject {

    @SerializedName("route_list")
    public ArrayList<BtsSimpleRouteInfo> routes;

    public BtsSimpleRouteList() {
        // hotpatch instrumentation, never executed
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
