/*
 * Stand-in for the pay SDK's proxy that the web pages' PayModule pays through
 * (com.didi.sdk.pay.IPayProxy). PayProxy is its provider in the SPI index.
 */
package com.didi.sdk.pay;

import android.app.Activity;
import android.content.Intent;

import com.didi.onehybrid.jsbridge.CallbackFunction;

import org.json.JSONObject;
import org.json.JSONStringer;

public interface IPayProxy {

    void payByWechat(Activity activity, JSONObject params, CallbackFunction callback);

    void payByAlipay(Activity activity, JSONObject params, CallbackFunction callback);

    void payByOnepay(Activity activity, String sid, String onePayParams, String pfn, String lng, String lat,
                     boolean b1, boolean b2, boolean b3, int requestCode);

    /** The pay result to hand to the page, or null when there is none. */
    JSONStringer handleOnePayResult(int requestCode, Intent data);

    void commonAuthorize(Activity activity, JSONObject params, CallbackFunction callback);
}
