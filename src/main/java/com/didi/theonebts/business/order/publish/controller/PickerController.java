/*
 * Coordinates the pickers on the publish page: seat count, time point, time range, message,
 * carpool, thank tips, vehicle number and insurance. It reads the ordered picker ids from the
 * store's area items and keeps one picker at a time in the picker and pickerIndex fields. It fills
 * that picker with a model built from the stores, then writes the user's choices back to the
 * stores and sends tracking events. Numeric ids 3 to 11 select the picker class and model factory,
 * and most of the same ids decide whether a picker is still pending. loadPickerItems must run
 * first, because index lookups and the pending scan walk pickerIds.
 */
package com.didi.theonebts.business.order.publish.controller;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.galrotra.common.net.ResponseCallback;
import com.didi.galrotra.common.utils.CalendarWrapper;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.carmate.publish.R;
import com.didi.hotpatch.Hack;
import com.didi.sdk.util.ToastHelper;
import com.didi.theonebts.business.order.publish.api.picker.BtsTimePickerApiInfo;
import com.didi.theonebts.business.order.publish.api.picker.PickerContract;
import com.didi.theonebts.business.order.publish.api.picker.PsgNumPickerContract;
import com.didi.theonebts.business.order.publish.api.picker.TimePickerContract;
import com.didi.theonebts.business.order.publish.common.PublishTracker;
import com.didi.theonebts.business.order.publish.model.BtsFlightCheckResult;
import com.didi.theonebts.business.order.publish.model.BtsPubAreaItem;
import com.didi.theonebts.business.order.publish.picker.number.PassengerNumPickerView;
import com.didi.theonebts.business.order.publish.picker.other.BtsCarpoolPickerData;
import com.didi.theonebts.business.order.publish.picker.other.CarpoolPicker;
import com.didi.theonebts.business.order.publish.picker.other.InsurancePicker;
import com.didi.theonebts.business.order.publish.picker.other.MessagePicker;
import com.didi.theonebts.business.order.publish.picker.other.ThankTipsPicker;
import com.didi.theonebts.business.order.publish.picker.other.VehicleNumEditPicker;
import com.didi.theonebts.business.order.publish.picker.time.TimePointPickerPanel;
import com.didi.theonebts.business.order.publish.picker.time.TimeRangePickerView;
import com.didi.theonebts.business.order.publish.store.BtsPubBaseStore;
import com.didi.theonebts.business.order.publish.store.BtsPubDrvStore;
import com.didi.theonebts.business.order.publish.store.BtsPubPsgStore;
import com.didi.theonebts.business.order.publish.store.BtsPubResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理各类选择器的展示与回调事件
 */
public class PickerController implements PsgNumPickerContract.PsgNumPickerView,
        PickerContract.PickerCallback, TimePickerContract.TimeRangeView,
        TimePickerContract.TimeSelectView, CarpoolPicker.CarpoolPickerListener,
        InsurancePicker.InsurancePickerListener, MessagePicker.MessagePickerListener,
        ThankTipsPicker.ThankTipsPickerListener, VehicleNumEditPicker.VehicleNumEditPickerListener {
    /**
     * Used to build pickers, toasts and carpool store calls. After detachActivity it is null, and
     * any picker or toast created later receives null.
     */
    private Activity activity;
    /**
     * Chooses the passenger or driver instance of BtsPubBaseStore, the log tag, and the passenger
     * or driver branch in several callbacks.
     */
    private boolean isPassenger;

    // 存放PickerView的ID集合
    private List<Integer> pickerIds;
    // 存放PickerView的API参数
    private SparseArray<String> apiParaKeys;

    /**
     * The single picker this controller owns at a time. getOrCreatePicker resets a still-valid
     * picker before replacing it.
     */
    private PickerContract picker;
    /**
     * Index of the current picker's id in pickerIds, or -1 when there is none. currentPickerId
     * maps it back to an id.
     */
    private int pickerIndex = -1;

    /**
     * The capacities 6 and 3 are only initial sizes. Both collections stay empty until
     * loadPickerItems fills them.
     */
    PickerController(Activity activity, boolean isPassenger) {
        this.activity = activity;
        this.isPassenger = isPassenger;
        pickerIds = new ArrayList<>(6);
        apiParaKeys = new SparseArray<>(3);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e1) {}
        }
    }

    /**
     * Flattens the two-dimensional area item grid row by row, so pickerIds follows the layout
     * order. findFirstPendingPicker scans in that same order.
     */
    public void loadPickerItems() {
        BtsPubAreaItem[][] routes = BtsPubBaseStore.getInstance(isPassenger).getAreaItems();
        if (routes != null && routes.length > 0) {
            // Clearing happens only inside this branch, so a null or empty grid from the store
            // keeps the previously loaded ids.
            pickerIds.clear();
            apiParaKeys.clear();

            for (int i = 0; i < routes.length; i++) {
                for (int j = 0; j < routes[i].length; j++) {
                    BtsPubAreaItem item = routes[i][j];
                    pickerIds.add(item.getPickerId());
                    // Items without an apiParaKey still add their picker id but get no key entry.
                    if (!TextUtils.isEmpty(item.apiParaKey)) {
                        apiParaKeys.put(pickerIds.size(), item.apiParaKey);
                    }
                }
            }
        }
    }

    /**
     * Resets the picker only if it is still valid, then drops both the reference and the index, so
     * currentPickerId reports -1 afterwards.
     */
    public void releasePicker() {
        if (picker != null && picker.isValid()) {
            picker.onReset();
        }

        picker = null;
        pickerIndex = -1;
    }

    public void detachActivity() {
        activity = null;
    }

    /**
     * Returns -1 when pickerIndex is -1 or no longer inside pickerIds, for example after a reload
     * that shortened the list.
     */
    private int currentPickerId() {
        int pickerId = -1;
        if (pickerIndex >= 0 && pickerIndex < pickerIds.size()) {
            pickerId = pickerIds.get(pickerIndex);
        }

        return pickerId;
    }

    private String logTag() {
        return isPassenger ? "BtsPubPsgFragment" : "BtsPubDrvActivity";
    }

    /**
     * A picker is pending while the value it collects is still missing. Seats (3) are pending
     * while the selected number is <= 0, and the time pickers 4 to 6 while the setup timestamp is
     * <= 0. Ids 7 to 9 defer to passenger store checks, and any other id is never pending.
     */
    private boolean isPickerPending(int pickerId) {
        boolean isPending = true;
        switch (pickerId) {
            case 3:
                isPending = BtsPubBaseStore.getInstance(isPassenger).getSelectedNumber() <= 0;
                break;
            case 4:
            case 5:
            case 6:
                isPending = BtsPubBaseStore.getInstance(isPassenger).getSetupTimeStamp() <= 0;
                break;
            case 7:
                isPending = BtsPubPsgStore.getInstance().isCarpoolSupported(false);
                break;
            case 8:
                isPending = BtsPubPsgStore.getInstance().canShowCarpool(activity, false);
                break;
            case 9:
                isPending = BtsPubPsgStore.getInstance().shouldPopAddedPrice();
                break;
            default:
                isPending = false;
                break;
        }

        return isPending;
    }

    /**
     * Builds the model for a picker id from the stores. It returns null for ids without a factory,
     * and callers then skip setModel or updateModel.
     */
    @Nullable
    private PickerContract.PickerModel getPickerInfo(int pickerId) {
        PickerContract.PickerModel pickerInfo = null;
        switch (pickerId) {
            case 3:
                pickerInfo = BtsPubBaseStore.getInstance(isPassenger).createSeatPickerParams();
                break;
            case 4:
                pickerInfo = BtsPubBaseStore.getInstance(isPassenger).createPickerData(activity);
                break;
            case 5:
            case 6:
                pickerInfo = BtsPubPsgStore.getInstance().createTimeFilterData();
                break;
            case 7:
                pickerInfo = BtsPubPsgStore.getInstance().createMessagePickerData();
                break;
            case 8:
                pickerInfo = BtsPubPsgStore.getInstance().createCarpoolPickerData(activity);
                break;
            case 9:
                pickerInfo = BtsPubPsgStore.getInstance().createAddedPriceData();
                break;
            case 10:
                pickerInfo = BtsPubPsgStore.getInstance().createVehiclePickerData();
                break;
            case 11:
                pickerInfo = BtsPubPsgStore.getInstance().createInsurancePickerData();
                break;
            default:
                break;
        }

        return pickerInfo;
    }

    /**
     * Reuses the current picker when the id matches. Otherwise it resets the old picker if still
     * valid, creates a new one for the id, and moves pickerIndex to that id's position.
     */
    @Nullable
    private PickerContract getOrCreatePicker(int pickerId) {
        // The picker field is replaced only inside the switch, so an id with no case there leaves
        // the old reference in place.
        if (picker == null || pickerId != currentPickerId()) {
            if (null != picker && picker.isValid()) {
                LogUtils2.info(logTag(), ReusableStringBuilder.obtain().append("@getPicker dismiss picker=")
                        .append(currentPickerId())
                        .append(", when to show picker=").append(pickerId).toString());
                picker.onReset();
            }

            switch (pickerId) {
                case 3:
                    picker = new PassengerNumPickerView(activity, this);
                    break;
                case 4:
                    picker = new TimePointPickerPanel(activity, this);
                    break;
                case 5:
                    picker = new TimeRangePickerView(activity, 1, this);
                    break;
                case 7:
                    picker = new MessagePicker(activity, this);
                    break;
                case 8:
                    picker = new CarpoolPicker(activity, this);
                    break;
                case 9:
                    picker = new ThankTipsPicker(activity, this);
                    break;
                case 10:
                    picker = new VehicleNumEditPicker(activity, this);
                    break;
                case 11:
                    picker = new InsurancePicker(activity, this);
                    break;
                // The end-of-range picker (6) needs a start time first. With a timestamp <= 0 it
                // shows a toast, builds the mode-1 range picker instead, and rewrites pickerId to
                // 5 so the index search below points at the start picker.
                case 6:
                    long timeStamp = BtsPubBaseStore.getInstance(isPassenger).getSetupTimeStamp();
                    if (timeStamp <= 0) {
                        // 尚未选择最早时间时，退回到最早时间选择
                        ToastHelper.showShortInfo(activity,
                                ResourceStrings.getString(R.string.bts_publish_early_time_empty));
                        picker = new TimeRangePickerView(activity, 1, this);
                        pickerId = 5;
                    } else {
                        picker = new TimeRangePickerView(activity, 2, this);
                    }
                    break;
            }

            // The loop has no break, so if an id appears more than once the last position wins. If
            // the id is absent, pickerIndex keeps its previous value.
            for (int i = 0; i < pickerIds.size(); i++) {
                if (pickerIds.get(i) == pickerId) {
                    pickerIndex = i;
                }
            }
        }

        return picker;
    }

    /**
     * For passengers, trackPickerShow can veto the show and end the call. For drivers, one fixed
     * seat-show event is sent whatever the id.
     */
    public void showPicker(int pickerId, boolean isFromUserOperation) {
        if (FwEnvironment.debugEnabled) {
            LogUtils2.debug(logTag(), "to show picker " + pickerId);
        }

        if (!isPassenger) {
            PublishTracker.track(false, "beat_d_ylw_srch_seat_sw");
        } else if (!trackPickerShow(pickerId, isFromUserOperation)) {
            return;
        }

        PickerContract picker = getOrCreatePicker(pickerId);
        // The model is set only while the picker is not yet valid, which is the same check
        // isPickerShowing uses. Calling showPicker again for a visible picker therefore leaves its
        // content alone.
        if (picker != null && !picker.isValid()) {
            PickerContract.PickerModel pickerInfo = getPickerInfo(pickerId);
            if (null != pickerInfo) {
                picker.setModel(pickerInfo);
            }
        }
    }

    /**
     * Scans pickerIds in layout order and returns the first pending id, or 0 when none is pending.
     * No picker case matches 0.
     */
    private int findFirstPendingPicker() {
        int pickerId = 0;
        for (int i = 0; i < pickerIds.size(); i ++) {
            if (isPickerPending(pickerIds.get(i))) {
                pickerId = pickerIds.get(i);
                break;
            }
        }
        return pickerId;
    }

    /**
     * Returns false when nothing is pending. Otherwise it sends an extra event for the seat (3) or
     * time point (4) picker and shows the picker as a user operation.
     */
    public boolean showNextPendingPicker() {
        int pickerId = findFirstPendingPicker();
        if (0 == pickerId) {
            return false;
        }

        if (3 == pickerId) {
            PublishTracker.track(isPassenger, "beat_*_ylw_hmcl_seat_sw");
        } else if (4 == pickerId) {
            PublishTracker.track(isPassenger, "beat_*_ylw_hmcl_time_ck");
        }

        showPicker(pickerId, true);
        return true;
    }

    /**
     * Leaves an already visible picker untouched. Otherwise it shows the first pending picker, and
     * with nothing pending it passes 0, for which no picker is built.
     */
    public void ensurePickerShown() {
        if (picker != null && picker.isValid()) {
            LogUtils2.warn(logTag(), "already have picker " + currentPickerId());
            return;
        }
        showPicker(findFirstPendingPicker(), true);
    }

    /**
     * pickerFrom is 1 for user operations and 2 otherwise, and it is passed into several events.
     * The result is false only for the vehicle picker (10) when no setup time is set; a long toast
     * is shown, and showPicker then stops before building it.
     */
    private boolean trackPickerShow(int pickerId, boolean isFromUserOperation) {
        int pickerFrom = isFromUserOperation ? 1 : 2;

        switch (pickerId) {
            case 3:
                // 乘客选人数弹窗的展现
                PublishTracker.track(true, "beat_p_ylw_trip_num_sw");
                break;
            case 4:
                PublishTracker.trackTimePointShow();
                break;
            case 5:
                PublishTracker.timeRangeEvent("beat_p_trip_time_first_sw", pickerFrom).report();
                break;
            case 6:
                PublishTracker.timeRangeEvent("beat_p_trip_time_last_sw", pickerFrom).report();
                break;
            case 7:
                PublishTracker.trackMessagePickerShow(pickerFrom);
                // The showing-extra flag is set here only for message pickers opened by the user.
                // Automatic shows leave it to onVisibilityChanged.
                if (1 == pickerFrom) {
                    BtsPubPsgStore.getInstance().setShowingExtra(true);
                }
                break;
            case 9:
                PublishTracker.trackAddedPriceShow(pickerFrom);
                break;
            case 10:
                PublishTracker.trackVehicleAction(0, "");
                long timeStamp = BtsPubPsgStore.getInstance().getSetupTimeStamp();
                if (timeStamp == 0) {
                    ToastHelper.showLongInfo(activity,
                            ResourceStrings.getString(R.string.bts_vehicle_notime_warning));
                    LogUtils2.warn(logTag(), "try to show VehicleDialog via time is null");
                    return false;
                }
                break;
        }

        return true;
    }

    /** 当前是否有选择器在显示 */
    public boolean isPickerShowing() {
        return isPickerShowing(currentPickerId());
    }

    /**
     * True only when the id matches the current one and the picker is still valid. With no picker,
     * passing -1 still yields false because picker is null.
     */
    public boolean isPickerShowing(int pickerId) {
        return pickerId == currentPickerId() && picker != null && picker.isValid();
    }

    /**
     * First pushes a fresh model into the visible picker through updateModel, keeping its current
     * state. Then it runs three store consistency passes in order: setup time, seat count, carpool
     * mode.
     */
    public void refreshPickers() {
        int currentPickerId = currentPickerId();
        if (picker != null && picker.isValid() && -1 != currentPickerId) {
            PickerContract.PickerModel pickerInfo = getPickerInfo(currentPickerId);
            if (null != pickerInfo) {
                picker.updateModel(pickerInfo);
            }
        }

        clearInvalidTimeRange();
        clearInvalidSeatCount();
        applyCarpoolAutoSwitch();
    }

    /**
     * Clears the passenger setup time when its hour and minute fall outside the limit's start and
     * end; the date is not compared. Example: with a limit of 08:00 to 20:30, a selection of 20:45
     * has selH == maxH and 45 > 30, so it is cleared, while 08:00 is kept.
     */
    private void clearInvalidTimeRange() {
        long timeStamp = BtsPubPsgStore.getInstance().getSetupTimeStamp();
        if (timeStamp <= 0) {
            return;
        }

        BtsTimePickerApiInfo.BtsRangeLimitInfo rangeLimitInfo =
                BtsPubPsgStore.getInstance().getRangeLimit();
        // Continues only when BtsRangeLimitInfo.isInValidRange accepts the limit info; otherwise
        // the stored time is left as is.
        if (!BtsTimePickerApiInfo.BtsRangeLimitInfo
                .isInValidRange(rangeLimitInfo)) {
            return;
        }

        CalendarWrapper selTime = new CalendarWrapper(timeStamp);
        int selH = selTime.getHour();
        int selM = selTime.getMinute();

        // Min Time
        CalendarWrapper minTime = new CalendarWrapper(rangeLimitInfo.getStartTime(0));
        int minH = minTime.getHour();
        int minM = minTime.getMinute();

        // Max Time
        CalendarWrapper maxTime = new CalendarWrapper(rangeLimitInfo.getEndTime(0));
        int maxH = maxTime.getHour();
        int maxM = maxTime.getMinute();

        if (selH < minH || selH > maxH || (selH == minH && selM < minM)
                || (selH == maxH && selM > maxM)) {
            LogUtils2.warn(logTag(), "clear time which is invalid");
            BtsPubPsgStore.getInstance().setSetupTimeStamp(0, true);
        }
    }

    /**
     * A max seat count of 0 or less skips the check. With a max of 4 and a selection of 5, the
     * selection is reset to 0.
     */
    private void clearInvalidSeatCount() {
        int maxSeatCount = BtsPubDrvStore.getDrvInstance().getSeatCount();
        int selSeatCount = BtsPubDrvStore.getDrvInstance().getSelectedNumber();

        if (maxSeatCount > 0 && selSeatCount > maxSeatCount) {
            LogUtils2.warn(logTag(), "clear seatCount which is invalid");
            BtsPubDrvStore.getDrvInstance().setDrvSelectedNumber(0);
        }
    }

    /**
     * Makes the carpool mode follow the control info. Status 1 with mode 2 switches to mode 1,
     * status 2 with mode 1 switches to mode 2, and any other pair changes nothing. The toast
     * appears only when its text is non-empty.
     */
    private void applyCarpoolAutoSwitch() {
        BtsCarpoolPickerData.CarpoolControlInfo controlInfo =
                BtsPubPsgStore.getInstance().getCarpoolControlInfo();
        if (null == controlInfo) {
            return;
        }

        int carpoolType = BtsPubPsgStore.getInstance().getCarpoolMode();
        String toastMsg = controlInfo.autoSwitchToast;

        if (1 == controlInfo.carpoolStatus && carpoolType == 2) {
            if (!TextUtils.isEmpty(toastMsg)) {
                ToastHelper.showShortInfo(activity, toastMsg);
            }
            BtsPubPsgStore.getInstance().setCarpoolMode(1, true);
        } else if (2 == controlInfo.carpoolStatus && carpoolType == 1) {
            if (!TextUtils.isEmpty(toastMsg)) {
                ToastHelper.showShortInfo(activity, toastMsg);
            }
            BtsPubPsgStore.getInstance().setCarpoolMode(2, true);
        }
    }

    /**
     * Drops the finished picker without calling onReset, unlike releasePicker, so the next show
     * builds a new picker.
     */
    @Override
    public void onPickerDone() {
        picker = null;
        pickerIndex = -1;
    }

    /**
     * mode is saved as the passenger count or the driver's seat count. With a null typeNumList
     * only that count is saved. Otherwise the per-type breakdown and pregnant flag are also
     * written to the passenger store and tracked.
     */
    @Override
    public void onTypeNumChanged(int mode,
                                 @Nullable SparseIntArray typeNumList,
                                 boolean hasPregnant) {
        if (isPassenger) {
            BtsPubPsgStore.getInstance().setPsgNumber(mode);
            PublishTracker.trackSeatSelected(mode);
        } else {
            BtsPubDrvStore.getDrvInstance().setDrvSelectedNumber(mode);
            PublishTracker.track(false, "beat_d_ylw_srch_seat_ck");
        }

        if (null == typeNumList) {
            return;
        }

        BtsPubPsgStore.getInstance().setSelectedNumberInfo(typeNumList);
        BtsPubPsgStore.getInstance().setHasPregnant(hasPregnant);
        PublishTracker.trackTypeNumConfirmed(typeNumList, hasPregnant);
    }

    @Override
    public void refreshDisplay() {
        if (isPassenger) {
            PublishTracker.trackPsgSeatAction();
        } else {
            PublishTracker.track(false, "beat_d_ylw_srch_stcle_ck");
        }
    }

    /**
     * 人数选择器的埋点
     */
    @Override
    public void onNumbersChanged(@NonNull SparseIntArray typeNumList, boolean hasPregnant) {
        PublishTracker.trackTypeNumChanged(typeNumList, hasPregnant);
    }

    /**
     * Stores both ends of the range in one call, then tracks the end timestamp as the confirm
     * event of the second step.
     */
    @Override
    public void onTimeRangeSelected(long startTS, long endTS) {
        BtsPubPsgStore.getInstance().setTimeStamps(startTS, endTS, true);
        PublishTracker.trackTimeAction("beat_p_trip_time_lastnext_ck", endTS, false);
    }

    @Override
    public void showDialog() {
        PublishTracker.trackTimeAction("beat_p_trip_time_firstcancel_ck", 0, true);
    }

    @Override
    public void onDismiss() {
        PublishTracker.trackTimeAction("beat_p_trip_time_lastcancel_ck", 0, true);
    }

    @Override
    public void onTimeSelected(long timeStamp) {
        PublishTracker.trackTimeAction("beat_p_trip_time_firstnext_ck", timeStamp, false);
    }

    /**
     * The passenger path stores the timestamp and the day index/id tag in the passenger store. The
     * driver path stores only the timestamp in the driver store.
     */
    @Override
    public void onTimeChanged(long timeStamp, int dayIndex, int dayId) {
        if (isPassenger) {
            OmegaTracker.createEventBuilder("beat_p_x_time_other_sw").putParam("new_setup_time", timeStamp).report();
            PublishTracker.trackSetupTimeChanged(timeStamp);
            BtsPubPsgStore.getInstance().setSetupTimeStamp(timeStamp, true);
            BtsPubPsgStore.getInstance().setTimeTag(dayIndex, dayId);
        } else {
            PublishTracker.track(false, "beat_d_ylw_srch_timsre_ck");
            BtsPubDrvStore.getDrvInstance().setSetupTimeStamp(timeStamp, true);
        }
    }

    @Override
    public void onCancel() {
        if (isPassenger) {
            PublishTracker.track(true, "beat_p_x_trip_time_cl");
        } else {
            PublishTracker.track(false, "beat_d_ylw_srch_timbtcl_ck");
            PublishTracker.track(false, "beat_d_ylw_srch_timcle_ck");
        }
    }

    /**
     * The mode is stored first, so the sync and tracking below read the new value.
     * syncCarpoolState is skipped when skipTrack is set.
     */
    @Override
    public void onCarpoolChosen(int mode, boolean fromCarpoolAutoSwitch, boolean skipTrack, boolean isIconClick) {
        BtsPubPsgStore.getInstance().setCarpoolMode(mode, true);
        if (isIconClick) {
            PublishTracker.trackCarpoolIconClick(mode);
            // The user's own choice answers the carpool question, so its picker no longer pops up.
            BtsPubPsgStore.getInstance().resetCarpoolTip(activity);
        }
        if (!skipTrack) {
            BtsPubPsgStore.getInstance().syncCarpoolState(activity);
        }
    }

    @Override
    public void dismissPicker() {
        BtsPubPsgStore.getInstance().syncCarpoolState(activity);
    }

    @Override
    public void onVisibilityChanged(boolean isShow) {
        BtsPubPsgStore.getInstance().setShowingExtra(isShow);
    }

    @Override
    public void onClosed() {
        // Picker关闭事件处理
        BtsPubPsgStore.getInstance().notifyDataChanged(true);
    }

    @Override
    public void onAddedPriceChanged(int mode) {
        BtsPubPsgStore.getInstance().setAddedPrice(mode);
        BtsPubPsgStore.getInstance().notifyDataChanged(true);
    }

    /**
     * Wraps the caller's callback in a store response listener. Failures pass errNo and errMsg to
     * onError, and success passes the parsed result to onSuccess. A null callback turns both into
     * no-ops.
     */
    @Override
    public void checkFlightNum(String code, final ResponseCallback<BtsFlightCheckResult> callback) {
        BtsPubResponseListener<BtsFlightCheckResult> listener = new BtsPubResponseListener<BtsFlightCheckResult>(
                BtsFlightCheckResult.class) {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e1) {}
                }
            }

            @Override
            protected void onFailure2(@NonNull BtsFlightCheckResult object) {
                handleError((BtsFlightCheckResult) object);
            }

            @Override
            protected void onSuccess2(@NonNull BtsFlightCheckResult object) {
                handleSuccess((BtsFlightCheckResult) object);
            }

            protected void handleSuccess(@NonNull BtsFlightCheckResult result) {
                if (null != callback) {
                    callback.onSuccess(result);
                }
            }

            protected void handleError(@NonNull BtsFlightCheckResult result) {
                if (null != callback) {
                    callback.onError(result.errNo, result.errMsg);
                }
            }
        };
        BtsPubPsgStore.getInstance().checkFlightNum(code, listener);
    }

    @Override
    public void onVehicleNumConfirmed(String number) {
        BtsPubPsgStore.getInstance().setVehicleNumber(number);
    }

    @Override
    public void onAction(int type, String scroll_at) {
        PublishTracker.trackVehicleAction(type, scroll_at);
    }

    @Override
    public void onTicketsSelected(String ticketCount) {
        BtsPubPsgStore.getInstance().setInsuranceBuyIds(ticketCount, true);
    }
}
