/*
 * Static device helpers: one shared screen wake lock, created on first use by acquire or release.
 * Checks for intent handlers, installed packages, ringer mode and manufacturer. A cached device
 * identifier with a fallback derived from build fields. Manifest meta-data lookup. Only the wake
 * lock and the identifier keep state, both in static fields shared by all callers.
 */
package com.didi.galrotra.framework.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.didi.galrotra.framework.AppContext;
import com.didi.sdk.util.Utils;

public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * Shared by acquireWakeLock and releaseWakeLock; whichever runs first creates it through
     * initWakeLock.
     */
    private static PowerManager.WakeLock wakeLock;

    public static void acquireWakeLock(@Nullable Context appContext) {
        if (wakeLock == null) {
            initWakeLock(appContext);
        }
        // Android wake locks count references by default, so this guard keeps repeated acquires
        // from stacking: after any number of acquire calls, one release frees the lock.
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    public static void releaseWakeLock(@Nullable Context appContext) {
        // Creating the lock here too lets release run before any acquire; a fresh lock is not
        // held, so nothing is released.
        if (wakeLock == null) {
            initWakeLock(appContext);
        }
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    private static void initWakeLock(@Nullable Context appContext) {
        // A null argument falls back to the app-wide context, and getApplicationContext keeps the
        // lock from holding on to an activity.
        Context ctx = (appContext != null ? appContext : AppContext.getAppContext())
                .getApplicationContext();
        PowerManager powerManager = (PowerManager)
                ctx.getSystemService(Context.POWER_SERVICE);
        // Keeps the screen on at full brightness, turns it on when acquired, and leaves it lit
        // briefly after release.
        wakeLock = powerManager.newWakeLock(
                PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE
                        | PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
                "bts:wakelock");
    }

    /**
     * Returns false for a null intent. MATCH_DEFAULT_ONLY limits the query to activities in the
     * default category, so true means at least one such activity exists.
     */
    public static boolean canResolveIntent(Context context, Intent intent) {
        //是否可以处理特定的intent
        return intent != null &&
                context
                        .getPackageManager()
                        .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                        .size() > 0;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        // Starts as true and is cleared only when the lookup throws. A missing package clears it
        // quietly; any other exception is logged first.
        boolean installed = true;
        try {
            context.getPackageManager().getPackageInfo(packageName, 1);
        } catch (PackageManager.NameNotFoundException ignored) {
            installed = false;
        } catch (Exception e) {
            LogUtils2.error(e.toString());
            installed = false;
        }
        return installed;
    }

    public static boolean isRingerOn(Context context) {
        boolean isOn = false;
        if (context != null) {
            AudioManager audioManager = (AudioManager) context.getSystemService(
                    Context.AUDIO_SERVICE);
            // Only normal mode counts as on. Silent or vibrate mode, a null context or a missing
            // audio service all give false.
            isOn = audioManager != null && AudioManager.RINGER_MODE_NORMAL == audioManager
                    .getRingerMode();
        }
        return isOn;
    }


    /**
     * Once non-empty, this value is returned by every later call without touching the telephony
     * service.
     */
    private static String deviceId = null;

    public static String getDeviceId(Context context) {
        if (!TextUtils.isEmpty(DeviceUtils.deviceId)) {
            return deviceId;
        }
        if (context == null) {
            // Nothing is cached yet at this point, so a null context gets that null or empty value
            // back.
            return deviceId;
        }
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            // Catching Throwable sends a refused permission or any other telephony failure to the
            // fallback below.
            try {
                deviceId = telephonyManager.getDeviceId();
            } catch (Throwable e) {
                LogUtils2.error("BtsSystemUtil", "", e);
            }
        }
        if (deviceId == null || deviceId.length() == 0 || deviceId.equals("null")) {
            // Fallback: a fixed two-digit prefix, then thirteen digits, each one build field's
            // length modulo 10. A MODEL of 8 characters adds 8 and a HOST of 12 adds 2. The result
            // is cached like a real identifier, and toString empties the shared builder.
            deviceId =
                    ReusableStringBuilder.getInstance()
                            .append("35")
                            .append(Build.BOARD.length() % 10)
                            .append(Build.BRAND.length() % 10)
                            .append(Build.CPU_ABI.length() % 10)
                            .append(Build.DEVICE.length() % 10)
                            .append(Build.DISPLAY.length() % 10)
                            .append(Build.HOST.length() % 10)
                            .append(Build.ID.length() % 10)
                            .append(Build.MANUFACTURER.length() % 10)
                            .append(Build.MODEL.length() % 10)
                            .append(Build.PRODUCT.length() % 10)
                            .append(Build.TAGS.length() % 10)
                            .append(Build.TYPE.length() % 10)
                            .append(Build.USER.length() % 10)
                            .toString();
        }
        return deviceId;
    }

    public static boolean isXiaomi() {
        // Matches the manufacturer ignoring case, or a non-empty model from Utils.getModel() that
        // starts with "MI", which is case-sensitive.
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER) ||
                (!TextUtils.isEmpty(Utils.getModel()) && Utils.getModel().startsWith("MI"));
    }

    /**
     * 是否为锤子手机
     *
     * @return true: 是
     */
    public static boolean isSmartisan() {
        return "smartisan".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * 是否为华为
     */
    public static boolean isHuawei() {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER);
    }

    @Nullable
    public static String getMetaDataString(Context context, @NonNull String key) {
        String result = null;
        if (!TextUtils.isEmpty(key)) {
            try {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA);
                // Null comes back when the app has no meta-data or the key's value is not a
                // string; every exception is swallowed and also gives null.
                if (info != null && info.metaData != null) {
                    result = info.metaData.getString(key);
                }
            } catch (PackageManager.NameNotFoundException ignored) {
            } catch (Exception ignored) {
            }
        }
        return result;
    }
}
