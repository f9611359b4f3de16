/*
 * Holds one order's pay parameters along with the latest pay info, prepay answer and
 * pre-authorization answer. Each RPC goes through RpcManager, and its answer is routed through
 * Adapter. Every request records the generation current when it was sent. cancelRequests bumps
 * that counter, so callbacks of requests sent earlier are not called. The status checks depend on
 * stored answers: checkPayStatus uses the prepay's pay id and checkPreauthStatus the authorization
 * id, so the matching request should come first.
 */
package com.didi.carmate.common.layer.biz.cashier;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.didi.carmate.common.layer.biz.cashier.model.BtsPayInfo;
import com.didi.carmate.common.layer.biz.cashier.model.BtsPayResult;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.pay.model.BtsPrePayParam;
import com.didi.carmate.common.pay.model.BtsPreauth;
import com.didi.carmate.common.pay.request.BtsPayPreAuthRequest;
import com.didi.carmate.common.pay.request.BtsPayQueryAuthRequest;
import com.didi.carmate.common.pay.request.BtsPayRequest;
import com.didi.carmate.common.pay.request.BtsPayResultRequest;
import com.didi.carmate.microsys.services.net.BtsNetCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallbackAdapter;
import com.didi.galrotra.common.net.anticheat.RpcManager;
import com.didi.galrotra.detail.net.request.BtsPayInfoRequest;

/**
 * The cashier's requests for one order: pay info, prepay (or Alipay pre-authorization) and the
 * pay status polls. {@link #cancelRequests()} drops the answers of every request sent before it.
 */
class PayRequestManager {

    /** Prepay channel of a pre-authorization (Alipay). */
    private static final int PREAUTH_CHANNEL = 2;

    /**
     * These order parameters are read by every request. setOrderInfo sets all of them, and
     * setPayInfo may overwrite extraParams, couponExtra and couponId.
     */
    String orderId;
    int orderType;
    String couponId;
    String extraParams;
    String couponExtra;

    /** False keeps the cashier as it shows when it is asked to reload. */
    boolean refreshable = true;

    /**
     * Null until requestPayInfo succeeds or setPayInfo is called. While it is null, isPreauth
     * returns false and no increased amount is sent.
     */
    @Nullable
    private BtsPayInfo payInfo;
    /**
     * The last prepay answer. Its payId, when non-empty, is what checkPayStatus queries.
     */
    @Nullable
    private BtsPrePayParam prePayParam;
    /**
     * The last pre-authorization answer; it supplies the auth id for checkPreauthStatus.
     */
    @Nullable
    private BtsPreauth preauth;

    /** Answers of requests sent before the last cancel carry an older generation and are dropped. */
    private int generation;

    /**
     * Replaces all five order parameters at once. Call it before any request, since each request
     * reads them.
     */
    void setOrderInfo(String orderId, int orderType, String couponId, String extraParams, String couponExtra) {
        this.orderId = orderId;
        this.orderType = orderType;
        this.couponId = couponId;
        this.extraParams = extraParams;
        this.couponExtra = couponExtra;
    }

    void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    /**
     * Non-empty server values win for couponExtra and extraParams. A coupon id that is already set
     * is kept, because couponId is taken from the pay info only while it is empty.
     */
    void setPayInfo(BtsPayInfo payInfo) {
        this.payInfo = payInfo;
        if (payInfo != null) {
            if (!TextUtils.isEmpty(payInfo.couponExtraParams)) {
                couponExtra = payInfo.couponExtraParams;
            }
            if (!TextUtils.isEmpty(payInfo.extraParams)) {
                extraParams = payInfo.extraParams;
            }
            if (TextUtils.isEmpty(couponId)) {
                couponId = payInfo.getCouponId();
            }
        }
    }

    @Nullable
    BtsPayInfo getPayInfo() {
        return payInfo;
    }

    /** The order pays by pre-authorization (payroute_type 1), not by prepay. */
    boolean isPreauth() {
        // Any other route value, such as 0 or 2, counts as prepay.
        return payInfo != null && payInfo.payRouteType == 1;
    }

    void cancelRequests() {
        // Adapters only compare for equality, so wrapping the int does no harm.
        generation++;
    }

    void requestPayInfo(final BtsNetCallback<BtsPayInfo> callback) {
        BtsPayInfoRequest request = new BtsPayInfoRequest(orderId, couponId);
        // Captured at send time; the Adapter compares it with the counter when the answer arrives.
        final int sent = generation;
        RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsPayInfo>(
                new Adapter<BtsPayInfo>(sent, callback) {
                    @Override
                    public void onSuccess(BtsPayInfo response) {
                        // The pay info is stored first, so the callback sees the updated coupon id
                        // and params.
                        setPayInfo(response);
                        super.onSuccess(response);
                    }
                }) {
        });
    }

    void requestPrePay(int payWay, String extra, final BtsNetCallback<BtsPrePayParam> callback) {
        // An empty extra falls back to the stored extraParams. Without pay info, the increased
        // amount is sent as "". The time sent is now() in seconds.
        BtsPayRequest request = new BtsPayRequest(TextUtils.isEmpty(extra) ? extraParams : extra, orderId,
                payWay, now(), couponId, payInfo != null ? payInfo.increAmount : "", orderType);
        RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsPrePayParam>(
                new Adapter<BtsPrePayParam>(generation, callback) {
                    @Override
                    public void onSuccess(BtsPrePayParam response) {
                        prePayParam = response;
                        super.onSuccess(response);
                    }
                }) {
        });
    }

    void requestPreauth(final BtsNetCallback<BtsPreauth> callback) {
        // Always uses the Alipay channel and the stored extraParams.
        BtsPayPreAuthRequest request = new BtsPayPreAuthRequest(orderId, extraParams, now(), PREAUTH_CHANNEL);
        RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsPreauth>(
                new Adapter<BtsPreauth>(generation, callback) {
                    @Override
                    public void onSuccess(BtsPreauth response) {
                        preauth = response;
                        super.onSuccess(response);
                    }
                }) {
        });
    }

    void checkPayStatus(final int loopType, long agoTime, BtsNetCallback<BtsPayResult> callback) {
        // Prefers the prepay's pay id and falls back to the order id when no prepay answer exists
        // or its id is empty, for example before requestPrePay.
        String payId = prePayParam != null && !TextUtils.isEmpty(prePayParam.payId) ? prePayParam.payId : orderId;
        BtsPayResultRequest request = new BtsPayResultRequest(extraParams, payId, orderType, agoTime, orderId);
        RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsPayResult>(
                new ResultAdapter(generation, loopType, callback)) {
        });
    }

    void checkPreauthStatus(final int loopType, long agoTime, BtsNetCallback<BtsPayResult> callback) {
        // authId is null when no pre-authorization answer has arrived yet.
        String authId = preauth != null && preauth.preauthInfo != null ? preauth.preauthInfo.authId : null;
        BtsPayQueryAuthRequest request = new BtsPayQueryAuthRequest(extraParams, agoTime, authId);
        RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsPayResult>(
                new ResultAdapter(generation, loopType, callback)) {
        });
    }

    private static int now() {
        // Epoch seconds cut down to an int.
        return (int) (System.currentTimeMillis() / 1000);
    }

    /** Hands an answer to the cashier's callback unless the request was cancelled meanwhile. */
    private class Adapter<T extends BtsBaseObject> extends ResponseCallback<T> {
        private final int sent;
        private final BtsNetCallback<T> callback;

        Adapter(int sent, BtsNetCallback<T> callback) {
            this.sent = sent;
            this.callback = callback;
        }

        /**
         * A null callback turns every answer into a no-op.
         */
        boolean live() {
            return callback != null && sent == generation;
        }

        @Override
        public void onSuccess(T response) {
            if (live()) {
                callback.onRequestSuccess(response);
            }
        }

        @Override
        public void onFailure(@Nullable T response) {
            // A failure with no body becomes onRequestFailure with code -1 and an empty message. A
            // failure with a body passes its errNo and errMsg to onRequestError.
            if (live() && response == null) {
                callback.onRequestFailure(-1, "", null);
            } else if (live()) {
                callback.onRequestError(response.errNo, response.errMsg, response);
            }
        }

        @Override
        public void onError(int networkError, String errorMsg) {
            // Network errors pass their own code and message through, with no response.
            if (live()) {
                callback.onRequestFailure(networkError, errorMsg, null);
            }
        }
    }

    /** Marks each status answer with the loop type that asked for it. */
    private class ResultAdapter extends Adapter<BtsPayResult> {
        private final int loopType;

        ResultAdapter(int sent, int loopType, BtsNetCallback<BtsPayResult> callback) {
            super(sent, callback);
            this.loopType = loopType;
        }

        @Override
        public void onSuccess(BtsPayResult response) {
            // The loop type is stamped before the live check, so the callback can tell which
            // polling loop the answer belongs to.
            response.payLoopType = loopType;
            super.onSuccess(response);
        }

        @Override
        public void onFailure(@Nullable BtsPayResult response) {
            // A failure may come without a body, hence the null check before stamping.
            if (response != null) {
                response.payLoopType = loopType;
            }
            super.onFailure(response);
        }
    }
}
