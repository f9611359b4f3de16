/*
 * Type for the bike scene that adds nothing beyond MapSceneApi.
 */
package com.didi.map.flow.d.b.scene;

import com.didi.map.flow.d.b.scene.base.MapSceneApi;

public interface BikeScene extends MapSceneApi{
}
