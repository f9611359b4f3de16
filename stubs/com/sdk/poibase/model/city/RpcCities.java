/*
 * Stand-in for the POI SDK's model com.sdk.poibase.model.city.RpcCities: the city list in groups
 * (by initial letter), with its version for caching.
 */
package com.sdk.poibase.model.city;

import android.content.Context;

import com.sdk.poibase.model.HttpResultBase;

import java.util.ArrayList;

public class RpcCities extends HttpResultBase {
    public int version;
    public ArrayList<RpcCityGroup> groups;

    /** One group of cities under its name. */
    public static class RpcCityGroup implements java.io.Serializable {
        public String name;
        public ArrayList<RpcCity> cities;
    }

    /**
     * All cities, each with its group name set, in the order of the groups. The product id, cache
     * and tab flags choose nothing in this build: every city is listed.
     */
    public ArrayList<RpcCity> getCities(Context context, int productId, boolean showCache, boolean showTab) {
        ArrayList<RpcCity> all = new ArrayList<>();
        if (groups == null) {
            return all;
        }
        for (RpcCityGroup g : groups) {
            if (g == null || g.cities == null) {
                continue;
            }
            for (RpcCity c : g.cities) {
                if (c.group == null) {
                    c.group = g.name;
                }
                all.add(c);
            }
        }
        return all;
    }
}
