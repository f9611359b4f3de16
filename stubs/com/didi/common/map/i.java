/*
 * Stand-in for the map SDK's UI settings, shrunk names (com.didi.common.map.i, Map.b()): a(compass),
 * b(zoom controls), c(scale view), d(tilt), e(rotate gestures) set the map's UiSettings.
 */
package com.didi.common.map;

public class i {

    private final UiSettings settings;

    i(UiSettings settings) {
        this.settings = settings;
    }

    public void a(boolean enabled) {
        settings.setCompassEnabled(enabled);
    }

    public void b(boolean enabled) {
        settings.setZoomControlsEnabled(enabled);
    }

    public void c(boolean enabled) {
        settings.setScaleViewEnabled(enabled);
    }

    public void d(boolean enabled) {
        settings.setTiltEnabled(enabled);
    }

    public void e(boolean enabled) {
        settings.setRotateGesturesEnabled(enabled);
    }
}
