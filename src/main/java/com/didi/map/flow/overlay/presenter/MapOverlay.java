/*
 * Operations for overlay views on the map: attaching a view, hiding, handling back with a padding,
 * and refreshing, on top of the padding listener contract.
 */
package com.didi.map.flow.overlay.presenter;

import android.view.View;

import com.didi.common.map.model.Padding;
import com.didi.map.flow.scene2.PaddingListener;

public interface MapOverlay extends PaddingListener {

    void attachView(View view);

    void hide();

    void onBack(Padding padding);

    void refresh();

}
