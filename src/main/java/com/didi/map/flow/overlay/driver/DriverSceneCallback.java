/*
 * Driver scene view callback that adds nothing to the shared departure view.
 */
package com.didi.map.flow.overlay.driver;

import com.didi.map.flow.base.DepartureView;

public interface DriverSceneCallback extends DepartureView {

}
