/*
 * Stand-in for the outer map SDK's overlay (com.didi.map.outer.model.MapOverlay): an element that
 * can be taken off its map.
 */
package com.didi.map.outer.model;

public interface MapOverlay extends MapElement {
    void remove();
}
