/*
 * Presents a driver's temporary-route order list to a view that implements BtsRouteOrderListView.
 * Loading, cart, cancel and red-point requests go through the inherited store, and their callbacks
 * report to that view. It registers itself with RouteApiService in onCreate2 and removes itself in
 * onDestroy3, so route state changes update the store and the view. Every async callback reads
 * getView() again before use, since the view may detach while a request is pending. It also
 * reports tracking events and supplies a lazily built default unpublish message shared across
 * instances.
 */
package com.didi.theonebts.business.list.controller;

import android.content.Context;
import android.text.TextUtils;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.prefs.AppPrefs;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.framework.service.BtsServiceProvider;
import com.didi.carmate.list.R;
import com.didi.sdk.store.FetchCallback;
import com.didi.sdk.util.ToastHelper;
import com.didi.theonebts.business.list.model.BtsDateInfo;
import com.didi.theonebts.business.list.model.BtsDateRedPointResult;
import com.didi.theonebts.business.list.model.BtsDriverCartInfo;
import com.didi.theonebts.business.list.model.BtsDriverListModel;
import com.didi.theonebts.business.list.model.BtsListCardItem;
import com.didi.theonebts.business.profile.api.RouteApiService;
import com.didi.theonebts.business.profile.api.RouteStateListener;

import java.util.List;

import org.json.JSONObject;

public class BtsRouteOrderListActivityController
        extends DriverRouteListPresenter<BtsRouteOrderListActivityController.BtsRouteOrderListView>
        implements RouteStateListener {

    /**
     * Built once by getUnpublishMsg and shared by every caller.
     */
    private static TmpRouteUnPublishMsgEntity defaultUnpublishMsg;

    Context context2;

    /**
     * The given context is only stored in context2.
     */
    public BtsRouteOrderListActivityController(Context context) {
        context2 = context;
    }

    @Override
    public void onCreate2() {
        super.onCreate2();

        RouteApiService routeApi = BtsServiceProvider.getService(RouteApiService.class);
        if (routeApi != null) {
            routeApi.addRouteStateListener(this);
        }
    }

    @Override
    public void onDestroy3() {

        RouteApiService routeApi = BtsServiceProvider.getService(RouteApiService.class);
        if (routeApi != null) {
            routeApi.removeRouteStateListener(this);
        }
    }

    @Override
    void onRouteListLoaded(int pageType, BtsDriverListModel model) {
        BtsRouteOrderListView view = getView();
        if (view != null) {
            view.showRouteList(pageType, model);
        }
    }

    public interface BtsRouteOrderListView extends DriverRouteListPresenter.DriverRouteListView {
        void showRouteList(int pageType, BtsDriverListModel model);

        void showDriverCart(BtsDriverCartInfo model);

        void onRouteStateChanged(String currentRouteId, String state);

        void showRemindList(List<BtsDateInfo> dateInfoList);

        void setAuthRequired(boolean required);

        void onCancelSuccess();

        void onCardRefresh();

        /**
         * 人脸核验提交成功后刷新卡片, 同 onCardRefresh.
         */
        @Override
        default void showStationError() {
            // Face-check success is handled by redrawing the cards, the same as onCardRefresh.
            onCardRefresh();
        }

        void hideLoading();
    }

    /**
     * Ignores events with an empty id or state and events for routes other than the store's
     * current one. For a match, it clears the saved red-point marker for that route, records the
     * new state in the store and then tells the view.
     */
    @Override
    public void onRouteStateChanged(String routeId, String routeState) {
        if (TextUtils.isEmpty(routeId) || TextUtils.isEmpty(routeState)
                || !TextUtils.equals(routeId, store.getRouteId())) {
            return;
        }
        AppPrefs.getInstance((Context) null).removeDriverListRed(routeId);

        store.setRouteState(routeState);

        BtsRouteOrderListView view = getView();
        if (view != null) {
            view.onRouteStateChanged(routeId, routeState);
        }
    }

    /**
     * Only fetches while a view is attached. Failure reason -2 calls setAuthRequired(false), and
     * any other failure is ignored.
     */
    public void fetchDriverCart(String season, String startId, String endId) {
        BtsRouteOrderListView view = getView();
        if (view != null) {
            store.fetchDriverCart(season, startId, endId, new FetchCallback() {

                @Override
                public void onSuccess(Object data) {
                    onCartLoaded((BtsDriverCartInfo) data);
                }

                public void onCartLoaded(BtsDriverCartInfo info) {
                    if (getView() != null) {
                        getView().showDriverCart(info);
                    }
                }

                @Override
                public void onFail(int reason) {
                    if (getView() != null) {
                        if (reason == -2) {
                            getView().setAuthRequired(false);
                        }
                    }
                }
            });
        }
    }

    /**
     * Only sent while a view is attached. A success with a body notifies the view, a failure with
     * a body shows its full error message, and onFinish hides the loading indicator.
     */
    public void cancelRoute(String routeId) {
        BtsRouteOrderListView view = getView();
        if (view != null) {
            store.cancelDriverTempRoute(routeId, new ResponseCallback<BtsBaseObject>() {

                @Override
                public void onSuccess(BtsBaseObject data) {
                    if (data != null && getView() != null) {
                        getView().onCancelSuccess();
                    }
                }

                @Override
                public void onFailure(BtsBaseObject data) {
                    if (data != null) {
                        ToastHelper.showShortError(context, data.getFullErrorMsg());
                    }
                }

                @Override
                public void onFinish(BtsBaseObject data) {
                    if (getView() != null) {
                        getView().hideLoading();
                    }
                }
            });
        }
    }

    /**
     * The remind list is shown only for a non-null result that reports itself available. Failures
     * are ignored.
     */
    public void fetchDateRedPoint(long startTime, String routeId) {
        store.requestDateRedPoint(startTime, routeId, new FetchCallback() {
            @Override
            public void onSuccess(Object data) {
                onRedPointLoaded((BtsDateRedPointResult) data);
            }

            public void onRedPointLoaded(BtsDateRedPointResult result) {
                BtsRouteOrderListView view = getView();
                if (view != null && result != null && result.isAvailable()) {
                    view.showRemindList(result.remindList);
                }
            }

            @Override
            public void onFail(int reason) {

            }
        });
    }

    /**
     * Looks up a card in the store's current list by route id.
     */
    public BtsListCardItem getCardItem2(String routeId) {
        return store.findCardInList(routeId);
    }

    public void clearCache() {
        store.clearRouteParams();
    }

    /**
     * The tracking methods below report their arguments unchanged as event fields.
     */
    public void trackBackClick(int from, int tripType, int status) {
        OmegaTracker.createEventBuilder("beat_d_nova_tmp_back_ck")
                .add("from", from)
                .add("back_type", tripType)
                .add("mode", status)
                .report();
    }

    public void trackRedSwitch(String routeId, String tab) {
        OmegaTracker.createEventBuilder("beat_d_ylw_route_red_sw")
                .add("route_id", routeId)
                .add("tab", tab)
                .report();
    }

    public void trackDateClick(String routeId, long tab, int status) {
        OmegaTracker.createEventBuilder("beat_d_x_tmp_date_ck")
                .add("route_id", routeId)
                .add("tab", tab)
                .add("red_status", status)
                .report();
    }

    public void trackCancelClick(int from, String routeId, int status) {
        OmegaTracker.createEventBuilder("beat_d_nova_tmp_cancel_ck")
                .add("from", from)
                .add("route_id", routeId)
                .add("mode", status)
                .report();
    }

    /**
     * Builds the entity from string resources on first use. Later calls return the same instance.
     */
    public static TmpRouteUnPublishMsgEntity getUnpublishMsg() {
        if (defaultUnpublishMsg == null) {
            defaultUnpublishMsg = new TmpRouteUnPublishMsgEntity(
                    ResourceStrings.getString2(R.string.bts_tmp_route_unpub_msg),
                    ResourceStrings.getString2(R.string.bts_tmp_route_unpub_btn1),
                    ResourceStrings.getString2(R.string.bts_tmp_route_unpub_btn2));
        }
        return defaultUnpublishMsg;
    }

    public static class TmpRouteUnPublishMsgEntity implements BaseModel2 {
        public String msg;
        public String button1;
        public String button2;

        public TmpRouteUnPublishMsgEntity(String def, String def1, String def2) {
            msg = def;
            button1 = def1;
            button2 = def2;
        }

        /**
         * Each key falls back to its current value, so missing keys keep the resource defaults. A
         * null object leaves the entity unchanged.
         */
        protected void parse(JSONObject jsonObject) {
            if (jsonObject == null) {
                return;
            }
            msg = jsonObject.optString("msg", msg);
            button1 = jsonObject.optString("button1", button1);
            button2 = jsonObject.optString("button2", button2);
        }
    }
}
