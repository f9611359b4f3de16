/*
 * Opens payment pages and sends each page's result back to the caller. These pages are web
 * checkstand routes, a QR-code pay flow, and a native or bundle-based password check. Most entry
 * points first set up analytics, check the channel parameters and record a start event. They then
 * wrap the caller's callback in a TrackedCallBack and push it onto the static callback stack
 * before gotoWebActivity launches the web activity as a new task. getCallBack exposes the top
 * entry without removing it, and clearCallBack pops one entry, so each push is matched by one pop.
 * The QR and native password paths pop their entry again and deliver results through their own
 * callbacks.
 */
package com.didi.didipay.pay;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.didi.didipay.hummer.view.DidipayHummerVerifyActivity;
import com.didi.didipay.pay.activity.DidipayVerifyPwdActivity;
import com.didi.didipay.pay.callback.verify.NativeVerifyCallBacks;
import com.didi.didipay.pay.event.DidipayEventCenter;
import com.didi.didipay.pay.model.WebViewModel;
import com.didi.didipay.pay.model.pay.DDPSDKBindCardParams;
import com.didi.didipay.pay.model.pay.DDPSDKCode;
import com.didi.didipay.pay.model.pay.DDPSDKCommonPageParams;
import com.didi.didipay.pay.model.pay.DDPSDKPageParams;
import com.didi.didipay.pay.model.pay.DDPSDKQrPayPageParam;
import com.didi.didipay.pay.model.pay.DDPSDKSignCardPageParams;
import com.didi.didipay.pay.model.pay.DDPSDKVerifyPwdPageParams;
import com.didi.didipay.pay.model.pay.DidipayWebParams;
import com.didi.didipay.pay.model.pay.PageType;
import com.didi.didipay.pay.util.ChannelUtil;
import com.didi.didipay.pay.util.EventTracker;
import com.didi.didipay.pay.util.ExtInfoUtils;
import com.didi.didipay.pay.util.HummerSupportUtils;
import com.didi.didipay.pay.util.Logger;
import com.didi.didipay.pay.util.OmegaUtils;
import com.didi.didipay.pay.util.AnalyticsUtils;
import com.didi.didipay.pay.util.ParamCheckUtils;
import com.didi.didipay.pay.util.PayParamsHolder;
import com.didi.didipay.pay.util.UrlUtils;
import com.didi.didipay.qrcode.DidipayQrCodeParam;
import com.didi.didipay.qrcode.DidipayQrSDK;
import com.didi.didipay.web.DidipayWebActivity;
import com.didi.sdk.util.collection.CollectionUtils;
import com.didichuxing.foundation.spi.ServiceProvider;
import com.valrelin.hummer.bean.MFENavPage;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/**
 * 滴滴付的对外SDK, 主要的接口都在这里
 */
@androidx.annotation.Keep
public class DidipayPageSDK {

    private static final String TAG = "DidipayPageSDK";

    /**
     * Result receiver for the pages opened here: code carries the outcome, msg a description and
     * extInfo any extra values. extInfo may be null, as on the validation failure path.
     */
    public interface PageCallBack {
        /**
         *
         * @param code 状态码
         * @param msg String类型， 异常描述
         * @param extInfo 扩展项
         */
        void onComplete(DDPSDKCode code, String msg, Map extInfo);
    }

    /**
     * A callback that also reports whether onComplete has already delivered a result; getCallBack
     * hands these out.
     */
    public interface CompletableCallBack extends PageCallBack {
        boolean isCompleted();
    }

    /**
     * Placeholder pushed by addEmptyCallBack; while it is on top of the stack, getCallBack returns
     * null.
     */
    static final class EmptyCallBack implements PageCallBack {
        public EmptyCallBack() {
        }

        @Override
        public void onComplete(final DDPSDKCode code, final String msg, final Map extInfo) {
            //do nothing.
        }
    }

    /**
     * Decorator that first forwards the result to the caller's callback, even a null one being
     * skipped, and then records a completion analytics event carrying that result.
     */
    private static final class TrackedCallBack implements PageCallBack {

        private final PageCallBack callBack;
        /**
         * The map returned by the start event's EventTracker.track call; it is mutated on
         * completion, so the completion event carries the start parameters plus the result.
         */
        private final Map<String, Object> trackParams;
        private final String trackEvent;

        public TrackedCallBack(final PageCallBack callBack, final Map<String, Object> trackParams, final String trackEvent) {
            this.callBack = callBack;
            this.trackParams = trackParams;
            this.trackEvent = trackEvent;
        }

        @Override
        public void onComplete(final DDPSDKCode code, final String msg, final Map extInfo) {
            if (callBack != null) {
                callBack.onComplete(code, msg, extInfo);
            }
            // r_code is the enum constant's name, e.g. DDPSDKCodeFail. extInfo entries are added
            // after it, so an extInfo key named r_code or r_msg overwrites these values.
            trackParams.put("r_code", code.name());
            trackParams.put("r_msg", msg);
            if (!CollectionUtils.isEmpty(extInfo)) {
                trackParams.putAll(extInfo);
            }
            AnalyticsUtils.trackEvent(trackEvent, trackParams);
        }
    }


    /**
     * Shared by all entry points across calls. Each opener pushes one callback and clearCallBack
     * pops one, so the top entry always belongs to the most recently opened page.
     */
    private static Stack<PageCallBack> mCallBackStack = new Stack<>();
    /**
     * Business parameters set by init, or loaded lazily by getBusinessDataParam from the service
     * provider.
     */
    private static IBusinessDataParam mDataParam;

    /**
     * 初始化滴滴支付所需参数
     * @param param 业务方数据
     */
    @Deprecated
    public static void init(IBusinessDataParam param) {
        Logger.info(TAG, "init(IBusinessDataParam) deprecated, use DidipayAPI.init(IBizParam) instead.");
        mDataParam = param;
    }

    /**
     * 获取业务方相关信息
     * @return IBusinessDataParam
     */
    @Deprecated
    public static IBusinessDataParam getBusinessDataParam() {
        Logger.info(TAG, "getBusinessDataParam deprecated, use DidipayAPI.getBizParam instead.");
        // The service provider is asked only while no value is cached; if it returns null, the
        // lookup repeats on the next call.
        if (mDataParam == null) {
            Logger.info(TAG, "Load BusinessDataParam from ServiceProvider");
            mDataParam = (IBusinessDataParam) ServiceProvider.getInstance(IBusinessDataParam.class).get();
        }
        return mDataParam;
    }

    /**
     * Constructing an instance fills the static business parameters from the service provider as a
     * side effect; a null lookup leaves any earlier value in place.
     */
    public DidipayPageSDK() {
        IBusinessDataParam param = (IBusinessDataParam) ServiceProvider.getInstance(IBusinessDataParam.class).get();
        if (param != null) {
            init(param);
        }
    }

    public static CompletableCallBack getCallBack() {
        // Reads the top entry without popping it, so repeated calls wrap the same callback;
        // removing it is left to clearCallBack.
        if (mCallBackStack.empty()) {
            return null;
        }
        final PageCallBack pageCallBack = mCallBackStack.peek();
        // An EmptyCallBack on top means no caller wants a result, and that is reported by
        // returning null.
        if (pageCallBack instanceof EmptyCallBack) {
            return null;
        }
        return new CompletableCallBack() {
            boolean completed = false;

            @Override
            public boolean isCompleted() {
                return completed;
            }

            @Override
            public void onComplete(DDPSDKCode code, String msg, Map extInfo) {
                // A null callback pushed by an opener passes the checks above. The wrapper is then
                // still returned, but its onComplete does nothing and isCompleted stays false.
                if (pageCallBack != null) {
                    completed = true;
                    pageCallBack.onComplete(code, msg, extInfo);
                }
            }
        };
    }

    /**
     * Pushes a placeholder that takes part in the same push/pop pairing as real callbacks, so a
     * later clearCallBack removes it.
     */
    public static void addEmptyCallBack() {
        mCallBackStack.push(new EmptyCallBack());
    }

    /**
     * Pops exactly one entry and does nothing on an empty stack.
     */
    public static void clearCallBack() {
        if (!mCallBackStack.empty()) {
            mCallBackStack.pop();
        }
    }

    /**
     * A single global listener; each setWebViewListener call replaces the previous one, and null
     * clears it.
     */
    private static WebViewListener mWebViewListener;

    public interface WebViewListener {
        void onWebViewEvent(WebViewModel model);
    }

    public static WebViewListener getWebListener() {
        return mWebViewListener;
    }

    public static void setWebViewListener(WebViewListener listener) {
        DidipayPageSDK.mWebViewListener = listener;
    }

    /**
     * 打开Page类的对外唯一接口
     * @param pageParams 打开Page所需要的参数
     * @param callBack 回调接口
     */
    public static void openPageWithParams(Context context ,DDPSDKPageParams pageParams, PageCallBack callBack){

        // An empty result means the params are valid. Any error text is returned to the caller as
        // DDPSDKCodeFail before anything is pushed or launched.
        String errMsg = validatePageParams(pageParams);
        if (!TextUtils.isEmpty(errMsg)){
            if (callBack != null) {
                callBack.onComplete(DDPSDKCode.DDPSDKCodeFail, errMsg, null);
            }
            return;
        }

        AnalyticsUtils.init(context);

        // Channel parameters are read from the app context and checked against the params before
        // any page opens.
        Map channelParams = ChannelUtil.getChannelParams(context);
        //校验 channelId 和 应用 platform 参数是否匹配
        OmegaUtils.checkChannelId(channelParams, pageParams);

        // sourceUrl is removed from extInfo before the params are rendered by toString, so it is
        // left out of both the query string and the extInfo passed to the page.
        if (pageParams != null && pageParams.extInfo != null && pageParams.extInfo.containsKey("sourceUrl")) {
            pageParams.extInfo.remove("sourceUrl");
        }

        // Pushed before the switch so that the web activity launched below finds it on top of the
        // stack; branches that deliver results another way pop it again.
        mCallBackStack.push(callBack);
        // The query string is rendered before presentMode is added to extInfo, so presentMode
        // reaches the page through the extInfo map given to the web activity.
        String param = pageParams.toString();
        if (pageParams.extInfo == null) {
            pageParams.extInfo = new HashMap<>();
        }
        pageParams.extInfo.put("presentMode", pageParams.presentMode); // present mode put into extInfo passed into web
        // Each web page type appends the rendered params to its own checkstand route. BINDCARD,
        // VERIFYPWDH5, MANAGECARD, VERIFYPWDNATIVE, WALLETBALANCE, PSDCOMPONENT and QUICKPAY first
        // post the screen-shot event with true; UNKNOW, SIGNCARD, PAYORDERSETTING and QRCODEPAY do
        // not.
        switch (pageParams.pageType) {
            case UNKNOW:
                gotoWebActivity(context, "https://pay.example/checkstand/index.html#/redirect?" + param, pageParams.pageType, pageParams.token, pageParams.extInfo);
                break;
            case BINDCARD:
                DidipayEventCenter.getInstance().post("didipay_event_screen_shot", true);
                gotoWebActivity(context, "https://pay.example/checkstand/index.html#addBankCard?" + param, pageParams.pageType, pageParams.token, pageParams.extInfo);
                break;
            case SIGNCARD:
                gotoWebActivity(context, "https://pay.example/checkstand/index.html#/agreementPay?" + param, pageParams.pageType, pageParams.token, pageParams.extInfo);
                break;
            case VERIFYPWDH5:
                DidipayEventCenter.getInstance().post("didipay_event_screen_shot", true);
                gotoWebActivity(context, "https://pay.example/checkstand/index.html#/verifyPayPwd?" + param, pageParams.pageType, pageParams.token, pageParams.extInfo);
                break;
            case MANAGECARD:
                DidipayEventCenter.getInstance().post("didipay_event_screen_shot", true);
                gotoWebActivity(context, "https://pay.example/checkstand/index.html#/cardManage?" + param, pageParams.pageType, pageParams.token, pageParams.extInfo);
                break;
            case QRCODEPAY:
                //二维码支付这边，callbackStack里面pop掉一个再进行回调操作
                mCallBackStack.pop();
                DidipayQrCodeParam qrParams = new DidipayQrCodeParam();
                // This cast requires QRCODEPAY params to be a DDPSDKQrPayPageParam; any other
                // class throws ClassCastException here.
                DDPSDKQrPayPageParam qrPayParam = (DDPSDKQrPayPageParam) pageParams;

                // A phone on the params wins; otherwise the business parameter phone is used, and
                // without business parameters the phone stays unset.
                if (!TextUtils.isEmpty(qrPayParam.phone)) {
                    qrParams.phone = qrPayParam.phone;
                } else {
                    if (BizParamHolder.getBizParam() != null) {
                        qrParams.phone = BizParamHolder.getBizParam().phone();
                    }
                }
                qrParams.token = qrPayParam.token;
                qrParams.sceneType = qrPayParam.sceneType;
                qrParams.showQrCode = qrPayParam.showQrCode;
                // UTM info is copied only when present, so the QR params keep their own default
                // otherwise.
                if (qrPayParam.getUtmInfo() != null) {
                    qrParams.setUtmInfo(qrPayParam.getUtmInfo());
                }

                // Results go straight from the QR flow to the caller, with no completion tracking
                // and without passing through the stack.
                DidipayQrSDK.openQrCodePay(context, qrParams, new DidipayQrSDK.QrCodeCallBack() {
                    @Override
                    public void onComplete(DDPSDKCode ddpsdkCode, String s, Map map) {
                        if (callBack != null) {
                            callBack.onComplete(ddpsdkCode, s, map);
                        }
                    }
                });
                break;
            case VERIFYPWDNATIVE:
                DidipayEventCenter.getInstance().post("didipay_event_screen_shot", true);
                mCallBackStack.pop();   // native 密码页不经过 PageSdk 的回调，所以移除
                //返回监听回调从Native页面返回
                verifyPwdNativeWithParams(context, (DDPSDKVerifyPwdPageParams)pageParams,callBack);
                break;
            case PAYORDERSETTING:
                gotoWebActivity(context, "https://pay.example/checkstand/index.html#/paySetting?" + param, pageParams.pageType, pageParams.token, pageParams.extInfo);
                break;
            case WALLETBALANCE:
                DidipayEventCenter.getInstance().post("didipay_event_screen_shot", true);
                gotoWebActivity(context, "https://pay.example/checkstand/index.html#/wallet/balance?" + param, pageParams.pageType, pageParams.token, pageParams.extInfo);
                break;
            case PSDCOMPONENT:
                DidipayEventCenter.getInstance().post("didipay_event_screen_shot", true);
                gotoWebActivity(context, "https://pay.example/checkstand/index.html#/password?" + param, pageParams.pageType, pageParams.token, pageParams.extInfo);
                break;
            case QUICKPAY:
                // 快捷支付 建立协议
                DidipayEventCenter.getInstance().post("didipay_event_screen_shot", true);
                gotoWebActivity(context, "https://pay.example/checkstand/index.html#/agreementPay/fast?" + param, pageParams.pageType, pageParams.token, pageParams.extInfo);
                break;
            default:
                break;
        }

    }

    /**
     * Collects every missing field rather than stopping at the first one. Example: sign-card
     * params with an empty token and an empty sign give "token参数为空\nsign参数为空". With only
     * merchantId empty, the result starts with the line break. A null pageParams throws on the
     * token check.
     */
    private static String validatePageParams(DDPSDKPageParams pageParams) {
        StringBuffer msg = new StringBuffer();

        if (TextUtils.isEmpty(pageParams.token)) {
            msg.append("token参数为空");
        }

        // Sign-card params also need all seven merchant and signature fields below.
        if (pageParams instanceof DDPSDKSignCardPageParams) {
            DDPSDKSignCardPageParams p = (DDPSDKSignCardPageParams) pageParams;
            if (TextUtils.isEmpty(p.merchantId)) {
                msg.append("\n").append("merchantId参数为空");
            }
            if (TextUtils.isEmpty(p.merchantAgreementId)) {
                msg.append("\n").append("merchantAgreementId参数为空");
            }
            if (TextUtils.isEmpty(p.notifyUrl)) {
                msg.append("\n").append("notifyUrl参数为空");
            }
            if (TextUtils.isEmpty(p.noncestr)) {
                msg.append("\n").append("noncestr参数为空");
            }
            if (TextUtils.isEmpty(p.timeStamp)) {
                msg.append("\n").append("timeStamp参数为空");
            }
            if (TextUtils.isEmpty(p.sign)) {
                msg.append("\n").append("sign参数为空");
            }
            if (TextUtils.isEmpty(p.signType)) {
                msg.append("\n").append("signType参数为空");
            }
        }
        return msg.toString();
    }

    /**
     * 绑卡SDK对外接口
     * @param context context
     * @param pageParams 参数实体
     * @param callBack 回调接口
     */
    @Deprecated
    public static void bindCardWithParams(Context context, DDPSDKCommonPageParams pageParams, PageCallBack callBack){
        AnalyticsUtils.init(context);

        Map channelParams = ChannelUtil.getChannelParams(context);
        //校验 channelId 和 应用 platform 参数是否匹配
        OmegaUtils.checkChannelId(channelParams, pageParams);

        DidipayEventCenter.getInstance().post("didipay_event_screen_shot", true);
        // The start event is recorded first, and the map it returns becomes the completion event's
        // parameters once the page reports back.
        final Map<String, Object> map = EventTracker.track(context,pageParams , "DidiPayPageSDK_bindCardWithParams_DDPSDKCommonPageParams_Start");
        mCallBackStack.push(new TrackedCallBack(callBack, map, "DidiPayPageSDK_bindCardWithParams_DDPSDKCommonPageParams_Complete"));

        // extInfo entries are sent both as separate query parameters and, serialized, under
        // ext_info. When extInfo is null, only the ext_info entry is added.
        Map<String, String> params = new HashMap<>();
        if (pageParams.extInfo != null) {
            params.putAll(pageParams.extInfo);
        }
        params.put("ext_info", UrlUtils.mapToString(pageParams.extInfo));

        String param =  UrlUtils.appendParams("https://pay.example/checkstand/index.html#addBankCard?", params);
        // Passing null extInfo keeps the web params' default, since the values already travel in
        // the URL.
        gotoWebActivity(context, param, PageType.BINDCARD, pageParams.token, null);
    }

    /**
     * 绑卡SDK对外接口
     * @param context context
     * @param params 参数实体
     * @param callBack 回调接口
     */
    public static void bindCardWithParams(final Context context, final DDPSDKBindCardParams params, PageCallBack callBack){
        AnalyticsUtils.init(context);

        Map channelParams = ChannelUtil.getChannelParams(context);
        //校验 channelId 和 应用 platform 参数是否匹配
        OmegaUtils.checkChannelId(channelParams, params);

        DidipayEventCenter.getInstance().post("didipay_event_screen_shot", true);
        final Map<String, Object> map = EventTracker.track(context, params, "DidiPayPageSDK_bindCardWithParams_DDPSDKBindCardParams_Start");
        mCallBackStack.push(new TrackedCallBack(callBack, map, "DidiPayPageSDK_bindCardWithParams_DDPSDKBindCardParams_Complete"));

        Map<String, String> internalParams = new HashMap<>();
        // agreementSelected is sent as its String.valueOf text, e.g. true becomes "true".
        internalParams.put("need_agreement", params.needAgreement);
        internalParams.put("agreement_selected", String.valueOf(params.agreementSelected));

        // utm 信息传给前端 h5 页面
        Map utmInfo = OmegaUtils.getUtmInfo(params);
        // UTM values are merged into the string query map as text. The caller's extInfo, by
        // contrast, is sent only in serialized form under ext_info, not as separate parameters.
        ExtInfoUtils.mergeAsString(internalParams, utmInfo);
        internalParams.put("ext_info", UrlUtils.mapToString(params.extInfo));

        final String paramsString =  UrlUtils.appendParams("https://pay.example/checkstand/index.html#addBankCard?", internalParams);
        gotoWebActivity(context, paramsString, PageType.BINDCARD, params.token, null);

    }

    /**
     * 签约SDK对外的接口
     * @param context context
     * @param pageParams 参数实体
     * @param callBack 回调接口
     */
    public static void signCardWithParams(Context context, DDPSDKSignCardPageParams pageParams, PageCallBack callBack){
        AnalyticsUtils.init(context);

        Map channelParams = ChannelUtil.getChannelParams(context);
        //校验 channelId 和 应用 platform 参数是否匹配
        OmegaUtils.checkChannelId(channelParams, pageParams);

        // No screen-shot event is posted here, unlike the bind-card and h5 verify openers; the
        // params' toString supplies the whole query.
        final Map<String, Object> map = EventTracker.track(context, pageParams, "DidiPayPageSDK_signCardWithParams_Start");
        mCallBackStack.push(new TrackedCallBack(callBack, map, "DidiPayPageSDK_signCardWithParams_Complete"));

        gotoWebActivity(context, "https://pay.example/checkstand/index.html#/agreementPay?" + pageParams.toString(), PageType.SIGNCARD, pageParams.token, null);
    }

    /**
     * 验密SDK对外的接口
     * @param context context
     * @param pageParams 参数实体
     * @param callBack 回调接口
     */
    public static void verifyPwdh5WithParams(Context context, DDPSDKCommonPageParams pageParams, PageCallBack callBack){
        AnalyticsUtils.init(context);

        Map channelParams = ChannelUtil.getChannelParams(context);
        //校验 channelId 和 应用 platform 参数是否匹配
        OmegaUtils.checkChannelId(channelParams, pageParams);

        DidipayEventCenter.getInstance().post("didipay_event_screen_shot", true);

        final Map<String, Object> map = EventTracker.track(context, pageParams, "DidiPayPageSDK_verifyPwdh5WithParams_Start");
        // Pushed before the page starts, so the web activity sees this tracked wrapper on top of
        // the stack.
        mCallBackStack.push(new TrackedCallBack(callBack, map, "DidiPayPageSDK_verifyPwdh5WithParams_Complete"));

        gotoWebActivity(context, "https://pay.example/checkstand/index.html#/verifyPayPwd?" + pageParams.toString(), PageType.VERIFYPWDH5, pageParams.token, null);
    }

    /**
     * native 验密SDK对外的接口
     * @param context context
     * @param pageParams 参数实体
     * @param callBack 回调接口
     */
    public static void verifyPwdNativeWithParams(Context context, DDPSDKVerifyPwdPageParams pageParams, PageCallBack callBack){
        // setup params
        PayParamsHolder.getInstance().setVerifyPwdParams(pageParams);
        // The params are stored in PayParamsHolder before either path starts.
        // HummerSupportUtils.isEnabled then chooses the bundle-based verify activity; otherwise
        // the native one runs.
        if (HummerSupportUtils.isEnabled(context)) {
            verifyPwdNativeWithParamsInHummer(context, pageParams, callBack);
        } else {
            verifyPwdNativeWithParamsInNative(context, pageParams, callBack);
        }
    }

    public static void verifyPwdNativeWithParamsInNative(Context context, DDPSDKVerifyPwdPageParams pageParams, PageCallBack callBack){
        AnalyticsUtils.init(context);

        Map channelParams = ChannelUtil.getChannelParams(context);
        //校验 channelId 和 应用 platform 参数是否匹配
        OmegaUtils.checkChannelId(channelParams, pageParams);

        final Map<String, Object> map = EventTracker.track(context, pageParams, "DidiPayPageSDK_Verify_Pwd_Native_Start");
        // The callback is registered on NativeVerifyCallBacks rather than on the shared stack,
        // which is why openPageWithParams pops its own entry for this page type.
        NativeVerifyCallBacks.setCallBack(new TrackedCallBack(callBack, map, "DidiPayPageSDK_Verify_Pwd_Native_Complete"));

        Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the given context is not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extraPageParams",pageParams);
        intent.setClass(context, DidipayVerifyPwdActivity.class);
        context.startActivity(intent);
    }

    public static void verifyPwdNativeWithParamsInHummer(Context context, DDPSDKVerifyPwdPageParams pageParams, PageCallBack callBack){
        AnalyticsUtils.init(context);

        Map channelParams = ChannelUtil.getChannelParams(context);
        OmegaUtils.checkChannelId(channelParams, pageParams);

        final Map<String, Object> map = EventTracker.track(context, pageParams, "DidiPayPageSDK_Verify_Pwd_Hummer_Start");
        // As on the native path, the tracked callback is handed to the verify activity instead of
        // being pushed onto the stack.
        DidipayHummerVerifyActivity.setCallBack(new TrackedCallBack(callBack, map, "DidiPayPageSDK_Verify_Pwd_Hummer_Complete"));


        // The nav page carries an empty url plus the bundle key and name. It travels in the intent
        // under mfe_navpage, alongside the verify params under extraPageParams.
        MFENavPage page = new MFENavPage();
        page.url = "";
        page.bundleKey = "didipay_hummer";
        page.bundleName = "didipay.hummer";
        Intent intent = new Intent(context, DidipayHummerVerifyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extraPageParams", pageParams);
        intent.putExtra("mfe_navpage", page);
        context.startActivity(intent);

    }

    /**
     * 我的银行卡管理
     * @param context context
     * @param pageParams 参数实体
     * @param callBack 回调接口
     */
    public static void manageCardWithParams(Context context, DDPSDKCommonPageParams pageParams, PageCallBack callBack){

        AnalyticsUtils.init(context);

        Map channelParams = ChannelUtil.getChannelParams(context);
        //校验 channelId 和 应用 platform 参数是否匹配
        OmegaUtils.checkChannelId(channelParams, pageParams);

        final Map<String, Object> map = EventTracker.track(context, pageParams, "DidiPayPageSDK_manageCardWithParams_Start");
        // Push and launch follow the same order as the other web openers, with the params'
        // toString as the query.
        mCallBackStack.push(new TrackedCallBack(callBack, map, "DidiPayPageSDK_manageCardWithParams_Complete"));
        gotoWebActivity(context, "https://pay.example/checkstand/index.html#/cardManage?" + pageParams.toString(), PageType.MANAGECARD, pageParams.token, null);
    }

    /**
     *
     * 用Native打开h5
     * @param context context
     * @param url H5地址
     * @param token token
     * @param callBack 回调接口
     */
    public static void openNativeWeb(Context context, String url, String token, PageCallBack callBack){
        // Delegates with null extInfo.
        openNativeWeb(context, url, token, null, callBack);
    }

    /**
     *
     * 用Native打开h5
     * @param context context
     * @param url H5地址
     * @param token token
     * @param extInfo 附加信息，可以包含 channelId, platform
     * @param callBack 回调接口
     */
    public static void openNativeWeb(Context context, String url, String token, Map<String, String> extInfo, PageCallBack callBack) {

        // 针对 h5 链接，url 中没有渠道号时补充附加信息
        if (UrlUtils.isWebUrl(url)) {
            AnalyticsUtils.init(context);

            Map channelParams = ChannelUtil.getChannelParams(context);
            //校验 channelId 和 应用 platform 参数是否匹配
            OmegaUtils.checkChannelId(channelParams, extInfo, url);
            // extInfo is appended only when the URL has no channelId parameter, so a URL that
            // already carries one is left unchanged. Non-web URLs skip this step and the channel
            // check altogether.
            if (!ParamCheckUtils.containsParam("channelId", url)) {
                url = UrlUtils.appendParams(url, extInfo);
            }
        }

        // Start event parameters combine url, token and the extInfo entries; extInfo keys named
        // url or token overwrite the first two.
        Map<String, Object> queryParams = new HashMap<>();
        queryParams.put("url", url);
        queryParams.put("token", token);
        ExtInfoUtils.merge(queryParams, extInfo);
        final Map<String, Object> map = EventTracker.track(context, queryParams, "DidiPayPageSDK_openNativeWeb_Start");
        mCallBackStack.push(new TrackedCallBack(callBack, map, "DidiPayPageSDK_openNativeWeb_Complete"));
        // Opened with no page type, so the launch event records no pageType.
        gotoWebActivity(context, url, null, token, extInfo);
    }

    private static void gotoWebActivity(Context context, String url, PageType pageType, String token, Map<String, String> extInfo) {

        // The token is stored in the web params' ticket field.
        DidipayWebParams params = new DidipayWebParams();
        params.url = url;
        params.pageType = pageType;
        params.ticket = token;
        // Null extInfo leaves the web params' default in place instead of overwriting it.
        if (extInfo != null) {
            params.extInfo = extInfo;
        }

        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("didipay_extra_key_model", params);
        intent.setClass(context, DidipayWebActivity.class);
        context.startActivity(intent);

        // The launch event is recorded after startActivity. extInfo keys are added last, so an
        // extInfo key named r_url, token or pageType overrides those values.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("r_url", url);
        paramsMap.put("token", token);

        if (pageType != null) {
            paramsMap.put("pageType", pageType.getType());
        }
        if (!CollectionUtils.isEmpty(extInfo)) {
            paramsMap.putAll(extInfo);
        }
        EventTracker.track(context, paramsMap, "DidipayPageSDK_gotoWebActivity");
    }

}
