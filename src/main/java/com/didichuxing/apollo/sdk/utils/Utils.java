/*
 * Gathers device and app facts for the SDK: OS version and type, the telephony device id, and the
 * package's version name and code. generateKey joins the device id with four Build fields and
 * hashes the result with md5 into a hex string, so it relies on both getIMEI and md5. Each lookup
 * catches its own failures and returns a default instead of throwing.
 */
package com.didichuxing.apollo.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.didi.hotpatch.Hack;
import com.didichuxing.apollo.sdk.log.LogUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {

    public Utils() {
        // Never runs; only references the Hack class.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public static String getOsVersion() {
        // A null release string becomes "unknown", so callers never get null from this method.
        return Build.VERSION.RELEASE == null ? "unknown" : Build.VERSION.RELEASE;
    }

    public static String getOsType() {
        return "android";
    }

    public static String getIMEI(Context context) {
        if(context==null){
            return "";
        }else{
            String imei = "";

            TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            if(telephonyManager != null) {
                try {
                    // Any Throwable here, such as a SecurityException when the phone-state
                    // permission is missing, is logged and leaves imei as the empty string.
                    imei = telephonyManager.getDeviceId();
                } catch (Throwable e) {
                    LogUtils.e("getIMEI: " + (e == null?"":e.getMessage()));
                }
            }

            return imei;
        }
    }

    public static String getVersionName(Context context) {
        if(context==null){
            return "";
        }else{
        String versionName = "";
        String packageName = context.getPackageName();

        try {
            // If the lookup throws, versionName keeps its empty-string default.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 16384);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            ;
        }

        return versionName;
        }
    }

    public static String md5(String input) {
        String result = "";

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(input.getBytes());
            byte[] hash = digest.digest();
            StringBuffer buffer = new StringBuffer();

            for(int i = 0; i < hash.length; ++i) {
                // Masking with 255 turns the signed byte into 0..255 before hex conversion, so
                // byte -1 becomes 255 and prints as "ff" rather than a negative value.
                buffer.append(Integer.toHexString(255 & hash[i]));
            }

            result = buffer.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static String generateKey(Context context) {
        // Null Build fields become empty strings, so the text "null" never enters the
        // concatenation.
        String deviceInfo = (Build.FINGERPRINT == null?"":Build.FINGERPRINT) + (Build.DISPLAY == null?"":Build.DISPLAY) + (Build.HARDWARE == null?"":Build.HARDWARE) + (Build.BOARD == null?"":Build.BOARD);
        // With a null context getIMEI returns "", so the key then depends only on the four Build
        // fields.
        String key = md5(getIMEI(context) + deviceInfo);
        LogUtils.d("uKey: " + key);
        return key;
    }

    public static int getVersionCode(Context context) {
        // Stays 1 when context is null or the package lookup throws.
        int versionCode = 1;
        if(context != null) {
            String packageName = context.getPackageName();

            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 16384);
                versionCode = packageInfo.versionCode;
            } catch (Exception e) {
                ;
            }
        }

        return versionCode;
    }
}
