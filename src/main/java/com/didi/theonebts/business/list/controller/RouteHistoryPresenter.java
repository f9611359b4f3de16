/*
 * Extends the solid route list presenter to show a driver's route history and react to route state
 * changes pushed by RouteApiService. onCreate2 registers this presenter as a RouteStateListener
 * and onDestroy3 unregisters it, so these two calls must come in pairs. loadRouteHistory fetches
 * the list of simple routes, keeps it in routes for getRoutes, and shows it on the attached view.
 * The remaining methods look up cards in the inherited store or report tracking events.
 */
package com.didi.theonebts.business.list.controller;

import android.content.Context;

import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.framework.service.BtsServiceProvider;
import com.didi.hotpatch.Hack;
import com.didi.sdk.store.FetchCallback;
import com.didi.sdk.util.Utils;
import com.didi.theonebts.business.list.model.BtsDriverListModel;
import com.didi.theonebts.business.list.model.BtsListCardItem;
import com.didi.theonebts.business.profile.api.BtsSimpleRouteInfo;
import com.didi.theonebts.business.profile.api.RouteApiService;
import com.didi.theonebts.business.profile.api.RouteStateListener;

import java.util.ArrayList;

public class RouteHistoryPresenter extends SolidRouteListPresenter<RouteHistoryPresenter.RouteHistoryView>
        implements RouteStateListener {

    /**
     * Starts empty and is replaced wholesale by each successful loadRouteHistory response.
     */
    ArrayList<BtsSimpleRouteInfo> routes = new ArrayList<>();

    Context ctx;

    public RouteHistoryPresenter(Context ctx) {
        this.ctx = ctx;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Each call adds a listener, and only onDestroy3 removes it, so calling onCreate2 twice
     * without onDestroy3 in between registers the presenter twice. When no service is registered,
     * nothing is added.
     */
    @Override
    public void onCreate2() {
        super.onCreate2();
        RouteApiService api = BtsServiceProvider.getService(RouteApiService.class);
        if (api != null) {
            api.addRouteStateListener(this);
        }
    }

    @Override
    public void onDestroy3() {
        RouteApiService api = BtsServiceProvider.getService(RouteApiService.class);
        if (api != null) {
            api.removeRouteStateListener(this);
        }
    }

    @Override
    void onRouteListLoaded(int loadType, BtsDriverListModel model) {

    }

    /**
     * Pushed by RouteApiService while the presenter is registered; updates are dropped when no
     * view is attached.
     */
    @Override
    public void onRouteStateChanged(String routeId, String routeTab) {
        RouteHistoryView view = getView();
        if (view != null) {
            view.showRouteTag(routeId, routeTab);
        }
    }

    public BtsListCardItem getRouteCardItem(String routeId) {
        return store.findCartCardItem(routeId);
    }

    public interface RouteHistoryView extends SolidRouteListPresenter.SolidRouteListView {
        void showRouteTag(String routeId, String routeTab);
        void showRouteHistory(ArrayList<BtsSimpleRouteInfo> models);
        @Override
        void refreshStationDetail();
    }


    public void clearStore() {
        store.resetOnceAgain();
    }

    public void trackBackClick(int tmp, int red, int rm2) {
        // Parameters map to event keys in order: tmp to "from", red to "back_type" and rm2 to
        // "mode".
        OmegaTracker.createEventBuilder("beat_d_nova_tmp_back_ck")
                .addParam("from", tmp)
                .addParam("back_type", red)
                .addParam("mode",rm2)
                .report();
    }

    public void trackRedSwitch(String routeId, String tab) {
        OmegaTracker.createEventBuilder("beat_d_ylw_route_red_sw")
                .addParam("route_id", routeId)
                .addParam("tab", tab)
                .report();
    }

    public void trackDateClick(String routeId, long tab, int status) {
        OmegaTracker.createEventBuilder("beat_d_x_tmp_date_ck")
                .addParam("route_id", routeId)
                .addParam("tab", tab)
                .addParam("red_status", status)
                .report();
    }

    public void loadRouteHistory(final String feedTab) {
        if (getView() == null) {
            return;
        }
        // Offline leaves the current routes as they are and calls setLoading2(false) without
        // sending a request.
        if (!Utils.isNetworkConnected(context)) {
            getView().showNetworkError();
            getView().setLoading2(false);
            return;
        }
        getView().showLoading();
        // When no RouteApiService is registered, no request is sent and no callback runs after
        // showLoading.
        RouteApiService api = BtsServiceProvider.getService(RouteApiService.class);
        if (api != null) {
            api.fetchRouteList(feedTab, new FetchCallback<ArrayList<BtsSimpleRouteInfo>>() {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable e) {
                        }
                    }
                }

                @Override
                public void onSuccess(ArrayList<BtsSimpleRouteInfo> models) {
                    handleRoutes(models);
                }

                public void handleRoutes(ArrayList<BtsSimpleRouteInfo> models) {
                    RouteHistoryView view = getView();
                    if (view != null) {
                        getView().setLoading2(true);
                        // Stores the response list itself, not a copy, so getRoutes returns the
                        // same list the view was given.
                        routes = models;
                        view.showRouteHistory(models);
                    }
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

    /**
     * Returns the live field, so callers that modify the list change the presenter's state as
     * well.
     */
    public ArrayList<BtsSimpleRouteInfo> getRoutes() {
        return routes;
    }
}
