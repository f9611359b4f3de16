/*
 * Scene configuration that adds the optional area provider used by CarAreaScene.
 */
package com.didi.map.flow.overlay.area;

import com.didi.map.flow.base.PresenterConfig;

public class CarAreaSceneParam extends PresenterConfig {

    public AreaDataProvider areaProvider;

}
