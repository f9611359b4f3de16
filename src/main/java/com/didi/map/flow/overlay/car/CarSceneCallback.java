/*
 * Car scene view callback; it declares nothing beyond the shared departure view.
 */
package com.didi.map.flow.overlay.car;

import com.didi.map.flow.base.DepartureView;

public interface CarSceneCallback extends DepartureView {
}
