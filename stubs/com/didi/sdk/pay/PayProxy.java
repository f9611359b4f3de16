/*
 * Stand-in for the pay SDK's proxy (com.didi.sdk.pay.PayProxy), the IPayProxy provider of the SPI
 * index. No payment service is in this build: every pay or authorize request answers unpaid
 * (code -1), and the one-pay page is never opened, so it gives no result.
 */
package com.didi.sdk.pay;

import android.app.Activity;
import android.content.Intent;

import com.didi.onehybrid.jsbridge.CallbackFunction;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class PayProxy implements IPayProxy {

    @Override
    public void payByWechat(Activity activity, JSONObject params, CallbackFunction callback) {
        answerUnpaid(callback);
    }

    @Override
    public void payByAlipay(Activity activity, JSONObject params, CallbackFunction callback) {
        answerUnpaid(callback);
    }

    @Override
    public void payByOnepay(Activity activity, String sid, String onePayParams, String pfn, String lng, String lat,
                            boolean b1, boolean b2, boolean b3, int requestCode) {
    }

    @Override
    public JSONStringer handleOnePayResult(int requestCode, Intent data) {
        return null;
    }

    @Override
    public void commonAuthorize(Activity activity, JSONObject params, CallbackFunction callback) {
        answerUnpaid(callback);
    }

    private static void answerUnpaid(CallbackFunction callback) {
        if (callback == null) {
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("code", -1);
            result.put("message", "unpaid");
        } catch (JSONException ignored) {
        }
        callback.onCallBack(result);
    }
}
