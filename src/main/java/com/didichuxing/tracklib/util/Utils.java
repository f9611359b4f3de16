/*
 * Gathers static helpers for a tracking library. Some read device identity and state from Android
 * system services: IMEI, IMSI, phone number, Wi-Fi, cell, screen and audio. Others parse recorded
 * sensor and OBD log streams into model lists, or test timestamps and bit flags. Versioned config
 * strings are kept in SharedPreferences, with each version and config stored as a pair. The static
 * initializer loads the native library that the native methods depend on. System lookups generally
 * catch exceptions and return a fallback value instead.
 */
package com.didichuxing.tracklib.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.Log;

import com.didi.hotpatch.Hack;
import com.didichuxing.tracklib.component.http.ServerTimeUtils;
import com.didichuxing.tracklib.model.OBDData;
import com.didichuxing.tracklib.model.SensorData;
import com.didichuxing.tracklib.model.SensorsData;
import com.didichuxing.tracklib.model.StatusHolder;
import com.didichuxing.tracklib.model.Timestamped;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.elvera.obdlib.utils.ObdUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {
    static {
        try {
        	// If loading fails, the error is only printed, so the class still initializes and the
        	// failure appears later as UnsatisfiedLinkError on the first native call.
        	System.loadLibrary("native-lib");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (Boolean.FALSE)
            try {
                System.out.println(Hack.class);
            } catch (Throwable t) {
            }
    }

    private static final String TAG = "Utils";

    public static boolean isCollectionEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isMapEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /**
     * Hashes the IMEI, Android ID and system serial into a 32-character MD5 hex ID; a null part is
     * joined as the text "null", and an encoding failure leaves the result empty.
     */
    public static String getClientId(Context c) {
        String imei = getImei(c),
                androidId = Settings.System.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID),
                cpuSerialNo = getSerialNo();
        String uuid = imei + androidId + cpuSerialNo,
                msg = "";
        try {
            msg = CipherUtils.md5(uuid.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "getClientId md5 error");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    public static String getImei(Context context) {
        String imei;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without the phone-state permission this typically throws SecurityException, which is
            // caught and turned into the marker "IMEI_ERROR".
            imei = telephonyManager.getDeviceId();
        } catch (Exception e) {
            imei = "IMEI_ERROR";
            Log.e(TAG, "GET IMEI FAILED.", e);
        }
        return imei;
    }

    public static String getSerialNo() {
        String serial = "";
        try {
            // SystemProperties is a hidden platform class, so it is reached by reflection; any
            // failure along the way leaves the result as the empty string.
            @SuppressLint("PrivateApi") Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            serial = (String) get.invoke(c, "ro.serialno");
        } catch (Exception ignored) {
        }
        return serial;
    }

    public static boolean isRooted() {
        boolean flag = false;
        try {
            // True when an su binary exists in either of the two system paths; an exception leaves
            // the result false.
            if ((!(new File("/system/bin/su")).exists()) && (!(new File("/system/xbin/su")).exists())) {
                flag = false;
            } else {
                flag = true;
            }
        } catch (Exception e) {
        }
        return flag;
    }

    public static String getImsi(Context context) {
        String imsi;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imsi = telephonyManager.getSubscriberId();
        } catch (Exception e) {
            // Mirrors getImei: any failure yields the fixed marker "IMSI_ERROR" instead of null.
            imsi = "IMSI_ERROR";
            Log.e(TAG, "GET IMSI FAILED.", e);
        }
        return imsi;
    }

    public static String getPhoneNumber(final Context context) {
        String phone = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            phone = telephonyManager.getLine1Number();
        } catch (Exception e) {
            Log.e(TAG, "GET PHONE NUMBER FAILED.", e);
        }
        // getLine1Number may return null, so the result is normalized and callers always get a
        // non-null string.
        if (phone == null) {
            phone = "";
        }
        return phone;
    }

    public static String getWifiSsid(Context context) {
        WifiManager systemService = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // An empty string means Wi-Fi is switched off; when Wi-Fi is on, the SSID is returned as
        // the platform reports it.
        return systemService.isWifiEnabled() ? systemService.getConnectionInfo().getSSID() : "";
    }

    public static String getWifiBssid(Context context) {
        WifiManager systemService = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return systemService.isWifiEnabled() ? systemService.getConnectionInfo().getBSSID() : "";
    }

    /**
     * Returns 0 when the coarse location permission is missing, there is no cell location, or the
     * location is neither GSM nor CDMA.
     */
    public static int getCellId(Context context) {
        if (hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION, false)) {
            TelephonyManager telephonyManager = (TelephonyManager)
                    context.getSystemService(Context.TELEPHONY_SERVICE);
            CellLocation cellLocation = telephonyManager == null ? null : telephonyManager.getCellLocation();
            if (cellLocation != null) {
                if (cellLocation instanceof GsmCellLocation) {
                    return ((GsmCellLocation) cellLocation).getCid();
                } else if (cellLocation instanceof CdmaCellLocation) {
                    // For CDMA the base station ID plays the role of the GSM cell ID.
                    return ((CdmaCellLocation) cellLocation).getBaseStationId();
                }
            }
        }
        return 0;
    }

    /**
     * defaultValue is returned only if the permission check throws; otherwise the result reflects
     * whether the permission is granted.
     */
    public static boolean hasPermission(Context context, String permission, boolean defaultValue) {
        boolean hasPermission = defaultValue;
        try {
            hasPermission = context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {

        }
        return hasPermission;
    }

    public static String getWifiMacAddress(Context context) {
        WifiManager systemService = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Like the SSID helpers, this returns an empty string when Wi-Fi is disabled.
        return systemService.isWifiEnabled() ? systemService.getConnectionInfo().getMacAddress() : "";
    }

    /**
     * Returns the GSM location area code or the CDMA network ID as a string, and an empty string
     * when the permission is missing or the type is not recognized.
     */
    public static String getCellLac(Context context) {
        if (hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION, false)) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            CellLocation cellLocation = telephonyManager.getCellLocation();
            if (cellLocation != null) {
                if (cellLocation instanceof GsmCellLocation) {
                    GsmCellLocation gsmCellLocation = (GsmCellLocation) telephonyManager.getCellLocation();
                    if (gsmCellLocation != null) {
                        return String.valueOf(gsmCellLocation.getLac());
                    }
                } else if (cellLocation instanceof CdmaCellLocation) {
                    CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) telephonyManager.getCellLocation();
                    if (cdmaCellLocation != null) {
                        return String.valueOf(cdmaCellLocation.getNetworkId());
                    }
                }
            }
        }

        return "";
    }

    /**
     * Drops entries from the head only, so the queue must be ordered oldest first; scanning stops
     * at the first entry that has not expired, and any later expired entries stay.
     */
    public static void removeExpired(Queue<? extends Timestamped> timestampeds, long expiredTime) {
        if (!isCollectionEmpty(timestampeds)) {
            while (true) {
                Timestamped t = timestampeds.peek();
                if (t != null && t.isExpire(expiredTime)) {
                    timestampeds.poll();
                } else {
                    break;
                }
            }
        }
    }

    /**
     * These native methods are bound to the library loaded in the static initializer.
     */
    public static native double getAccAngleFeatureV2(double[] acc, double speed);

    public static native double[] calcSensorData(double[] acc, double[] grav, double[] magn);

    public static native double getVariance(double[] values);

    public static native double[] calibrateLine(@NonNull double line[], @NonNull double[] ref);

    public static native double resultant(double[] values);

    public static native double getAvgNumber(double[] values);

    /**
     * Keeps only the first two components of each sample, interleaved; three samples give [x0, y0,
     * x1, y1, x2, y2]. A null or empty list returns null.
     */
    public static double[] flattenSensorData(List<SensorData> sensorDatas) {
        double[] sensorArr = null;
        if (!isCollectionEmpty(sensorDatas)) {
            sensorArr = new double[sensorDatas.size() * 2];
            for (int i = 0; i < sensorDatas.size(); i++) {
                SensorData sd = sensorDatas.get(i);
                sensorArr[i * 2] = sd.getData()[0];
                sensorArr[i * 2 + 1] = sd.getData()[1];
            }
        }
        return sensorArr;
    }

    public static long toMillis(double time) {
        // Converts seconds to milliseconds, truncating toward zero; 1.2345 gives 1234.
        return (long) (time * 1000);
    }

    public static boolean isFeatureDisabled() {
        return false;
    }

    public static boolean isStubEnabled() {
        return false;
    }

    public static boolean isTimeout(long startTime, long timeout) {
        long endTime = System.currentTimeMillis();
        // A timeout of zero or less counts as already expired, and so does a clock set back before
        // startTime; with startTime 1000, a current time of 1500 and a timeout of 500, the result
        // is true.
        return timeout <= 0 || (endTime - startTime >= timeout) || (endTime < startTime);
    }

    public static boolean isInfinite(double value) {
        // NaN compares unequal to both infinities, so it returns false.
        return value == Double.NEGATIVE_INFINITY ||
                value == Double.POSITIVE_INFINITY;
    }

    /**
     * 判断当前屏幕是否点亮
     * <p>在Api 20前，当屏幕亮起时该方法返回结果为true，屏幕熄灭时返回结果为false
     * <p/>
     * 在Api 21后，当屏幕交互时该方法返回结果为true，不交互或者屏幕熄灭是返回结果为false
     *
     * @param context 上下文内容
     * @return true，屏幕处于点亮状态；false，息屏或者熄屏
     */
    public static boolean isScreenOn(Context context) {
        boolean screenOn = false;
        if (context == null) {
            return screenOn;
        }

        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            // isInteractive exists from API 21 (LOLLIPOP); older releases fall back to isScreenOn.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                screenOn = powerManager.isInteractive();
            } else {
                screenOn = powerManager.isScreenOn();
            }
        }
        return screenOn;
    }


    public static double sigmoid(double x) {
        // sigmoid(0) is 0.5; for a very negative x, exp overflows to infinity and the result
        // becomes 0.0 instead of NaN.
        return 1.0 / (Math.exp(-x) + 1);
    }

    /**
     * The version and config are written in one editor, so they are saved together; apply persists
     * asynchronously. Nothing is saved if the context is null or either key is empty.
     */
    private static void saveConfigToPrefs(Context context, int version, String newConfig, String versionKey, String configKey) {
        if (context != null && !TextUtils.isEmpty(configKey) && !TextUtils.isEmpty(versionKey)) {
            SharedPreferences.Editor editor = context.getSharedPreferences("SHAKING_TREE", Context.MODE_PRIVATE).edit();
            editor.putInt(versionKey, version);
            editor.putString(configKey, newConfig);
            editor.apply();
        }
    }

    private static String loadConfigFromPrefs(Context context, int newVersion, String versionKey, String configKey) {
        if (context != null && !TextUtils.isEmpty(versionKey) && !TextUtils.isEmpty(configKey)) {
            SharedPreferences preferences = context.getSharedPreferences("SHAKING_TREE", Context.MODE_PRIVATE);
            // A missing version reads as -1, so any request with newVersion of 0 or more returns
            // null until something has been saved.
            int version = preferences.getInt(versionKey, -1);
            // The stored config is used only if its version is at least the requested one; with 5
            // stored, a request for 5 returns the config and a request for 6 returns null.
            return version >= newVersion ? preferences.getString(configKey, null) : null;
        } else {
            return null;
        }
    }

    /**
     * 从SharedPreferences中读取指定类型的配置，已存版本低于要求版本时返回null
     */
    public static String getShakingTreeConfig(Context context, int type, int newVersion) {
        // Types 2 and 3 use separate key pairs, so their versions never interfere; any other type
        // returns null.
        switch (type) {
            case 2:
                return loadConfigFromPrefs(context, newVersion, "SP_KEY_SHAKING_TREE_VERSION", "SP_KEY_SHAKING_TREE_CONFIG");
            case 3:
                return loadConfigFromPrefs(context, newVersion, "SP_KEY_SHAKING_TREE_VERSION_V3", "SP_KEY_SHAKING_TREE_CONFIG_V3");
        }
        return null;
    }

    /**
     * 保存指定类型的配置及其版本到SharedPreferences
     */
    public static void saveShakingTree(Context context, int type, int version, String config) {
        // Any type other than 2 or 3 is silently ignored.
        switch (type) {
            case 2:
                saveConfigToPrefs(context, version, config, "SP_KEY_SHAKING_TREE_VERSION", "SP_KEY_SHAKING_TREE_CONFIG");
                break;
            case 3:
                saveConfigToPrefs(context, version, config, "SP_KEY_SHAKING_TREE_VERSION_V3", "SP_KEY_SHAKING_TREE_CONFIG_V3");
                break;
        }
    }

    /**
     * Driver settings live in a separate preferences file from the config store used above.
     */
    public static SharedPreferences getDriverPrefs(Context context) {
        return context.getSharedPreferences("SP_DRIVER_NAME", Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getDriverPrefsEditor(Context context) {
        return getDriverPrefs(context).edit();
    }

    /**
     * Each of these helpers tests one bit of the status flags; flags 5 (binary 101) pass bit 1 and
     * bit 4 but fail bit 2.
     */
    public static boolean hasStatusBit1(@NonNull StatusHolder sh) {
        return (sh.getStatusFlags() & 1) == 1;
    }

    public static boolean hasStatusBit2(@NonNull StatusHolder sh) {
        return (sh.getStatusFlags() & 2) == 2;
    }

    public static boolean hasStatusBit4(@NonNull StatusHolder sh) {
        return (sh.getStatusFlags() & 4) == 4;
    }

    /**
     * Accepts null and swallows IOException from close, so it can be called from cleanup paths
     * unconditionally.
     */
    public static void closeQuietly(Closeable c) {
        try {
            if (c != null) {
                c.close();
            }
        } catch (IOException e) {
        }
    }

    public static boolean isBluetoothConnected(Context context) {
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        // All three must hold: an adapter exists, the location permission is granted (checked via
        // ObdUtils), and the headset profile is connected.
        return defaultAdapter != null && ObdUtils.hasLocationPermission(context)
                && defaultAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED;
    }

    /**
     * 判断蓝牙音频是否连接
     */
    public static boolean isBluetoothA2dpOn(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager != null && audioManager.isBluetoothA2dpOn();
    }

    /**
     * 是否连接有线耳机
     */
    public static boolean isWiredHeadsetOn(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager != null && audioManager.isWiredHeadsetOn();
    }

    /**
     * Reads two hex digits per byte, so the length must be even; an odd length makes charAt read
     * past the end and throw. "0aff" gives {0x0a, (byte) 0xff}, with 15 * 16 + 15 = 255 cast to
     * -1. Null or empty input returns null.
     */
    public static byte[] hexToBytes(String hexStr) {
        byte[] data = null;
        if (!TextUtils.isEmpty(hexStr)) {
            int len = hexStr.length();
            data = new byte[len / 2];
            for (int i = 0; i < len; i += 2) {
                data[i / 2] = (byte) ((Character.digit(hexStr.charAt(i), 16) << 4)
                        + Character.digit(hexStr.charAt(i + 1), 16));
            }
        }
        return data;
    }

    /**
     * buf is a caller-supplied chunk buffer whose size sets the read granularity; a null stream
     * returns null.
     */
    public static byte[] readAll(InputStream inputStream, @NonNull byte[] buf) throws IOException {
        byte[] data = null;
        if (inputStream != null) {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            while (true) {
                int len = inputStream.read(buf);
                if (len == -1) {
                    break;
                } else {
                    os.write(buf, 0, len);
                }
            }
            // The stream is closed only after end of stream is reached; an IOException from read
            // propagates before this point.
            closeQuietly(inputStream);
            data = os.toByteArray();
        }
        return data;
    }


    /**
     * 解析原始传感器数据
     *
     * @param inputStream 传感器数据文件流
     * @return 解析后的传感器数据队列
     */
    public static List<SensorsData> parseSensorData(InputStream inputStream) {
        // The list is never null; a null stream or a read error returns whatever was parsed so
        // far, possibly an empty list.
        List<SensorsData> dataQueue = new LinkedList<>();
        if (inputStream == null) {
            LogUtils2.d(TAG, "[parseSensorData] file not exists");
            return dataQueue;
        }
        // Each field must look like "name:[a,b,c] " with a trailing space; for "line:[1,2,3] ",
        // group 1 is "1,2,3".
        Pattern linP = Pattern.compile("line:\\[([^\\]]*)\\] "),
                gravP = Pattern.compile("grav:\\[([^\\]]*)\\] "),
                magnP = Pattern.compile("magn:\\[([^\\]]*)\\] ");
        BufferedReader br;
        String line;
        try {
            br = new BufferedReader(new InputStreamReader(inputStream));
            while ((line = br.readLine()) != null) {
                // Every input line adds one entry, even when no field matches; unmatched vectors
                // keep whatever SensorsData sets up by default.
                SensorsData sensorsData = new SensorsData();
                Matcher lm = linP.matcher(line);
                if (lm.find()) {
                    sensorsData.getLinAcc().setData(parseVector3(lm.group(1)));
                }
                Matcher gm = gravP.matcher(line);
                if (gm.find()) {
                    sensorsData.getGrav().setData(parseVector3(gm.group(1)));
                }
                Matcher mm = magnP.matcher(line);
                if (mm.find()) {
                    sensorsData.getMagn().setData(parseVector3(mm.group(1)));
                }
                dataQueue.add(sensorsData);
            }
        } catch (FileNotFoundException e) {
            LogUtils2.error(TAG, "[parseSensorData] file not found", e);
        } catch (IOException e) {
            LogUtils2.error(TAG, "[parseSensorData] error reading file", e);
        } catch (NumberFormatException e) {
            LogUtils2.error(TAG, "[parseSensorData] error when parsing acc", e);
        } catch (Exception e) {
            LogUtils2.error(TAG, "[parseSensorData] error when triggering a file", e);
        }
        LogUtils2.log(TAG, "[trigger] sensor size: " + dataQueue.size());
        return dataQueue;
    }

    /**
     * 解析原始obd数据
     *
     * @param inputStream obd数据文件流
     * @return 解析后obd数据队列
     */
    public static List<OBDData> parseObdData(InputStream inputStream) {
        // Unlike parseSensorData, a null stream returns null here, not an empty list.
        if (inputStream == null) {
            return null;
        }
        List<OBDData> dataQueue = new LinkedList<>();
        Gson gson = new Gson();
        BufferedReader br;
        String line;
        try {
            br = new BufferedReader(new InputStreamReader(inputStream));
            while ((line = br.readLine()) != null) {
                // Splitting on single spaces means only the third token is read as JSON, so JSON
                // that itself contains a space would be cut short and fail to parse.
                String[] params = line.split(" ");
                if (params.length < 3) {
                    continue;
                }
                String data = params[2];
                if (!TextUtils.isEmpty(data) && data.startsWith("{")) {
                    OBDData od = null;
                    try {
                        od = gson.fromJson(data, OBDData.class);
                    } catch (JsonSyntaxException e) {
                        LogUtils2.error(TAG, "[parseOBDData] error parsing line", e);
                    }
                    if (od != null) {
                        dataQueue.add(od);
                    }
                }
            }
        } catch (FileNotFoundException e) {
            LogUtils2.error(TAG, "[parseOBDData] file not found", e);
        } catch (IOException e) {
            LogUtils2.error(TAG, "[parseOBDData] error reading file", e);
        }
        return dataQueue;
    }

    /**
     * Expects exactly three comma-separated numbers; an empty value gives {0, 0, 0}, and
     * non-numeric parts throw NumberFormatException to the caller.
     */
    private static double[] parseVector3(String val) {
        double result[] = new double[3];
        if (!TextUtils.isEmpty(val)) {
            String[] vector3 = val.split(",");
            result[0] = Double.valueOf(vector3[0]);
            result[1] = Double.valueOf(vector3[1]);
            result[2] = Double.valueOf(vector3[2]);
        }
        return result;
    }

    public static boolean isOverOneDay(long modifyTime) {
        // Measured against server time, not the device clock; a modifyTime of zero or less never
        // counts as over, and the threshold is 86,400,000 ms.
        return modifyTime > 0 && (ServerTimeUtils.currentTimeMillis() - modifyTime) >= 24 * 60 * 60 * 1000;
    }

    /**
     * 传入的时间戳是否已经过期
     *
     * @param t           时间戳
     * @param expiredTime 过期时间窗口
     */
    public static boolean isTimestampExpired(Timestamped t, long expiredTime) {
        // A null timestamp is never expired; unlike isOverOneDay, this compares against the device
        // clock.
        return t != null && (System.currentTimeMillis() - t.getTimeStamp()) >= expiredTime;
    }
}
