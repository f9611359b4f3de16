/*
 * Helpers for straight-line distance between coordinates and for the GPS provider state. Distance
 * uses Location.distanceBetween and returns 0 on invalid input. The GPS check reads
 * LocationManager, and the ensure step adds a dialog whose positive button opens the system
 * location settings.
 */
package com.didi.galrotra.common.navi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.didi.galrotra.common.R;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.framework.ui.dialog.BtsDialog;
import com.didi.galrotra.framework.ui.dialog.BtsDialogFactory;
import com.didi.galrotra.framework.utils.lifecycle.BtsLifecycleHandler;
import com.didi.common.map.model.LatLng;

public class NaviLocationUtil {

    public static float distanceMeters(double startLat, double startLng,
                                       double endLat, double endLng) {
        float distance = 0;
        try {
            // distanceBetween writes the distance in meters to results[0]; later slots get
            // bearings. It throws IllegalArgumentException only for a null or empty array, which
            // this method maps to 0.
            float[] results = new float[30];
            Location.distanceBetween(startLat, startLng, endLat, endLng,
                    results);
            distance = results[0];
        } catch (IllegalArgumentException ex) {
            distance = 0;
        }
        return distance;
    }

    public static float distanceBetween(LatLng from, LatLng to) {
        // Both points must be non-null; their latitude and longitude go straight through.
        return distanceMeters(from.latitude, from.longitude, to.latitude, to.longitude);
    }

    public static boolean ensureGpsEnabled(final Context context,
                                           final BtsLifecycleHandler.ResumeGate resumeGate) {
        // Returns the state as checked now; the dialog does not change the result. When GPS is
        // off, context is cast to Activity to show the dialog, so it must be one.
        boolean isGpsEnabled = isGpsEnabled(context);
        if (!isGpsEnabled) {
            BtsDialog.DialogActionListener listener = new BtsDialog.DialogActionListener() {
                @Override
                public void onPositive() {
                    openLocationSettings(context);
                }

                @Override
                public void onNegative() {

                }
            };
            BtsDialogFactory
                    .showTwoButtonDialog((Activity) context, ResourceStrings.getString2(R.string.bts_check_gps),
                            ResourceStrings.getString2(R.string.bts_check_gps_ok),
                            ResourceStrings.getString2(R.string.bts_check_gps_cancel), listener)
                    .show("gps_alert");
        }
        return isGpsEnabled;
    }

    public static void openLocationSettings(Context cxt) {
        if (cxt != null) {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // NEW_TASK lets a non-Activity context start the settings screen; start failures are
            // only printed, and a null context does nothing.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                cxt.startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                ex.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isGpsEnabled(final Context context) {
        // A null context or missing location service is reported as GPS off.
        if (context == null) {
            return false;
        }
        LocationManager mLocationManager = (LocationManager) context.getSystemService(
                Context.LOCATION_SERVICE);
        if (mLocationManager == null) {
            return false;
        }

        boolean isGPSOpen;
        try {
            isGPSOpen = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            e.printStackTrace();
            // A failing provider check counts as enabled, so ensureGpsEnabled shows no prompt in
            // that case.
            isGPSOpen = true;
        }

        return isGPSOpen;
    }
}
