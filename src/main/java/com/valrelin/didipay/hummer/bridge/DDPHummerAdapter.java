/*
 * Exposes payment SDK entry points to Hummer JS. Each method turns its JS arguments into a typed
 * params object with Gson, calls DiDiPayAPI with the application context, and reports back through
 * callbackJs. startPay maps its three outcomes to fixed DDPSDKCode values. The page-opening
 * methods pass the SDK's code, message and data straight through. openPage chooses its target page
 * from the numeric "scene" entry through getPageType.
 */
package com.valrelin.didipay.hummer.bridge;

import com.didi.didipay.pay.DiDiPayAPI;
import com.didi.didipay.pay.DiDiPayCallBack;
import com.didi.didipay.pay.model.pay.DDPSDKBindCardParams;
import com.didi.didipay.pay.model.pay.DDPSDKCode;
import com.didi.didipay.pay.model.pay.DDPSDKCommonPageParams;
import com.didi.didipay.pay.model.pay.DDPSDKPayParams;
import com.didi.didipay.pay.model.pay.DDPSDKSignCardPageParams;
import com.didi.didipay.pay.model.pay.DDPSDKVerifyPwdPageParams;
import com.didi.didipay.pay.model.pay.PageType;
import com.didi.hummer.HummerSDK;
import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSCallback;
import com.google.gson.Gson;

import java.util.Map;

@Component
public class DDPHummerAdapter {
    /**
     * One Gson instance is shared by every static method here.
     */
    private static final Gson GSON = new Gson();

    @JsMethod
    public static void startPay(HummerContext context ,String params, final JSCallback jsCallback){
        // Here params arrives as a JSON string, unlike openPage, which receives a Map.
        DDPSDKPayParams payParams = GSON.fromJson(params, DDPSDKPayParams.class);
        DiDiPayAPI.pay(HummerSDK.appContext, payParams, new DiDiPayCallBack() {
            @Override
            public void onSuccess() {
                // Success, failure and cancel each send only a single code to JS, with no message
                // or data.
                callbackJs(jsCallback,DDPSDKCode.DDPSDKCodeSuccess);
            }

            @Override
            public void onFailed() {
                callbackJs(jsCallback,DDPSDKCode.DDPSDKCodeFail);
            }

            @Override
            public void onCancel() {
                callbackJs(jsCallback,DDPSDKCode.DDPSDKCodeCancel);
            }
        });
    }

    /**
     * 支付组件，打开页面接口
     * @param params scene 对应 PageType
     * @param jsCallback 页面回调
     */
    @JsMethod
    public static void openPage(Map<String,Object> params ,final JSCallback jsCallback) {
        // A missing, non-numeric or unmatched scene resolves to UNKNOW, which reaches the default
        // branch and reports DDPSDKCodeFail.
        PageType pageType = getPageType(params);
        switch (pageType){
            case BINDCARD:
                // The map is written to JSON and parsed back, so Gson can fill the typed params
                // class from the map's keys.
                DDPSDKBindCardParams bindCardParams = GSON.fromJson(GSON.toJson(params), DDPSDKBindCardParams.class);
                DiDiPayAPI.openBindCardPage(HummerSDK.appContext, bindCardParams, (code, msg, data) ->callbackJs(jsCallback,code,msg,data));
                break;
            case MANAGECARD:
            case PAYORDERSETTING:
            case WALLETBALANCE:
            case QUICKPAY:
                DDPSDKCommonPageParams pageParams = GSON.fromJson(GSON.toJson(params), DDPSDKCommonPageParams.class);
                // Four page types share one params class, so the resolved type is set after
                // parsing to tell the SDK which page to open.
                pageParams.pageType = pageType;
                DiDiPayAPI.openCommonPage(HummerSDK.appContext, pageParams, (code, msg, data) ->callbackJs(jsCallback,code,msg,data));
                break;
            case SIGNCARD:
                DDPSDKSignCardPageParams signCardPageParams = GSON.fromJson(GSON.toJson(params), DDPSDKSignCardPageParams.class);
                DiDiPayAPI.openSignCardPage(HummerSDK.appContext, signCardPageParams, (code, msg, data) ->callbackJs(jsCallback,code,msg,data));
                break;
            default:
                callbackJs(jsCallback,DDPSDKCode.DDPSDKCodeFail);
                break;
        }
    }

    @JsMethod
    public static void openNativeWeb(String basePath, String path, Map<String, String> hmData, final JSCallback jsCallback) {
        // The arguments go to the SDK unchanged; no Gson conversion is done here.
        DiDiPayAPI.openNativeWeb(HummerSDK.appContext,basePath,path,hmData, (code, msg, data) ->callbackJs(jsCallback,code,msg,data));
    }

    /**
     * 支付组件，密码校验接口
     */
    @JsMethod
    public static void verifyPassword(String params ,JSCallback jsCallback) {
        DDPSDKVerifyPwdPageParams payParams = GSON.fromJson(params, DDPSDKVerifyPwdPageParams.class);
        DiDiPayAPI.verifyPassword(HummerSDK.appContext, payParams, (code, msg, data) ->callbackJs(jsCallback,code,msg,data));
    }

    /**
     * With a null callback the result is dropped. The varargs array reaches JS as the code alone
     * or as code, msg and data.
     */
    private static void callbackJs(JSCallback jsCallback, Object...rest){
        if(jsCallback != null){
            jsCallback.call(rest);
        }
    }

    /**
     * The scene value is converted with String.valueOf and parseInt, so Integer 2 and "2" both
     * work and select the first constant whose getType() is 2. A value like 2.0 becomes "2.0",
     * throws, is caught, and leaves UNKNOW.
     */
    private static PageType getPageType(Map<String,Object> params){
        PageType pageType = PageType.UNKNOW;
        if(params != null && params.containsKey("scene")){
            try {
                int scene = Integer.parseInt(String.valueOf(params.get("scene")));
                PageType[] allValues = PageType.values();
                for(PageType item : allValues){
                    if(item.getType() == scene){
                        pageType = item;
                        break;
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return pageType;
    }
}
