// Stand-in for the car-sliding SDK's CarSlidingRenderFactory (com.didichuxing.carsliding): makes a
// render for a map that keeps what is set on it and draws nothing.
package com.didichuxing.carsliding.api;

import com.didi.common.map.Map;
import com.didi.common.map.model.BitmapDescriptor;
import com.didichuxing.carsliding.model.RenderParams;

public final class CarSlidingRenderFactory {
    private CarSlidingRenderFactory() {
    }

    public static CarSlidingRender createRender(Map map) {
        return new PlainRender(map);
    }

    /** Keeps the state the caller sets. */
    public static class PlainRender implements CarSlidingRender {
        public final Map map;
        public BitmapDescriptor normalIcon;
        public BitmapDescriptor selectedIcon;
        public RenderParams lastParams;
        public boolean shown;
        public boolean destroyed;

        PlainRender(Map map) {
            this.map = map;
        }

        @Override
        public void initIcon(BitmapDescriptor normalIcon, BitmapDescriptor selectedIcon) {
            this.normalIcon = normalIcon;
            this.selectedIcon = selectedIcon;
        }

        @Override
        public void render(RenderParams params) {
            lastParams = params;
            shown = true;
        }

        @Override
        public void show(boolean animate) {
            shown = true;
        }

        @Override
        public void hide(boolean animate) {
            shown = false;
        }

        @Override
        public void destroy() {
            shown = false;
            destroyed = true;
            lastParams = null;
        }
    }
}
