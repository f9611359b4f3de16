/*
 * Stand-in for the outer map SDK's shape (com.didi.map.outer.model.MapShape): a polygon, circle or
 * the like on a DidiMap.
 */
package com.didi.map.outer.model;

public interface MapShape extends MapOverlay {
}
