/*
 * Stand-in for the map SDK's drawn element, shrunk name (com.didi.common.map.a.i): a marker, line,
 * polygon or circle; Map.b(tag) hands out the markers of a group.
 */
package com.didi.common.map.a;

import com.didi.common.map.internal.IMapElement;

public interface i extends IMapElement {
}
