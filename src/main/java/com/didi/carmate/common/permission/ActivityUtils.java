package com.didi.carmate.common.permission;

import android.app.Activity;
import android.content.Context;

/**
 * 通知权限：查询是否开启（结果经回调给出）、跳转到系统的通知设置页
 */
public final class ActivityUtils {

    private ActivityUtils() {
    }

    /** 权限查询的结果 */
    public interface PermissionCallback2 {
        void onResult(boolean isGranted);
    }

    public static void checkNotificationPermission(Context context, PermissionCallback2 callback) {
        if (callback != null) {
            callback.onResult(com.didi.carmate.common.notify.ActivityUtils.isNotificationEnabled(context));
        }
    }

    public static void openNotificationSettings(Activity activity) {
        com.didi.carmate.common.notify.ActivityUtils.openNotificationSettings(activity);
    }
}
