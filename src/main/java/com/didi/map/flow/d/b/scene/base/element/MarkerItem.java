/*
 * Holds a name and the MarkerOptions for one marker; the constructor leaves the click listener
 * null until it is assigned.
 */
package com.didi.map.flow.d.b.scene.base.element;

import com.didi.common.map.Map;
import com.didi.common.map.model.MarkerOptions;

public class MarkerItem {
    
    public String name;
    public MarkerOptions options;
    public Map.OnMarkerClickListener clickListener;
    
    public MarkerItem(String name, MarkerOptions options) {
        this.name = name;
        this.options = options;
    }
}
