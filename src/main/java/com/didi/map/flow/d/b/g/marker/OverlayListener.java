/*
 * A typed overlay over MarkerSpec that can also be told which marker to show as selected.
 */
package com.didi.map.flow.d.b.g.marker;

import com.didi.map.flow.overlay.presenter.TypedOverlay;
import com.didi.map.flow.label.model.MarkerSpec;

public interface OverlayListener extends TypedOverlay<MarkerSpec> {

    void showPanel(MarkerSpec info);
}
