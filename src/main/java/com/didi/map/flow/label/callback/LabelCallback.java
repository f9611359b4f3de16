/*
 * Interface through which label data is pushed: an update carries one LabelSpec with its station
 * MarkerSpec list, and a separate reset call.
 */
package com.didi.map.flow.label.callback;

import com.didi.map.flow.label.model.LabelSpec;
import com.didi.map.flow.label.model.MarkerSpec;

import java.util.ArrayList;

public interface LabelCallback {

    void onUpdate(LabelSpec labelSpec, ArrayList<MarkerSpec> stationSpecs);

    void onReset();
}
