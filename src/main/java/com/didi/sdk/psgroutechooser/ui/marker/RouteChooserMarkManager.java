/*
 * Process-wide singleton holding the context and map for the chooser screen. It forwards the map
 * to RouteOverlayManager, so init must run before overlays are drawn, and release clears them.
 */
package com.didi.sdk.psgroutechooser.ui.marker;

import android.content.Context;

import com.didi.common.map.Map;
import com.didi.sdk.psgroutechooser.ui.overlay.RouteOverlayManager;

/**
 * 选路页地图上的覆盖物：页面打开时绑定地图，退出时全部清掉
 */
public final class RouteChooserMarkManager {

    private static final RouteChooserMarkManager INSTANCE = new RouteChooserMarkManager();

    private Context context;
    private Map map;

    private RouteChooserMarkManager() {
    }

    public static RouteChooserMarkManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, Map map) {
        this.context = context;
        this.map = map;
        RouteOverlayManager.getInstance().init(map);
    }

    public Map getMap() {
        return map;
    }

    /**
     * Lets RouteOverlayManager clear its overlays while it still holds the map, then drops both
     * references, so a later page must call init again.
     */
    public void release() {
        RouteOverlayManager.getInstance().release();
        map = null;
        context = null;
    }
}
