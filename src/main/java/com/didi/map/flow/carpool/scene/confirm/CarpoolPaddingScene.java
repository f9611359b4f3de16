/*
 * Adds to CarpoolScene a call that fits the map camera to a scene padding and an adjusted padding.
 */
package com.didi.map.flow.carpool.scene.confirm;

import android.support.annotation.NonNull;

import com.didi.common.map.model.Padding;
import com.didi.map.flow.carpool.scene.CarpoolScene;

public interface CarpoolPaddingScene extends CarpoolScene{

    void refreshViewport(@NonNull Padding padding, @NonNull Padding adjustPadding);

}
