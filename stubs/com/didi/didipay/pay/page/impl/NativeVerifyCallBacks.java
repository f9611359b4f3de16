/*
 * Stand-in for the DiDi Pay cashier SDK's native password page presenter. The six digits go to
 * the cashier server (NetRequestManager), a billing service that answers every check as failed:
 * the page shows the error and its button ends the page; the caller's callback (held by
 * callback.verify.NativeVerifyCallBacks) hears Fail, or Cancel when the user leaves first.
 * "Forgot password" opens the password H5 page (PSDCOMPONENT, FORGET).
 */
package com.didi.didipay.pay.page.impl;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.didi.didipay.pay.DidipayPageSDK;
import com.didi.didipay.pay.listener.PasswordActionListener;
import com.didi.didipay.pay.model.pay.BizType;
import com.didi.didipay.pay.model.pay.DDPSDKCode;
import com.didi.didipay.pay.model.pay.DDPSDKPsdComponentParams;
import com.didi.didipay.pay.model.pay.DDPSDKVerifyPwdPageParams;
import com.didi.didipay.pay.net.NetRequestManager;
import com.didi.didipay.pay.net.response.DidipayBaseResponse;
import com.didi.didipay.pay.view.DidipayPasswordView;
import com.didi.didipay.pay.view.errorstate.DidipayErrorStateView;

public class NativeVerifyCallBacks implements PasswordActionListener {

    private final Activity activity;
    private final DDPSDKVerifyPwdPageParams params;
    private final DidipayPasswordView view;
    private boolean reported;

    public NativeVerifyCallBacks(Activity activity, DDPSDKVerifyPwdPageParams params) {
        this.activity = activity;
        this.params = params;
        this.view = new DidipayPasswordView(activity);
        view.setActionListener(this);
    }

    public void start() {
        view.showInput();
    }

    public View getView() {
        return view;
    }

    @Override
    public void onPasswordEntered(String password) {
        view.showLoading();
        DidipayBaseResponse response = NetRequestManager.getInstance()
                .verifyPassword(params != null ? params.token : null, password);
        if (response.isSuccess()) {
            report(DDPSDKCode.DDPSDKCodeSuccess, null);
            activity.finish();
            return;
        }
        final String msg = response.error_msg;
        view.showError(response.error_code, msg, null, new DidipayErrorStateView.ErrorActionListener() {
            @Override
            public void onAction() {
                report(DDPSDKCode.DDPSDKCodeFail, msg);
                activity.finish();
            }
        });
    }

    @Override
    public void onForgotPassword() {
        DDPSDKPsdComponentParams psd = new DDPSDKPsdComponentParams();
        psd.pwdScene = BizType.FORGET.getType();
        psd.token = params != null ? params.token : null;
        if (params != null) {
            psd.extInfo = params.extInfo;
            psd.setUtmInfo(params.getUtmInfo());
        }
        DidipayPageSDK.openPageWithParams(activity, psd, null);
    }

    @Override
    public void onBackClick() {
        report(DDPSDKCode.DDPSDKCodeCancel, null);
        activity.finish();
    }

    public void onBackPressed() {
        report(DDPSDKCode.DDPSDKCodeCancel, null);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onDestroy() {
        report(DDPSDKCode.DDPSDKCodeCancel, null);
    }

    private void report(DDPSDKCode code, String msg) {
        if (reported) {
            return;
        }
        reported = true;
        DidipayPageSDK.PageCallBack callBack = com.didi.didipay.pay.callback.verify.NativeVerifyCallBacks.getCallBack();
        com.didi.didipay.pay.callback.verify.NativeVerifyCallBacks.setCallBack(null);
        if (callBack != null) {
            callBack.onComplete(code, msg, null);
        }
    }
}
