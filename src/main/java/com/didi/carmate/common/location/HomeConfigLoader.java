/*
 * Bridges BtsLocateListener to LocationHelper. Each registered listener gets its own
 * LocateListener adapter, kept in a map so unregister can find and remove that same adapter. The
 * adapter forwards fixes, errors and status changes, and builds the LocationHelper config from the
 * listener's BtsLocateConfig. The singleton is created lazily with double-checked locking, and
 * getLastLocation reads LocationHelper directly.
 */
package com.didi.carmate.common.location;

import android.content.Context;

import androidx.annotation.NonNull;

import com.didi.carmate.common.locate.BtsLocateConfig;
import com.didi.carmate.common.locate.BtsLocateListener;
import com.didi.galrotra.common.location.BtsWzConfig;
import com.didi.galrotra.common.location.LocateListener;
import com.didi.galrotra.common.location.LocationHelper;
import com.didi.sdk.location.DIDILocation;
import com.didi.sdk.location.ErrInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 首页配置用到的定位：最近一次定位，来自 LocationHelper，没有时为 null。
 */
public class HomeConfigLoader {

    private static volatile HomeConfigLoader sInstance;

    private final Context context;

    private HomeConfigLoader(Context context) {
        this.context = context;
    }

    public static HomeConfigLoader getInstance(Context context) {
        if (sInstance == null) {
            synchronized (HomeConfigLoader.class) {
                if (sInstance == null) {
                    // The first caller's context wins; it is reduced to the application context so
                    // no Activity is kept.
                    sInstance = new HomeConfigLoader(context == null ? null : context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    public static HomeConfigLoader get(Context context) {
        return getInstance(context);
    }

    /**
     * LocationHelper knows only the adapters, so this map from caller to adapter is what lets
     * unregister remove the right one.
     */
    private final Map<BtsLocateListener, LocateListener> listeners = new HashMap<>();

    /**
     * 按监听方的定位配置开始定位: 每次定位结果交给 onLocationChanged 和 onLocateResult(没有推荐点服务, 推荐点为空);
     * 同一个监听方只登记一次
     */
    public void register(final BtsLocateListener listener) {
        // A listener that is already mapped is ignored, so registering twice does not create a
        // second adapter or a second LocationHelper registration.
        if (listener == null || listeners.containsKey(listener)) {
            return;
        }
        // getLocateConfig is called once per registration, and the adapter keeps that object. A
        // different config returned later is not seen, though changes to this same object are.
        final BtsLocateConfig config = listener.getLocateConfig();
        LocateListener locateListener = new LocateListener() {
            @Override
            public void onLocated(DIDILocation location) {
                listener.onLocationChanged(location);
                // onLocationChanged also receives a null fix, but onLocateResult gets only a real
                // one, each time with a new, empty recommend list.
                if (location != null) {
                    listener.onLocateResult(GeoUtils.toLatLng(location), new ArrayList<>());
                }
            }

            @Override
            public void onLocateError(int type, ErrInfo errInfo) {
                listener.onLocationError(type, errInfo);
            }

            @Override
            public void onStatusChanged(String provider, int status, String message) {
                listener.onStatusUpdate(provider, status, message);
            }

            @NonNull
            @Override
            public BtsWzConfig getLocateConfig() {
                // Built fresh on every call. MODE_CONTINUOUS maps to HIGH_FREQUENCY_INTERVAL and
                // any other mode to NORMAL_INTERVAL, and the tag becomes the module name. For
                // example, setMode(MODE_CONTINUOUS).setTag("home") yields module "home" at the
                // high interval.
                return new BtsWzConfig().setNeedWz(true).setModuleName(config.getTag())
                        .setFrequency(config.getMode() == BtsLocateConfig.MODE_CONTINUOUS
                                ? BtsWzConfig.HIGH_FREQUENCY_INTERVAL : BtsWzConfig.NORMAL_INTERVAL);
            }
        };
        listeners.put(listener, locateListener);
        LocationHelper.registerListener(locateListener);
    }

    public void unregister(BtsLocateListener listener) {
        // remove returns null for a listener that was never registered or is already gone, so
        // unregistering it again does nothing.
        LocateListener locateListener = listeners.remove(listener);
        if (locateListener != null) {
            LocationHelper.unregisterListener(locateListener);
        }
    }

    /**
     * 最近一次定位
     */
    public DIDILocation getLastLocation() {
        return LocationHelper.getLocation();
    }
}
