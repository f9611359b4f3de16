/*
 * Mutable holder for a resource-control request: the app key and id, country, city id,
 * coordinates, token, and a map of extra string parameters. The toString output covers every field
 * except that map.
 */
package com.didichuxing.publicservice.resourcecontrol.pojo;

import com.didi.hotpatch.Hack;
import com.didichuxing.publicservice.general.ConstantUtils;

import java.util.HashMap;
import java.util.Map;

public class RCRequestParams {
    public String appKey;
    public ConstantUtils.AppId appId;
    public String country;
    public int cityId;
    public double lng;
    public double lat;
    public String token;
    /**
     * Starts as an empty map, so callers can add entries without a null check.
     */
    public Map<String, String> params = new HashMap<>();

    public RCRequestParams() {
        // Boolean.FALSE unboxes to false, so the print inside never runs during construction.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public String toString() {
        return "RCRequestParams{" +
                "appKey='" + appKey + '\'' +
                ", appId=" + appId +
                ", cityId=" + cityId +
                ", lng=" + lng +
                ", lat=" + lat +
                ", token='" + token + '\'' +
                ", country='" + country + '\'' +
                '}';
    }
}
