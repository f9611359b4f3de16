/*
 * Presenter for a driver route list, built on SolidRouteListPresenter and typed with its own
 * RouteListView. The view interface maps the base view callbacks onto the screen's own methods
 * through default methods, so a screen implements only its own set. The presenter reads and writes
 * route id, operation info and country code in the inherited store. loadRouteInfo hands a list
 * model to the store and, on success, passes it to the view with type 2 only when its common route
 * info is present and available.
 */
package com.didi.theonebts.business.list.controller;

import com.didi.sdk.store.FetchCallback;
import com.didi.theonebts.business.list.BtsDriverListView;
import com.didi.theonebts.business.list.model.BtsDriverCommonRouteListInfo;
import com.didi.theonebts.business.list.model.BtsDriverListModel;
import com.didi.theonebts.business.list.model.BtsHomeTagInfo;
import com.didi.theonebts.business.list.model.BtsListModel;
import com.didi.theonebts.business.list.model.order.BtsOrderOperationInfo;

public class RouteListController extends SolidRouteListPresenter<RouteListController.RouteListView> {

    public interface RouteListView extends SolidRouteListPresenter.SolidRouteListView, BtsDriverListView {
        void onDataLoaded(int refreshMode, BtsListModel model);

        void onLoadMoreSuccess(BtsListModel model);

        void onStop2();

        void onResume4();

        void resetFilters();

        BtsHomeTagInfo getFilterModel();

        /**
         * 线路列表加载完成, 同 onDataLoaded.
         */
        default void onRouteListLoaded(int type, BtsDriverListModel result) {
            // The type arrives at onDataLoaded as its refresh mode.
            onDataLoaded(type, result);
        }

        /**
         * 加载更多成功, 同 onLoadMoreSuccess.
         */
        @Override
        default void showFilter(BtsListModel model) {
            onLoadMoreSuccess(model);
        }

        @Override
        default void onStopView() {
            onStop2();
        }

        @Override
        default void onResumeView() {
            onResume4();
        }

        @Override
        default BtsHomeTagInfo getRouteListModel() {
            return getFilterModel();
        }

        @Override
        default void showError() {
            showNetworkError();
        }

        @Override
        default void showTabContent(int tab, BtsListModel model) {
            onDataLoaded(tab, model);
        }
    }

    @Override
    void onRouteListLoaded(int type, BtsDriverListModel result) {
        // Goes through the view's default onRouteListLoaded, which ends at onDataLoaded.
        getView().onRouteListLoaded(type, result);
    }

    @Override
    public void onCreate2() {
        super.onCreate2();
    }

    public void setRouteId(String routeId) {
        store.setRouteId(routeId);
    }

    public BtsOrderOperationInfo getOrderOperationInfo() {
        return store.getOperationInfo();
    }

    @Override
    public String getCountryCode() {
        // Falls back to "CN" when no store is held.
        return (store != null) ? store.getCountryIso() : "CN";
    }

    public void reset2() {
        if (store != null) {
            store.reset();
        }
    }

    public void loadRouteInfo(BtsDriverListModel model) {
        // On success the store's result object is cast to BtsDriverListModel.
        store.setListResult(model, new FetchCallback() {
            @Override
            public void onSuccess(Object obj) {
                applyRouteInfo((BtsDriverListModel) obj);
            }

            public void applyRouteInfo(BtsDriverListModel model) {
                // Skips work when the view is gone by the time the store answers.
                if (getView() == null) {
                    return;
                }

                // setLoading2(true) runs even when the route info then turns out missing or
                // unavailable; within this class, only onFail passes false.
                getView().setLoading2(true);

                BtsDriverCommonRouteListInfo info = model.getCommonRouteInfo();
                if (info == null || !info.isAvailable()) {
                    return;
                }

                // Type 2 is the refresh mode the view receives for this route info.
                onRouteListLoaded(2, model);

            }

            @Override
            public void onFail(int errno) {
                if (getView() != null) {
                    getView().setLoading2(false);
                }
            }
        });
    }
}
