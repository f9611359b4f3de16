/*
 * Gathers unrelated static helpers for the carpool pages. They cover null-tolerant empty and truth
 * checks, unwrapping a context to its Activity, and queries of app and system state through the
 * process-wide AppContext. They also open the system app-settings page and hide the soft keyboard.
 * No state is kept between calls.
 */
package com.didi.carmate.common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.didi.galrotra.framework.AppContext;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Small helpers of the carpool pages: empty checks, the activity behind a context, the app's
 * state (foreground, network, installed apps) and the system settings page.
 */
public final class CollectionUtil {

    private CollectionUtil() {
    }

    public static boolean isEmpty(@Nullable Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(@Nullable Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /** "1" and "true" (any case) are true; everything else, null too, is false. */
    public static boolean isTrue(@Nullable String value) {
        // A constant on the left keeps a null value from throwing.
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    public static boolean isTrue(@Nullable Integer value) {
        // Unboxes only after the null check; 1 is true, any other value false.
        return value != null && value == 1;
    }

    public static boolean isTrue(@Nullable Boolean value) {
        return value != null && value;
    }

    /** The activity that the context is or wraps; null when there is none. */
    @Nullable
    public static Activity getActivity(@Nullable Context context) {
        // Steps down through ContextWrapper layers until an Activity or a non-wrapper is found.
        Context current = context;
        while (current != null) {
            if (current instanceof Activity) {
                return (Activity) current;
            }
            if (!(current instanceof ContextWrapper)) {
                return null;
            }
            Context base = ((ContextWrapper) current).getBaseContext();
            // A wrapper whose base is itself would loop forever, so the walk stops there.
            if (base == current) {
                return null;
            }
            current = base;
        }
        return null;
    }

    /**
     * Same as getActivity.
     */
    @Nullable
    public static Activity findActivity(@Nullable Context context) {
        return getActivity(context);
    }

    @Nullable
    public static Activity fromContext(@Nullable Context context) {
        return getActivity(context);
    }

    /**
     * Same as getActivity, despite the name.
     */
    @Nullable
    public static Activity toParams(@Nullable Context context) {
        return getActivity(context);
    }

    /** True while one of the app's activities is resumed. */
    public static boolean isAppForeground() {
        Context context = AppContext.getAppContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Matches only the process named exactly like the package, so secondary processes of
            // the app are never checked.
            if (info.processName.equals(context.getPackageName())) {
                // Only IMPORTANCE_FOREGROUND counts; a visible but not focused process reports
                // false.
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /** True when the device has a connected network. */
    public static boolean isAvailable() {
        ConnectivityManager cm = (ConnectivityManager) AppContext.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        // No active network gives null, which counts as unavailable.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isAppInstalled(String packageName) {
        try {
            // Throws NameNotFoundException when the package is absent; that is the false case.
            AppContext.getAppContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getAppName() {
        Context context = AppContext.getAppContext();
        ApplicationInfo info = context.getApplicationInfo();
        // Gives the label the launcher shows, turned into a String.
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }

    /** Opens the system page of this app's settings (permissions and the like). */
    public static void openAppSettings(@Nullable Activity activity) {
        if (activity == null) {
            return;
        }
        // Builds the uri "package:<this app's package>", which the settings page needs to know
        // which app to show.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    public static void hideSoftInput(@Nullable Context context, @Nullable View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the view's window token, so the view must be attached to a window for the
            // keyboard to hide.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
