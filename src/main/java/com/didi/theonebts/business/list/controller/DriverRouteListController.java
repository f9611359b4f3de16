/*
 * Drives the driver route list screen by passing list loads, auto-match toggles, station picks and
 * station submission to the inherited store. It sends each asynchronous result back through the
 * nested view interface. Most callbacks re-read getView() and drop the result when it is null, so
 * replies that arrive after the view detaches change nothing. A station pick comes in through
 * onActivityResult or onStationSelected, may go through an ETA fetch, and ends in
 * resolveStationAddress, which hands a JSON string to the view. The shared routeListCallback
 * serves both paging branches of loadMoreRoutes, and every failure there ends in
 * onRouteListFailed.
 */
package com.didi.theonebts.business.list.controller;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.didi.carmate.common.AppServiceProvider;
import com.didi.carmate.common.map.model.Address;
import com.didi.carmate.common.model.BtsBaseAlertInfoObject;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.push.OrderStatusHandler;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.widget.swipetorefresh.LoadMoreView;
import com.didi.carmate.common.widget.swipetorefresh.SwipeRefreshView;
import com.didi.galrotra.detail.callback.extras.ExtraKeys;
import com.didi.galrotra.framework.utils.JsonUtils;
import com.didi.carmate.list.R;
import com.didi.sdk.store.FetchCallback;
import com.didi.sdk.util.ToastHelper;
import com.didi.theonebts.business.list.BtsDriverListView;
import com.didi.theonebts.business.list.holder.AutoMatchAddStationHolder;
import com.didi.theonebts.business.list.model.BtsDriverCommonRouteListInfo;
import com.didi.theonebts.business.list.model.BtsDriverListModel;
import com.didi.theonebts.business.list.model.BtsListModel;
import com.didi.theonebts.business.list.model.BtsRecommendStationResult;
import com.didi.theonebts.business.list.model.BtsStationEtaResult;
import com.didi.theonebts.business.list.model.BtsStationGeoModel;
import com.didi.theonebts.business.list.model.BtsStationPoint;
import com.didi.theonebts.business.list.model.order.BtsOrderOperationInfo;
import com.didi.theonebts.business.list.view.BtsAutoMatchAreaView;
import com.sdk.address.address.AddressResult;

public class DriverRouteListController extends DriverRouteListPresenter<DriverRouteListController.DriverRouteListView> {

    /**
     * Pushes a loaded list into the view without checking it for null, so the caller must know the
     * view is attached. The only caller here, loadRouteInfo, checks the view first and passes from
     * = 2.
     */
    @Override
    void onRouteListLoaded(int from, BtsDriverListModel routeListResult) {
        getView().showTabContent(from, routeListResult);
    }

    @Override
    public void onCreate2() {
        super.onCreate2();
    }

    /**
     * Failure end of routeListCallback; the error code is not inspected, and any failure only
     * calls onStopView on an attached view.
     */
    private void onRouteListFailed(int errno) {
        if (getView() != null) {
            getView().onStopView();
        }
    }

    /**
     * The single type the screen implements, so the controller can drive list, refresh, load-more,
     * result-callback and auto-match roles through one getView() reference. The default methods
     * below map calls declared by the parent interfaces onto this view's own handlers.
     */
    public interface DriverRouteListView extends OrderStatusHandler,
            SwipeRefreshView, LoadMoreView,
            ExtraKeys.StringCallback, ExtraKeys.ConfirmCallback, ExtraKeys.ResultCallback,
            DriverRouteListPresenter.DriverRouteListView, BtsDriverListView,
            BtsAutoMatchAreaView.AutoMatchListener, AutoMatchAddStationHolder.AddStationListener {

        void showAlertInfo(BtsBaseAlertInfoObject info);

        void showRecommendStations(BtsRecommendStationResult recommendStations);

        void showStationAddress(String key, String address);

        /**
         * Called from the 11012 picker result with requestCode 2; index is -1 when the Intent
         * carries no select_index extra.
         */
        void onSelectIndexChanged(boolean isStartStation, int index);

        /**
         * isStartStation is true only for a start-station pick; every call site here passes a
         * station it has already checked or built from a callback.
         */
        void onStationPicked(boolean isStartStation, @NonNull BtsStationPoint station);

        /**
         * closeAutoMatch passes -1 when the server returns a failure body and -2 on a transport
         * error.
         */
        void setRouteListState(int state);

        void showLoading();

        void hideLoading();

        void showRecommendError();

        void hideAddLoading();

        void hideStationLoading();

        void showStationLoading();

        /**
         * Forwards the open event with its share flag unchanged, so an auto-match switch only
         * needs to be handled in onAutoMatchOpen.
         */
        @Override
        default void openAutoMatch(boolean triggerShare) {
            onAutoMatchOpen(triggerShare);
        }

        @Override
        default void closeAutoMatch(boolean triggerShare) {
            onAutoMatchClose(triggerShare);
        }

        @Override
        default void setLoading3(boolean loading) {
            setLoading(loading);
        }

        @Override
        default void showError() {
            showNetworkError();
        }

    }

    /**
     * Turns refresh on only while the activity is alive; a null or finishing activity leaves the
     * store's refresh flag as it was.
     */
    public void checkAutoMatchEnabled(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            store.setRefreshEnabled(true);
        }
    }

    public void setOrderId(String orderId) {
        this.store.setRouteId(orderId);
    }

    public BtsOrderOperationInfo getOperationInfo() {
        return this.store.getOperationInfo();
    }

    /**
     * Falls back to "CN" only when the store is null; otherwise it returns whatever getCountryIso
     * gives.
     */
    public String getCountryCode() {
        return this.store != null ? this.store.getCountryIso() : "CN";
    }

    public void loadRouteList(Activity activity, boolean enabled, FetchCallback callback) {
        this.store.loadCommonRouteList(activity, enabled, callback);
    }

    /**
     * Picks the paging source from nearByCross: -1 pages the common route list after lastTab, and
     * any other value fetches the pick-passenger list for the view's current tag model. Both
     * report through routeListCallback, and nothing is requested while no view is attached.
     */
    public void loadMoreRoutes(int lastTab) {
        if (getView() != null) {
            if (store.getRoutePassBean().nearByCross == -1) {
                store.loadMoreCommonRoute(lastTab, routeListCallback);
            } else {
                store.fetchPickPsgList(getView().getTagModel(), routeListCallback);
            }
        }
    }

    /**
     * Asks the store to switch auto-match on with the filter view, version, start time and
     * station. A null body on success or failure is turned into onError(-2). A non-null failure
     * body is shown as an alert, and a non-null success calls showLoading.
     */
    public void openAutoMatch(int filterViewId, int versionId, long startTime, String stationId) {
        if (getView() != null) {
            this.store.setAutoMatchWithCredit(filterViewId, versionId, startTime, stationId, new ResponseCallback<BtsBaseAlertInfoObject>() {

                @Override
                public void onSuccess(@Nullable BtsBaseAlertInfoObject baseObject) {
                    super.onSuccess(baseObject);
                    if (getView() != null) {
                        // Turning a bodiless success into an error makes sure the user still sees
                        // a toast instead of nothing.
                        if (null == baseObject) {
                            onError(-2, "");
                        } else {
                            getView().showLoading();
                        }
                    }
                }

                @Override
                public void onFailure(BtsBaseAlertInfoObject baseObject) {
                    if (getView() != null) {
                        if (null == baseObject) {
                            onError(-2, "");
                        } else {
                            getView().showAlertInfo(baseObject);
                        }
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    if (getView() != null) {
                        // showAlertInfo(null) runs before the toast. Code -1 picks the first error
                        // text and every other code, including the -2 used above, picks the
                        // generic one.
                        getView().showAlertInfo(null);
                        if (-1 == code) {
                            ToastHelper.showShortError(AppServiceProvider.getAppContext(),
                                    ResourceStrings.getString2(R.string.bts_auto_match_open_error_1));
                        } else {
                            ToastHelper.showShortError(AppServiceProvider.getAppContext(),
                                    ResourceStrings.getString2(R.string.bts_auto_match_open_error));
                        }
                    }
                }
            });
        }
    }

    /**
     * Switches auto-match off; unlike openAutoMatch, no version id is sent. Each handler calls its
     * base callback first and then updates an attached view: success hides loading, and failure or
     * error set the list state.
     */
    public void closeAutoMatch(int filterViewId, long startTime, String stationId) {
        if (getView() != null) {
            this.store.setAutoMatch(filterViewId, startTime, stationId, new ResponseCallback<BtsBaseAlertInfoObject>() {
                @Override
                public void onSuccess(@Nullable BtsBaseAlertInfoObject baseObject) {
                    super.onSuccess(baseObject);
                    if (getView() != null) {
                        getView().hideLoading();
                    }
                }

                @Override
                public void onFailure(@Nullable BtsBaseAlertInfoObject baseObject) {
                    super.onFailure(baseObject);
                    if (getView() != null) {
                        getView().setRouteListState(-1);
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    super.onError(code, msg);
                    if (getView() != null) {
                        getView().setRouteListState(-2);
                    }
                }
            });
        }
    }

    /**
     * Serializes the geo model through the JsonUtils listener and hands a non-empty string to
     * showStationAddress under the same key. An empty result, a failure or a detached view is
     * dropped without notice.
     */
    private void resolveStationAddress(final String key, @NonNull BtsStationGeoModel geoModel) {
        JsonUtils.toJson(geoModel, BtsStationGeoModel.class,
                new JsonUtils.ToggleListener() {
                    @Override
                    public void onResult(@Nullable String result) {
                        if (!TextUtils.isEmpty(result) && getView() != null) {
                            getView().showStationAddress(key, result);
                        }
                    }

                    @Override
                    public void onFail() {
                    }
                }
        );
    }

    /**
     * When no ETA is needed, the model is resolved straight away. Otherwise the station loading
     * shows, the ETA is fetched for the start flag, route id and custom station, merged into the
     * model, and only then resolved, so the JSON passed to the view includes the ETA data.
     */
    public void onStationSelected(final String key, @NonNull final BtsStationGeoModel geoModel) {
        if (!geoModel.isNeedRequestEta()) {
            resolveStationAddress(key, geoModel);
        } else {
            if (getView() != null) {
                getView().showStationLoading();
            }
            this.store.fetchStationEta(geoModel.isStart, geoModel.routeId, geoModel.customStation, new ResponseCallback<BtsStationEtaResult>() {
                        @Override
                        public void onSuccess(BtsStationEtaResult result) {
                            // Merging and resolving happen only while a view is attached; a
                            // detached view skips both steps.
                            if (getView() != null) {
                                getView().hideStationLoading();
                                geoModel.updateCustomEtaInfo(result);
                                resolveStationAddress(key, geoModel);
                            }
                        }

                        @Override
                        public void onFailure(@Nullable BtsStationEtaResult errorResult) {
                            super.onFailure(errorResult);
                            if (getView() != null) {
                                getView().hideStationLoading();
                            }
                            // These toasts use the presenter's context and run even when the view
                            // has detached. A null error body shows no toast; errNo -1 or -800
                            // picks the network text, and any other value picks the ETA API text.
                            if (errorResult != null) {
                                if (-1 == errorResult.errNo || -800 == errorResult.errNo) {
                                    ToastHelper.showShortInfo(context,
                                            ResourceStrings.getString2(R.string.bts_station_net_error));
                                } else {
                                    ToastHelper.showShortInfo(context,
                                            ResourceStrings.getString2(R.string.bts_get_eta_api_error));
                                }
                            }
                        }
                    }
            );
        }
    }

    /**
     * For resultCode 10001 or 10002, the request code is compared with Activity.RESULT_OK. The
     * AddressResult is then turned into a station point through a callback, and isStartStation is
     * true only for 10001. For 11012, requestCode 1 delivers a custom station and requestCode 2
     * delivers a selected index.
     */
    public void onActivityResult(int resultCode, int requestCode, Intent data) {
        // 10001/10002: start/end address picked; 11012: custom station picker
        if ((10001 == resultCode || 10002 == resultCode)
                && requestCode == Activity.RESULT_OK) {
            AddressResult mAddressResult = (AddressResult) data.getSerializableExtra(
                    "ExtraAddressResult");
            if (mAddressResult != null && getView() != null) {
                BtsStationPoint.createFromAddress(new Address(mAddressResult.address),
                        new BtsStationPoint.StationCallback() {
                            @Override
                            public void onStationResult(BtsStationPoint result) {
                                if (getView() != null) {
                                    getView().onStationPicked(10001 ==
                                            resultCode, result);
                                }
                            }
                        }
                );
            }

        } else if (11012 == resultCode && data != null) {
            // A missing is_start extra counts as a start-station result.
            boolean isStartStation = data.getBooleanExtra("is_start", true);
            if (1 == requestCode) {
                BtsStationPoint customStation = (BtsStationPoint) data.getSerializableExtra(
                        "custom_station");
                if (customStation != null && getView() != null) {
                    getView().onStationPicked(isStartStation, customStation);
                }
            } else if (2 == requestCode) {
                if (getView() != null) {
                    int selectedIndex = data.getIntExtra("select_index", -1);
                    getView().onSelectIndexChanged(isStartStation, selectedIndex);
                }
            }
        }

    }

    /**
     * Shared by both branches of loadMoreRoutes: a result goes to showFilter on an attached view,
     * and any failure code goes to onRouteListFailed.
     */
    FetchCallback<BtsListModel> routeListCallback = new FetchCallback<BtsListModel>() {

        @Override
        public void onSuccess(BtsListModel result) {
            handleListModel(result);
        }

        public void handleListModel(BtsListModel listModel) {
            if (getView() != null) {
                getView().showFilter(listModel);
            }
        }

        @Override
        public void onFail(int errorCode) {
            onRouteListFailed(errorCode);
        }

    };

    /**
     * Success passes the result to showRecommendStations and failure only calls
     * showRecommendError; both are skipped once the view is gone.
     */
    public void loadRecommendStations(String orderId) {
        this.store.fetchRecommendStation(orderId, new FetchCallback<BtsRecommendStationResult>() {
            @Override
            public void onSuccess(BtsRecommendStationResult result) {
                onRecommendLoaded(result);
            }

            public void onRecommendLoaded(BtsRecommendStationResult result) {
                if (getView() != null) {
                    getView().showRecommendStations(result);
                }
            }

            @Override
            public void onFail(int errorCode) {
                if (getView() != null) {
                    getView().showRecommendError();
                }
            }
        });
    }

    /**
     * Sends the collected and opened station arrays for the order. Success hides both loading
     * indicators and switches to tab 0.
     */
    public void submitStations(String orderId, BtsStationPoint[] collectList, BtsStationPoint[] openedList) {
        if (getView() != null) {
            // The loading shown here is cleared on success, on failure, or on error.
            getView().showStationLoading();
        }
        store.addStation(orderId, collectList, openedList, new ResponseCallback<BtsBaseObject>() {
            @Override
            public void onSuccess(BtsBaseObject baseObject) {
                super.onSuccess(baseObject);
                if (getView() != null) {
                    getView().hideAddLoading();
                    getView().hideStationLoading();
                    getView().setTab(0);
                }
            }

            @Override
            public void onFailure(@Nullable BtsBaseObject baseObject) {
                super.onFailure(baseObject);
                if (getView() != null) {
                    getView().hideStationLoading();
                }
                // A null failure body shows no toast; errNo -1 picks the network text, and other
                // codes pick the add-station API text.
                if (baseObject != null) {
                    if (-1 == baseObject.errNo) {
                        ToastHelper.showShortInfo(context, ResourceStrings.getString2(R.string.bts_station_net_error));
                    } else {
                        ToastHelper.showShortInfo(context, ResourceStrings.getString2(R.string.bts_add_station_api_error));
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                if (getView() != null) {
                    getView().hideStationLoading();
                }
            }
        });
    }

    /**
     * The button source is reported under the key from.
     */
    public void trackRouteSorting(int btn_ck) {
        OmegaTracker.createEventBuilder("beat_d_x_route_sorting")
                .add("from", btn_ck).report();
    }

    /**
     * Uses the same event name as trackRouteSorting and adds list_ck, so the two reports differ
     * only by that field.
     */
    public void trackRouteSortingWithList(int type, int list_ck) {
        OmegaTracker.createEventBuilder("beat_d_x_route_sorting")
                .add("from", type).add("list_ck", list_ck).report();
    }

    public void trackRouteSwitch(String routeId) {
        OmegaTracker.createEventBuilder("beat_d_nova_tmp_routelist_sw")
                .add("route_id", routeId).report();
    }

    /**
     * The parameter names do not match the keys: tab is sent as route_id, oid as choose_tag and
     * position as type.
     */
    public void trackRouteClick(String tab, int position, int oid) {
        OmegaTracker.createEventBuilder("beat_d_nova_tmp_routelist_ck")
                .add("route_id", tab).add("choose_tag", oid).add("type", position).report();
    }

    /**
     * filterViewId is reported as tab and changed as open_style.
     */
    public void trackAutoWaySet(int checked, String routeId, int has_ivt, int filterViewId, int changed) {
        OmegaTracker.createEventBuilder("beat_d_nova_tmp_autoway_set_ck")
                .add("from", checked).add("route_id", routeId).add("has_ivt", has_ivt).add("tab", filterViewId)
                .add("open_style", changed).report();
    }

    /**
     * Hands the model to the store. On success, an attached view gets setLoading3(true), which the
     * default method turns into setLoading(true). The list is then shown as from 2 only when the
     * common route info is present and isAvailable() is true; failure calls setLoading3(false).
     */
    public void loadRouteInfo(BtsDriverListModel model) {
        store.setCommonRouteModel(model, new FetchCallback<BtsDriverListModel>() {
            @Override
            public void onSuccess(BtsDriverListModel result) {
                handleDriverModel(result);
            }

            public void handleDriverModel(BtsDriverListModel listModel) {
                if (getView() != null) {
                    getView().setLoading3(true);
                    BtsDriverCommonRouteListInfo commonRoute = listModel.getCommonRouteInfo();
                    if (commonRoute != null && commonRoute.isAvailable()) {
                        onRouteListLoaded(2, listModel);
                    }
                }
            }

            @Override
            public void onFail(int errorCode) {
                if (getView() != null) {
                    getView().setLoading3(false);
                }
            }
        });
    }

}
