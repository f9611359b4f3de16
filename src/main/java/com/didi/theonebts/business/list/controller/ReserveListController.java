/*
 * Runs a screen where the passenger picks from a list of reserve routes and then submits them.
 * requestReserveList asks the singleton BtsPsgReserveListStore to load the list. The store answers
 * through the ReserveListCallback methods (isAttached, onDataUpdated, onDataReady, onError), and
 * those fill the adapter and switch the view state. The adapter reads and changes selection
 * through the ReserveSelectionCallback methods, and the selection itself lives in the store,
 * indexed by position. Turning the seat switch on submits the selection; a successful result can
 * open a scheme and finish the activity, and dispatchPendingScheme later reports that outcome to
 * ListenerRegistry. After release the activity and view are null, so isAttached returns false from
 * then on.
 */
package com.didi.theonebts.business.list.controller;

import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.common.utils.config.BtsDynamicConfig;
import com.didi.galrotra.framework.ui.dialog.BtsDialog;
import com.didi.galrotra.framework.ui.dialog.BtsDialogFactory;
import com.didi.galrotra.framework.utils.JsonUtils;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.carmate.list.R;
import com.didi.sdk.util.ToastHelper;
import com.didi.theonebts.business.list.BtsGeoActivity;
import com.didi.theonebts.business.list.ListenerRegistry;
import com.didi.theonebts.business.list.adapter.ReserveListAdapter;
import com.didi.theonebts.business.list.model.BtsGeoModel;
import com.didi.theonebts.business.list.model.BtsGetReserveListResult;
import com.didi.theonebts.business.list.model.BtsReserveResult;
import com.didi.theonebts.business.list.store.BtsPsgReserveListStore;
import com.didi.theonebts.business.order.publish.api.BtsPsgCreateOrderInfo;

public class ReserveListController implements ReserveListAdapter.ReserveSelectionCallback,
        BtsPsgReserveListStore.ReserveListCallback {
    /**
     * List states passed to view.setListState, valued 1 to 4. Only STATE_CONTENT marks the list as
     * loaded and can enable the confirm button.
     */
    public static final int STATE_EMPTY = 1;
    public static final int STATE_ERROR = STATE_EMPTY + 1;
    public static final int STATE_LOADING = STATE_ERROR + 1;
    public static final int STATE_CONTENT = STATE_LOADING + 1;

    /**
     * Used both as the default selection limit and as the fallback for the dynamic-config confirm
     * show-times value.
     */
    private static final int MAX_SELECT_COUNT = 5;
    private static final int DEFAULT_SELECT_LIMIT = MAX_SELECT_COUNT;
    private static final int ERRNO_ALREADY_RESERVED = 3001;
    private static final int ERRNO_ORDER_CLOSED = 97005;

    /**
     * Starts at 5 and is replaced only by a positive limit from the server, so a server value of 0
     * keeps the current limit.
     */
    private int canSelectLimit;

    private FragmentActivity activity;
    private ReserveListView view;
    private ReserveListAdapter adapter;
    private int orderType;
    /**
     * True only while the view is in STATE_CONTENT; onSeatSwitchChanged checks it to decide
     * whether to toast when the switch is turned off.
     */
    private boolean listLoaded;
    /**
     * Per-controller flag, so the confirm dialog appears at most once for each controller
     * instance.
     */
    private boolean confirmShown;
    private boolean singleSelect;
    /**
     * Set once a success scheme has been opened; dispatchPendingScheme reports it and then clears
     * it.
     */
    private boolean schemePending;

    public interface ReserveListView {
        void setLoading(boolean loading);
        void setListState(int state);
        void setTitleText(@IdRes int viewResId, @StringRes int resId);
        void showNoDataTip();
        void setConfirmEnabled(boolean enabled);
        RecyclerView getRecyclerView();
    }

    /**
     * The view's RecyclerView must already exist, because the adapter and a vertical
     * LinearLayoutManager are attached to it at once. The sub title starts as the A variant and is
     * replaced after the list loads, depending on singleSelect.
     */
    public ReserveListController(FragmentActivity ac, ReserveListView view,
                                 int orderType) {
        this.canSelectLimit = DEFAULT_SELECT_LIMIT;
        this.activity = ac;
        this.orderType = orderType;
        this.view = view;
        schemePending = false;
        listLoaded = false;
        confirmShown = false;
        adapter = new ReserveListAdapter(this);
        RecyclerView reserveRecyclerView = this.view.getRecyclerView();
        reserveRecyclerView.setAdapter(adapter);
        reserveRecyclerView.setLayoutManager(new LinearLayoutManager(this.activity,
                LinearLayoutManager.VERTICAL, false));
        this.view.setTitleText(R.id.bts_psg_reserve_title_main, R.string.bts_psg_reserve_main_title);
        this.view.setTitleText(R.id.bts_psg_reserve_title_sub, R.string.bts_psg_reserve_a_sub_title);
        this.view.setTitleText(R.id.bts_empty_list_msg, R.string.bts_reserve_list_empty_msg);

    }

    public void requestReserveList() {
        // STATE_LOADING also clears listLoaded and disables confirm until the store answers
        // through the callbacks on this object.
        setViewState(STATE_LOADING);
        BtsPsgReserveListStore.getInstance().loadReserveList(orderType, this);
    }

    public void release() {
        // Resets the shared store and drops the screen references. Store callbacks that arrive
        // after this get false from isAttached.
        BtsPsgReserveListStore.getInstance().init();
        this.adapter = null;
        this.activity = null;
        this.view = null;
    }

    public void dispatchPendingScheme() {
        // Reports whether a scheme was opened, then clears the flag, so a second call reports
        // false.
        ListenerRegistry.getInstance().dispatchResult(schemePending, orderType);
        schemePending = false;
    }

    /**
     * Turning the switch off changes no selection; it only shows a toast once the list is loaded.
     * Turning it on reports a tracking event and then submits by order type. Order type 34
     * requests a reserve at once. Any other type besides 49 and 34 only reports the event.
     */
    public void onSeatSwitchChanged(boolean isChecked) {
        if (!isChecked) {
            if (listLoaded) {
                ToastHelper.showShortInfo(activity,
                        ResourceStrings.getString2(R.string.bts_reserve_cannot_select_less));
            }
        } else {
            OmegaTracker.createEventBuilder("beat_p_nova_order_seat_ck")
                    .add("from", orderType)
                    .report();
            if (49 == orderType) {
                int newCount = BtsPsgReserveListStore.getInstance().getCount(activity);
                // Order type 49 shows the confirm dialog only if it has not yet been shown here
                // and the store's count is below the configured show-times value, which defaults
                // to 5. For example, a count of 2 against 5 shows the dialog, while a count of 5
                // submits directly.
                int showTimes = BtsDynamicConfig.getInstance().getValue("bts_sts_reserve_list",
                        "bts_confirm_show_times", Integer.valueOf(MAX_SELECT_COUNT)).intValue();
                if (!confirmShown && newCount < showTimes) {
                    // Captured because inside the anonymous listener, "this" refers to the
                    // listener and not the controller.
                    final ReserveListController controller = this;
                    BtsDialogFactory.showResIconDialog(activity,
                            R.drawable.bts_confirm_dialog_light,
                            ResourceStrings.getString2(R.string.bts_reserve_confirm_message),
                            ResourceStrings.getString2(R.string.bts_confirm_txt),
                            ResourceStrings.getString2(R.string.bts_cancel_txt),
                            new BtsDialog.DialogActionListener() {
                                @Override
                                public void onPositive() {
                                    view.setLoading(true);
                                    BtsPsgReserveListStore.getInstance()
                                            .submitReserve(singleSelect, controller);
                                }

                                @Override
                                public void onNegative() {
                                }
                            })
                            .show("bts_reserve_confirm");
                    // Both the flag and the stored count are updated as soon as the dialog is
                    // shown, whichever button is pressed later; only the positive button submits.
                    confirmShown = true;
                    BtsPsgReserveListStore.getInstance().incrementCount(activity);
                } else {
                    view.setLoading(true);
                    BtsPsgReserveListStore.getInstance().submitReserve(singleSelect, this);
                }
            } else if (34 == orderType) {
                view.setLoading(true);
                BtsPsgReserveListStore.getInstance().requestReserve(orderType, singleSelect, this);
            }
        }
    }

    /**
     * Reports the invite outcome for order type 34 only, sending invitation 1 for success and 2
     * for failure.
     */
    private void trackInviteResult(boolean success) {
        if (34 == orderType) {
            OmegaTracker.createEventBuilder("beat_p_nova_order_seat_success")
                    .add("invitation", success ? 1 : 2)
                    .add("order_id", BtsPsgReserveListStore.getInstance().getReserveId())
                    .report();
        }
    }

    @Override
    public boolean isAttached() {
        // Turns off loading as a side effect whenever the view and activity are still held, even
        // if the activity is finishing. It returns true only for an activity that is not
        // finishing.
        if (view != null && activity != null) {
            view.setLoading(false);
            return !activity.isFinishing();
        }
        return false;
    }

    @Override
    public void onError(String errorMsg, boolean notInvite) {
        // A notInvite error replaces the list with the error state; any other error keeps the list
        // and shows the message in a dialog.
        if (notInvite) {
            setViewState(STATE_ERROR);
        } else {
            showErrorDialog(errorMsg);
        }
    }

    @Override
    public void onDataReady(BtsBaseObject model) {
        // A reserve-list result here means the list could not be shown, so it shows the empty
        // state.
        if (model instanceof BtsGetReserveListResult) {
            setViewState(STATE_EMPTY);
        } else if (model instanceof BtsReserveResult || (ERRNO_ALREADY_RESERVED == model.errNo
                && model instanceof BtsPsgCreateOrderInfo)) {
            trackInviteResult(false);

            if (!TextUtils.isEmpty(model.errMsg)) {
                ToastHelper.showShortInfo(activity, model.errMsg);
            }
            requestReserveList();
        } else if (model instanceof BtsPsgCreateOrderInfo) {
            ListenerRegistry.getInstance().dispatchCreateOrder(activity, (BtsPsgCreateOrderInfo) model);
            // The order is dispatched first; the screen then closes only when errNo equals
            // ERRNO_ORDER_CLOSED.
            if (ERRNO_ORDER_CLOSED == model.errNo) {
                activity.finish();
            }
        }
    }

    private void showErrorDialog(String msg) {
        // One-button dialog with no listener, so pressing the button triggers no controller
        // action.
        BtsDialogFactory.showOneButtonDialog(activity,
                msg, ResourceStrings.getString2(R.string.bts_common_dlg_i_got_it), null)
                .show(null);
    }

    private void setViewState(int state) {
        view.setListState(state);
        // For content, confirm is enabled only when the store already holds at least one selected
        // route. The tip is shown when the store's reserve flag is unset, and a tracking event
        // reports total, auto-matched and selected counts.
        if (STATE_CONTENT == state) {
            listLoaded = true;
            if (BtsPsgReserveListStore.getInstance().getSelectedCount() == 0) {
                view.setConfirmEnabled(false);
            } else {
                view.setConfirmEnabled(true);
            }

            if (!BtsPsgReserveListStore.getInstance().isReserveFlagSet(activity)) {
                view.showNoDataTip();
            }

            OmegaTracker.createEventBuilder("beat_p_nova_trip_sw")
                    .add("order_id", BtsPsgReserveListStore.getInstance().getReserveId())
                    .add("total_num", BtsPsgReserveListStore.getInstance().getRouteCount())
                    .add("auto_num", BtsPsgReserveListStore.getInstance().getAutoMatchCount())
                    .add("selected_num", BtsPsgReserveListStore.getInstance().getSelectedCount())
                    .report();
        } else {
            // Every non-content state (empty, error, loading) marks the list as not loaded and
            // disables confirm.
            listLoaded = false;
            view.setConfirmEnabled(false);
        }
    }

    public void refreshStatus() {
        // Resets the store's count, which is the same count compared against
        // bts_confirm_show_times before the confirm dialog is shown.
        BtsPsgReserveListStore.getInstance().resetCount(activity);
    }

    public String getLoadingText() {
        // Order types 49 and 34 each get their own loading text; any other type gets the default.
        if (49 == orderType) {
            return ResourceStrings.getString2(R.string.bts_list_create_order_loading);
        } else if (34 == orderType) {
            return ResourceStrings.getString2(R.string.bts_list_reserve_loading);
        }
        return ResourceStrings.getString2(R.string.bts_list_default_loading);
    }

    @Override
    public void onDataUpdated(BtsBaseObject model) {
        // 反拼成功提示
        if (model instanceof BtsReserveResult
                || (model instanceof BtsPsgCreateOrderInfo)) {
            // Message and scheme come from whichever success type arrived; both start empty so
            // that missing fields skip the toast and the navigation.
            String msg = "";
            String scheme = "";
            if (model instanceof BtsReserveResult) {
                BtsReserveResult reserveResult = (BtsReserveResult) model;
                msg = reserveResult.inviteResultMsg;
                scheme = reserveResult.scheme;
            } else {
                BtsPsgCreateOrderInfo createOrderInfo = (BtsPsgCreateOrderInfo) model;
                msg = createOrderInfo.inviteResultMsg;
                scheme = createOrderInfo.scheme;
            }
            trackInviteResult(true);
            if (!TextUtils.isEmpty(msg)) {
                ToastHelper.showShortCompleted(activity, msg);
            }

            if (!TextUtils.isEmpty(scheme)) {
                DispatchRouter.getInstance().openUrl(activity, scheme);

                // 跳转结果由dispatchPendingScheme分发
                schemePending = true;
            }

            // The screen closes when a scheme was opened, or always for order type 34. Order type
            // 49 with no scheme stays open.
            if (schemePending || 34 == orderType) {
                activity.finish();
            }
        } else if (model instanceof BtsGetReserveListResult) {
            final BtsGetReserveListResult result = (BtsGetReserveListResult) model;
            // A list with no cards, no order info or a missing address shows the empty state and
            // returns early, leaving canSelectLimit and singleSelect unchanged.
            if (result.mReserveCardList == null || result.orderInfo == null
                    || result.mReserveCardList.size() == 0
                    || result.orderInfo.fromAddress == null
                    || result.orderInfo.toAddress == null) {
                setViewState(STATE_EMPTY);
                return;
            }

            // For example, a server limit of 3 gives 3, while 0 or a negative value keeps the
            // previous limit, initially 5.
            canSelectLimit = result.canSelectLimit <= 0
                    ? canSelectLimit : result.canSelectLimit;
            singleSelect = result.isSingleSelect;
            if (singleSelect) {
                view.setTitleText(R.id.bts_psg_reserve_title_sub, R.string.bts_psg_reserve_a_sub_title);
            } else {
                view.setTitleText(R.id.bts_psg_reserve_title_sub, R.string.bts_psg_reserve_b_sub_title);
            }

            // The store gets the routes and cards because later selection and geo lookups read
            // them by position.
            BtsPsgReserveListStore.getInstance().setRoutes(
                    result.orderInfo.fromAddress, result.orderInfo.toAddress,
                    result.mReserveCardList);
            adapter.setCards(result.mReserveCardList);
            // Runs after the cards are set, so the confirm button reflects the selection count the
            // store then holds.
            setViewState(STATE_CONTENT);
        }
    }

    @Override
    public void onCardIdClick(final String routeId, int position) {
        // Looks up the geo data for the clicked position in the store; a null result only logs an
        // error.
        BtsGeoModel geoModel = BtsPsgReserveListStore.getInstance().buildGeoModel(position);
        if (geoModel == null) {
            LogUtils2.error("get null GeoModel when jump route detail!");
        } else {
            JsonUtils.toJson(geoModel, new JsonUtils.ToggleListener() {
                @Override
                public void onResult(@Nullable String json) {
                    // JSON arrives through a callback, so the activity is checked again because it
                    // may be released or finishing by then. Empty JSON is ignored.
                    if (activity == null || activity.isFinishing() || TextUtils.isEmpty(json)) {
                        return;
                    }

                    // Center value is 1 for order type 49, 2 for order type 34 and 0 otherwise. An
                    // empty routeId is passed on as "0".
                    int center = 0;
                    if (49 == orderType) {
                        center = 1;
                    } else if (34 == orderType) {
                        center = 2;
                    }
                    if (TextUtils.isEmpty(routeId)) {
                        BtsGeoActivity.start(activity, json, "0", center);
                    } else {
                        BtsGeoActivity.start(activity, json, routeId, center);
                    }
                }

                @Override
                public void onFailure() {

                }
            });
        }
    }

    ///// ReserveSelectionCallback
    @Override
    public String getOrderId() {
        return BtsPsgReserveListStore.getInstance().getReserveId();
    }

    @Override
    public int getSelectionMode() {
        // The order type serves as the adapter's selection mode.
        return orderType;
    }

    @Override
    public boolean isItemSelected(int position) {
        return BtsPsgReserveListStore.getInstance().isRouteSelected(position);
    }

    /**
     * 返回值表示是否能够选中
     **/
    @Override
    public boolean setItemSelected(int position, boolean selected) {
        // The count is read before the change, so confirm only toggles on a transition.
        // Deselecting when the count was 1 disables it, and selecting when the count was 0 enables
        // it.
        int count = BtsPsgReserveListStore.getInstance().getSelectedCount();
        if (singleSelect) {
            // In single-select mode the previous index is read before selectRoute replaces it, and
            // the limit is not checked. For example, with row 2 selected, selecting row 4 asks the
            // store for row 4 and then redraws row 2 as unselected. Confirm stays enabled because
            // the count was 1, not 0.
            int index = BtsPsgReserveListStore.getInstance().getSelectedIndex();
            if (!BtsPsgReserveListStore.getInstance().selectRoute(position, selected)) {
                return false;
            }

            if (selected && index >= 0) {
                refreshItemSelected(index, false);
            }
        } else {
            // In multi-select mode, selecting when the count already equals or exceeds the limit
            // shows the limit in a toast and refuses. For example, with a limit of 5 and 5
            // selected, a sixth selection is refused.
            if (selected && count >= canSelectLimit) {
                // 最多选择canSelectLimit个
                ToastHelper.showShortInfo(activity, String.format(ResourceStrings.getString2(
                        R.string.bts_reserve_cannot_select_more), canSelectLimit));
                return false;
            }

            // A false answer from the store refuses the change, and confirm is left as it was.
            if (!BtsPsgReserveListStore.getInstance().setRouteSelected(position, selected)) {
                return false;
            }
        }

        if (!selected && 1 == count) {
            view.setConfirmEnabled(false);
        } else if (selected && 0 == count) {
            view.setConfirmEnabled(true);
        }

        return true;
    }

    private void refreshItemSelected(int position, boolean selected) {
        // Only a row with a laid-out holder is redrawn; for other positions
        // findViewHolderForAdapterPosition gives null and nothing is changed. A position of -1 is
        // skipped.
        RecyclerView recyclerView = view.getRecyclerView();
        if (recyclerView != null && -1 != position) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
            if (holder instanceof ReserveListAdapter.ReserveItemHolder) {
                ((ReserveListAdapter.ReserveItemHolder) holder).setSelected(selected);
            }
        }
    }
}
