/*
 * Opens the password component by turning DDPSDKPasswordParams into page params for
 * DidipayPageSDK. Verify goes to the native or bundle-based verify screen through
 * verifyPwdNativeWithParams. Set, forget and change open the password web page through
 * openPageWithParams. Each result is forwarded to the caller's CallBack, and a null CallBack is
 * skipped.
 */
package com.didi.didipay.pay;

import android.content.Context;

import com.didi.didipay.pay.model.pay.DDPSDKCode;
import com.didi.didipay.pay.model.pay.DDPSDKPasswordParams;
import com.didi.didipay.pay.model.pay.DDPSDKPsdComponentParams;
import com.didi.didipay.pay.model.pay.DDPSDKVerifyPwdPageParams;
import com.didi.didipay.pay.util.AnalyticsUtils;
import com.didi.didipay.pay.util.ChannelUtil;
import com.didi.didipay.pay.util.OmegaUtils;

import java.util.Map;

/**
 * 密码组件SDK
 */
@androidx.annotation.Keep
public class DidipayPwdSDK {

    /**
     * 唤起密码组件SDK
     *
     * @param context 上下文
     * @param params  请求参数
     * @param back    结果回调
     */
    public static void openPwdComponent(Context context, DDPSDKPasswordParams params, CallBack back) {
        // A null context or null params fails at once with DDPSDKCodeFail, before analytics or
        // channel checks run.
        if (context == null || params == null) {
            if (back != null) {
                back.onComplete(DDPSDKCode.DDPSDKCodeFail, "context或params参数为null", null);
            }
            return;
        }
        AnalyticsUtils.init(context);
        Map channelParams = ChannelUtil.getChannelParams(context);
        //校验 channelId 和 应用 platform 参数是否匹配
        OmegaUtils.checkChannelId(channelParams, params);

        //构建打开页面的参数
        switch (params.bizType) {
            case VERIFY:
                // Scene, token, extInfo, UTM info, page style and agreement params are copied onto
                // the verify params. The extInfo map is shared by reference, not copied.
                DDPSDKVerifyPwdPageParams verifyPwdParams = new DDPSDKVerifyPwdPageParams();
                verifyPwdParams.usageScene = params.usageScene;
                verifyPwdParams.token = params.token;
                verifyPwdParams.extInfo = params.extInfo;
                verifyPwdParams.setUtmInfo(params.getUtmInfo());
                verifyPwdParams.pwdPageStyle = params.pwdPageStyle;
                verifyPwdParams.agreementParams = params.agreementParams;
                // native 验密接入
                DidipayPageSDK.verifyPwdNativeWithParams(context, verifyPwdParams, new DidipayPageSDK.PageCallBack() {
                    @Override
                    public void onComplete(DDPSDKCode code, String msg, Map extInfo) {
                        if (back != null) {
                            back.onComplete(code, msg, extInfo);
                        }
                    }
                });
                return;
            // These three actions share one path and differ only in pwdScene, which takes
            // bizType.getType(). openPageWithParams checks the token, so an empty token reaches
            // back as DDPSDKCodeFail.
            case SET:
            case FORGET:
            case CHANGE:

                DDPSDKPsdComponentParams psdComponentParams = new DDPSDKPsdComponentParams();
                psdComponentParams.pwdScene = params.bizType.getType();
                psdComponentParams.token = params.token;
                psdComponentParams.usageScene = params.usageScene;
                psdComponentParams.extInfo = params.extInfo;

                psdComponentParams.setUtmInfo(params.getUtmInfo());

                //接入H5 密码设置组件
                DidipayPageSDK.openPageWithParams(context, psdComponentParams, new DidipayPageSDK.PageCallBack() {
                    @Override
                    public void onComplete(DDPSDKCode code, String msg, Map extInfo) {
                        if (back != null) {
                            back.onComplete(code, msg, extInfo);
                        }
                    }
                });
                break;
            // Any other bizType opens nothing, and back is not called.
            default:
                break;
        }
    }

    /**
     * 密码组件SDK结果回调
     */
    @androidx.annotation.Keep
    public interface CallBack {

        /**
         * 密码组件动作结束，返回结果
         * @param code 状态码
         * @param msg  String类型， 异常描述
         * @param extInfo 拓展数据
         */
        void onComplete(DDPSDKCode code, String msg, Map extInfo);
    }

}
