/*
 * Presenter for the passenger route-list screen: it keeps one BtsPsgListStore that holds the list
 * data and makes the fetch, cancel, invite-check and time-change requests, and it passes each
 * asynchronous result back to the attached PsgRouteListView. Each network callback re-reads
 * getView() and does nothing when it returns null, so results that arrive after the view detaches
 * are dropped. loadData uses a requesting flag so that only one full-list fetch runs at a time.
 * While the route param is marked common, loadData attaches the detail service before the fetch
 * and releases it on success or failure. Time changes flow from the getTimePicker callbacks into
 * the store's modify range and then into requestModifyTime, and the report methods read the
 * current route data to tag tracking events.
 */
package com.didi.theonebts.business.list.controller;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.PopupWindow;

import com.galrotra.foundation.components.list.AdapterBuilder;
import com.galrotra.foundation.components.view.SolidRecyclerView;
import com.didi.carmate.common.CountryManager2;
import com.didi.carmate.common.model.order.BtsAlertInfo;
import com.didi.carmate.common.net.RequestCallback;
import com.didi.carmate.common.net.callback.ResultCallback;
import com.didi.galrotra.common.utils.BtsUtils;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.widget.swipetorefresh.LoadMoreView;
import com.didi.carmate.common.widget.swipetorefresh.SwipeRefreshView;
import com.didi.galrotra.detail.callback.DetailListener;
import com.didi.galrotra.framework.service.BtsServiceProvider;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.carmate.list.R;
import com.didi.sdk.store.FetchCallback;
import com.didi.sdk.util.Utils;
import com.didi.theonebts.business.list.BtsPsgRouteListActivity;
import com.didi.theonebts.business.list.holder.AddPriceHolder;
import com.didi.theonebts.business.list.holder.CustomEmptyHolder;
import com.didi.theonebts.business.list.holder.ListMoreHolder;
import com.didi.theonebts.business.list.holder.OperationTipHolder;
import com.didi.theonebts.business.list.holder.OrderCardHolder;
import com.didi.theonebts.business.list.holder.ScanSearchHolder;
import com.didi.theonebts.business.list.holder.TipHolder;
import com.didi.theonebts.business.list.holder.WaitForCarCountDownHolder;
import com.didi.theonebts.business.list.model.BtsCancelOrderResult;
import com.didi.theonebts.business.list.model.BtsCheckInviteInfo;
import com.didi.theonebts.business.list.model.BtsListCardItem;
import com.didi.theonebts.business.list.model.BtsListModel;
import com.didi.theonebts.business.list.model.BtsOneFieldResult;
import com.didi.theonebts.business.list.model.BtsOrderInfoForPsnger;
import com.didi.theonebts.business.list.model.BtsPsgListModel;
import com.didi.theonebts.business.list.model.BtsPsgModifyTimeResult;
import com.didi.theonebts.business.list.model.BtsPsgRouteListResult;
import com.didi.theonebts.business.list.model.BtsRouteOrderParam;
import com.didi.theonebts.business.list.store.BtsPsgListStore;
import com.didi.theonebts.business.list.view.BtsListSelectListener;
import com.didi.theonebts.business.list.view.BtsPsgRouteListFragment;
import com.didi.theonebts.business.list.view.BtsWaitForCarCancelDialog;
import com.didi.theonebts.business.order.publish.api.PublishPickerCallbacks;
import com.didi.theonebts.business.order.publish.api.PublishPriceView;
import com.didi.theonebts.business.order.publish.api.picker.BtsTimePickerApiInfo;
import com.didi.theonebts.business.order.publish.api.picker.PickerContract;
import com.didi.theonebts.business.order.publish.api.picker.TimePickerContract;
import com.didi.theonebts.business.order.publish.api.picker.TimePickerModel;

import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * getView() and context come from BasePresenter. Any method that touches the view must allow for
 * getView() returning null, which the callbacks here check.
 */
public class PsgRouteListFragmentController extends BasePresenter<PsgRouteListFragmentController.PsgRouteListView> {
    /**
     * Modes pass through loadData to the view. loadData compares mode with the literal 2, which
     * equals MODE_REFRESH, to decide whether to show the refresh spinner.
     */
    public static final int MODE_INIT = 1;
    public static final int MODE_REFRESH = 2;
    private static final String TAG = "PsgRouteListFragmentController";
    /**
     * Set when loadData starts a fetch and cleared in its success or failure callback, but only
     * when a view is attached at that moment. While it is true, further loadData calls with a
     * network connection return without effect.
     */
    private boolean requesting;
    /**
     * Holds the route data, cards, order param and remark. createAdapter binds the list adapter to
     * this store's card store, so cards removed or refreshed here are the cards the list draws.
     */
    private BtsPsgListStore store = new BtsPsgListStore();

    /**
     * One fragment implements this, so it also serves as the refresh, load-more, wait-for-car
     * cancel and selection listener for the presenter.
     */
    public interface PsgRouteListView extends SwipeRefreshView, LoadMoreView, BtsWaitForCarCancelDialog.CancelActionListener, BtsListSelectListener {
        void hideLoading();

        void notifyItemChanged(int mode);

        void onLoadSuccess(int mode);

        void removeItem(int mode);

        void setLoadMoreEnabled(boolean enabled);

        void setRefreshing(boolean refreshing);

        boolean showAlert(BtsAlertInfo alertInfo);

        void showDialog(String message, String cancelText);

        void showErrorTips(boolean flag, String message);

        void showListData(BtsPsgListModel model);

        void showLoading(String message, boolean cancelable, String tag);

        void showModifyTimeFailure(@NonNull BtsPsgModifyTimeResult result);

        void showModifyTimeSuccess(@NonNull BtsPsgModifyTimeResult result);

        void showOneField(BtsOneFieldResult result);

        void showPicker();

        void showTabContent(int mode, BtsListModel model);

        void showTimeout(int delayMillis);

        void showTimePicker(@Nullable TimePickerModel pickerModel);

        void showToast(String text);

        void showEmpty();

        void stopRefresh();

        Activity getActivity2();
    }

    /**
     * The order param lives in the store. loadData, startGetTimePickerData, requestModifyTime and
     * getPageId read fields such as isCommon, fromAddress and isTwoTab from it, so it must be set
     * before any of those calls.
     */
    public void setRouteOrderParam(BtsRouteOrderParam orderParam) {
        this.store.setOrderParam(orderParam);
    }

    public BtsRouteOrderParam getRouteOrderParam() {
        return this.store.getOrderParam();
    }

    /**
     * Asks the store for the adapter position of the order card and returns the holder bound
     * there. Returns null for a null list, a negative index, a position with no laid-out holder,
     * or a holder that is not a ScanSearchHolder.
     */
    public ScanSearchHolder findCardHolder(SolidRecyclerView recyclerView) {
        if (recyclerView == null) {
            return null;
        }
        int index = this.store.findOrderCardIndex();
        if (index < 0) {
            return null;
        }
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(index);
        if (holder instanceof ScanSearchHolder) {
            return (ScanSearchHolder) holder;
        }
        return null;
    }

    /**
     * These lifecycle hooks only delegate to the base presenter and add no setup or teardown of
     * their own.
     */
    @Override
    public void onCreate2() {
        super.onCreate2();
    }

    @Override
    public void onResume3() {
        super.onResume3();
    }

    @Override
    public void onPause3() {
        super.onPause3();
    }

    @Override
    public void onDestroy3() {
        super.onDestroy3();
    }

    public AdapterBuilder.SolidAdapter createAdapter(BtsPsgRouteListFragment fragment) {
        // Registers one holder type per layout. Only OperationTipHolder receives the fragment as
        // its extra argument, and ListMoreHolder is added without a layout. The built adapter
        // reads its items from the store's card store.
        return new AdapterBuilder().addOrigin(ScanSearchHolder.class, R.layout.bts_search_item_view, null)
                .addOrigin(TipHolder.class, R.layout.bts_tip_view, null).addOrigin(AddPriceHolder.class, R.layout.bts_psg_add_price_item, null)
                .addOrigin(OperationTipHolder.class, R.layout.bts_order_list_tip_view, fragment)
                .addOrigin(WaitForCarCountDownHolder.class, R.layout.bts_psg_wait_time_count_down, null)
                .addOrigin(OrderCardHolder.class, R.layout.bts_psg_route_list_item_view, null)
                .addOrigin(CustomEmptyHolder.class, R.layout.bts_no_content_layout, null).add(ListMoreHolder.class)
                .withStore(this.store.getCardStore()).build();
    }

    /**
     * Fetches the full route list. Without a view it does nothing. With no network it only
     * notifies the view for this mode and, if cards exist, clears the cached route data and
     * remark, so stale cards are not kept. Otherwise, unless a fetch is already running, it sets
     * requesting and disables load-more, and for mode 2 it shows the refresh spinner before it
     * calls the store.
     */
    public void loadData(final int mode, int count, int timeType) {
        if (getView() != null) {
            BtsPsgListModel routeData = this.store.getRouteData();
            if (!Utils.isNetworkConnected(this.context)) {
                getView().notifyItemChanged(mode);
                if (routeData.getCardList().size() > 0) {
                    this.store.clearRouteData();
                    this.store.clearRouteRemark();
                }
            } else if (!this.requesting) {
                this.requesting = true;
                // For common routes the detail service is attached here, and closeDetailPanel runs
                // in both the success and the failure callback, so each attach is paired with a
                // release.
                if (getRouteOrderParam().isCommon) {
                    openDetailPanel(getView(), true);
                }
                getView().setLoadMoreEnabled(false);
                if (mode == 2) {
                    getView().setRefreshing(true);
                }
                FetchCallback callback = new FetchCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        onModelLoaded((BtsPsgListModel) data);
                    }

                    public void onModelLoaded(BtsPsgListModel model) {
                        if (PsgRouteListFragmentController.this.getView() != null) {
                            PsgRouteListFragmentController.this.requesting = false;
                            // onLoadSuccess runs before showTabContent, so the view finishes its
                            // load state before it draws the new tab content.
                            PsgRouteListFragmentController.this.getView().onLoadSuccess(mode);
                            if (PsgRouteListFragmentController.this.getRouteOrderParam().isCommon) {
                                PsgRouteListFragmentController.this.closeDetailPanel(PsgRouteListFragmentController.this.getView());
                            }
                            PsgRouteListFragmentController.this.getView().showTabContent(mode, model);
                        }
                    }

                    @Override
                    public void onFail(int errno) {
                        if (PsgRouteListFragmentController.this.getView() != null) {
                            PsgRouteListFragmentController.this.requesting = false;
                            PsgRouteListFragmentController.this.getView().removeItem(mode);
                            PsgRouteListFragmentController.this.getView().setRefreshing(false);
                            if (PsgRouteListFragmentController.this.getRouteOrderParam().isCommon) {
                                PsgRouteListFragmentController.this.closeDetailPanel(PsgRouteListFragmentController.this.getView());
                            }
                            // Error -1 also drops the cached route data. Every failure except code
                            // 1100100201 re-enables load-more; that code leaves load-more disabled
                            // as loadData set it at the start.
                            if (errno == -1) {
                                PsgRouteListFragmentController.this.store.clearRouteData();
                            }
                            if (errno != 1100100201) {
                                PsgRouteListFragmentController.this.getView().setLoadMoreEnabled(true);
                            }
                        }
                    }
                };
                this.store.fetchRouteListWithModelType(true, false, timeType, count, callback);
            }
        }
    }

    /**
     * Runs only when the route data has travel info and a view is attached. When
     * CountryManager2.isTaiwanCode accepts the param tag, it shows the travel scheme text as a
     * toast without sending a request. Otherwise it asks the store whether an invite exists for
     * the current order id. If one exists it shows the invite alert, and if not it shows the
     * scheme text.
     */
    public void checkInviteAndOpenScheme() {
        BtsPsgListModel listModel = this.store.getRouteData();
        // The result is captured as final because the callback reads its travel scheme later.
        final BtsPsgRouteListResult routeListResult = listModel.getRouteListResult();
        if (routeListResult != null && routeListResult.travelInfo != null && getView() != null) {
            if (CountryManager2.isTaiwanCode(getRouteOrderParam().tag)) {
                getView().showToast(routeListResult.travelInfo.scheme);
                return;
            }
            FetchCallback callback = new FetchCallback() {
                @Override
                public void onSuccess(Object result) {
                    onModelLoaded((BtsCheckInviteInfo) result);
                }

                public void onModelLoaded(BtsCheckInviteInfo data) {
                    if (PsgRouteListFragmentController.this.getView() != null) {
                        if (data.hasInvited()) {
                            PsgRouteListFragmentController.this.getView().showAlert(data.alertInfo);
                        } else {
                            PsgRouteListFragmentController.this.getView().showToast(routeListResult.travelInfo.scheme);
                        }
                    }
                }

                @Override
                public void onFail(int errno) {
                    // Every failure, whatever its errno, shows the same no-network tip.
                    if (PsgRouteListFragmentController.this.getView() != null) {
                        String noNetMsgTxt = ResourceStrings.getString2(R.string.bts_common_no_net_error_tips_des);
                        PsgRouteListFragmentController.this.getView().showErrorTips(true, noNetMsgTxt);
                    }
                }
            };
            // The banner text field of the route data carries the order id, as getOrderId and
            // setFilter show.
            this.store.checkInviteOrder(listModel.getBannerText(), callback);
        }
    }

    /**
     * Cancels the current order by its order id, passing 0 and the caller's route action unchanged
     * to the store. On success it first posts an empty string on the event bus under
     * bts_home_passenger_cancel_order for subscribers of that tag. It then shows the server alert
     * as a dialog if one is present; if not, it shows a success tip and hides loading.
     */
    public void cancelOrder(BtsPsgRouteListActivity.OnRouteAction routeAction) {
        BtsPsgListModel listData = this.store.getRouteData();
        RequestCallback<BtsCancelOrderResult> responseCallback = new RequestCallback<BtsCancelOrderResult>() {
            @Override
            public void onSuccess(BtsCancelOrderResult result) {
                if (PsgRouteListFragmentController.this.getView() != null) {
                    EventBus.getDefault().post("", "bts_home_passenger_cancel_order");
                    if (result.alertInfo != null) {
                        PsgRouteListFragmentController.this.getView().showDialog(result.alertInfo.message, result.alertInfo.cancelBtn);
                    } else {
                        PsgRouteListFragmentController.this.getView().showErrorTips(true, ResourceStrings.getString2(R.string.bts_order_cancel_success));
                        PsgRouteListFragmentController.this.getView().hideLoading();
                    }
                }
            }

            @Override
            public void onError(int errid, String errmsg) {
                if (PsgRouteListFragmentController.this.getView() != null) {
                    // Errors show the server message with the flag false, unlike the success tip,
                    // which passes true.
                    PsgRouteListFragmentController.this.getView().showErrorTips(false, errmsg);
                }
            }
        };
        this.store.cancelOrder(listData.getBannerText(), 0, responseCallback, routeAction);
    }

    /**
     * Requests the next page of cards. It does nothing when the card list is null or empty. The
     * current card count is sent as the page value and the last card's route id as the cursor,
     * together with the last update time and the order id. For example, with 10 cards nextPage is
     * 10 and the route id comes from card index 9.
     */
    public void loadMoreCards(final int timeType, int currentSize) {
        BtsPsgListModel listData = this.store.getRouteData();
        List<BtsListCardItem> cardList = listData.getCardList();
        if (cardList != null && cardList.size() != 0) {
            final int nextPage = cardList.size();
            String timeRouteId = cardList.get(nextPage - 1).routeInfo.routeId;
            FetchCallback callback = new FetchCallback() {
                @Override
                public void onSuccess(Object data) {
                    onModelLoaded((BtsPsgListModel) data);
                }

                public void onModelLoaded(BtsPsgListModel model) {
                    if (PsgRouteListFragmentController.this.getView() != null) {
                        // Cards are shown only when the model asks for a footer. The more-show
                        // event is reported when BtsUtils.intToBoolean accepts pageCount.
                        if (model.getShowFooter()) {
                            PsgRouteListFragmentController.this.getView().showListData(model);
                        }
                        if (BtsUtils.intToBoolean(model.pageCount)) {
                            PsgRouteListFragmentController.this.reportMoreShow(timeType);
                        }
                    }
                }

                @Override
                public void onFail(int errno) {
                    if (PsgRouteListFragmentController.this.getView() != null) {
                        // A failed page request switches the view to its empty state rather than
                        // showing an error tip.
                        PsgRouteListFragmentController.this.getView().showEmpty();
                    }
                }
            };
            // The click is reported before the request, so it is counted even when the fetch later
            // fails.
            reportMoreClick(timeType);
            this.store.fetchRouteListMore(nextPage, timeRouteId, listData.getLastUpdateTime(), listData.getBannerText(), timeType, currentSize, callback);
        }
    }

    /**
     * Sends a cancel-invite request for the current order id. On success the result is shown only
     * if its message is non-empty. On failure errno -1 shows one tip and every other code shows
     * the batch-cancel failure tip.
     */
    public void checkOneField(BtsPsgRouteListActivity.OnRouteAction routeAction) {
        FetchCallback callback = new FetchCallback() {
            @Override
            public void onSuccess(Object data) {
                onModelLoaded((BtsOneFieldResult) data);
            }

            public void onModelLoaded(BtsOneFieldResult result) {
                if (PsgRouteListFragmentController.this.getView() != null && !TextUtils.isEmpty(result.message)) {
                    PsgRouteListFragmentController.this.getView().showOneField(result);
                }
            }

            @Override
            public void onFail(int errno) {
                if (PsgRouteListFragmentController.this.getView() != null) {
                    if (errno == -1) {
                        PsgRouteListFragmentController.this.getView().showErrorTips(true, ResourceStrings.getString2(R.string.bts_auto_match_open_error_1));
                    } else {
                        PsgRouteListFragmentController.this.getView().showErrorTips(true, ResourceStrings.getString2(R.string.bts_cancle_batch_failed));
                    }
                }
            }
        };
        BtsPsgListModel listData = this.store.getRouteData();
        this.store.cancelInviteOrder(listData.getBannerText(), callback, routeAction);
    }

    /**
     * Reuses the invite-check request with a callback supplied by the caller, so the caller must
     * handle the result type and check for a detached view itself.
     */
    public void fetchOrderDetail(FetchCallback callback) {
        BtsPsgListModel listData = this.store.getRouteData();
        this.store.checkInviteOrder(listData.getBannerText(), callback);
    }

    /**
     * Passes null for the two middle store arguments and forwards the order id, the first-enter
     * flag and the callback.
     */
    public void fetchWithActivity(Activity activity, String orderId, boolean isFirstEnter, FetchCallback callback) {
        this.store.fetchRouteListForActivity(activity, null, null, orderId, isFirstEnter, callback);
    }

    /**
     * The popup is reported only when the store reports that it was shown, so the tracking count
     * matches real displays; the false argument is passed through unchanged.
     */
    public boolean tryShowPopup(Activity activity, PopupWindow.OnDismissListener listener) {
        boolean result = this.store.showPopupWithDismiss(activity, listener);
        if (result) {
            this.store.reportPopupShow(false);
        }
        return result;
    }

    /**
     * Delegates to the store, which marks the current order as finished; no view is touched.
     */
    public void reset() {
        this.store.markOrderFinished();
    }

    /**
     * Reads the order id from the banner text field; setFilter writes the same field.
     */
    public String getOrderId() {
        return this.store.getRouteData().getBannerText();
    }

    public BtsPsgListModel getListData() {
        return this.store.getRouteData();
    }

    public void setListData(List<BtsListCardItem> pList, BtsPsgListModel model) {
        this.store.refreshCards(pList, model);
    }

    /**
     * Overwrites the stored order id. Later cancel, invite, more-page and report calls send this
     * value.
     */
    public void setFilter(String orderId) {
        this.store.getRouteData().setBannerText(orderId);
    }

    /**
     * The order status is read from the route data's limit alert message field.
     */
    public String getOrderStatus() {
        return this.store.getRouteData().getLimitAlertMsg();
    }

    @Nullable
    public TimePickerContract getTimePicker(Activity activity) {
        final PublishPriceView publishService = BtsServiceProvider.getService(PublishPriceView.class);
        if (publishService == null) {
            LogUtils2.info(TAG, "getTimePicker --> publishService is null...");
            return null;
        }
        final int time_type = this.store.getRouteData().getTimeType();
        PickerContract.PickerCallback cb = null;
        if (time_type == 0) {
            cb = new TimePickerContract.TimeRangeView() {
                @Override
                public void onPickerDone() {
                    // Finishing either picker asks the view to show its picker state, if a view is
                    // still attached.
                    if (PsgRouteListFragmentController.this.getView() != null) {
                        PsgRouteListFragmentController.this.getView().showPicker();
                    }
                }

                // Cancel, dismiss, single-time selection and dialog requests need no action in
                // this screen.
                @Override
                public void onCancel() {
                }

                @Override
                public void onTimeChanged(long timestamp, int top, int bottom) {
                    // The range view reports one timestamp, so the end of the modify range is
                    // stored as 0. Example: picking time T stores (T, 0) and then sends a modify
                    // request with canDelay 1.
                    PsgRouteListFragmentController.this.store.setModifyTimeRange(timestamp, 0);
                    PsgRouteListFragmentController.this.requestModifyTime(1);
                }
            };
        } else if (time_type == 1) {
            cb = new TimePickerContract.TimeSelectView() {
                @Override
                public void onPickerDone() {
                    if (PsgRouteListFragmentController.this.getView() != null) {
                        PsgRouteListFragmentController.this.getView().showPicker();
                    }
                }

                @Override
                public void onDismiss() {
                }

                @Override
                public void onTimeSelected(long timestamp) {
                }

                @Override
                public void onTimeRangeSelected(long startTime, long endTime) {
                    // The select view reports both bounds, so the start and end times are stored
                    // as given before the modify request.
                    PsgRouteListFragmentController.this.store.setModifyTimeRange(startTime, endTime);
                    PsgRouteListFragmentController.this.requestModifyTime(1);
                }

                @Override
                public void showDialog() {
                }
            };
        }
        if (cb == null) {
            return null;
        }
        PickerContract picker = publishService.createPicker(activity, cb);
        if (picker == null || !(picker instanceof TimePickerContract)) {
            return null;
        }
        return (TimePickerContract) picker;
    }

    /**
     * Asks the publish service to load time-picker data for the current order's route. A text
     * change shows a 3000 ms timeout. A selection wraps the api info in a TimePickerModel for the
     * view and converts the timeout from seconds to milliseconds, so 5 becomes 5000. The method
     * logs and returns early when the service or the order info is missing.
     */
    public void startGetTimePickerData() {
        PublishPriceView publishService = BtsServiceProvider.getService(PublishPriceView.class);
        if (publishService == null) {
            LogUtils2.info(TAG, "startGetTimePickerData --> publishService is null...");
            return;
        }
        PublishPickerCallbacks.TimePickerCallback callback = new PublishPickerCallbacks.TimePickerCallback() {
            @Override
            public void onTextChanged(int addById, String addByName) {
                if (getView() != null) {
                    getView().showTimeout(3000);
                }
            }

            @Override
            public void onTimeSelected(@NonNull BtsTimePickerApiInfo apiInfo, int timeout) {
                if (getView() != null) {
                    TimePickerModel pickerModel = new TimePickerModel();
                    pickerModel.apiInfo = apiInfo;
                    getView().showTimePicker(pickerModel);
                    getView().showTimeout(timeout * 1000);
                }
            }
        };
        BtsPsgRouteListResult routeListResult = this.store.getRouteData().getRouteListResult();
        if (routeListResult == null || routeListResult.orderInfo == null) {
            LogUtils2.info(TAG, "startGetTimePickerData --> listData is null...");
            return;
        }
        BtsOrderInfoForPsnger orderInfo = routeListResult.orderInfo;
        // Origin and destination coordinates come from the order info, and the address and two-tab
        // flag come from the route param.
        publishService.setLocation(callback, getRouteOrderParam().fromAddress, getRouteOrderParam().isTwoTab, orderInfo.fromLat, orderInfo.fromLng, orderInfo.toLat, orderInfo.toLng);
    }

    /**
     * Shows a loading dialog that cannot be canceled, tagged modify_time, then asks the store to
     * change the order time. The store uses the range the picker callbacks set, so
     * setModifyTimeRange should run first. Every outcome stops the refresh.
     */
    public void requestModifyTime(int canDelay) {
        if (getView() != null) {
            getView().showLoading(ResourceStrings.getString2(R.string.bts_psg_modify_time_loading), false, "modify_time");
            ResultCallback<BtsPsgModifyTimeResult> callback = new ResultCallback<BtsPsgModifyTimeResult>() {
                @Override
                public void onSuccess(@Nullable BtsPsgModifyTimeResult result) {
                    if (PsgRouteListFragmentController.this.getView() != null) {
                        PsgRouteListFragmentController.this.getView().stopRefresh();
                        // A null success result is routed to onError with -2 and an empty message,
                        // so the view still gets a failure result instead of nothing.
                        if (result == null) {
                            onError(-2, "");
                        } else {
                            PsgRouteListFragmentController.this.getView().showModifyTimeSuccess(result);
                        }
                    }
                }

                @Override
                public void onFailure(@Nullable BtsPsgModifyTimeResult result) {
                    if (PsgRouteListFragmentController.this.getView() != null) {
                        PsgRouteListFragmentController.this.getView().stopRefresh();
                        if (result == null) {
                            onError(-2, "");
                        } else {
                            PsgRouteListFragmentController.this.getView().showModifyTimeFailure(result);
                        }
                    }
                }

                // Builds a failure result from the error code and message, so the view handles
                // network errors and server failures through the same showModifyTimeFailure path.
                @Override
                public void onError(int errCode, String error) {
                    if (PsgRouteListFragmentController.this.getView() != null) {
                        PsgRouteListFragmentController.this.getView().stopRefresh();
                        BtsPsgModifyTimeResult result = new BtsPsgModifyTimeResult();
                        result.errNo = errCode;
                        result.errMsg = error;
                        PsgRouteListFragmentController.this.getView().showModifyTimeFailure(result);
                    }
                }
            };
            this.store.modifyOrderTime(getRouteOrderParam().fromAddress, canDelay, callback);
        }
    }

    /**
     * Negative indexes are ignored; any other index removes that card from the store.
     */
    public void setSelectedIndex(int selectedIndex) {
        if (selectedIndex >= 0 && this.store != null) {
            this.store.removeCard(selectedIndex);
        }
    }

    public void setFilterRemark(String filterRemark) {
        this.store.setRouteRemark(filterRemark);
    }

    /**
     * Clears only the route remark; the cards and the route data stay in place.
     */
    public void clearListData() {
        this.store.clearRouteRemark();
    }

    /**
     * With isAttached true the service attaches the activity plainly; otherwise it attaches with
     * the flag true. loadData only passes true.
     */
    private void openDetailPanel(PsgRouteListView view, boolean isAttached) {
        DetailListener detailListener = BtsServiceProvider.getService(DetailListener.class);
        if (detailListener != null) {
            if (isAttached) {
                detailListener.attachActivity(view.getActivity2());
            } else {
                detailListener.attachActivityWithFlag(view.getActivity2(), true);
            }
        }
    }

    /**
     * Re-attaches the activity with the flag true when the service exists. The store's route flag
     * is reset to false even when no service is found.
     */
    private void closeDetailPanel(PsgRouteListView view) {
        DetailListener detailListener = BtsServiceProvider.getService(DetailListener.class);
        if (detailListener != null) {
            detailListener.attachActivityWithFlag(view.getActivity2(), true);
        }
        this.store.setRouteFlag(false);
    }

    /**
     * Restores the given model through the store's cache. On success the view draws it in mode 2,
     * the refresh mode. Failures are ignored.
     */
    public void loadOrderDetail(BtsPsgListModel data) {
        this.store.restoreCache(data, new FetchCallback() {
            @Override
            public void onSuccess(Object result) {
                onModelLoaded((BtsPsgListModel) result);
            }

            public void onModelLoaded(BtsPsgListModel model) {
                if (PsgRouteListFragmentController.this.getView() != null) {
                    PsgRouteListFragmentController.this.getView().showTabContent(2, model);
                }
            }

            @Override
            public void onFail(int errno) {
            }
        });
    }

    public int getPageId() {
        // The page id depends only on the route param's isTwoTab flag.
        return getRouteOrderParam().isTwoTab ? 34 : 35;
    }

    /**
     * Builds the error text from the order id and the mode. Example: order id 123 and mode 1 give
     * "onViewCreated onLoadDataSuccess failed. OrderId->123 ModeS2S->1".
     */
    public void reportLoadFailed(int modeS2S) {
        BtsPsgListModel model = this.store.getRouteData();
        String orderIdText = " OrderId->" + model.getBannerText();
        String modeText = " ModeS2S->" + modeS2S;
        OmegaTracker.trackError("bts_psg_fragment_onLoadDataSuccess_failed", "1", "onViewCreated onLoadDataSuccess failed." + orderIdText + modeText, null);
    }

    public void reportRecalcClick(int modeS2S) {
        BtsPsgRouteListResult listResult = this.store.getRouteData().getRouteListResult();
        // over_time carries the route result's station timeout flag, converted to an int by
        // BtsUtils.boolToInt.
        OmegaTracker.event("beat_p_ylw_odrwait_recal_ck").add("mode", Integer.valueOf(modeS2S)).add("over_time", Integer.valueOf(BtsUtils.boolToInt(listResult.isStationTimeout()))).send();
    }

    public void reportPageShow(int modeS2S) {
        BtsPsgListModel listModel = this.store.getRouteData();
        BtsPsgRouteListResult listResult = listModel.getRouteListResult();
        // ttl_odr_cnt is the route result's size for the current type, sent together with the
        // order id and the mode.
        OmegaTracker.event("beat_p_ylw_odrwait_page_sw").add("oid", listModel.getBannerText()).add("ttl_odr_cnt", Integer.valueOf(listResult.getSizeByType())).add("mode", Integer.valueOf(modeS2S)).send();
    }

    public void reportCancelClick() {
        BtsPsgListModel listModel = this.store.getRouteData();
        OmegaTracker.event("beat_p_x_odrwait_odrcancel_ck").add("order_id", listModel.getBannerText()).send();
    }

    public void reportCancelPopClick(int op, int modeS2S) {
        BtsPsgListModel listModel = this.store.getRouteData();
        OmegaTracker.event("beat_p_x_odrwait_cancelpop_ck").add("order_id", listModel.getBannerText()).add("op", Integer.valueOf(op)).add("mode", Integer.valueOf(modeS2S)).send();
    }

    public void reportYellowClick(int modeS2S) {
        BtsPsgListModel listModel = this.store.getRouteData();
        OmegaTracker.event("beat_p_ylw_odrwait_ylw_ck").add("id", listModel.getBannerText()).add("mode", Integer.valueOf(modeS2S)).send();
    }

    public void reportYellowShow(int modeS2S) {
        BtsPsgListModel listModel = this.store.getRouteData();
        OmegaTracker.event("beat_p_ylw_odrwait_ylw_sw").add("oid", listModel.getBannerText()).add("mode", Integer.valueOf(modeS2S)).send();
    }

    /**
     * A null or empty opElement sends the widget-show event; otherwise the widget-click event is
     * sent with op set to opElement. Both events carry the order id.
     */
    public void reportCancelWidgetClick(@Nullable String opElement) {
        BtsPsgListModel listModel = this.store.getRouteData();
        (TextUtils.isEmpty(opElement) ? OmegaTracker.event("beat_p_x_odrwait_cancelwid_sw") : OmegaTracker.event("beat_p_x_odrwait_cancelwid_ck").add("op", opElement)).add("order_id", listModel.getBannerText()).send();
    }

    /**
     * loadMoreCards calls this before each next-page request with the time type as the mode.
     */
    public void reportMoreClick(int mode) {
        BtsPsgListModel listModel = this.store.getRouteData();
        OmegaTracker.event("beat_p_ylw_odrwait_more_ck").add("oid", listModel.getBannerText()).add("mode", Integer.valueOf(mode)).send();
    }

    /**
     * Sent from the loadMoreCards success callback when the returned page count passes
     * BtsUtils.intToBoolean.
     */
    public void reportMoreShow(int mode) {
        BtsPsgListModel listModel = this.store.getRouteData();
        OmegaTracker.event("beat_p_ylw_odrwait_more_sw").add("oid", listModel.getBannerText()).add("mode", Integer.valueOf(mode)).send();
    }
}
