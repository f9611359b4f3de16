/*
 * Exposes payment and authorization actions to the hybrid web page. Wallet payments, one-pay and
 * authorization are forwarded to a pay proxy component that is looked up on first use and cached;
 * if none is found those calls do nothing. The unified pay entrance is started as an activity for
 * result, its callback kept in pendingCallback until the host passes the outcome to
 * handleOpenUniPayResult. One-pay saves the page's JavaScript callback name, and
 * handleOnePayResult later runs that function in the web view with the proxy's result.
 */
package com.didi.sdk.fusionbridge.module;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.didi.hotpatch.Hack;
import com.didi.onehybrid.BaseHybridModule;
import com.didi.onehybrid.container.FusionWebView;
import com.didi.onehybrid.container.HybridableContainer;
import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didi.onehybrid.jsbridge.JsInterface;
import com.didi.sdk.component.protocol.ComponentLoadUtil;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.map.Location;
import com.didi.sdk.pay.IPayProxy;
import com.didi.sdk.util.SystemUtil;
import com.didi.sdk.webview.model.AuthResult;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class PayModule extends BaseHybridModule {
    public static final String TYPE_WEIXIN = "weixin";
    public static final String TYPE_ALIPAY = "ali";

    /**
     * Request codes given to payByOnepay and to startActivityForResult so the two kinds of result
     * can be told apart.
     */
    public static final int ONE_PAY_REQUEST_CODE = 10003;
    public static final int ONE_UNIPAY_REQUEST_CODE = 10004;

    private Logger logger = LoggerFactory.getLogger(PayModule.class);

    /**
     * Function name saved by the latest one-pay call; a later call overwrites it, so only the most
     * recent page function is answered.
     */
    private String callbackMethodName;
    private Activity activity;

    private FusionWebView webView;
    /**
     * Callback of the latest openUniPay call, kept until its activity result arrives; a new call
     * replaces it.
     */
    private CallbackFunction pendingCallback;
    /**
     * Null until loadPayProxy finds the component; if getComponent returns null, the lookup is
     * retried on the next call.
     */
    private IPayProxy payProxy;

    public PayModule(HybridableContainer container) {
        super(container);
        activity = container.getActivity();
        webView = container.getWebView();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @JsInterface("commonPay")
    public void commonPay(JSONObject jsonObject, CallbackFunction callbackFunction) {
        try {
            // getString and getJSONObject throw when type or pay_params is missing, which lands in
            // the catch and sends code -1 with the message. A type other than weixin or ali is
            // ignored and no callback is sent.
            String type = jsonObject.getString("type");
            JSONObject payParams = jsonObject.getJSONObject("pay_params");
            if (TYPE_WEIXIN.equals(type)) {
                payByWX(payParams, callbackFunction);
            } else if (TYPE_ALIPAY.equals(type)) {
                payByAli(payParams, callbackFunction);
            }
        } catch (JSONException e) {
            logger.error("err:" + e.getMessage());
            if (callbackFunction != null) {
                callbackFunction.onCallBack(buildErrorJson(e.getMessage()));
            }
        }
    }

    @JsInterface("payByWX")
    public void payByWX(JSONObject jsonObject, CallbackFunction callbackFunction) {
        // With no proxy available the request is dropped and the callback is not called.
        loadPayProxy();
        if (null != payProxy) {
            payProxy.payByWechat(activity, jsonObject, callbackFunction);
        }
    }

    @JsInterface("payByAli")
    public void payByAli(JSONObject jsonObject, CallbackFunction callbackFunction) {
        loadPayProxy();
        if (null != payProxy) {
            payProxy.payByAlipay(activity, jsonObject, callbackFunction);
        }
    }

    @JsInterface("openUniPay")
    public void openUniPay(JSONObject params, CallbackFunction function) {
        // A null params object is ignored without any callback.
        if(null != params){
            try{
                // The callback is stored before parsing, so it is replaced even when a required
                // field is missing and the error is reported.
                pendingCallback = function;
                String sign = params.getString("sign");
                String signType = params.getString("sign_type");
                String bizContent = params.getString("biz_content");

                // Keys are renamed for the receiving screen: sign_type becomes signType and
                // biz_content becomes bizContent.
                JSONObject jsonParams = new JSONObject();
                jsonParams.put("sign", sign);
                jsonParams.put("signType", signType);
                jsonParams.put("bizContent", bizContent);

                Intent intent = new Intent();
                intent.setAction("com.didi.unifiedPay.entrance");
                Bundle bundle = new Bundle();
                // The parameters travel as a single JSON string under uni_pay_param, stored
                // through putSerializable.
                bundle.putSerializable("uni_pay_param", jsonParams.toString());
                intent.putExtras(bundle);
                activity.startActivityForResult(intent, ONE_UNIPAY_REQUEST_CODE);
            }catch(Exception e){
                e.printStackTrace();
                if (function != null) {
                    function.onCallBack(buildErrorJson(e.getMessage()));
                }
            }
        }
    }

    public void handleOpenUniPayResult(int requestCode, Intent data) {
        try{
            // Only when the first argument equals Activity.RESULT_OK is anything sent to the page.
            if (requestCode == Activity.RESULT_OK) {
                JSONObject result = new JSONObject();
                // Without data the page gets code 0 and an empty message; with data, a missing
                // code also reads as 0 and a missing message as null.
                if(data != null) {
                    int code = data.getIntExtra("code", 0);
                    String msg = data.getStringExtra("message");

                    result.put("code", code);
                    result.put("message", msg);
                } else {
                    result.put("code", 0);
                    result.put("message", "");
                }

                // pendingCallback is not cleared, so a repeated result would reach the same
                // callback again.
                if (pendingCallback != null) {
                    pendingCallback.onCallBack(result);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @JsInterface("onePay")
    public void payByonePay(JSONObject jsonObject, CallbackFunction callbackFunction) {
        loadPayProxy();
        // Returns without calling back when the input or the proxy is missing.
        if (jsonObject == null || payProxy == null) {
            return;
        }
        // Builds the one-pay parameter string; an absent orderId becomes an empty string and
        // absent numbers become 0, giving {"orderId":"","productLine":0,"version":0}.
        JSONStringer onePayJSONStringer = new JSONStringer();
        try {
            onePayJSONStringer.object();
            onePayJSONStringer.key("orderId");
            onePayJSONStringer.value(jsonObject.optString("orderId", ""));
            onePayJSONStringer.key("productLine");
            onePayJSONStringer.value(jsonObject.optInt("productLine"));
            onePayJSONStringer.key("version");
            onePayJSONStringer.value(jsonObject.optInt("version"));
            onePayJSONStringer.endObject();
        } catch (Exception e) {
            Log.e("tone-web", "----->tone-onepay-params error:" + e.getMessage());
        }
        callbackMethodName = jsonObject.optString("callback", "");

        // Coordinates stay empty strings when no last location is known; otherwise they are the
        // decimal text of the doubles.
        DIDILocation loc = Location.getLastKnownLocation(activity);
        String sid = jsonObject.optString("token","");
        String onePayParams = onePayJSONStringer.toString();
        String PFN = SystemUtil.getIMEI();
        String lng = "";
        String lat = "";
        if (null != loc) {
            lng += loc.getLongitude();
            lat += loc.getLatitude();

        }
        payProxy.payByOnepay(activity, sid, onePayParams, PFN, lng, lat,true, true, true, ONE_PAY_REQUEST_CODE);

        // The page is answered at once with an empty object; the payment outcome arrives later
        // through handleOnePayResult and callH5Method.
        if(callbackFunction != null) {
            callbackFunction.onCallBack(new JSONObject());
        }
    }

    public void handleOnePayResult(int requestCode, int resultCode, Intent data) {
        loadPayProxy();
        // Results are forwarded only on RESULT_OK with data and when the proxy returns a non-null
        // result.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (payProxy != null) {
                JSONStringer result = payProxy.handleOnePayResult(requestCode, data);
                if (null != result) {
                    callH5Method(callbackMethodName, result.toString());
                }
            }
        }
    }

    /**
     * Builds a javascript: URL and loads it: name cb with json {"a":1} gives
     * javascript:cb({"a":1}), and null json gives javascript:cb(). The JSON is inserted as is, so
     * it must be valid argument text.
     */
    public void callH5Method(String methodName, String json) {
        if(this.webView != null) {
            String execStr = null;
            if (json == null) {
                execStr = "javascript:" + methodName + "()";
            } else {
                execStr = "javascript:" + methodName + "(" + json + ")";
            }

            logger.debug(execStr);
            webView.loadUrl(execStr);
        } else {
            logger.error("webView is null when callH5Method methodName=" + methodName + ",json=" + json);
        }
    }

    @JsInterface("commonAuthorize")
    public void commonAuthorize(JSONObject jsonObject, CallbackFunction callbackFunction) {
        loadPayProxy();
        if (null != payProxy) {
            payProxy.commonAuthorize(activity, jsonObject, callbackFunction);
        }
    }

    private JSONObject buildAuthResultJson(AuthResult authResult, int result) {
        JSONObject json = new JSONObject();
        try {
            json.put("auth_back", authResult.toJson());
            json.put("auth_result", result);
        } catch (JSONException e) {
            logger.error("JSONException", e);
            json = new JSONObject();
        }
        return json;
    }

    /**
     * Error payload for the page: code -1 plus the exception message, which may be null.
     */
    private JSONObject buildErrorJson(String message) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", -1);
            json.put("message", message);
        } catch (JSONException e) {
            logger.error("JSONException", e);
        }
        return json;
    }

    /**
     * Lookup is retried on each call while payProxy is null; once found, the same proxy is reused
     * for the module's lifetime.
     */
    private void loadPayProxy () {
        if (null == payProxy) {
            payProxy = ComponentLoadUtil.getComponent(IPayProxy.class);
        }
    }

}
