/*
 * Declares a single getter that returns a list of map elements.
 */
package com.didi.galrotra.detail.map;

import com.didi.common.map.internal.IMapElement;

import java.util.List;

public interface MapElementsProvider {

    List<IMapElement> getMapElements();
}
