/*
 * Static entry points of the pay SDK. pay goes to the DidipayTask singleton, and each page method
 * passes its params and PageCallBack straight to the matching DidipayPageSDK call. Only
 * openNativeWeb does work of its own: it joins two path parts into one URL first.
 */
package com.didi.didipay.pay;

import android.content.Context;
import android.text.TextUtils;

import com.didi.didipay.pay.model.pay.DDPSDKBindCardParams;
import com.didi.didipay.pay.model.pay.DDPSDKCommonPageParams;
import com.didi.didipay.pay.model.pay.DDPSDKPayParams;
import com.didi.didipay.pay.model.pay.DDPSDKSignCardPageParams;
import com.didi.didipay.pay.model.pay.DDPSDKVerifyPwdPageParams;

import java.util.Map;

/**
 * 滴滴支付对外统一入口：支付交给 DidipayTask，页面类接口交给 DidipayPageSDK
 */
public class DiDiPayAPI {

    /**
     * 发起支付
     */
    public static void pay(Context context, DDPSDKPayParams params, DiDiPayCallBack callBack) {
        DidipayTask.getInstance().pay(context, params, callBack);
    }

    /**
     * 绑卡页面
     */
    public static void openBindCardPage(Context context, DDPSDKBindCardParams params, DidipayPageSDK.PageCallBack callBack) {
        DidipayPageSDK.bindCardWithParams(context, params, callBack);
    }

    /**
     * 通用页面（银行卡管理、支付设置、余额、免密支付等），按 pageType 打开
     */
    public static void openCommonPage(Context context, DDPSDKCommonPageParams params, DidipayPageSDK.PageCallBack callBack) {
        DidipayPageSDK.openPageWithParams(context, params, callBack);
    }

    /**
     * 签约页面
     */
    public static void openSignCardPage(Context context, DDPSDKSignCardPageParams params, DidipayPageSDK.PageCallBack callBack) {
        DidipayPageSDK.signCardWithParams(context, params, callBack);
    }

    /**
     * 用Native打开h5，地址为 basePath 与 path 拼接
     */
    public static void openNativeWeb(Context context, String basePath, String path, Map<String, String> extInfo, DidipayPageSDK.PageCallBack callBack) {
        String url = TextUtils.isEmpty(basePath) ? path : (TextUtils.isEmpty(path) ? basePath : basePath + path);
        DidipayPageSDK.openNativeWeb(context, url, null, extInfo, callBack);
    }

    /**
     * 密码校验
     */
    public static void verifyPassword(Context context, DDPSDKVerifyPwdPageParams params, DidipayPageSDK.PageCallBack callBack) {
        DidipayPageSDK.verifyPwdNativeWithParams(context, params, callBack);
    }
}
