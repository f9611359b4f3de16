/*
 * Stand-in for the shell library's city database (com.didi.sdk.config.commonconfig.db.CityDetailDbUtil):
 * the city list is downloaded by the shell, which this build doesn't do, so no city is known (null).
 */
package com.didi.sdk.config.commonconfig.db;

import android.content.Context;

import com.didi.sdk.config.commonconfig.model.CityDetail;

public class CityDetailDbUtil {

    public static CityDetail query(Context context, int cityId) {
        return null;
    }

    public static String getCityName(Context context, int cityId) {
        CityDetail detail = query(context, cityId);
        return detail != null ? detail.getName() : null;
    }
}
