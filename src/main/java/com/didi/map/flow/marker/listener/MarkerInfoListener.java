/*
 * Callback pair that receives each added marker info and a signal when the infos are cleared.
 */
package com.didi.map.flow.marker.listener;

import com.didi.map.flow.marker.model.MarkerInfo;

public interface MarkerInfoListener {

    void onAdd(MarkerInfo info);

    void onClear();

}
