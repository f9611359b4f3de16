/*
 * Scene-facing interface that adds nothing beyond MapOverlay.
 */
package com.didi.map.flow.rent.scene;

import com.didi.map.flow.overlay.presenter.MapOverlay;

public interface RentSceneApi extends MapOverlay{
}
