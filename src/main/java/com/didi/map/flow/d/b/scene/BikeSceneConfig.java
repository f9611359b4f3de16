/*
 * Bike scene settings, holding only what SceneConfig and its parents define.
 */
package com.didi.map.flow.d.b.scene;

import com.didi.map.flow.d.b.scene.base.SceneConfig;

public class BikeSceneConfig extends SceneConfig {

    public BikeSceneConfig() {
    }
}
