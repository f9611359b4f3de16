/*
 * Handles a click on a map marker paired with its MarkerSpec, and returns a boolean.
 */
package com.didi.map.flow.label.callback;

import com.didi.common.map.model.Marker;
import com.didi.map.flow.label.model.MarkerSpec;

public interface LabelClickListener {
    boolean onMarkerClick(Marker marker, MarkerSpec spec);
}
