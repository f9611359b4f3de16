/*
 * Stand-in for the outer map SDK's map element (com.didi.map.outer.model.MapElement): whatever is
 * put on a DidiMap.
 */
package com.didi.map.outer.model;

public interface MapElement {
}
