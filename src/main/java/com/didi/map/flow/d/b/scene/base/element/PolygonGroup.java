/*
 * Named list of PolygonItem entries, with a flag saying whether the group is enabled.
 */
package com.didi.map.flow.d.b.scene.base.element;

import java.util.List;

public class PolygonGroup {
    
    public String name;
    public List<PolygonItem> polygons;
    /**
     * Stays false when the two-argument constructor is used.
     */
    public boolean enabled;
    
    public PolygonGroup(String name, List<PolygonItem> polygons) {
        this.name = name;
        this.polygons = polygons;
    }
    
    public PolygonGroup(String name, List<PolygonItem> polygons, boolean enabled) {
        this.name = name;
        this.polygons = polygons;
        this.enabled = enabled;
    }
}
