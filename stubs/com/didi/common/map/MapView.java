/*
 * Stand-in for the map SDK's map view (com.didi.common.map.MapView). No map is drawn: the view is a
 * plain frame with a solid placeholder colour; getMapAsync hands out its Map, which keeps what the
 * code sets on it. The life-cycle calls only record the state.
 */
package com.didi.common.map;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private static final int PLACEHOLDER_COLOR = Color.rgb(0xE8, 0xEC, 0xE4);

    private MapVendor vendor = MapVendor.DIDI;
    private Map map;
    private boolean destroyed;

    public MapView(Context context) {
        super(context);
        setBackgroundColor(PLACEHOLDER_COLOR);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(PLACEHOLDER_COLOR);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(PLACEHOLDER_COLOR);
    }

    /** Chooses the vendor; a map made before stays as it is. */
    public void init(MapVendor vendor) {
        if (vendor != null) {
            this.vendor = vendor;
        }
    }

    public MapVendor getMapVendor() {
        return vendor;
    }

    /** The map, once getMapAsync has made it (null before). */
    public Map getMap() {
        return map;
    }

    /** Makes the map (once) and hands it to the callback on the main thread. */
    public void getMapAsync(final OnMapReadyCallBack callback) {
        if (map == null) {
            map = new Map(this, vendor);
        }
        final Map ready = map;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || callback == null) {
                    return;
                }
                callback.onMapReady(ready);
                ready.notifyLoaded();
            }
        });
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        destroyed = true;
        if (map != null) {
            map.clear();
        }
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}
