/*
 * A singleton that polls the server for a payment or authorization result and reports progress
 * through one registered PayCallback. startPayPolling resets the counter and start time.
 * loopConfirmPay then sends a status query through checkOrderPayStatus and reschedules itself on
 * the UI thread, with a delay that grows by 500 ms per query sent. The response callback either
 * sets paySuccess or pushes pollCount to failMarker, and either one makes the next loop run stop.
 * setCallback must come before polling starts, because with a null callback the loop stops, and
 * reset clears all of this shared state.
 */
package com.didi.galrotra.common.pay;

import android.text.TextUtils;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallbackAdapter;
import com.didi.galrotra.common.net.anticheat.RpcManager;
import com.didi.carmate.common.pay.model.BtsPayResult;
import com.didi.carmate.common.pay.model.BtsPrePayParam;
import com.didi.carmate.common.pay.request.BtsPayQueryAuthRequest;
import com.didi.carmate.common.pay.request.BtsPayResultRequest;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.sdk.util.UiThreadHandler;

import org.simple.eventbus.EventBus;

/**
 * 支付结果轮询流程，分两种
 * 1.查询订单支付结果
 * 2.查询授权结果
 */
public class BtsPayController {
    /**
     * Created on the first getInstance call; every caller shares the callback and the polling
     * state below.
     */
    private static BtsPayController instance;

    /**
     * 关闭弹窗
     */
    public void dismissDialog() {
        if (callback != null) {
            callback.onDismiss();
        }
    }

    public interface PayCallback {
        /**
         * 弹窗关闭
         */
        void onDismiss();

        /**
         * 支付状态
         *
         * @param status 支付状态
         */
        void onPayStatus(int status);

        /**
         * 轮询结束
         *
         * @param status 状态
         * @param errMsg 错误信息
         */
        void onPayFinish(int status, String errMsg);

        /**
         * 支付处理结果回调
         */
        void onPayResult(PayHolder r);
    }

    public static BtsPayController getInstance() {
        if (instance == null) {
            instance = new BtsPayController();
        }
        return instance;
    }

    private BtsPayController() {
    }

    private PayCallback callback;

    public void setCallback(PayCallback callback) {
        this.callback = callback;
    }

    /**
     * 支付处理结果回调
     */
    public void notifyPayResult(PayHolder r) {
        if (callback != null) {
            callback.onPayResult(r);
        }
    }

    /**
     * 通知支付状态
     * @param status 支付状态
     */
    public void notifyPayStatus(int status) {
        if (callback != null) {
            callback.onPayStatus(status);
        }
    }

    /**
     * After reset, any loopConfirmPay run already scheduled finds no callback and stops without
     * querying or rescheduling.
     */
    public void reset() {
        callback = null;
        paySuccess = false;
        querying = false;
        startTime = 0;
        pollCount = 0;
    }

    // ----------------- 轮询逻辑 ----------------------

    private final int failMarker = 200;
    private long startTime = 0;

    /**
     * Incremented by checkOrderPayStatus only when a query is actually sent, not on every loop
     * run.
     */
    private int pollCount = 0;

    public void startPayPolling(final String orderId, final String token, final BtsPrePayParam param, final int payType) {
        pollCount = 0;
        // startTime is the base for the elapsed seconds sent with each query.
        startTime = System.currentTimeMillis();
        loopConfirmPay(orderId, token, param, payType);
    }

    private boolean paySuccess = false;

    private void loopConfirmPay(final String orderId, final String token, final BtsPrePayParam param, final int payType) {
        // The delay grows with the number of queries sent: with pollCount 0 the next run comes 500
        // ms later; with 30 it waits 15500 ms, and that run sees 31 and stops.
        final long ms = 500 * (pollCount + 1);
        LogUtils2.debug("loopConfirmPaySuccessFromServer ms->" + ms);

        // After onSuccess has recorded success, the next run reports status 10 and stops
        // rescheduling.
        if (paySuccess) {
            if (callback != null) {
                callback.onPayFinish(10, null);
            }
            return;
        }

        // More than 30 queries ends polling with status 1; failMarker is also above 30, so after a
        // failed result the loop stops here, and the equality check keeps it from sending a second
        // onPayFinish.
        if (pollCount > 30) {
            if (pollCount != failMarker && callback != null) {
                callback.onPayFinish(1, null);
            }
            return;
        }

        // An empty token ends polling with no onPayFinish.
        if (TextUtils.isEmpty(token)) {
            return;
        }

        // Without a callback, nothing is queried or rescheduled, so the loop ends here.
        if (callback != null) {
            checkOrderPayStatus(orderId, token, param, payType);

            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loopConfirmPay(orderId, token, param, payType);
                }
            }, ms);
        }
    }

    // --------- 支付状态查询 --------
    private ResponseCallback<BtsPayResult> resultCallback = new ResponseCallback<BtsPayResult>() {

        @Override
        public void onSuccess(BtsPayResult t) {
            if (callback != null) {
                LogUtils2.debug("onSuccess->" + t.getStatus());
                LogUtils2.debug("onSuccess t.errMsg->" + t.errMsg);

                // A status outside the listed cases reports nothing and leaves polling running;
                // only success or one of the three failure states ends it.
                switch (t.getStatus()) {
                    case PAY_SUCCESS:
                        paySuccess = true;
                        callback.onPayFinish(0, null);
                        break;
                    case PAY_FAIL:
                    case PAY_CLOSE:
                    case PAY_CALLBACK_FAIL:
                        // Setting pollCount to failMarker makes the next loop run return silently,
                        // so the status 2 sent here is the final report.
                        pollCount = failMarker;
                        String errMsg = t.errMsg;
                        callback.onPayFinish(2, errMsg);
                        break;
                }
                // querying is cleared here only when a callback is still set; onError and
                // onFailure clear it in every case.
                querying = false;
            }
        }

        @Override
        public void onError(int failCode, String error) {
            LogUtils2.debug("onFail ->" + error);
            if (callback != null) {
                // An error reports status 3 but does not stop polling; the next scheduled run
                // queries again while attempts remain.
                callback.onPayFinish(3, error);
            }
            querying = false;
        }

        @Override
        public void onFailure(BtsPayResult t) {
            LogUtils2.debug("onError ->" + t.getFullErrorMsg());
            if (callback != null) {
                callback.onPayFinish(3, t.getFullErrorMsg());
            }
            querying = false;
        }
    };

    private boolean querying = false;

    private void checkOrderPayStatus(String orderId, String token, BtsPrePayParam param, int payType) {
        LogUtils2.debug("checkOrderPayStatus");
        // Skips while an earlier query is still pending so requests don't pile up; a skipped run
        // leaves pollCount unchanged.
        if (querying || callback == null) {
            return;
        }

        querying = true;
        pollCount++;

        // Whole seconds since polling started, e.g. 2600 ms elapsed gives 2.
        long during = (System.currentTimeMillis() - startTime) / 1000;

        // payType 为 5 时走授权查询接口
        if (payType != 5) {
            // A null param sends an empty payId.
            final String payId = param != null? param.payId: "";
            BtsPayResultRequest payResultRequest = new BtsPayResultRequest(orderId, payId, 1, during, token);
            RpcManager.getInstance().executeRequest(payResultRequest, new ResponseCallbackAdapter<BtsPayResult>(resultCallback) {});
        } else {
            BtsPayQueryAuthRequest btsPayQueryAuthRequest = new BtsPayQueryAuthRequest(orderId, during, token);
            RpcManager.getInstance().executeRequest(btsPayQueryAuthRequest, new ResponseCallbackAdapter<BtsPayResult>(resultCallback) {});
        }
    }

    /**
     * 交易异常 欠费支付失败相关错误 发送eventbus
     */
    public boolean handleUnderLineError(BtsBaseObject t, String orderId) {
        boolean consume = false;
        // Only these two errNo values are consumed: the event is posted with the tag
        // event_pay_underline, and true tells the caller it was handled.
        if (t != null && (t.errNo == 1101079 || t.errNo == 1101080)) {
            UnderLineEvent event = new UnderLineEvent();
            event.errorMsg = t.errMsg;
            event.orderId = orderId;
            event.errno = t.errNo;
            EventBus.getDefault().post(event, "event_pay_underline");
            consume = true;
        }
        return consume;
    }

    /**
     * Payload posted on the event bus by handleUnderLineError.
     */
    public static class UnderLineEvent implements BaseModel2 {
        public String errorMsg;
        public String orderId;
        public int errno;
    }
}
