/*
 * Decides, for a map marker and its MarkerInfo, whether that marker is accepted.
 */
package com.didi.map.flow.d.b.g.c.callback;

import com.didi.common.map.model.Marker;
import com.didi.map.flow.d.b.g.c.model.MarkerInfo;

public interface MarkerFilter {

    boolean accept(Marker marker, MarkerInfo mi);
}
