/*
 * Stand-in for the outer map SDK's map event listener (com.didi.map.outer.model.MapEventListener).
 * The stand-in map sends no events of its own.
 */
package com.didi.map.outer.model;

public interface MapEventListener {
    void onMapEvent(int event);
}
