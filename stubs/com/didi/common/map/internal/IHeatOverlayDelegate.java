/*
 * Stand-in for the map SDK's renderer side of a heat overlay
 * (com.didi.common.map.internal.IHeatOverlayDelegate).
 */
package com.didi.common.map.internal;

import com.didi.common.map.model.HeatDataNode;

import java.util.List;

public interface IHeatOverlayDelegate {
    String getId();

    void remove();

    void updateData(List<HeatDataNode> data);
}
