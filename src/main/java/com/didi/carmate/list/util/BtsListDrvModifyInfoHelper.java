/*
 * Lets the user change a route's time or seats from the list by opening a time or seat picker and
 * sending a seat update request with the picked result. Showing either picker first dismisses any
 * open picker and clears earlier selections, so a request carries only what was picked in that
 * session. The helper follows the activity's lifecycle: between ON_CREATE and ON_DESTROY it
 * listens on the event bus for reconfirm operations that resend the update with new params. The
 * updating flag allows one request at a time, and a successful result is passed to
 * SeatUpdateCallback.
 */
package com.didi.carmate.list.util;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.didi.carmate.common.addr.model.BtsCommonAddress;
import com.didi.carmate.common.event.OrderRouteEvents;
import com.didi.carmate.common.net.http.BtsHttpCallback;
import com.didi.carmate.common.utils.event.EventBusHelper;
import com.didi.carmate.common.widget.BtsTimePickerResult;
import com.didi.carmate.common.widget.seatpicker.model.BtsSeatPickerData;
import com.didi.carmate.common.widget.seatpicker.view.BtsSeatPickerMenu;
import com.didi.carmate.common.widget.seatpicker.view.SeatPickerCallback;
import com.didi.carmate.common.widget.seatpicker.view.OnSeatResultListener;
import com.didi.carmate.common.widget.timepicker.DismissCallback;
import com.didi.carmate.common.widget.timepicker.TimePickerListener;
import com.didi.carmate.common.widget.timepicker.TimePickerResultCallback;
import com.didi.carmate.common.widget.timepicker.store.TimePickerStore;
import com.didi.carmate.common.widget.update.model.BtsDrvSeatUpdateInfoResult;
import com.didi.carmate.common.widget.update.model.SeatUpdateRequest;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.microsys.services.net.INetRequest;
import com.didi.carmate.microsys.services.trace.TraceService;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BtsListDrvModifyInfoHelper implements LifecycleObserver, TimePickerResultCallback, OnSeatResultListener {

    private FragmentActivity activity;
    private String routeId;
    private String pageName;

    private SeatUpdateCallback seatUpdateCallback;
    private SeatPickerListener pickerListener;

    private String reconfirmParams;
    private TraceService trace;
    private boolean updating = false;

    private DismissCallback timePickerMenu;
    private BtsSeatPickerMenu seatPickerMenu;

    private BtsTimePickerResult startTimeResult;
    private BtsTimePickerResult endTimeResult;
    private BtsSeatPickerData.SeatResult seatResult;

    private boolean reconfirmNeeded = false;

    /**
     * Registers as a lifecycle observer right away, so onCreate runs when the activity reaches
     * CREATED, or immediately if it already has.
     */
    public BtsListDrvModifyInfoHelper(FragmentActivity activity, String routeId, String pageName, SeatUpdateCallback seatUpdateCallback, SeatPickerListener pickerListener, TraceService trace) {
        this.activity = activity;
        this.routeId = routeId;
        this.pageName = pageName;
        this.seatUpdateCallback = seatUpdateCallback;
        this.pickerListener = pickerListener;
        this.trace = trace;
        this.activity.getLifecycle().addObserver(this);
    }

    public void showTimePicker() {
        dismissPickers();
        clearSelections();
        showTimePickerMenu();
    }

    public void showSeatPicker() {
        dismissPickers();
        clearSelections();
        showSeatPickerMenu();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        EventBusHelper.getInstance().register(this);
    }

    /**
     * Unregisters from the bus and the lifecycle, then drops the activity and callback references;
     * pickers, pickerListener and selections are not touched.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        EventBusHelper.getInstance().unregister(this);
        activity.getLifecycle().removeObserver(this);
        activity = null;
        seatUpdateCallback = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @androidx.annotation.Keep
    public void onReconfirmOp(OrderRouteEvents.ReconfirmOpEvent event) {
        // Only operations of type 53 trigger a resend. New non-empty data replaces
        // reconfirmParams, while empty data keeps the previous params.
        if (event == null || event.op == null || event.op.type != 53) {
            return;
        }
        // 只处理自己的routeId
        if (!TextUtils.equals(event.op.routeId, routeId)) {
            return;
        }
        if (!TextUtils.isEmpty(event.op.data)) {
            reconfirmParams = event.op.data;
        }
        submitUpdate();
    }

    private void dismissPickers() {
        dismissTimePicker();
        dismissSeatPicker();
    }

    private void clearSelections() {
        startTimeResult = null;
        endTimeResult = null;
        seatResult = null;
    }

    private BtsCommonAddress buildAddress() {
        BtsCommonAddress address = new BtsCommonAddress();
        address.routeId = routeId;
        return address;
    }

    /**
     * Does nothing when nothing is selected or a request is already in flight. Times are sent in
     * whole seconds, so 90500 ms becomes 90. departType falls back to 0 without a start time, and
     * seat count and friend flag are sent as strings.
     */
    private void submitUpdate() {
        if (startTimeResult == null && endTimeResult == null && seatResult == null) {
            return;
        }
        if (updating) {
            return;
        }
        updating = true;
        SeatUpdateRequest req = new SeatUpdateRequest(routeId, reconfirmParams);
        if (startTimeResult != null) {
            req.startTime = startTimeResult.getDateTime().getTimeInMillis() / 1000;
        }
        req.departType = startTimeResult != null ? startTimeResult.getDepartType() : 0;
        if (endTimeResult != null) {
            req.endTime = endTimeResult.getDateTime().getTimeInMillis() / 1000;
        }
        if (seatResult != null) {
            req.carId = seatResult.carId;
            req.seatCount = "" + seatResult.selectSeatNum;
            req.haveFriend = "" + seatResult.haveFriend;
        }
        // Success and transport failure both clear the selections, but a server error keeps them,
        // so a reconfirm or later pick can resend the same values.
        BtsHttpCallback<BtsDrvSeatUpdateInfoResult> cb = new BtsHttpCallback<BtsDrvSeatUpdateInfoResult>(activity) {
            @Override
            public void onRequestFinish(INetRequest request) {
                super.onRequestFinish(request);
                updating = false;
            }

            @Override
            public void onRequestSuccess(BtsDrvSeatUpdateInfoResult data) {
                super.onRequestSuccess(data);
                clearSelections();
                if (seatUpdateCallback != null) {
                    seatUpdateCallback.onSeatUpdated(data);
                }
            }

            @Override
            public void onRequestError(int errorNo, String errorMsg, BtsDrvSeatUpdateInfoResult response) {
                super.onRequestError(errorNo, errorMsg, response);
            }

            @Override
            public void onRequestFailure(int code, String msg, Exception ex) {
                super.onRequestFailure(code, msg, ex);
                clearSelections();
            }

            @Override
            public boolean enableReconfirm() {
                return true;
            }
        };
        // On a reconfirm request the new params are stored, then submitUpdate resends the
        // unchanged selections. The resend goes through only if updating has already been reset by
        // then.
        cb.setStateListener(new BtsHttpCallback.BtsHttpStateListener() {
            @Override
            public void onReconfirmParams(String p) {
                super.onReconfirmParams(p);
                reconfirmParams = p;
            }

            @Override
            public void onReconfirm() {
                super.onReconfirm();
                submitUpdate();
            }
        });
        Logger.getNetService().sendRequest(req, cb);
    }

    private void showTimePickerMenu() {
        // The time picker gets an address carrying only the routeId and reports back through this
        // helper's onTimePicked and onTimesPicked.
        timePickerMenu = new DismissCallback(activity, TimePickerStore.fromAddress(buildAddress()), this);
        timePickerMenu.setListener(new TimePickerListener() {
            @Override
            public String getFromSource() {
                return pageName;
            }

            public String getRouteId() {
                return routeId;
            }

            @Override
            public TraceService traceService() {
                return trace;
            }
        });
        timePickerMenu.show();
        if (pickerListener != null) {
            pickerListener.onPickerShown(timePickerMenu);
        }
    }

    /**
     * The field is cleared even when there was nothing to dismiss, so a repeated call does
     * nothing.
     */
    private void dismissTimePicker() {
        if (timePickerMenu != null) {
            timePickerMenu.dismiss();
        }
        timePickerMenu = null;
    }

    private void showSeatPickerMenu() {
        // The seat picker reports through onSeatPicked and is shown with an address carrying only
        // the routeId.
        seatPickerMenu = new BtsSeatPickerMenu(activity, this);
        seatPickerMenu.setCallback(new SeatPickerCallback() {
            public String getPageName() {
                return pageName;
            }

            public String getRouteId() {
                return routeId;
            }

            @Override
            public TraceService traceService() {
                return trace;
            }
        });
        seatPickerMenu.show(new BtsSeatPickerData(null, buildAddress(), 0L, 0L, 204));
        if (pickerListener != null) {
            pickerListener.onPickerShown(seatPickerMenu);
        }
    }

    private void dismissSeatPicker() {
        // Hides the menu only while it is still shown, but always forgets it.
        if (seatPickerMenu != null && seatPickerMenu.isShown()) {
            seatPickerMenu.hideMenu();
        }
        seatPickerMenu = null;
    }

    /**
     * Each pick stores its result and submits at once. A single-time pick leaves endTimeResult
     * null, so no end time is set on the request.
     */
    @Override
    public void onTimePicked(BtsTimePickerResult result) {
        startTimeResult = result;
        submitUpdate();
    }

    @Override
    public void onTimesPicked(BtsTimePickerResult start, BtsTimePickerResult end) {
        startTimeResult = start;
        endTimeResult = end;
        submitUpdate();
    }

    @Override
    public void onSeatPicked(BtsSeatPickerData.SeatResult result) {
        seatResult = result;
        submitUpdate();
    }

    /**
     * Receives the server result after a successful update. It is nulled in onDestroy, and the
     * success handler checks for null, so later responses are not delivered.
     */
    public interface SeatUpdateCallback {

        void onSeatUpdated(BtsDrvSeatUpdateInfoResult result);
    }
}
