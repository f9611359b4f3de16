/*
 * Stand-in for the maker's location SDK manager. Nothing is located: the last known location comes
 * from the same setting as LocationPerformer's, the system properties "location.lat" and
 * "location.lng" (gcj02), else a fixed point in Beijing. A listener that asks for updates gets
 * that point on the main thread at once and then once each interval of its option, until it is
 * removed; a one-time request gets it once. Every source counts as available.
 */
package com.didichuxing.bigdata.dp.locsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.didichuxing.swarm.toolkit.TimeService;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DIDILocationManager {
    private static final double DEFAULT_LAT = 39.908722;
    private static final double DEFAULT_LNG = 116.397496;
    private static final DIDILocationManager INSTANCE = new DIDILocationManager();

    private Handler handler;
    private final Map<DIDILocationListener, Runnable> updates = new HashMap<>();

    private DIDILocationManager() {
    }

    public static DIDILocationManager getInstance(Context context) {
        return INSTANCE;
    }

    /** Mock points change nothing here: the location always comes from the setting. */
    public void enableMockLocation(boolean enable) {
    }

    public DIDILocation getLastKnownLocation() {
        return new DIDILocation(readSetting("location.lat", DEFAULT_LAT), readSetting("location.lng", DEFAULT_LNG),
                1, "setting", 10f, System.currentTimeMillis());
    }

    private static double readSetting(String key, double defaultValue) {
        String value = System.getProperty(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public int requestLocationUpdateOnce(final DIDILocationListener listener, String moduleKey) {
        if (listener == null) {
            return -1;
        }
        handler().post(new Runnable() {
            @Override
            public void run() {
                listener.onLocationChanged(getLastKnownLocation());
            }
        });
        return 0;
    }

    /** A new option with the default interval (NORMAL) and no module key. */
    public DIDILocationUpdateOption getDefaultLocationUpdateOption() {
        return new DIDILocationUpdateOption();
    }

    public synchronized int requestLocationUpdates(final DIDILocationListener listener, DIDILocationUpdateOption option) {
        if (listener == null) {
            return -1;
        }
        removeLocationUpdates(listener);
        final long interval = option != null && option.getInterval() != null ? option.getInterval().getValue() : 3000L;
        Runnable tick = new Runnable() {
            @Override
            public void run() {
                synchronized (DIDILocationManager.this) {
                    if (updates.get(listener) != this) {
                        return;
                    }
                }
                listener.onLocationChanged(getLastKnownLocation());
                handler().postDelayed(this, interval);
            }
        };
        updates.put(listener, tick);
        handler().post(tick);
        return 0;
    }

    public synchronized int removeLocationUpdates(DIDILocationListener listener) {
        Runnable tick = updates.remove(listener);
        if (tick == null) {
            return -1;
        }
        handler().removeCallbacks(tick);
        return 0;
    }

    public void setPhonenum(String phonenum) {
    }

    public void setAppid(String appid) {
    }

    public void setAppVersionName(String appVersionName) {
    }

    /** Points are given in the setting's coordinates, whatever type is asked for. */
    public void setCoordinateType(int type) {
    }

    public void setLogPath(File logPath) {
    }

    public void setOnlyOSLocationAbroad(boolean onlyOs) {
    }

    public String getVersion() {
        return "stand-in";
    }

    public String getBuildVersion() {
        return "0";
    }

    public String getBuildBranch() {
        return "";
    }

    public synchronized boolean isRunning() {
        return !updates.isEmpty();
    }

    /** 1: the source is on. */
    public int getGpsStatus() {
        return 1;
    }

    public int getWifiStatus() {
        return 1;
    }

    public int getCellStatus() {
        return 1;
    }

    public void setTimeServiceImpl(TimeService timeService) {
    }

    public boolean isHighAccuracyLocationAvailable() {
        return true;
    }

    public boolean isGpsLocationAvailable() {
        return true;
    }

    public boolean isNetLocationAvailable() {
        return true;
    }

    private synchronized Handler handler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }
}
