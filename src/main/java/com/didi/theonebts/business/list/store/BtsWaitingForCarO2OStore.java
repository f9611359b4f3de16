/*
 * Keeps the shared state of one waiting order (its detail, a validity flag, the total wait and the
 * remaining-time text) and sends the network requests for it through RpcManager. getInstance
 * returns the instance SingletonHolder holds for this class. requestOrderDetail seeds the state:
 * on success it marks the order valid, stores the detail and total minutes, and builds the time
 * text. pollOrderDetail and pollPushNum then reschedule themselves on one Handler until stopped is
 * set or the order turns invalid, and pollPushNum needs orderDetail already stored because it
 * reads the order id and area from it. setStopped(true) or release cancels every pending poll,
 * while init clears the state and marks the order invalid.
 */
package com.didi.theonebts.business.list.store;

import android.os.Handler;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.galrotra.common.net.ResponseCallback;
import com.didi.carmate.common.net.rpc.RpcCallback;
import com.didi.carmate.common.net.rpc.RpcListener;
import com.didi.galrotra.common.net.anticheat.RpcManager;
import com.didi.carmate.common.store.BtsBaseStore;
import com.didi.carmate.common.utils.BtsStringUtil;
import com.didi.carmate.list.R;
import com.didi.sdk.util.SingletonHolder;
import com.didi.theonebts.business.list.BtsPsgRouteListActivity;
import com.didi.theonebts.business.list.model.BtsCancelOrderResult;
import com.didi.theonebts.business.list.model.BtsListOrderDetailInfo;
import com.didi.theonebts.business.list.model.BtsListSimpleInfo;
import com.didi.theonebts.business.list.model.order.BtsOrderPushNum;
import com.didi.theonebts.business.list.request.BtsCancelOrderRequest;
import com.didi.theonebts.business.list.request.BtsOrderPushNumRequest;
import com.didi.theonebts.business.list.request.BtsPsgO2OInfoRequest;

import java.text.DecimalFormat;

public class BtsWaitingForCarO2OStore extends BtsBaseStore {

    /**
     * 两次轮询的间隔时间
     */
    public static final int POLL_INTERVAL_MS = 30000;

    /**
     * 下次轮询默认的间隔秒数
     */
    private static final int defaultTickSeconds = 20;
    /**
     * 每小时分钟数
     */
    private static final int minutesPerHour = 60;
    /**
     * 每天分钟数
     */
    private static final int minutesPerDay = 24 * 60;

    /**
     * Starts true, but init sets it false; every request method checks it before sending and every
     * response handler checks it again, and pollPushNum clears it when the left time reaches zero.
     */
    private volatile boolean orderValid = true;
    /**
     * Replaced on every requestOrderDetail success, but the poll and fetch paths set it only while
     * it is null, so their later responses never replace it.
     */
    private BtsListOrderDetailInfo orderDetail;

    private float totalMinutes = 30; // 默认时间30分钟，当拉取订单详情时更新
    private BtsListSimpleInfo timeText;
    /**
     * Stays -1 until updateLeftTime first runs. pollPushNum applies a pushed value only when it is
     * lower than this one, so no non-negative push value passes while it is -1.
     */
    private int lastLeftTime = -1;
    private boolean pendingFlag = false;
    /**
     * Checked before each reschedule; setStopped sets it and init clears it.
     */
    private volatile boolean stopped = false;

    /**
     * Sent with every order detail request; nothing here changes it.
     */
    private String isoCode = "CN";

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the store, and every
     * poll runnable is posted here, so removeCallbacksAndMessages(null) cancels them all at once.
     */
    private Handler handler = new Handler();

    public static BtsWaitingForCarO2OStore getInstance() {
        return SingletonHolder.getInstance(BtsWaitingForCarO2OStore.class);
    }

    public BtsWaitingForCarO2OStore() {
        super("BtsWaitingForCarO2OStore");
    }

    /**
     * One-shot detail fetch that runs even when the order is invalid, and the only path that sets
     * orderValid back to true and refreshes totalMinutes. A failure reaches callback.onError with
     * the body's errNo and errMsg, or with -1 and an empty message when the body is null.
     */
    public void requestOrderDetail(String theOrderId, final ResponseCallback<BtsListOrderDetailInfo> callback) {
        BtsPsgO2OInfoRequest request = new BtsPsgO2OInfoRequest(theOrderId, false, false);
        request.setIsoCode(isoCode);
        RpcListener<BtsListOrderDetailInfo> rpcListener =
                new RpcListener<BtsListOrderDetailInfo>() {
                    @Override
                    public void onSuccess(BtsListOrderDetailInfo btsListOrderDetailInfo) {
                        super.onSuccess(btsListOrderDetailInfo);

                        orderValid = true;

                        orderDetail = btsListOrderDetailInfo;
                        totalMinutes = btsListOrderDetailInfo.orderInfo.offsetTime; // 更新总等待时间
                        // totalMinutes has to be set first, because updateLeftTime divides by it
                        // to get the percent.
                        updateLeftTime(btsListOrderDetailInfo.orderInfo.minLeft);

                        if (callback != null) {
                            callback.onSuccess(btsListOrderDetailInfo);
                        }
                    }

                    @Override
                    public void onFailure(BtsListOrderDetailInfo btsListOrderDetailInfo) {
                        super.onFailure(btsListOrderDetailInfo);

                        if (callback != null) {
                            if (btsListOrderDetailInfo != null) {
                                callback.onError(btsListOrderDetailInfo.errNo,
                                        btsListOrderDetailInfo.errMsg);
                            } else {
                                callback.onError(-1, "");
                            }
                        }
                    }

                    @Override
                    public void onError(int errno, String msg) {
                        super.onError(errno, msg);

                        if (callback != null) {
                            callback.onError(errno, msg);
                        }
                    }
                };
        RpcManager.getInstance().executeRequest(request, new RpcCallback<BtsListOrderDetailInfo>(rpcListener));
    }

    /**
     * Each response, available or not, posts the next call POLL_INTERVAL_MS later unless stopped.
     * The chain ends when the order is invalid at send time or when the response arrives, since
     * the early return skips the reschedule. The callback gets only available results and never an
     * error.
     */
    public void pollOrderDetail(final String theOrderId,
            final ResponseCallback<BtsListOrderDetailInfo> callback) {
        if (isOrderValid()) {
            BtsPsgO2OInfoRequest request = new BtsPsgO2OInfoRequest(theOrderId, false, false);
            request.setIsoCode(isoCode);
            RpcListener rpcListener =
                    new RpcListener() {
                        @Override
                        public void onFinish(BtsBaseObject obj) {
                            onResult((BtsListOrderDetailInfo) obj);
                        }

                        public void onResult(BtsListOrderDetailInfo orderInfo) {
                            if (!isOrderValid()) {
                                return;
                            }

                            if (orderInfo != null && orderInfo.isAvailable()) {
                                // Keeps the first detail; later polls reach the callback but
                                // change neither orderDetail nor totalMinutes nor the time text.
                                if (orderDetail == null) {
                                    orderDetail = orderInfo;
                                }

                                if (callback != null) {
                                    callback.onSuccess(orderInfo);
                                }
                            }

                            // 再次调度轮询
                            if (!stopped) {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        pollOrderDetail(theOrderId, callback);
                                    }
                                }, POLL_INTERVAL_MS);
                            }
                        }
                    };
            RpcManager.getInstance()
                    .executeRequest(request, new RpcCallback<BtsListOrderDetailInfo>(rpcListener));
        }
    }

    /**
     * The type goes into each request unchanged and into each rescheduled call. When the order is
     * invalid or no detail is stored, nothing is sent and nothing is rescheduled.
     */
    public void pollPushNum(final int type, final ResponseCallback<BtsOrderPushNum> callback) {
        if (isOrderValid() && orderDetail != null) {
            BtsOrderPushNumRequest request = new BtsOrderPushNumRequest(orderDetail.orderInfo
                    .orderId,
                    orderDetail.orderInfo.fromAreaId, type);
            RpcListener rpcListener =
                    new RpcListener() {
                        @Override
                        public void onFinish(BtsBaseObject obj) {
                            onResult((BtsOrderPushNum) obj);
                        }

                        public void onResult(BtsOrderPushNum pushInfo) {
                            if (!isOrderValid()) {
                                return;
                            }

                            int nexTick = 0;
                            if (pushInfo != null && pushInfo.isAvailable()) {
                                int leftTime = pushInfo.leftTime;
                                // Only a drop in remaining time updates the text, so the shown
                                // time never moves back up.
                                if (leftTime < lastLeftTime) {
                                    updateLeftTime(leftTime);
                                }

                                // At zero or below the order ends: the callback still gets this
                                // result and a next call is still posted, but that call finds the
                                // order invalid and sends nothing.
                                if (leftTime <= 0) {
                                    orderValid = false;
                                }

                                if (callback != null) {
                                    callback.onSuccess(pushInfo);
                                }

                                nexTick = pushInfo.nextTick;
                            }

                            if (!stopped) {
                                // The delay in ms is nextTick seconds when positive, else 20 s;
                                // for example, nextTick 5 gives 5000, and nextTick 0 or an
                                // unavailable reply gives 20000.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        pollPushNum(type, callback);
                                    }
                                }, (nexTick > 0 ? nexTick : defaultTickSeconds) * 1000);
                            }

                        }
                    };
            RpcManager.getInstance()
                    .executeRequest(request, new RpcCallback<BtsOrderPushNum>(rpcListener));
        }
    }

    /**
     * Runs with no validity or stop check. listener.onAction runs first on every response, so
     * listener must not be null. A null result reaches no callback, and an unavailable one goes to
     * onError with its errNo and errMsg.
     */
    public void cancelOrder(String orderId, int fromAreaId, final ResponseCallback<BtsCancelOrderResult>
            callback,
            final BtsPsgRouteListActivity.OnRouteAction listener) {
        BtsCancelOrderRequest request = new BtsCancelOrderRequest(orderId, fromAreaId);
        RpcListener rpcListener =
                new RpcListener() {
                    @Override
                    public void onFinish(BtsBaseObject obj) {
                        onResult((BtsCancelOrderResult) obj);
                    }

                    public void onResult(BtsCancelOrderResult cancelOrderResult) {
                        listener.onAction();
                        if (cancelOrderResult != null) {
                            if (cancelOrderResult.isAvailable()) {
                                if (callback != null) {
                                    callback.onSuccess(cancelOrderResult);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onError(cancelOrderResult.errNo, cancelOrderResult.errMsg);
                                }
                            }
                        }
                    }
                };
        RpcManager.getInstance()
                .executeRequest(request, new RpcCallback<BtsCancelOrderResult>(rpcListener));
    }

    public BtsListOrderDetailInfo getOrderDetail() {
        return orderDetail;
    }

    /**
     * One-shot version of pollOrderDetail that does not reschedule. Because callback != null is
     * part of the condition, a null callback also keeps orderDetail from being set.
     */
    public void fetchOrderDetail(String theOrderId, final ResponseCallback<BtsListOrderDetailInfo> callback) {
        if (isOrderValid()) {
            BtsPsgO2OInfoRequest request = new BtsPsgO2OInfoRequest(theOrderId, false, false);
            request.setIsoCode(isoCode);
            RpcListener rpcListener =
                    new RpcListener() {
                        @Override
                        public void onFinish(BtsBaseObject obj) {
                            onResult((BtsListOrderDetailInfo) obj);
                        }

                        public void onResult(BtsListOrderDetailInfo orderInfo) {
                            if (!isOrderValid()) {
                                return;
                            }

                            if (orderInfo != null && orderInfo.isAvailable() && callback != null) {
                                if (orderDetail == null) {
                                    orderDetail = orderInfo;
                                }

                                callback.onSuccess(orderInfo);
                            }
                        }
                    };
            RpcManager.getInstance()
                    .executeRequest(request, new RpcCallback<BtsListOrderDetailInfo>(rpcListener));
        }
    }

    public float getTotalMinutes() {
        return totalMinutes;
    }

    /**
     * Turns minutes left into timeText: label gets the number, value the unit string, and count
     * the elapsed percent. The one timeText object is changed in place, so anyone holding
     * getTimeText sees the update.
     */
    public void updateLeftTime(int leftTime) {
        if (timeText == null) {
            timeText = new BtsListSimpleInfo();
        }

        // Negative input is clamped to 0, which with totalMinutes 30 gives 100 percent and a label
        // of 0 minutes.
        if (leftTime <= 0) {
            leftTime = 0;
        }

        lastLeftTime = leftTime;

        float totalTime = totalMinutes;
        // Elapsed share of totalMinutes, floored to 1 below: with total 30, left 12 gives
        // (30-12)/30 = 60, and left 30 or more gives 0 or less, shown as 1. A total of 0 gives NaN
        // or negative infinity, whose int cast is also below 1.
        int rawPercent = (int) (100D * (totalTime - leftTime) / totalTime);
        int percent = rawPercent < 1 ? 1 : rawPercent;

        String text;
        String unit;

        // Days are rounded to halves by the leftover hours: under 6 adds 0, 6 to 17 adds 0.5, and
        // 18 or more adds 1. For example, 2000 minutes is 1 day plus 560 minutes, which is 9
        // hours, shown as 1.5.
        if (leftTime >= minutesPerDay) {
            int day = leftTime / minutesPerDay;
            int halfHour = leftTime % minutesPerDay / 60;

            float appendTime = 0;
            if (halfHour < 6 && halfHour >= 0) {
                appendTime = 0;
            } else if (halfHour >= 6 && halfHour < 18) {
                appendTime = 0.5f;
            } else if (halfHour >= 18) {
                appendTime = 1f;
            }

            text = formatTime(day, appendTime);
            unit = BtsStringUtil.getString(R.string.bts_common_time_unit_day);

        } else if (leftTime >= minutesPerHour) {
            int hour = leftTime / minutesPerHour;
            int halfHour = leftTime % minutesPerHour;

            float appendTime = 0;
            if (halfHour < 15 && halfHour >= 0) {
                appendTime = 0;
            } else if (halfHour >= 15 && halfHour < 45) {
                appendTime = 0.5f;
            } else if (halfHour >= 45) {
                appendTime = 1f;
            }

            text = formatTime(hour, appendTime);
            unit = BtsStringUtil.getString(R.string.bts_common_time_unit_hour);

        } else {
            text = String.valueOf(leftTime);
            unit = BtsStringUtil.getString(R.string.bts_common_time_unit_minute);
        }

        timeText.label = text;
        timeText.value = unit;
        timeText.count = percent;
    }

    /**
     * The pattern #0.# keeps at most one decimal and drops a zero fraction, so 2 + 0 prints 2 and
     * 1 + 0.5 prints 1.5; the decimal separator follows the default locale.
     */
    private String formatTime(int hour, float time) {
        float appendTime = hour + time;
        DecimalFormat format = new DecimalFormat("#0.#");
        return format.format(appendTime);
    }

    public boolean isStopped() {
        return stopped;
    }

    /**
     * Stopping removes every pending runnable and message on the handler before the flag is set.
     * Passing false only clears the flag and does not restart any poll.
     */
    public void setStopped(boolean stop) {
        if (handler != null && stop) {
            handler.removeCallbacksAndMessages(null);
        }

        stopped = stop;
    }

    /**
     * 页面关闭时调用：停掉所有轮询
     */
    public void release() {
        setStopped(true);
    }

    public void setOrderValid(boolean orderValid) {
        this.orderValid = orderValid;
    }

    public boolean isOrderValid() {
        return orderValid;
    }

    public BtsListSimpleInfo getTimeText() {
        return timeText;
    }

    public final Handler getHandler() {
        return handler;
    }

    /**
     * Resets for a new order: with orderValid false, both polls and fetchOrderDetail do nothing
     * until requestOrderDetail succeeds or setOrderValid(true) is called. totalMinutes and
     * lastLeftTime keep their old values.
     */
    @Override
    public void init() {
        orderValid = false;
        orderDetail = null;
        pendingFlag = false;
        stopped = false;

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (timeText != null) {
            timeText = null;
        }
    }
}
