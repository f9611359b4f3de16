/*
 * Stops the current scene if there is one, then starts the target and returns it as the new
 * current scene; toScene must be non-null.
 */
package com.didi.map.flow.scene2;

public class SceneSwitcher {
    public static MapScene switchScene(MapScene fromScene, MapScene toScene) {
        if (fromScene != null) {
            fromScene.stop();
        }
        toScene.start();
        return toScene;
    }
}
