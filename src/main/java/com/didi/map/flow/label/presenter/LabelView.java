/*
 * Actions a screen can ask of LabelPresenter: refresh the station marker, show or clear a walking
 * route, forward a back event with padding, and show or hide a marker info view. Padding changes
 * arrive through PaddingListener.
 */
package com.didi.map.flow.label.presenter;

import android.view.View;

import com.didi.common.map.model.Padding;
import com.didi.map.flow.component.route.WalkRouteParams;
import com.didi.map.flow.scene2.PaddingListener;

public interface LabelView extends PaddingListener {

    // 用于更新地图上Marker信息
    void refreshMarker();

    // 显示walk组件
    void showComponent(WalkRouteParams walkRouterParam);

    // 界面返回事件的回调
    void onBack(Padding btmPadding);

    // 清除walk用于展示路线的组件
    void clearComponent();

    void showInfoView(View infoView);

    void hideInfoView();
}
