/*
 * Display contract for a city-list screen, on top of BaseView: detach check, top-tab and
 * letter-index visibility, current-city header, list updates, and error and no-result states.
 */
package com.sdk.address.city.view;

import com.sdk.address.fastframe.BaseView;
import com.sdk.poibase.model.city.RpcCity;

import java.util.ArrayList;

/**
 * 视图view
 *
 */
public interface CityListView extends BaseView {

    /**
     * fragment是否已经销毁，数据变化后异步取View时，判断是否可以
     */
    boolean isFragmentDetached();

    /**
     *上面的流程控制View的可见性，见 {@link CityParam}
     */
    void updateCityTopTabViewVisible(boolean visible);

    /**
     * 上面的流程控制View的可见性，见 {@link CityParam}
     */
    void updateIndexControlViewVisible(boolean visible);

    /**
     * 显示当前地址
     */
    void updateCurrentCityView(boolean showBottomLine, RpcCity currentCity);

    void updateCurrentCityView(boolean showBottomLine);

    void updateView(ArrayList<RpcCity> cities, String keyword, boolean searchMode);

    void showErrorView(String msg, boolean isNet);

    void showNoSearchView();
    void updateSelectedTabView(int index);
}
