/*
 * Drives a driver's solid route list through BtsSolidDriverListStore and a SolidRouteListView, in
 * the same way as the driver route presenter: a network and view check, then a common-route or a
 * nearby request chosen by nearByCross, with available results handed to onRouteListLoaded. It
 * also builds the list adapter on top of the store's data store, so the adapter and the fetches
 * share one data source. loadRouteListWithCallback loads further pages and reports to a separately
 * supplied BtsDriverListView. The remaining methods are lookups delegated to the store and
 * tracking events, several of which read the store's current route id.
 */
package com.didi.theonebts.business.list.controller;

import android.app.Activity;
import android.text.TextUtils;

import com.galrotra.foundation.components.list.AdapterBuilder;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.framework.AppContext;
import com.didi.carmate.list.R;
import com.didi.hotpatch.Hack;
import com.didi.sdk.store.FetchCallback;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.util.Utils;
import com.didi.theonebts.business.list.BtsDriverListView;
import com.didi.theonebts.business.list.BtsListMarker;
import com.didi.theonebts.business.list.holder.CustomEmptyHolder;
import com.didi.theonebts.business.list.holder.ListMoreHolder;
import com.didi.theonebts.business.list.holder.OperationTipHolder;
import com.didi.theonebts.business.list.holder.RouteCardHolder;
import com.didi.theonebts.business.list.holder.RouteOrderHolder;
import com.didi.theonebts.business.list.item.CardDetailItem;
import com.didi.theonebts.business.list.model.BtsDriverCommonRouteListInfo;
import com.didi.theonebts.business.list.model.BtsDriverListModel;
import com.didi.theonebts.business.list.model.BtsHomeTagInfo;
import com.didi.theonebts.business.list.model.BtsListCardItem;
import com.didi.theonebts.business.list.model.BtsListModel;
import com.didi.theonebts.business.list.model.BtsRoutePassBean;
import com.didi.theonebts.business.list.store.BtsSolidDriverListStore;
import com.didi.theonebts.business.list.view.BtsListSelectListener;

public abstract class SolidRouteListPresenter<U extends SolidRouteListPresenter.SolidRouteListView> extends BasePresenter<U> {
    /**
     * One store per presenter, shared by the fetches, the lookups, the tracking calls and the
     * adapter built in buildAdapter.
     */
    protected BtsSolidDriverListStore store = new BtsSolidDriverListStore();

    public SolidRouteListPresenter() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public void setRoutePass(BtsRoutePassBean pass) {
        store.setRoutePassBean(pass);
    }

    public BtsRoutePassBean getRoutePass() {
        return store.getRoutePassBean();
    }

    /**
     * 请求路程列表，nearByCross 不为 -1 时请求附近订单列表
     */
    public void refreshRouteList(final int loadType, boolean isUpGlide, boolean isCountryChange,
                                 int isOnlyTmp, long orderCreateTime, int loadBase) {
        // The private fetch methods call getView().getRouteListModel() without a null check and
        // rely on this check having passed.
        if (getView() == null) {
            return;
        }

        if (!Utils.isNetworkConnected(context)) {
            getView().showNetworkError();
            getView().setLoading2(false);
            return;
        }

        // A loadType of 0 skips showLoading, so reloadList and other calls with 0 show no loading
        // indicator.
        if (loadType != 0) {
            getView().showLoading();
        }

        // getRoutePass() must be non-null here; nearByCross equal to -1 chooses the common route
        // request, and any other value chooses the nearby request.
        if (getRoutePass().nearByCross == -1) {
            fetchRouteList(loadType, isUpGlide, isCountryChange, isOnlyTmp, orderCreateTime, loadBase);
        } else {
            fetchNearbyRouteList(loadType, isOnlyTmp, isCountryChange);
        }

    }

    private void fetchNearbyRouteList(final int loadType, int isOnlyTmp, boolean isCountryChange) {
        FetchCallback<BtsDriverListModel> callback = new FetchCallback<BtsDriverListModel>() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onSuccess(BtsDriverListModel model) {
                handleResult(model);
            }

            public void handleResult(BtsDriverListModel model) {
                if (getView() != null) {
                    getView().setLoading2(true);
                    BtsDriverCommonRouteListInfo routeListInfo = model.getCommonRouteInfo();
                    if (routeListInfo != null && routeListInfo.isAvailable()) {
                        onRouteListLoaded(loadType, model);
                    }
                }
            }

            @Override
            public void onFail(int errno) {
                if (getView() != null) {
                    getView().setLoading2(false);
                }
            }
        };

        store.loadNearbyList(isCountryChange, isOnlyTmp, getView().getRouteListModel(),
                callback);
    }

    abstract void onRouteListLoaded(int loadType, BtsDriverListModel model);

    /**
     * 重新拉取列表: 同下拉刷新(loadType 0), 不限筛选与模式.
     */
    protected void reloadList() {
        // Because loadBase is 0, the common-route path first resets the store mode to 0; a
        // response's modelType can still override it.
        refreshRouteList(0, true, false, 0, 0, 0);
    }

    private void fetchRouteList(final int loadType, boolean isUpGlide, boolean isCountryChange,
                                int isOnlyTmp, long orderCreateTime, int loadBase) {
        // Set before the request so that it carries loadBase; the callback below may replace it
        // with the server's modelType.
        store.setModeS2S(loadBase);
        FetchCallback<BtsDriverListModel> callback = new FetchCallback<BtsDriverListModel>() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onSuccess(BtsDriverListModel model) {
                handleResult(model);
            }

            public void handleResult(BtsDriverListModel model) {
                if (getView() != null) {
                    getView().setLoading2(true);
                    BtsDriverCommonRouteListInfo routeListInfo = model.getCommonRouteInfo();
                    if (routeListInfo != null && routeListInfo.isAvailable()) {
                        // For a route that is not a common route, the server's routeInfo updates
                        // the store: a non-empty routeId replaces the stored id, and a modelType
                        // other than -1 replaces the mode. For example, a modelType of 1 after a
                        // loadBase of 0 leaves the mode at 1.
                        if (!store.isCommonRoute() && null != routeListInfo.routeInfo) {
                            if (!TextUtils.isEmpty(routeListInfo.routeInfo.routeId)) {
                                store.setRouteId(routeListInfo.routeInfo.routeId);
                            }
                            if (-1 != routeListInfo.routeInfo.modelType) {
                                store.setModeS2S(routeListInfo.routeInfo.modelType);
                            }
                        }
                        onRouteListLoaded(loadType, model);
                    }
                }
            }

            @Override
            public void onFail(int errno) {
                if (getView() != null) {
                    getView().setLoading2(false);
                }

            }
        };

        store.loadCommonRouteList(isUpGlide, isCountryChange, getView().getRouteListModel(),
                isOnlyTmp, orderCreateTime, callback);
    }

    /**
     * Results go to the view passed in, not to getView(); the attached view only gates the call
     * and supplies the route list model on the nearby path. loadType is used only by the
     * common-route branch.
     */
    public void loadRouteListWithCallback(int loadType, final BtsDriverListView view) {
        if (getView() == null) {
            return;
        }
        if (store.getRoutePassBean().nearByCross == -1) {
            FetchCallback<BtsListModel> callback = new FetchCallback<BtsListModel>() {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable e) {
                        }
                    }
                }

                @Override
                public void onSuccess(BtsListModel model) {
                    handleModel(model);
                }

                public void handleModel(BtsListModel model) {
                    // The view argument may be null, and then the result is dropped.
                    if (null != view) {
                        view.showFilter(model);
                    }
                }

                @Override
                public void onFail(int errno) {
                    if (null != view) {
                        view.onStopView();
                    }
                }
            };
            store.loadMoreCommonRoute(loadType, callback);
        } else {
            FetchCallback<BtsListModel> callback = new FetchCallback<BtsListModel>() {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable e) {
                        }
                    }
                }

                @Override
                public void onSuccess(BtsListModel model) {
                    handleModel(model);
                }

                public void handleModel(BtsListModel model) {
                    if (null != view) {
                        view.showFilter(model);
                    }
                }

                @Override
                public void onFail(int errno) {
                    if (null != view) {
                        view.onStopView();
                    }
                }
            };
            store.loadMoreNearby(getView().getRouteListModel(), callback);
        }
    }

    public void setTimeRange(long s, long e) {
        store.updateCalendarDate(s, e);
    }

    public boolean hasData() {
        return store.isListEmpty();
    }

    public CardDetailItem getStationInfo(String orderID) {
        return store.findInviteCard(orderID);
    }

    public BtsDriverCommonRouteListInfo getRouteListInfo() {
        return store.getListInfo();
    }


    public void refreshForActivity(Activity activity) {
        // This only ever enables refreshing; a failed check leaves the current setting unchanged.
        if (store.checkActivity(activity)) {
            store.setRefreshEnabled(true);
        }
    }

    public void reset() {
        // resetOnceAgain runs only for common routes, and before release() so that it acts on live
        // store state.
        if (store.isCommonRoute()) {
            store.resetOnceAgain();
        }
        store.release();
    }

    public void loadStationDetail(String inviteId) {
        store.submitFaceDetect(inviteId, new FetchCallback<BtsBaseObject>() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onSuccess(BtsBaseObject model) {
                handleResult(model);
            }

            public void handleResult(BtsBaseObject model) {
                SolidRouteListView view = getView();
                if (view != null) {
                    view.refreshStationDetail();
                }
            }

            @Override
            public void onFail(int errno) {
                // Uses AppContext so the failure toast appears whether or not a view is attached.
                ToastHelper.showShortInfo(AppContext.getAppContext(),
                        ResourceStrings.getString2(R.string.bts_station_net_error));
            }
        });
    }

    public CardDetailItem getCrossInfo(String orderId) {
        return store.findOrderCard(orderId);
    }

    public BtsListCardItem getCardItem(String openUrl) {
        return store.findCardItem(openUrl);
    }

    /**
     * Registers four holder types with their layouts plus ListMoreHolder, all backed by the
     * store's data store. marker is cast to OperationTipHolder.OperationListener, so a marker that
     * does not implement it causes a ClassCastException here. The other holders get no listener.
     */
    public AdapterBuilder buildAdapter(BtsListMarker marker) {
        return new AdapterBuilder().addOrigin(OperationTipHolder.class, R.layout.bts_order_list_tip_view, (OperationTipHolder.OperationListener) marker)
                .addOrigin(RouteOrderHolder.class, R.layout.bts_driver_list_item, null)
                .addOrigin(RouteCardHolder.class, R.layout.bts_driver_list_custom_item, null)
                .addOrigin(CustomEmptyHolder.class, R.layout.bts_no_content_layout, null)
                .add(ListMoreHolder.class).withStore(store.getDataStore());
    }

    public AdapterBuilder.SolidAdapter buildSolidAdapter(BtsListMarker marker) {
        return buildAdapter(marker).build();
    }

    public String getCountryCode() {
        if (store != null) {
            return store.getCountryIso();
        }
        // "CN" is returned only when store is null.
        return "CN";
    }

    public void fetchRoutesForActivity(Activity act, boolean needLogin, FetchCallback callback) {
        // The raw FetchCallback goes straight to the store, so its type is not checked here.
        store.loadList(act, needLogin, callback);
    }

    public void trackRouteSorting(int from, int sortby) {
        OmegaTracker.createEventBuilder("beat_d_x_route_sorting")
                .addParam("from", from)
                .addParam("list_ck", sortby)
                .report();
    }

    /**
     * Uses the same event name as trackRouteSorting but leaves out the "list_ck" parameter.
     */
    public void trackRouteSortingFrom(int from) {
        OmegaTracker.createEventBuilder("beat_d_x_route_sorting")
                .addParam("from", from)
                .report();
    }

    public void trackRouteDateClick(long dateId) {
        // The route id is read from the store at the moment of the call, so it reflects the latest
        // setRouteId made by a fetch callback.
        OmegaTracker.createEventBuilder("beat_d_ylw_route_date_ck")
                .addParam("route_id", store.getRouteId())
                .addParam("date_id", dateId)
                .report();
    }

    public void trackRouteSwitch(String routeId) {
        OmegaTracker.createEventBuilder("beat_d_nova_tmp_routelist_sw")
                .addParam("route_id", routeId)
                .report();
    }

    public void trackRouteClick(String routeId, int type, int tag) {
        OmegaTracker.createEventBuilder("beat_d_nova_tmp_routelist_ck")
                .addParam("route_id", routeId)
                .addParam("choose_tag", tag)
                .addParam("type", type)
                .report();
    }

    public void trackRouteTabSwitch(long t, int param) {
        OmegaTracker.createEventBuilder("beat_d_ylw_route_ylw_sw")
                .addParam("route_id", store.getRouteId())
                .addParam("from", param)
                .addParam("tab", t)
                .report();
    }

    public void trackTmpTabSwitch(int from, int tab) {
        OmegaTracker.createEventBuilder("beat_d_ylw_tmp_ylw_sw")
                .addParam("route_id", store.getRouteId())
                .addParam("from", from)
                .addParam("tab", tab)
                .report();
    }

    public void setRouteSort(int idx) {
        // Negative indexes are ignored; any index of 0 or more is handed to store.removeItem as it
        // is.
        if (idx >= 0 && null != store) {
            store.removeItem(idx);
        }
    }

    public void trackAutoWaySet(int from, String routeId, int flag, int tab, int mode) {
        // Parameters map to keys: from to "from", routeId to "route_id", flag to "has_ivt", tab to
        // "tab" and mode to "open_style".
        OmegaTracker.createEventBuilder("beat_d_nova_tmp_autoway_set_ck")
                .addParam("from", from)
                .addParam("route_id", routeId)
                .addParam("has_ivt", flag)
                .addParam("tab", tab)
                .addParam("open_style", mode)
                .report();
    }

    /**
     * The view contract for this presenter: setLoading2 receives true on a successful response and
     * false on offline or failure, and getRouteListModel supplies the request model for both the
     * list and the nearby requests.
     */
    public static interface SolidRouteListView extends BtsListSelectListener {
        void setLoading2(boolean loading);
        void showNetworkError();
        void showLoading();
        BtsHomeTagInfo getRouteListModel();
        void refreshStationDetail();
    }
}
