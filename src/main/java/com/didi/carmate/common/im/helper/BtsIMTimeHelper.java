/*
 * Runs the flow that reschedules an order's time from IM. The flow goes: a modify-time precheck
 * request, then a time picker, then a TimeChangeRequest carrying the picked time in seconds. If
 * the server answers with an alert, the user must confirm it, and confirming resends the request
 * with the alert's confirmParams. A success with no alert notifies the TimeChangeListener. An
 * error response subscribes the helper to EventBus and to the activity lifecycle, so that a later
 * reconfirm event of type 34 resubmits the same time together with a face ssid. A static weak
 * reference tracks the newest helper, and building a new one unregisters the previous one and
 * clears its activity. The lifecycle ON_DESTROY also unregisters.
 */
package com.didi.carmate.common.im.helper;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.didi.carmate.common.ResIds;
import com.didi.carmate.common.analysis.AnalysisCodes;
import com.didi.carmate.common.event.OrderRouteEvents;
import com.didi.carmate.common.im.request.ModifyTimeRequest;
import com.didi.carmate.common.im.request.TimeChangeRequest;
import com.didi.carmate.common.model.BtsBaseAlertInfoObject;
import com.didi.carmate.common.model.order.BtsAlertInfo;
import com.didi.carmate.common.net.http.AlertHandler;
import com.didi.carmate.common.net.http.HttpCallback;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.safe.face.holder.FaceSsidHolder;
import com.didi.carmate.common.utils.event.EventBusHelper;
import com.didi.carmate.common.widget.BtsTimePickerResult;
import com.didi.carmate.common.widget.seatpicker.model.BtsCarLimitInfo;
import com.didi.carmate.common.widget.timepicker.DismissCallback;
import com.didi.carmate.common.widget.timepicker.TimePickerListener;
import com.didi.carmate.common.widget.timepicker.TimePickerResultCallback;
import com.didi.carmate.common.widget.timepicker.store.TimePickerStore;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.microsys.services.net.BtsNetCallback;
import com.didi.carmate.microsys.services.trace.TraceEventImpl;
import com.didi.carmate.microsys.services.trace.TraceService;
import com.didi.carmate.widget.ui.dialog.CommonDialog;
import com.didi.carmate.widget.ui.toast.ToastUtils;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.Subscribe;

/**
 * @描述 IM改期相关
 */
public class BtsIMTimeHelper implements LifecycleObserver {
    /**
     * Holds the trace code, order id and passenger id that configure sets, and tags both
     * limit-popup trace events.
     */
    private TraceService tracer = new TraceEventImpl();
    private Activity activity;
    /**
     * True only between register and unregister, which makes both calls safe to repeat.
     */
    private boolean registered;
    private TimeChangeListener listener;

    /**
     * Only the newest helper stays live. The previous one is unsubscribed and its activity
     * cleared, so its pending network callbacks no longer show toasts or pickers.
     */
    public BtsIMTimeHelper(Activity activity) {
        this.activity = activity;
        BtsIMTimeHelper refer = instance == null ? null : instance.get();
        if (refer != null) {
            refer.unregister();
        }
        instance = new WeakReference<>(this);
    }

    /**
     * The reference is weak so that this static field does not keep a helper, or its activity,
     * from being collected.
     */
    private static WeakReference<BtsIMTimeHelper> instance;

    public void start(String source, String orderId, String passengerId, int type) {
        // The derived code, "130" for type 1 and "130_1" for any other type, becomes the picker
        // title.
        configure(source, orderId, passengerId, type, getBizCode(type));
    }

    /**
     * The code argument only sets the picker title; the trace code is always "130". With a cleared
     * activity the fields are still stored, but no request is sent.
     */
    public void configure(String source, String orderId, String passengerId, int type, String code) {
        this.source = source;
        this.orderId = orderId;
        this.passengerId = passengerId;
        this.type = type;
        this.pickerTitle = code;
        tracer.setCode(AnalysisCodes.of("130"));
        tracer.setOrderId(orderId);
        tracer.setPassengerId(passengerId);

        if (activity != null) {
            requestModifyTime();
        }
    }

    public void setListener(TimeChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The activity is cleared even when the helper was never registered, so later callbacks see
     * null and skip any UI.
     */
    private void unregister() {
        if (registered) {
            if (activity instanceof FragmentActivity) {
                ((FragmentActivity) activity).getLifecycle().removeObserver(this);
            }
            EventBusHelper.getInstance().unregister(this);
            registered = false;
        }
        activity = null;
    }

    private String getBizCode(int type) {
        String code;
        if (type == 1) {
            code = "130";
        } else {
            code = "130_1";
        }
        return code;
    }

    //region 改期时间
    private long selectedTime;
    private String source;
    private String orderId;
    private String passengerId;
    private int type;
    private String pickerTitle;

    // 1. request modify-time, then show picker
    private void requestModifyTime() {
        ModifyTimeRequest request = new ModifyTimeRequest(orderId, passengerId);
        Logger.net().send(request, new BtsNetCallback<BtsBaseObject>() {

            @Override
            public void onRequestSuccess(BtsBaseObject response) {
                super.onRequestSuccess(response);
                // pickerTitle is read when the response arrives, so a configure call made in
                // between changes the title that is shown.
                showTimePicker(pickerTitle);
            }

            @Override
            public void onRequestError(int code, String msg, BtsBaseObject response) {
                super.onRequestError(code, msg, response);
                // A toast appears only when the server sent a non-empty message; otherwise the
                // error stays silent here.
                if (activity != null && !TextUtils.isEmpty(response.errMsg)) {
                    ToastUtils.show(activity, response.errMsg);
                }
            }

            @Override
            public void onRequestFailure(int code, String msg, Exception e) {
                super.onRequestFailure(code, msg, e);
                if (activity != null) {
                    ToastUtils.show(activity, activity.getResources().getString(ResIds.StringRes.bts_psg_time_modify_net_error));
                }
            }
        });
    }

    // 2. show picker
    private void showTimePicker(final String title) {
        // The helper may have been replaced or destroyed while the precheck request was in flight.
        if (activity == null) {
            return;
        }
        // The picker is seeded from a store keyed by order and passenger. Only the single-time
        // callback acts; onTimesPicked is left empty.
        DismissCallback callback = new DismissCallback(activity, TimePickerStore.get(orderId, passengerId),
                new TimePickerResultCallback() {
                    @Override
                    public void onTimesPicked(BtsTimePickerResult result, BtsTimePickerResult notice) {
                    }

                    @Override
                    public void onTimePicked(BtsTimePickerResult result) {
                        selectedTime = result.getDateTime().getTimeInMillis();
                        // 3. commit time change
                        submitChange(false);
                    }
                });

        callback.setListener(new TimePickerListener() {
            @Override
            public String getTitle() {
                return title;
            }

            @Override
            public String getOrderId() {
                return orderId;
            }
        });
        callback.show();
    }

    private void submitChange(boolean withFaceResp) {
        // The request callback needs a FragmentActivity, so any other activity type silently sends
        // nothing.
        if (!(activity instanceof FragmentActivity)) {
            return;
        }
        FragmentActivity fragmentActivity = (FragmentActivity) activity;
        // Milliseconds become whole seconds by integer division, e.g. 90500 becomes 90. The ssid
        // is sent only when resubmitting after the reconfirm event, and is "" otherwise. The first
        // send carries no action params.
        sendChangeRequest(fragmentActivity, selectedTime / 1000, withFaceResp ? FaceSsidHolder.getSsid() : "", null);
    }

    private void sendChangeRequest(final FragmentActivity activity, final long time, final String ssid,
                                   final String actionParam) {
        TimeChangeRequest r = new TimeChangeRequest(orderId, passengerId, time, source, type, ssid);
        r.setActionParams(actionParam);
        Logger.net().send(r, new HttpCallback<BtsBaseAlertInfoObject>(activity) {

            @Override
            public void onSuccess(BtsBaseAlertInfoObject response) {
                // An alert means the change is not done yet. The user sees a reconfirm dialog, and
                // the listener is not notified in this branch.
                if (response.alertInfo != null) {
                    final BtsCarLimitInfo info = response.btsCarLimitinfo;
                    showAlert(response.alertInfo, "reconfirm_dialog", new AlertHandler.AlertCallback() {
                        @Override
                        public void onConfirm(BtsAlertInfo alertInfo) {
                            // Confirm resends the same time and ssid with the server's
                            // confirmParams attached. If confirmParams is empty, confirming sends
                            // nothing and tracks no click.
                            if (!TextUtils.isEmpty(alertInfo.confirmParams)) {
                                sendChangeRequest(activity, time, ssid, alertInfo.confirmParams);
                                // This activity is the final parameter, not the field, so it is
                                // not nulled by unregister.
                                if (info != null && activity != null) {
                                    trackLimitPopupClick(info, activity);
                                }
                            }
                        }

                        @Override
                        public void onCancel(BtsAlertInfo alertInfo) {
                            super.onCancel(alertInfo);
                            if (info != null && activity != null) {
                                trackLimitPopupClick(info, activity);
                            }
                        }

                        @Override
                        public void onShow(CommonDialog dialog) {
                            super.onShow(dialog);
                            if (info != null && activity != null) {
                                Logger.trace().event("beat_d_change_time_pop_sw")
                                        .withTrace(tracer)
                                        .add("type_order", info.getTypeOrder())
                                        .add("odd_even_limit", info.getOddEvenLimit())
                                        .add("last_num_limit", info.getLastNumLimit())
                                        .add("is_out_limit", info.isOutlimit())
                                        .add("identity", info.getIdentity())
                                        .report();
                            }
                        }
                    });
                } else {
                    // This is the only path that tells the listener the time has changed.
                    super.onSuccess(response);
                    if (listener != null) {
                        listener.onTimeChanged();
                    }
                }
            }

            @Override
            public void onRequestError(int code, String msg, BtsBaseAlertInfoObject response) {
                // Subscribing before the base error handling runs means the helper already listens
                // for the reconfirm event whatever that handling starts. Repeated errors do not
                // subscribe twice.
                register();
                super.onRequestError(code, msg, response);
            }
        });
    }


    /**
     * Reports a click on the limit popup using the same fields as the show event.
     */
    private void trackLimitPopupClick(BtsCarLimitInfo info, final FragmentActivity activity) {
        if (info == null || activity == null) {
            return;
        }
        Logger.trace().event("beat_d_change_time_pop_ck")
                .withTrace(tracer)
                .add("type_order", info.getTypeOrder())
                .add("odd_even_limit", info.getOddEvenLimit())
                .add("last_num_limit", info.getLastNumLimit())
                .add("is_out_limit", info.isOutlimit())
                .add("identity", info.getIdentity())
                .report();
    }

    /**
     * Observing the activity lifecycle lets ON_DESTROY unregister the helper without the caller
     * having to do it.
     */
    private void register() {
        if (registered) {
            return;
        }
        if (activity instanceof FragmentActivity) {
            ((FragmentActivity) activity).getLifecycle().addObserver(this);
        }
        EventBusHelper.getInstance().register(this);
        registered = true;
    }

    /**
     * Keep stops code shrinking from removing this method, which EventBus finds only by
     * reflection. Only op type 34 triggers a resubmit, with the face ssid; every other op is
     * ignored.
     */
    @Subscribe
    @androidx.annotation.Keep
    public void onReconfirmOp(OrderRouteEvents.ReconfirmOpEvent event) {
        if (event.op.type == 34) {
            submitChange(true);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        unregister();
    }
    //endregion

    public interface TimeChangeListener {
        void onTimeChanged();
    }
}
