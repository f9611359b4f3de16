// Stand-in for the car-sliding SDK's CarSlidingRender (com.didichuxing.carsliding): the renderer of
// the cars that slide on the map. Keeps the icons, the last params and whether it shows; draws
// nothing.
package com.didichuxing.carsliding.api;

import com.didi.common.map.model.BitmapDescriptor;
import com.didichuxing.carsliding.model.RenderParams;

public interface CarSlidingRender {
    void initIcon(BitmapDescriptor normalIcon, BitmapDescriptor selectedIcon);

    void render(RenderParams params);

    void show(boolean animate);

    void hide(boolean animate);

    void destroy();
}
