/*
 * Stand-in for the map SDK's map view (com.didi.common.map.MapView). No map is drawn: the view is a
 * plain frame with a solid placeholder colour; onCreate makes its Map (getMap gives it from then on, as the SDK's
 * view does), getMapAsync hands it out, and it keeps what the code sets on it. The other life-cycle calls only
 * record the state.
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

    /** The map, once onCreate or getMapAsync has made it (null before). */
    public Map getMap() {
        return map;
    }

    /** The map this view hands out (a vendor's view hands out its own kind). */
    protected Map createMap() {
        return new Map(this, vendor);
    }

    /** Makes the map (once) and hands it to the callback on the main thread. */
    public void getMapAsync(final OnMapReadyCallBack callback) {
        if (map == null) {
            map = createMap();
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

    /** Same as init(vendor). */
    public void setMapVendor(MapVendor vendor) {
        init(vendor);
    }

    /** The shrunk names of the other version: a(vendor) = init, a(bundle) = onCreate, a(g) = getMapAsync,
     *  a() onStart, b() onResume, c() onPause, d() onStop, e() onDestroy. */
    public void a(MapVendor vendor) {
        init(vendor);
    }

    public void a(Bundle savedInstanceState) {
        onCreate(savedInstanceState);
    }

    public void a(final g callback) {
        getMapAsync(new OnMapReadyCallBack() {
            @Override
            public void onMapReady(Map ready) {
                if (callback != null) {
                    callback.a(ready);
                }
            }
        });
    }

    public void a() {
        onStart();
    }

    public void b() {
        onResume();
    }

    public void c() {
        onPause();
    }

    public void d() {
        onStop();
    }

    public void e() {
        onDestroy();
    }

    public void onCreate(Bundle savedInstanceState) {
        if (map == null) {
            map = createMap();
        }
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
