/*
 * Carries a driver's route between pages as one serializable extra under a single key. putRoute
 * writes the route to an Intent, and getRoute reads it back from the receiving Bundle.
 * fillRouteExtras builds the route from a link's query parameters and stores it under the same
 * key, so getRoute reads either source the same way.
 */
package com.didi.carmate.publish.driver.model;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.didi.carmate.common.addr.model.BtsCommonAddress;

/**
 * The route handed between the driver's publish pages: one BtsCommonAddress under "route".
 */
public final class RouteIntentHelper {

    private static final String KEY_ROUTE = "route";

    private RouteIntentHelper() {
    }

    public static void putRoute(Intent intent, BtsCommonAddress route) {
        intent.putExtra(KEY_ROUTE, route);
    }

    public static BtsCommonAddress getRoute(Bundle bundle) {
        // A null bundle, a missing key or a value of another type all give null rather than an
        // exception, so callers must check the result.
        Object route = bundle != null ? bundle.getSerializable(KEY_ROUTE) : null;
        return route instanceof BtsCommonAddress ? (BtsCommonAddress) route : null;
    }

    /**
     * The route of a link's from_* and to_* parameters (names, coordinates, cities); none without a
     * start name.
     */
    public static void fillRouteExtras(Bundle bundle, Uri uri) {
        // With no start name nothing is written, and whatever the bundle already held under the
        // key stays as it was.
        if (TextUtils.isEmpty(uri.getQueryParameter("from_name"))) {
            return;
        }
        BtsCommonAddress route = new BtsCommonAddress();
        route.fromName = uri.getQueryParameter("from_name");
        route.fromLat = uri.getQueryParameter("from_lat");
        route.fromLng = uri.getQueryParameter("from_lng");
        route.fromCityName = uri.getQueryParameter("from_city_name");
        route.fromCityId = parseCityId(uri.getQueryParameter("from_city_id"));
        route.toName = uri.getQueryParameter("to_name");
        route.toLat = uri.getQueryParameter("to_lat");
        route.toLng = uri.getQueryParameter("to_lng");
        route.toCityName = uri.getQueryParameter("to_city_name");
        route.toCityId = parseCityId(uri.getQueryParameter("to_city_id"));
        // A link with no end name gives the history type, otherwise the new type; e.g. from_name=A
        // without to_name is history.
        route.pubRouteType = TextUtils.isEmpty(route.toName) ? BtsCommonAddress.PUB_ROUTE_TYPE_HISTORY
                : BtsCommonAddress.PUB_ROUTE_TYPE_NEW;
        bundle.putSerializable(KEY_ROUTE, route);
    }

    /**
     * Missing, empty or non-numeric ids all become 0; e.g. "12a" gives 0, and so does text beyond
     * int range, because parseInt throws for it too.
     */
    private static int parseCityId(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
