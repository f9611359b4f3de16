package com.didi.carmate.common.location;

import android.content.Context;

import com.didi.galrotra.common.location.LocationHelper2;
import com.didi.sdk.location.DIDILocation;

/**
 * 首页配置用到的定位：最近一次定位，来自 LocationHelper2，没有时为 null。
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
                    sInstance = new HomeConfigLoader(context == null ? null : context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    /**
     * 最近一次定位
     */
    public DIDILocation getLastLocation() {
        return LocationHelper2.getLocation();
    }
}
