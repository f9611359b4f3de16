/*
 * Opens a page in the messaging app through its SDK, choosing the request type from a remote
 * experiment parameter.
 */
package com.didi.sdk.pay.util;

import android.content.Context;

import com.didi.sdk.pay.base.PayConstants;
import com.didichuxing.apollo.sdk.Apollo;
import com.tencent.mm.sdk.modelbiz.JumpToBizWebview;
import com.tencent.mm.sdk.modelbiz.OpenWebview;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 用于支付流程里的微信逻辑
 */

public class WxPayUtil {

    /**
     * 微信支付   检查
     */
    public static void weixinPayCheck(Context context) {
        int weixinType;
        // The experiment param "type" defaults to 0. Only 1 sends the JumpToBizWebview request,
        // and any other value sends the OpenWebview request. Each branch builds its API object
        // with its own app id and registers it before sending.
        if ((weixinType = Apollo.getToggle("bts_bind_card").getExperiment().getParam("type", 0)) == 1) {
            IWXAPI api = WXAPIFactory.createWXAPI(context, "WX_APP_ID_PLACEHOLDER_A");
            api.registerApp("WX_APP_ID_PLACEHOLDER_A");
            JumpToBizWebview.Req req = new JumpToBizWebview.Req();
            req.toUserName = PayConstants.AppId.WEIXIN_TOUSER_NAME;
            req.webType = 0;
            req.extMsg = "rides";
            api.sendReq(req);
        } else {
            IWXAPI api = WXAPIFactory.createWXAPI(context, "WX_APP_ID_PLACEHOLDER_B");
            api.registerApp("WX_APP_ID_PLACEHOLDER_B");
            OpenWebview.Req req = new OpenWebview.Req();
            req.url = "http://api.rides.example/gulfstream/api/v1/webapp/weixinapi?app=dhitch";
            api.sendReq(req);
        }
    }
}
