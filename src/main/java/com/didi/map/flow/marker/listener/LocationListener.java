/*
 * Callback pair that receives each added location sample and a signal when samples are cleared.
 */
package com.didi.map.flow.marker.listener;

import com.didi.map.flow.marker.model.LocationSample;

public interface LocationListener {

    void onAdd(LocationSample sample);

    void onClear();

}
