/*
 * Loads a driver's route list through BtsDriverListStore and pushes the results to an attached
 * DriverRouteListView. refreshRouteList checks the view and the network, then picks the
 * common-route request or the nearby-order request by the route pass bean's nearByCross value.
 * Each request's callback checks the view again, since it may have been detached in the meantime,
 * and hands available results to the subclass through onRouteListLoaded. The store is the shared
 * state: the route pass, time range, route id and mode set here are read by later requests and
 * lookups.
 */
package com.didi.theonebts.business.list.controller;

import android.text.TextUtils;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.framework.AppContext;
import com.didi.carmate.list.R;
import com.didi.hotpatch.Hack;
import com.didi.sdk.store.FetchCallback;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.util.Utils;
import com.didi.theonebts.business.list.item.CardDetailItem;
import com.didi.theonebts.business.list.model.BtsDriverCommonRouteListInfo;
import com.didi.theonebts.business.list.model.BtsDriverListModel;
import com.didi.theonebts.business.list.model.BtsListCardItem;
import com.didi.theonebts.business.list.model.BtsRoutePassBean;
import com.didi.theonebts.business.list.store.BtsDriverListStore;
import com.didi.theonebts.business.list.view.BtsListSelectListener;
import com.didi.theonebts.business.main.api.BtsHomeTagModel;

public abstract class DriverRouteListPresenter<U extends DriverRouteListPresenter.DriverRouteListView> extends BasePresenter<U> {

    /**
     * A single store per presenter, so every setter and lookup below acts on the same route state.
     */
    protected BtsDriverListStore store = new BtsDriverListStore();

    public DriverRouteListPresenter() {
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
    public void refreshRouteList(final int loadType, boolean isUpGlide, boolean isCountryChange, int isOnlyTmp, long orderCreateTime, int loadBase) {
        // getView() must return non-null here, because the private fetch methods call
        // getView().getTagModel() without their own null check.
        if (getView() == null) {
            return;
        }

        // When offline, no request is sent; setLoading3(false) is called so the view can end any
        // loading state it had started.
        if (!Utils.isNetworkConnected(context)) {
            getView().showNetworkError();
            getView().setLoading3(false);
            return;
        }

        // A loadType of 0 skips showRefreshing, so that kind of load runs without the refresh
        // indicator.
        if (loadType != 0) {
            getView().showRefreshing();
        }

        // getRoutePass() must return a bean, because its nearByCross field is read directly; -1
        // selects the common route list, and any other value, for example 3, selects the nearby
        // list.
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

            // setLoading3(true) is called on every successful response, even when the route info
            // turns out to be missing or unavailable and onRouteListLoaded is not reached.
            public void handleResult(BtsDriverListModel model) {
                if (getView() != null) {
                    getView().setLoading3(true);
                    BtsDriverCommonRouteListInfo routeListInfo = model.getCommonRouteInfo();
                    if (routeListInfo != null && routeListInfo.isAvailable()) {
                        onRouteListLoaded(loadType, model);
                    }
                }
            }

            @Override
            public void onFail(int errno) {
                showLoadError(errno);
            }
        };

        store.fetchNearbyOrderList(isCountryChange, isOnlyTmp, getView().getTagModel(),
                callback);
    }

    /**
     * Package-private, so only subclasses in this package can implement it; loadType is the value
     * first passed to refreshRouteList.
     */
    abstract void onRouteListLoaded(int loadType, BtsDriverListModel model);

    /**
     * Both fetch callbacks send failures here. The default only passes false to setLoading3 when a
     * view is attached.
     */
    protected void showLoadError(int errno) {
        if (getView() != null) {
            getView().setLoading3(false);
        }
    }

    private void fetchRouteList(final int loadType, boolean isUpGlide, boolean isCountryChanged,
                                int isOnlyTmp, long orderCreateTime, int loadBase) {
        // The mode is set from loadBase before the request, so the request reads it; a successful
        // response may then overwrite it.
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
                    getView().setLoading3(true);
                    BtsDriverCommonRouteListInfo routeListInfo = model.getCommonRouteInfo();
                    if (routeListInfo != null && routeListInfo.isAvailable()) {
                        // Only for a route that is not a common route does the response's
                        // routeInfo replace the store's route id and mode. An empty id keeps the
                        // old id, and a modelType of -1 keeps the mode. For example, loadBase 0
                        // with a response modelType of 2 leaves the mode at 2, while -1 leaves it
                        // at 0.
                        if (!store.isCommonRoute() && routeListInfo.routeInfo != null) {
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
                showLoadError(errno);
            }
        };

        store.fetchCommonRouteList(isUpGlide, isCountryChanged, getView().getTagModel(),
                isOnlyTmp, orderCreateTime, callback);
    }

    public void setTimeRange(long s, long e) {
        store.updateDateTime(s, e);
    }

    public boolean hasData() {
        return store.isAutoLoad();
    }

    public CardDetailItem getStationInfo(String orderID) {
        return store.findInviteCardByInviteId(orderID);
    }

    public BtsDriverCommonRouteListInfo getRouteListInfo() {
        return store.getRouteListInfo();
    }

    /**
     * The date red point is cleared only for common routes, and it is cleared before release() so
     * the store is still live when it happens.
     */
    public void reset() {
        if (store.isCommonRoute()) {
            store.clearDateRedPoint();
        }
        store.release();
    }

    public CardDetailItem getCrossInfo(String orderId) {
        return store.findOrderCardByOrderId(orderId);
    }

    public BtsListCardItem getCardItem(String openUrl) {
        return store.findCardById(openUrl);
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
                DriverRouteListView view = getView();
                if (view != null) {
                    view.showStationError();
                }
            }

            @Override
            public void onFail(int errno) {
                // The toast uses AppContext instead of the view, so it appears even when no view
                // is attached.
                ToastHelper.showShortInfo(AppContext.getAppContext(), ResourceStrings.getString2(R.string.bts_station_net_error));
            }
        });
    }


    /**
     * The view contract that this presenter drives; subclasses narrow U to their own extension of
     * it.
     */
    public static interface DriverRouteListView extends BtsListSelectListener {
        void setLoading3(boolean loading);
        void showNetworkError();
        void showRefreshing();
        BtsHomeTagModel getTagModel();
        void showStationError();
    }
}
