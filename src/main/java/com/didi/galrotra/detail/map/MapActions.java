/*
 * Declares callbacks for map events: clicks, relocate, route-reset and zoom requests, two
 * level-taking changes, navigation type changes and view attachment.
 */
package com.didi.galrotra.detail.map;

import android.view.View;

import com.didi.carmate.common.navi.model.BtsNaviTypeModel;

public interface MapActions {
    void onElementsRefresh();

    void onMapClicked();

    void onRelocateRequested();

    void onRouteResetRequested();

    void onZoomRequested();

    void onLatitudeChanged(double level);

    void onLongitudeChanged(double level);

    void onNaviTypeChanged(BtsNaviTypeModel model);

    void onNaviTypeIndexChanged(BtsNaviTypeModel model, int index);

    void onViewAttached(View view);
}
