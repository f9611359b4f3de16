/*
 * Bike main-page scene. It inherits every marker, polygon, gesture and departure behaviour of
 * BaseMapScene unchanged and only supplies its own fixed scene id.
 */
package com.didi.map.flow.d.b.scene;

import com.didi.common.map.MapView;
import com.didi.map.flow.component.ComponentRegistry;
import com.didi.map.flow.d.b.scene.base.BaseMapScene;

public class BikeMainScene extends BaseMapScene<BikeSceneConfig> implements BikeScene {

    public BikeMainScene(BikeSceneConfig config, MapView mapView, ComponentRegistry registry) {
        super(config, mapView, registry);
    }

    @Override
    public String getSceneId() {
        return "OFO_MAINPAGE_SCENE_ID";
    }
}
