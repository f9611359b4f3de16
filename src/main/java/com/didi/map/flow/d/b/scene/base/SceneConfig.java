/*
 * Scene settings; a null clickListener makes start skip registering map listeners.
 */
package com.didi.map.flow.d.b.scene.base;

import com.didi.map.flow.base.PresenterConfig;

public class SceneConfig extends PresenterConfig {

    public SceneClickListener clickListener;
}
