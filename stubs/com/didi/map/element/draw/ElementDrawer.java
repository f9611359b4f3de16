/*
 * Stand-in for the map element SDK's drawer (com.didi.map.element.draw.ElementDrawer): draws park lines on
 * the map; nothing is drawn here, the last request is kept.
 */
package com.didi.map.element.draw;

import com.didi.common.map.Map;
import com.didi.map.element.draw.param.ElementDrawParam;

public class ElementDrawer {
    private ElementDrawParam last;

    public ElementDrawer(Map map, String scene) {
    }

    public void draw(ElementDrawParam param) {
        last = param;
    }

    public void clear() {
        last = null;
    }

    public ElementDrawParam getLast() {
        return last;
    }
}
