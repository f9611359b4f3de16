/*
 * Supplies the bitmap for a marker in its normal state and in its selected state.
 */
package com.didi.map.flow.overlay.car;

import com.didi.common.map.model.BitmapDescriptor;

public interface MarkerIconProvider {

    BitmapDescriptor getNormalIcon();

    BitmapDescriptor getSelectedIcon();

}
