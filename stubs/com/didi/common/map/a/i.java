/*
 * Stand-in for the map SDK's marker element, shrunk name (com.didi.common.map.a.i): the markers of a
 * group that Map.b(tag) hands out.
 */
package com.didi.common.map.a;

import com.didi.common.map.internal.IMapElement;

public interface i extends IMapElement {
}
