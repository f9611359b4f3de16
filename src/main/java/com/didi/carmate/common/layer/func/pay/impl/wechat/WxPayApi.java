/*
 * Pays through WeChat and turns its asynchronous answer into a blocking call. pay() builds a
 * prepay from the request, stores a latch and a result in static fields, and hands the prepay to
 * WeChatPayer. If the request is sent, pay() waits until onPayResp fills in the result or 60
 * seconds pass. The static pair holds one payment at a time, and a later pay() replaces it.
 */
package com.didi.carmate.common.layer.func.pay.impl.wechat;

import android.app.Activity;

import com.didi.carmate.common.pay.model.BtsPrePayParam;
import com.didi.carmate.common.pay.wechat.WeChatPayer;
import com.didi.carmate.microsys.Logger;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Pays through WeChat ({@link WeChatPayer}). pay() blocks until WeChat answers through
 * {@link #onPayResp(int, String)} (from WeChat's pay result page) or a minute passes: call it off
 * the main thread. With WeChat missing or too old it answers failed at once.
 */
public class WxPayApi {

    private static final long WAIT_SECONDS = 60;

    private static volatile CountDownLatch pending;
    private static volatile WxPayResult pendingResult;

    /** WeChat's answer for the payment that waits (BaseResp errCode and errStr). */
    public static void onPayResp(int errCode, String errMsg) {
        // Both statics are read once into locals, so a pay() clearing them in its finally block
        // cannot null them halfway through; an answer that arrives with nothing waiting is
        // dropped.
        WxPayResult result = pendingResult;
        CountDownLatch latch = pending;
        if (result != null && latch != null) {
            result.errCode = errCode;
            result.resultErr = errCode;
            result.errMsg = errMsg;
            latch.countDown();
        }
    }

    public WxPayResult pay(final Activity activity, WxPayRequest request) {
        if (activity == null || request == null) {
            return null;
        }
        BtsPrePayParam param = new BtsPrePayParam();
        param.appId = request.appId;
        param.partnerId = request.partnerId;
        param.prepayId = request.prepayId;
        param.nonceStr = request.nonceStr;
        param.packageStr = request.packageValue;
        param.timestamp = request.timestamp;
        param.sign = request.sign;

        final WxPayResult result = new WxPayResult();
        // A one-slot array is used because the anonymous callback cannot assign a local boolean;
        // it records whether the request reached sendPayRequest.
        final boolean[] sent = new boolean[1];
        WeChatPayer payer = new WeChatPayer(activity, request.appId);
        payer.setCallback(new WeChatPayer.PayCallback() {
            @Override
            public void onNotInstalled() {
                // sendPayRequest is not reached on this path, so sent stays false and pay()
                // returns without waiting.
                result.errCode = 1;
                result.resultErr = 1;
                result.errMsg = "WeChat is not installed";
            }

            @Override
            public void onSdkTooLow() {
                result.errCode = 1;
                result.resultErr = 1;
                result.errMsg = "WeChat is too old";
            }

            @Override
            public void onReadyToPay(WeChatPayer wechatPayer, BtsPrePayParam params) {
                sent[0] = true;
                wechatPayer.sendPayRequest(activity, params);
            }
        });
        CountDownLatch latch = new CountDownLatch(1);
        // The latch is published before payer.pay, so an answer that arrives while that call is
        // still running finds it.
        pending = latch;
        pendingResult = result;
        try {
            payer.pay(param);
            if (sent[0]) {
                // The code is preset before waiting, so a wait that times out returns -2 rather
                // than the default.
                result.resultErr = -2;
                latch.await(WAIT_SECONDS, TimeUnit.SECONDS);
            }
        } catch (Exception e) {
            Logger.get().error(e);
        } finally {
            // The statics are cleared even after a timeout or an exception, so a late onPayResp is
            // ignored.
            pending = null;
            pendingResult = null;
        }
        return result;
    }
}
