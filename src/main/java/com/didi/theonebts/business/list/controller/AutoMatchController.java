/*
 * Drives an auto-match screen by sending open and close requests through the inherited store and
 * turning each outcome into an AutoMatchView callback, plus an error toast when opening fails.
 * Every response callback checks getView() again before use, because the view can become null
 * between sending a request and getting its response. loadCommonRoutes passes a list model to the
 * store, and on success hands the model to onRouteListLoaded as list type 2. That in turn sends it
 * to the view's tab content.
 */
package com.didi.theonebts.business.list.controller;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.galrotra.foundation.components.list.AdapterBuilder;
import com.didi.carmate.common.AppServiceProvider;
import com.didi.carmate.common.model.BtsBaseAlertInfoObject;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.push.OrderStatusHandler;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.widget.swipetorefresh.OnLoadMoreListener;
import com.didi.carmate.common.widget.swipetorefresh.OnRefreshListener;
import com.didi.galrotra.detail.callback.extras.ExtraKeys;
import com.didi.carmate.list.R;
import com.didi.sdk.store.FetchCallback;
import com.didi.sdk.util.ToastHelper;
import com.didi.theonebts.business.list.holder.AutoMatchStationModel;
import com.didi.theonebts.business.list.BtsDriverListView;
import com.didi.theonebts.business.list.BtsListMarker;
import com.didi.theonebts.business.list.model.BtsDriverCommonRouteListInfo;
import com.didi.theonebts.business.list.model.BtsDriverListModel;
import com.didi.theonebts.business.list.model.order.BtsOrderOperationInfo;
import com.didi.theonebts.business.list.view.BtsAutoMatchAreaView;

/**
 * Binds the inherited presenter to AutoMatchView, so getView() returns an object that has the open
 * and close callbacks declared at the bottom of this file.
 */
public class AutoMatchController extends SolidRouteListPresenter<AutoMatchController.AutoMatchView> {

    public AutoMatchController() {
    }

    @Override
    void onRouteListLoaded(int listType, BtsDriverListModel listModel) {
        // This method does not check the view for null itself. In this file it is reached only
        // from loadCommonRoutes, after that method has checked that getView() is non-null.
        getView().showTabContent(listType, listModel);
    }

    @Override
    public void onCreate2() {
        super.onCreate2();
    }

    @Override
    public void refreshForActivity(Activity activity) {
        // Refresh is turned on only when the store accepts the given activity. Otherwise the
        // refresh state is left as it was.
        if (this.store.checkActivity(activity)) {
            this.store.setRefreshEnabled(true);
        }
    }

    @Override
    public AdapterBuilder.SolidAdapter buildSolidAdapter(BtsListMarker marker) {
        // Adds a row type that maps AutoMatchStationModel to the add-station layout. The marker is
        // cast to AutoMatchListener, so a marker that does not implement that interface throws
        // ClassCastException here.
        return this.buildAdapter(marker).addOrigin(AutoMatchStationModel.class, R.layout.bts_auto_match_add_station, (BtsAutoMatchAreaView.AutoMatchListener) marker).build();
    }

    public void updateStation(String stationId) {
        // The station id is passed on as the store's route id.
        this.store.setRouteId(stationId);
    }

    public BtsOrderOperationInfo getOrderOperationInfo() {
        return this.store.getOperationInfo();
    }

    public void openAutoMatch(int routeId, int time, long areaId, String stationId) {
        // With no view attached, no request is sent and no callback will ever fire.
        if (this.getView() != null) {
            this.store.setAutoMatchWithCredit(routeId, time, areaId, stationId, new ResponseCallback<BtsBaseAlertInfoObject>() {
                @Override
                public void onSuccess(@Nullable BtsBaseAlertInfoObject obj) {
                    super.onSuccess(obj);
                    if (AutoMatchController.this.getView() != null) {
                        if (null == obj) {
                            // A successful response with no payload is treated as error -2. The
                            // view gets onOpenFailed(null) and the general error toast, not
                            // onOpenSuccess.
                            this.onError(-2, "");
                        } else {
                            AutoMatchController.this.getView().onOpenSuccess();
                        }
                    }
                }

                @Override
                public void onFail(BtsBaseAlertInfoObject obj) {
                    if (AutoMatchController.this.getView() != null) {
                        if (null == obj) {
                            // A failed response with no payload goes down the same error path. A
                            // failed response with a payload is handed to the view so it can show
                            // that alert.
                            this.onError(-2, "");
                        } else {
                            AutoMatchController.this.getView().onOpenFailed(obj);
                        }
                    }
                }

                @Override
                public void onError(int errno, String error) {
                    if (AutoMatchController.this.getView() != null) {
                        // On this path the view always gets a null payload. Error -1 shows the
                        // first toast, and any other code shows the general one. For example,
                        // onSuccess(null) calls onError(-2, ""), which leads to onOpenFailed(null)
                        // plus the bts_auto_match_open_error toast.
                        AutoMatchController.this.getView().onOpenFailed((BtsBaseAlertInfoObject) null);
                        if (errno == -1) {
                            ToastHelper.showShortError(AppServiceProvider.getAppContext(), ResourceStrings.getString(R.string.bts_auto_match_open_error_1));
                        } else {
                            ToastHelper.showShortError(AppServiceProvider.getAppContext(), ResourceStrings.getString(R.string.bts_auto_match_open_error));
                        }
                    }
                }
            });
        }
    }

    public void closeAutoMatch(int routeId, long areaId, String stationId) {
        if (this.getView() != null) {
            // Closing sends no time value. Unlike opening, success here ignores the payload, so
            // even a null payload counts as onCloseSuccess.
            this.store.setAutoMatch(routeId, areaId, stationId, new ResponseCallback<BtsBaseAlertInfoObject>() {
                @Override
                public void onSuccess(@Nullable BtsBaseAlertInfoObject obj) {
                    super.onSuccess(obj);
                    if (AutoMatchController.this.getView() != null) {
                        AutoMatchController.this.getView().onCloseSuccess();
                    }
                }

                @Override
                public void onFail(@Nullable BtsBaseAlertInfoObject object) {
                    super.onFail(object);
                    if (AutoMatchController.this.getView() != null) {
                        // The view only gets a code, never the payload: -1 when the server
                        // returned a failure, -2 from the error path.
                        AutoMatchController.this.getView().onCloseFailed(-1);
                    }
                }

                @Override
                public void onError(int errno, String error) {
                    super.onError(errno, error);
                    if (AutoMatchController.this.getView() != null) {
                        AutoMatchController.this.getView().onCloseFailed(-2);
                    }
                }
            });
        }
    }

    public void refreshAutoMatch() {
        // This is the only method here that checks store for null. The others call it directly.
        if (this.store != null) {
            this.store.reset();
        }
    }

    public void loadCommonRoutes(BtsDriverListModel listModel) {
        // The callback casts the fetched object to BtsDriverListModel, hiding the listModel
        // parameter that was passed in.
        this.store.setListResult(listModel, new FetchCallback() {
            public void onSuccess(Object obj) {
                BtsDriverListModel listModel = (BtsDriverListModel) obj;
                if (AutoMatchController.this.getView() != null) {
                    // The loading state is cleared before the availability check. When the route
                    // info is null or not available, loading stops but no tab content is shown.
                    AutoMatchController.this.getView().setLoading(false);
                    BtsDriverCommonRouteListInfo commonRouteListInfo = listModel.getCommonRouteInfo();
                    if (commonRouteListInfo != null && commonRouteListInfo.isAvailable()) {
                        AutoMatchController.this.onRouteListLoaded(2, listModel);
                    }
                }
            }

            @Override
            public void onFail(int fetchCode) {
                if (AutoMatchController.this.getView() != null) {
                    AutoMatchController.this.getView().setLoading(false);
                }
            }
        });
    }

    /**
     * Gathers every listener the auto-match screen needs into one view contract. Its default
     * showError forwards to showNetworkError.
     */
    public interface AutoMatchView extends ExtraKeys.ConfirmCallback, OrderStatusHandler, OnRefreshListener, OnLoadMoreListener, ExtraKeys.ResultCallback, ExtraKeys.StringCallback, SolidRouteListPresenter.SolidRouteListView, BtsDriverListView, BtsAutoMatchAreaView.AutoMatchListener {
        void onOpenFailed(BtsBaseAlertInfoObject obj);

        void onCloseFailed(int code);

        void onOpenSuccess();

        void onCloseSuccess();

        @Override
        default void showError() {
            showNetworkError();
        }
    }
}
