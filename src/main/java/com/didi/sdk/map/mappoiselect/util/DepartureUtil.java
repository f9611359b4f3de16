/*
 * Static helpers for comparing POIs and recommended departure markers, converting a location to a
 * LatLng, mapping the host package to a requester type string, and checking the map language
 * against the stored one. Address equality throughout is exact equality of latitude and longitude;
 * the name-based lookup also requires equal, non-empty display names.
 */
package com.didi.sdk.map.mappoiselect.util;

import android.content.Context;
import android.text.TextUtils;

import com.didi.common.map.model.LatLng;
import com.didi.sdk.map.language.LocaleCodeHolder;
import com.didi.sdk.map.mappoiselect.DepartureLocationStore;
import com.didi.sdk.map.mappoiselect.model.Location;
import com.didi.sdk.map.mappoiselect.recommend.entity.RecommendDepartureMarker;
import com.didi.sdk.util.collection.CollectionUtil;
import com.sdk.poibase.model.RpcPoi;

import java.util.List;

public class DepartureUtil {

    //判断两个地址是否相等
    public static boolean isSameAddress(RpcPoi address1, RpcPoi address2) {
        // Either POI null gives false; otherwise coordinates are compared with exact ==, so 39.9
        // and 39.90000001 count as different addresses.
        return address1 != null && address2 != null
                && address1.base_info.lat == address2.base_info.lat
                && address1.base_info.lng == address2.base_info.lng;
    }

    //判断一个地址是否包含在地址链表中
    public static boolean isContainsAddress(List<RpcPoi> addresses, RpcPoi targetAddress) {
        // A null or empty list, or a null target, gives false without looping.
        if (CollectionUtil.isEmpty(addresses)
                || targetAddress == null) {
            return false;
        }

        // Stops at the first element whose coordinates match; display names are not looked at
        // here.
        for (RpcPoi address : addresses) {
            //TODO why not name ?
            if (isSameAddress(address, targetAddress)) {
                return true;
            }
        }

        return false;
    }

    // 判断一个地址是否包含在地址链表中,判断的重点在 displayname
    public static boolean isContainsAddressByName(List<RpcPoi> addresses, RpcPoi targetAddress) {
        if (CollectionUtil.isEmpty(addresses)
                || targetAddress == null) {
            return false;
        }

        // Both tests must pass on the same element: two POIs at the same spot with a blank or
        // differing name do not count.
        for (RpcPoi address : addresses) {
            if (isSameAddress(address, targetAddress)) {
                if (isSameDisplayName(address, targetAddress)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Blank names never match, even when both sides are blank, so a coordinate match alone is
     * never enough.
     */
    private static boolean isSameDisplayName(RpcPoi address1, RpcPoi address2) {
        return address1 != null && address1.base_info != null
                && address2 != null && address2.base_info != null
                && !TextUtils.isEmpty(address1.base_info.displayname)
                && !TextUtils.isEmpty(address2.base_info.displayname)
                && address1.base_info.displayname.equals(address2.base_info.displayname);
    }

    public static boolean isContainsRecommendDepartureMarker(List<RecommendDepartureMarker> recommendDepartureMarkerList, RpcPoi targetAddress) {
        if (CollectionUtil.isEmpty(recommendDepartureMarkerList)
                || targetAddress == null) {
            return false;
        }

        for (RecommendDepartureMarker recommendDepartureMarker : recommendDepartureMarkerList) {
            // Null markers in the list are skipped rather than compared.
            if (recommendDepartureMarker != null
                    && isSameAddress(recommendDepartureMarker.getAddress(), targetAddress)) {
                return true;
            }
        }

        return false;
    }


    public static LatLng Location2LatLng(Location location) {
        // Copies latitude, longitude and altitude into a new LatLng; a null location gives null.
        return location == null ? null : new LatLng(location.latitude, location.longtitude, location.altitude);
    }

    public static String getRequesterType(Context context) {

        String currentAppPackageName = context.getPackageName();

        // Two specific host package names map to "3" and "2"; any other package returns "1".
        switch (currentAppPackageName) {
            case "com.didi.es.psngr":
                return "3";
            case "com.sdu.didi.gsui":
                return "2";
            default:
                return "1";
        }
    }

    //判断地图语言与存储的语言是否一致
    public static boolean isSameLanguage() {
        String mapLang = LocaleCodeHolder.getInstance().getCurrentLang();
        String storeLang = DepartureLocationStore.getInstance().getCurrentStoreLang();
        // mapLang must be non-null; a null stored language makes equals return false.
        return mapLang.equals(storeLang);
    }
}
