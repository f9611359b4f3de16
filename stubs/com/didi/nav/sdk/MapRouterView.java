/*
 * Stand-in for the navigation SDK's map router view (com.didi.nav.sdk.MapRouterView): a frame that
 * holds the vendor map view and forwards the life-cycle calls to it; the best-view margin is kept.
 * Nothing is routed or drawn.
 */
package com.didi.nav.sdk;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.didi.map.outer.map.MapView;

public class MapRouterView extends FrameLayout {
    private final MapView mapView;
    private final int[] bestViewMargin = new int[4];

    public MapRouterView(Context context) {
        this(context, null);
    }

    public MapRouterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mapView = new MapView(context);
        addView(mapView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public MapView getMapView() {
        return mapView;
    }

    /** left, right, top, bottom */
    public void setBestViewMargin(int left, int right, int top, int bottom) {
        bestViewMargin[0] = left;
        bestViewMargin[1] = right;
        bestViewMargin[2] = top;
        bestViewMargin[3] = bottom;
    }

    public int[] getBestViewMargin() {
        return bestViewMargin.clone();
    }

    public void onCreate(Bundle savedInstanceState) {
        mapView.onCreate(savedInstanceState);
    }

    public void onStart() {
        mapView.onStart();
    }

    public void onResume() {
        mapView.onResume();
    }

    public void onPause() {
        mapView.onPause();
    }

    public void onStop() {
        mapView.onStop();
    }

    public void onDestroy() {
        mapView.onDestroy();
    }
}
