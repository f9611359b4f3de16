/*
 * Contract the car-sliding presenter implements: layer visibility, showing and clearing a walking
 * route, the car marker's info window, and camera refits on padding changes or back.
 */
package com.didi.map.flow.sliding;

import android.view.View;

import com.didi.common.map.model.Padding;
import com.didi.map.flow.component.route.WalkRouteParams;
import com.didi.map.flow.scene2.PaddingListener;

public interface CarSlidingView extends PaddingListener {

    public void show();

    public void hide();

    public void refreshRoute();

    public void showRoute(WalkRouteParams params);

    public void clearRoute();

    public void showInfoWindow(View view);

    public void hideInfoWindow();

    public void onBack(Padding padding);
}
