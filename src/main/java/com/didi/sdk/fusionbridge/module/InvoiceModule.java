/*
 * Contract for invoice bridge actions: card authorization through Alipay from an activity, card
 * authorization through WeChat from a context, and isWxInstall; each receives the page's JSON and
 * answers through a callback.
 */
package com.didi.sdk.fusionbridge.module;

import android.app.Activity;
import android.content.Context;

import com.didi.onehybrid.jsbridge.CallbackFunction;

import org.json.JSONObject;

public interface InvoiceModule {

    public void alipayCardAuthAction(Activity activity, JSONObject shareObj,
            CallbackFunction callback);

    public void wechatCardAuthAction(Context context, JSONObject shareObj,
            CallbackFunction callback);

    public void isWxInstall(Context context, JSONObject shareObj, CallbackFunction callback);

}
