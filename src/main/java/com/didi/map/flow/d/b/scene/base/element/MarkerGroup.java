/*
 * Named container that bundles a list of MarkerItem entries so they can be handled as one set.
 */
package com.didi.map.flow.d.b.scene.base.element;

import java.util.List;

public class MarkerGroup {
    
    public String name;
    public List<MarkerItem> markers;
    
    public MarkerGroup(String name, List<MarkerItem> markers) {
        this.name = name;
        this.markers = markers;
    }
}
