/*
 * Configuration for MarkerOverlay: dataSource supplies marker updates through a LabelCallback,
 * clickListener receives marker taps, and the overlay copes with either being null.
 */
package com.didi.map.flow.d.b.g.marker;

import com.didi.map.flow.overlay.presenter.FlowConfig;
import com.didi.map.flow.label.callback.LabelCallbackHolder;
import com.didi.map.flow.label.callback.LabelClickListener;

public class OverlayConfig extends FlowConfig {
    public LabelCallbackHolder dataSource;
    public LabelClickListener clickListener;
}
