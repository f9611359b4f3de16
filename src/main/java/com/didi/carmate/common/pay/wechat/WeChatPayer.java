/*
 * Checks whether the WeChat app can take a payment and sends the pay request through the WeChat
 * SDK. The constructor creates an IWXAPI for the given app id and registers it. pay runs an
 * install check and then a version check, and reports through PayCallback with onNotInstalled,
 * onSdkTooLow or onReadyToPay. onReadyToPay hands back this payer so the caller can call
 * sendPayRequest with the server's prepay fields. setCallback must be called before pay, because
 * every branch calls the callback.
 */
package com.didi.carmate.common.pay.wechat;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.didi.carmate.common.pay.model.BtsPrePayParam;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeChatPayer {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    public String appId = "";
    Context context;
    IWXAPI api;
    PayCallback callback;

    public WeChatPayer(Context context, String appId) {
        this.appId = appId;
        api = WXAPIFactory.createWXAPI(context, this.appId);
        api.registerApp(this.appId);
        this.context = context;
    }

    public void setCallback(PayCallback callback) {
        this.callback = callback;
    }

    public void pay(BtsPrePayParam param) {
        try {
            //  如果未安装微信
            if (api.isWXAppInstalled() == false) {
                LogUtils2.info("pay_weixin_not_install");
                callback.onNotInstalled();
                return;
            }
        } catch (Exception e) {
            // Any exception from the install check is treated as the app not being installed.
            callback.onNotInstalled();
            return;
        }

        //  如果微信版本太低
        if (api.isWXAppSupportAPI() == false) {
            String version = getAppVersion(context, WECHAT_PACKAGE);
            if (version == null || version.compareToIgnoreCase("5.0") < 0) {
                LogUtils2.info("pay_weixin_sdk_low");
                callback.onSdkTooLow();
                return;
            }
        }

        callback.onReadyToPay(this, param);
    }

    // 如果微信没有安装，则返回空
    private String getAppVersion(Context context, String pkgName) {
        String version = null;
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo packageInfo = manager
                    .getPackageInfo(pkgName, PackageManager.GET_SERVICES);
            if (packageInfo != null) {
                version = packageInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is logged and null is returned, which pay treats as a version that
            // is too low.
            LogUtils2.error(e);
        }
        return version;
    }

    /**
     * Copies the prepay fields one to one into the PayReq. The context argument is not read, and a
     * false return from sendReq is not reported to the caller.
     */
    public void sendPayRequest(Context context, BtsPrePayParam params) {
        LogUtils2.debug("sendWXPayRequest params=" + params);
        PayReq req = new PayReq();
        req.appId = params.appId;
        req.partnerId = params.partnerId;
        req.prepayId = params.prepayId;
        req.nonceStr = params.nonceStr;
        req.timeStamp = params.timestamp;
        req.packageValue = params.packageStr;
        req.sign = params.sign;
        boolean sendResult = api.sendReq(req);
        if (sendResult) {
            LogUtils2.info("pay_weixin_entered");
        }
    }

    public interface PayCallback {
        void onNotInstalled();

        void onSdkTooLow();

        void onReadyToPay(WeChatPayer wechatPayer, BtsPrePayParam params);
    }

}
