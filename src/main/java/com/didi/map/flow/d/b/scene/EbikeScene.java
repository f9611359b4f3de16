package com.didi.map.flow.d.b.scene;

import com.didi.map.flow.d.b.scene.base.MapSceneApi;

/**
 * Type tag for the e-bike scene. It adds nothing to MapSceneApi.
 */
public interface EbikeScene extends MapSceneApi {
}
