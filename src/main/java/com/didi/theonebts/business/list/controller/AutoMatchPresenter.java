/*
 * Presenter for a driver's route list with auto matching, which passes each user action to the
 * inherited `store` and sends each async result back to the PresenterView. It covers opening and
 * closing auto match, loading route lists and route detail, and picking start and end stations
 * from activity results. It also covers checking station ETA, fetching recommended stations and
 * adding stations. Callbacks check getView() for null again before touching the view, so a result
 * that arrives after the view is gone changes nothing on screen. PresenterView maps several
 * inherited interfaces onto its own methods through default methods.
 */
package com.didi.theonebts.business.list.controller;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.galrotra.foundation.components.list.AdapterBuilder;
import com.galrotra.foundation.components.view.SolidRecyclerView;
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
import com.didi.theonebts.business.list.BtsListMarker;
import com.didi.theonebts.business.list.holder.AutoMatchStationModel;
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

public class AutoMatchPresenter extends SolidRouteListPresenter<AutoMatchPresenter.PresenterView> {
    /**
     * View contract for this presenter; its default methods make the inherited list, loading and
     * error interfaces use the methods declared here, so an implementer only supplies these.
     */
    public interface PresenterView extends OrderStatusHandler, SwipeRefreshView, LoadMoreView,
            ExtraKeys.StringCallback, ExtraKeys.ConfirmCallback, ExtraKeys.ResultCallback,
            SolidRouteListPresenter.SolidRouteListView, BtsDriverListView,
            BtsAutoMatchAreaView.AutoMatchListener {
        void onAutoMatchOpened();

        void onAutoMatchClosed();

        void hideAddStation();

        void showLoadingDialog();

        void hideLoadingDialog();

        int getPageFrom();

        int getModeType();

        /**
         * Receives -1 when the close request gets a failure response and -2 when it ends in an
         * error callback; see closeAutoMatch.
         */
        void showCloseError(int errorType);

        void showRecommendStations(BtsRecommendStationResult result);

        void showRecommendError();

        void showAutoMatchAlert(BtsBaseAlertInfoObject info);

        /**
         * isStart is true for request code 10001, or for 11012 when the "is_start" extra is true
         * or absent.
         */
        void onStationPointSelected(boolean isStart, @NonNull BtsStationPoint point);

        void onStationIndexSelected(boolean isStart, int idx);

        void updateStationName(String key, String name);

        void loadRouteList(int tabPosition, long id);

        /**
         * Used by updateStation and addStations to show the loading dialog while their requests
         * run.
         */
        default void showLoading2() {
            showLoadingDialog();
        }

        default void hideLoading() {
            hideLoadingDialog();
        }

        /**
         * The route count asked for by the inherited interface is answered with the page-from
         * value, so one implementer value serves both.
         */
        @Override
        default int getRouteCount() {
            return getPageFrom();
        }

        /**
         * The status asked for by the inherited interface is answered with the mode type.
         */
        @Override
        default int getStatus() {
            return getModeType();
        }

        @Override
        default void setLoading(boolean loading) {
            setLoading2(loading);
        }

        @Override
        default void showError() {
            showNetworkError();
        }

        /**
         * The route type becomes the tab position and the date id becomes the list id passed to
         * loadRouteList.
         */
        @Override
        default void setRouteDate(int type, long dateId) {
            loadRouteList(type, dateId);
        }
    }

    /**
     * Called from fetchRouteDetail with source type 2 once the common route info is available; it
     * hands the list to the matching tab.
     */
    @Override
    void onRouteListLoaded(int sourceType, BtsDriverListModel list) {
        getView().showTabContent(sourceType, list);
    }

    @Override
    public void onCreate2() {
        super.onCreate2();
    }

    @Override
    public void refreshForActivity(Activity activity) {
        // Refresh is turned on only when the store accepts this activity; otherwise the refresh
        // state is left as it was.
        if (store.checkActivity(activity)) {
            store.setRefreshEnabled(true);
        }
    }

    @Override
    public AdapterBuilder.SolidAdapter buildSolidAdapter(BtsListMarker store) {
        // The parameter named store hides the field of the same name, and it is cast to
        // AutoMatchListener. The marker passed in must implement that interface, or the cast
        // throws ClassCastException. The add-station row is bound to AutoMatchStationModel with
        // its own layout.
        return buildAdapter(store)
                .addOrigin(AutoMatchStationModel.class, R.layout.bts_auto_match_add_station, (BtsAutoMatchAreaView.AutoMatchListener) store).build();
    }

    /**
     * The city value is stored through setRouteId, so the store keeps it as the route id.
     */
    public void updateCity(String city) {
        store.setRouteId(city);
    }

    public BtsOrderOperationInfo getOrderOperationInfo() {
        return store.getOperationInfo();
    }

    @Override
    public String getCountryCode() {
        // Falls back to "CN" when there is no store yet.
        return store != null ? store.getCountryIso() : "CN";
    }

    /**
     * Returns null when the recycler view is null or the store reports a negative index. It also
     * returns null when the holder at that position is not an AutoMatchStationModel, which
     * includes the case where RecyclerView has no laid-out holder there and returns null.
     */
    public AutoMatchStationModel findAddStationHolder(SolidRecyclerView recyclerView) {
        if (null == recyclerView) return null;
        int pos = store.findAutoMatchIndex();
        if (pos < 0) return null;
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(pos);
        return viewHolder instanceof AutoMatchStationModel ? (AutoMatchStationModel) viewHolder
                : null;
    }

    /**
     * 请求线路列表
     */
    public void fetchRouteList(int sourceType) {
        // The null view check comes first because the nearby branch reads the route list model
        // from the view before it sends any request.
        if (null == getView()) return;

        // A nearByCross of -1 selects the common route list; any other value fetches the nearby
        // route list built from the view's current model.
        if (store.getRoutePassBean().nearByCross == -1) {
            // sourceType is used only by this common route request. Both branches share the same
            // callback shape: on success the view shows the filter from the returned list, and on
            // failure it gets onStopView.
            store.loadMoreCommonRoute(sourceType, new FetchCallback<BtsListModel>() {
                @Override
                public void onSuccess(BtsListModel list) {
                    handleRouteList(list);
                }

                @Override
                public void onFail(int status) {
                    if (null != getView()) {
                        getView().onStopView();
                    }
                }

                public void handleRouteList(BtsListModel listModel) {
                    if (null != getView()) {
                        getView().showFilter(listModel);
                    }
                }
            });
        } else {
            store.loadMoreNearby(getView().getRouteListModel(), new FetchCallback<BtsListModel>() {
                @Override
                public void onSuccess(BtsListModel list) {
                    handleRouteList(list);
                }

                @Override
                public void onFail(int status) {
                    if (null != getView()) {
                        getView().onStopView();
                    }
                }

                public void handleRouteList(BtsListModel listModel) {
                    if (null != getView()) {
                        getView().showFilter(listModel);
                    }
                }
            });
        }
    }

    /**
     * On success with a non-null object the view is told auto match is open. A success with a null
     * object is handled as error -2. A failure with an object shows that object as an alert, and a
     * failure without one is also handled as error -2.
     */
    public void openAutoMatch(int status, int currentState, long duration, String cityId) {
        if (null == getView()) return;
        store.setAutoMatchWithCredit(status, currentState, duration, cityId, new ResponseCallback<BtsBaseAlertInfoObject>() {
            @Override
            public void onSuccess(@Nullable BtsBaseAlertInfoObject object) {
                super.onSuccess(object);
                if (null != getView()) {
                    if (object == null) {
                        // Calls this callback's own onError, so a null object on success ends the
                        // same way as a transport error: the alert is cleared and the generic
                        // toast appears.
                        onError(-2, "");
                    } else {
                        getView().onAutoMatchOpened();
                    }
                }
            }

            @Override
            public void onFailure(BtsBaseAlertInfoObject object) {
                if (null != getView()) {
                    if (object == null) {
                        onError(-2, "");
                    } else {
                        getView().showAutoMatchAlert(object);
                    }
                }
            }

            @Override
            public void onError(int errno, String error) {
                if (null != getView()) {
                    // The alert is cleared before the toast. errno -1 picks the first open-error
                    // message; any other value, such as the -2 used above, picks the generic one.
                    getView().showAutoMatchAlert(null);
                    if (-1 == errno) {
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

    /**
     * Each outcome calls the base callback before updating the view. Success closes regardless of
     * the payload, a failure response reports -1, and an error reports -2.
     */
    public void closeAutoMatch(int status, long duration, String cityId) {
        if (null == getView()) return;
        store.setAutoMatch(status, duration, cityId, new ResponseCallback<BtsBaseAlertInfoObject>() {
            @Override
            public void onSuccess(@Nullable BtsBaseAlertInfoObject object) {
                super.onSuccess(object);
                if (null != getView()) {
                    getView().onAutoMatchClosed();
                }
            }

            @Override
            public void onFailure(@Nullable BtsBaseAlertInfoObject object) {
                super.onFailure(object);
                if (null != getView()) {
                    getView().showCloseError(-1);
                }
            }

            @Override
            public void onError(int errno, String error) {
                super.onError(errno, error);
                if (null != getView()) {
                    getView().showCloseError(-2);
                }
            }
        });
    }

    /**
     * Serializes the station model to JSON and hands it to the view under cardId. An empty result
     * or the onEmpty callback leaves the view untouched.
     */
    private void onStationGeoReady(final String cardId, @NonNull BtsStationGeoModel model) {
        JsonUtils.toJson(model, BtsStationGeoModel.class, new JsonUtils.ToggleListener() {
            @Override
            public void onEmpty() {
            }

            @Override
            public void onResult(@Nullable String json) {
                if (!TextUtils.isEmpty(json) && null != getView()) {
                    getView().updateStationName(cardId, json);
                }
            }
        });
    }

    public void updateStation(final String cardId, @NonNull final BtsStationGeoModel model) {
        // When the model reports that no ETA check is needed, the JSON goes out at once with no
        // loading dialog and no request.
        if (!model.isNeedRequestEta()) {  // 不需要调eta对比上下车点接口
            onStationGeoReady(cardId, model);
            return;
        }

        if (null != getView()) {
            getView().showLoading2();
        }
        // The loading dialog is shown before the ETA request and hidden in both its success and
        // failure callbacks.
        store.loadStationEta(model.isStart, model.routeId, model.customStation,
                new ResponseCallback<BtsStationEtaResult>() {
                    @Override
                    public void onSuccess(BtsStationEtaResult result) {
                        if (null != getView()) {
                            getView().hideLoading();
                            // The ETA result is merged into the model before serialization, so the
                            // JSON sent to the view carries it. When the view is already gone the
                            // model is left unmerged.
                            model.updateCustomEtaInfo(result);
                            onStationGeoReady(cardId, model);
                        }
                    }

                    @Override
                    public void onFailure(@Nullable BtsStationEtaResult result) {
                        super.onFailure(result);
                        if (null != getView()) {
                            getView().hideLoading();
                        }
                        // A toast appears only when a failure object arrives. errNo -1 or -800
                        // shows the network message, and any other errNo shows the ETA API
                        // message.
                        if (null != result) {
                            if (-1 == result.errNo
                                    || -800 == result.errNo) {
                                ToastHelper.showShortInfo(context, ResourceStrings.getString2(
                                        R.string.bts_station_net_error));
                            } else {
                                ToastHelper.showShortInfo(context, ResourceStrings.getString2(
                                        R.string.bts_get_eta_api_error));
                            }
                        }
                    }
                });
    }

    public void handleStationResult(int requestCode, int resultCode, Intent data) {
        // Codes 10001 and 10002 are address-picker results handled only on RESULT_OK. 10001 marks
        // the start station and 10002 the end station, as passed to onStationPointSelected below.
        if ((10001 == requestCode
                || 10002 == requestCode)
                && Activity.RESULT_OK == resultCode) {
            AddressResult addressResult = (AddressResult) data.getSerializableExtra(
                    "ExtraAddressResult");
            if (null != addressResult && null != getView()) {
                // Turning the address into a station point finishes in a callback, so the view is
                // checked again before it is used.
                BtsStationPoint.createFromAddress(new Address(addressResult.address),
                        new BtsStationPoint.StationCallback() {
                            @Override
                            public void onStationResult(BtsStationPoint stationPoint) {
                                if (null == getView()) return;
                                getView().onStationPointSelected(
                                        10001 == requestCode,
                                        stationPoint);
                            }
                        });
            }
        } else if (11012 == requestCode) {
            // Defaults to the start station. With no intent, or an intent without "is_start", this
            // is true.
            boolean isStartStation = null == data || data.getBooleanExtra("is_start", true);
            if (1 == resultCode) {
                BtsStationPoint stationPoint = (BtsStationPoint) data.getSerializableExtra(
                        "custom_station");
                if (null != stationPoint && null != getView()) {
                    getView().onStationPointSelected(isStartStation, stationPoint);
                }
            } else if (2 == resultCode && null != getView()) {
                // The index is -1 when the intent has no "select_index" extra, and it is passed on
                // unchanged.
                int index = data.getIntExtra("select_index", -1);
                getView().onStationIndexSelected(isStartStation, index);
            }
        }
    }

    public void fetchRecommendStations(final String cardId) {
        // No view check happens before the request, only inside the callbacks. Success shows the
        // recommendations and failure shows the recommend error.
        store.loadRecommendStation(cardId, new FetchCallback<BtsRecommendStationResult>() {
            @Override
            public void onSuccess(BtsRecommendStationResult recommendStatioinResult) {
                handleRecommendResult(recommendStatioinResult);
            }

            @Override
            public void onFail(int status) {
                if (null != getView()) {
                    getView().showRecommendError();
                }
            }

            public void handleRecommendResult(BtsRecommendStationResult result) {
                if (null != getView()) {
                    getView().showRecommendStations(result);
                }
            }
        });
    }

    /**
     * Shows loading, then sends the start and end station arrays for the given travel id.
     */
    public void addStations(String srTravelId, BtsStationPoint[] startArray,
                            BtsStationPoint[] endArray) {
        if (null != getView()) {
            getView().showLoading2();
        }
        store.addStations(srTravelId, startArray, endArray, new ResponseCallback<BtsBaseObject>() {
            @Override
            public void onSuccess(BtsBaseObject object) {
                // On success the add-station UI and loading are hidden, and the view switches to
                // tab 0.
                super.onSuccess(object);
                if (null != getView()) {
                    getView().hideAddStation();
                    getView().hideLoading();
                    getView().setTab(0);
                }
            }

            @Override
            public void onFailure(@Nullable BtsBaseObject object) {
                super.onFailure(object);
                if (null != object) {
                    // errNo -1 shows the network message, and any other errNo shows the
                    // add-station API message.
                    if (-1 == object.errNo) {
                        ToastHelper.showShortInfo(context, ResourceStrings.getString2(
                                R.string.bts_station_net_error));
                    } else {
                        ToastHelper.showShortInfo(context, ResourceStrings.getString2(
                                R.string.bts_add_station_api_error));
                    }
                    if (null != getView()) {
                        getView().hideLoading();
                    }
                }
            }
        });
    }


    /**
     * Clears the store's list items; does nothing while the store is null.
     */
    public void resetPage() {
        if (store != null) {
            store.clearListItems();
        }
    }

    @Override
    public void trackRouteSortingFrom(int fromType) {
        // Reports the route sorting event with the caller's from type as the "from" property.
        OmegaTracker.createEventBuilder("beat_d_x_route_sorting")
                .put("from", fromType)
                .report();
    }

    /**
     * Sends the given list model through store.setListResult. Failure turns loading off with
     * setLoading2(false), and success calls setLoading2(true).
     */
    public void fetchRouteDetail(final BtsDriverListModel listModel) {
        store.setListResult(listModel, new FetchCallback<BtsDriverListModel>() {
            @Override
            public void onSuccess(BtsDriverListModel model) {
                handleRouteDetail(model);
            }

            @Override
            public void onFail(int status) {
                if (null != getView()) {
                    getView().setLoading2(false);
                }
            }

            public void handleRouteDetail(BtsDriverListModel model) {
                if (null != getView()) {
                    getView().setLoading2(true);
                    BtsDriverCommonRouteListInfo info = model.getCommonRouteInfo();
                    // The tab is filled only when common route info exists and says it is
                    // available. Then onRouteListLoaded(2, model) calls showTabContent(2, model).
                    if (info != null && info.isAvailable()) {
                        onRouteListLoaded(2, model);
                    }
                }
            }
        });
    }
}
