/*
 * Keeps a driver's token, id, business type and the country and coordinate codes read from a
 * tracker context. It stores the two codes in per-driver preferences so they can be compared
 * against on a later load. Preference keys are the MD5 hex of driverId plus a constant, so save
 * and the unchanged checks must run with the same driverId loaded.
 */
package com.didichuxing.tracklib.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.didichuxing.tracklib.AppSource;
import com.didichuxing.tracklib.Country;
import com.didichuxing.tracklib.GPSCoordinate;
import com.didichuxing.tracklib.ITrackerContext;
import com.didichuxing.tracklib.util.CipherUtils;
import com.didichuxing.tracklib.util.Utils;

/**
 * 司机信息，并缓存国家与坐标系以判断是否变化
 */
public class DriverContext {
    private String token = null;
    private String driverId = null;
    private int bizType = -1;
    private String country;
    private String coordinate;
    private String prefix = "";

    public DriverContext() {

    }

    public void load(ITrackerContext ctx) {
        if (ctx != null) {
            token = ctx.getToken();
            driverId = ctx.getDriverId();
            bizType = ctx.getBizType();

            // If the context returns no country or no coordinate, the previously loaded code is
            // kept.
            Country cc = ctx.getCountry();
            if (cc != null) {
                country = cc.getCode();
            }
            GPSCoordinate gc = ctx.getGPSCoordinate();
            if (gc != null) {
                coordinate = gc.getCode();
            }
            // The prefix is cleared on every load, so it is set only while the app source and
            // bizType 259 both match.
            prefix = "";
            if (ctx.getAppSource() == AppSource.DIDI_HITCHHIKING) {
                switch (bizType) {
                    case 259:
                        prefix = "C";
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * For example, driverId "123" with prefix "C" gives "C123". With an empty prefix the raw
     * driverId is returned, even if it is null.
     */
    public String getDriverKey() {
        return TextUtils.isEmpty(prefix) ? driverId : prefix + driverId;
    }

    public int getBizType() {
        return bizType;
    }

    public String getCountry() {
        return country;
    }

    public String getCoordinate() {
        return coordinate;
    }

    public void save(Context ctx) {
        SharedPreferences.Editor editor = Utils.getDriverPrefsEditor(ctx);
        // Empty codes are not written, so any previously stored value remains.
        if (!TextUtils.isEmpty(country)) {
            editor.putString(CipherUtils.md5Hex(driverId + "SP_KEY_DRIVER_COUNTRY"), country);
        }
        if (!TextUtils.isEmpty(coordinate)) {
            editor.putString(CipherUtils.md5Hex(driverId + "SP_KEY_DRIVER_COORDINATE"), coordinate);
        }
        // apply commits the edits to memory and writes them to disk asynchronously.
        editor.apply();
    }

    private String loadCountry(Context ctx) {
        SharedPreferences prefs = Utils.getDriverPrefs(ctx);
        return prefs.getString(CipherUtils.md5Hex(driverId + "SP_KEY_DRIVER_COUNTRY"), null);
    }

    private String loadCoordinate(Context ctx) {
        SharedPreferences prefs = Utils.getDriverPrefs(ctx);
        return prefs.getString(CipherUtils.md5Hex(driverId + "SP_KEY_DRIVER_COORDINATE"), null);
    }

    public boolean isCountryUnchanged(Context ctx) {
        String preValue = loadCountry(ctx);
        String newValue = country;
        // TextUtils.equals treats two nulls as equal, so a code that was never saved and is also
        // unset counts as unchanged.
        return TextUtils.equals(newValue, preValue);
    }

    public boolean isCoordinateUnchanged(Context ctx) {
        String preValue = loadCoordinate(ctx);
        String newValue = coordinate;
        return TextUtils.equals(newValue, preValue);
    }
}
