/*
 * Reads whether the app's notifications are enabled through NotificationManagerCompat, and opens
 * the system page where the user can change that. The callback form gives the same answer
 * synchronously.
 */
package com.didi.carmate.common.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

/**
 * 系统通知权限：是否开启（也可经回调给出）、跳转到本应用的通知设置页
 */
public final class ActivityUtils {

    private ActivityUtils() {
    }

    /** 权限查询的结果 */
    public interface PermissionCallback {
        void onResult(boolean isGranted);
    }

    /**
     * The callback runs at once on the calling thread with isNotificationEnabled's answer. With a
     * null callback nothing is checked.
     */
    public static void checkNotificationPermission(Context context, PermissionCallback callback) {
        if (callback != null) {
            callback.onResult(isNotificationEnabled(context));
        }
    }

    public static boolean isNotificationEnabled(Context context) {
        if (context == null) {
            return false;
        }
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * 打开本应用的通知设置页，系统不支持时打开应用详情页
     */
    public static void openNotificationSettings(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent;
        // The per-app notification settings screen exists from Android O (API 26). Older versions
        // get the app details page instead, addressed by a package URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        }
        // startActivity throws when no activity handles the intent. Here the error is only
        // printed, so the call then has no visible effect.
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
