/*
 * Holds a name and the PolygonOptions that describe one polygon to draw.
 */
package com.didi.map.flow.d.b.scene.base.element;

import com.didi.common.map.model.PolygonOptions;

public class PolygonItem {
    
    public String name;
    public PolygonOptions options;
    
    public PolygonItem(String name, PolygonOptions options) {
        this.name = name;
        this.options = options;
    }
}
