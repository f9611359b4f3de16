/*
 * Checks the fine location permission before an action that needs location. When the permission is
 * granted the callback runs at once. Otherwise a permission request is started with
 * REQUEST_LOCATION and the callback is not run. The GpsCallback overload wraps its callback in a
 * Callback. isGpsEnabled separately reports whether the GPS provider is on.
 */
package com.didi.carmate.common.navi;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * 司机确认到达等需要定位的操作前的检查: 有定位权限时继续, 否则向用户申请权限.
 */
public final class GpsUtils {

    /**
     * The activity receives this code in its permission result, so it must not clash with its
     * other request codes.
     */
    private static final int REQUEST_LOCATION = 0x4750;

    private GpsUtils() {
    }

    /** 检查通过后继续. */
    public interface Callback {
        void onReady();
    }

    /** 同 Callback. */
    public interface GpsCallback {
        void onGpsReady();
    }

    public static void checkGps(Activity activity, final Callback callback) {
        // A null activity returns without running the callback or asking for anything.
        if (activity == null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            // The callback is called without a null check, so it must be non-null when the
            // permission is already granted.
            callback.onReady();
        } else {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        }
    }

    public static void checkGps(Activity activity, final GpsCallback callback) {
        // An adapter so both callback types share one check.
        checkGps(activity, new Callback() {
            @Override
            public void onReady() {
                callback.onGpsReady();
            }
        });
    }

    /** 系统的 GPS 定位是否打开. */
    public static boolean isGpsEnabled(Context context) {
        if (context == null) {
            return false;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A null LocationManager counts as GPS off.
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
