/*
 * Null-safe front for a heat overlay delegate: every method does nothing when the delegate is
 * null, and in that case getId returns an empty string.
 */
package com.didi.common.map.model;

import com.didi.common.map.internal.IHeatOverlayDelegate;

import java.util.List;

public class HeatOverlay {
    
    private IHeatOverlayDelegate mDelegate = null;
    
    public HeatOverlay(IHeatOverlayDelegate iheatDelegate) {
        mDelegate = iheatDelegate;
    }
    
    public String getId() {
        return mDelegate != null ? mDelegate.getId() : "";
    }
    
    public void remove() {
        if(mDelegate != null) {
            mDelegate.remove();
        }
    }

    public void updateData(List<HeatDataNode> lstData) {
        // A null list is dropped here, so the delegate is not called at all.
        if(lstData != null && mDelegate != null) {
            mDelegate.updateData(lstData);
        }
    }

}
