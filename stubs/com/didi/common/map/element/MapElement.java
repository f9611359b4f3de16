/*
 * Stand-in for the map SDK's drawn element (com.didi.common.map.element.MapElement): the type that
 * overlays of the navigation and share-track views are handed around as.
 */
package com.didi.common.map.element;

public interface MapElement {
}
