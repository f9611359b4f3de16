/*
 * Stand-in for the payment SDK's no-password (withhold) sign model. Signing a pay channel is a
 * billing service: every request is answered with a failure, so no channel is ever signed.
 */
package com.didi.sdk.payment.nopassword.model;

import android.content.Context;

import com.didi.sdk.fastframe.entity.RpcBase;
import com.didi.sdk.payment.DIdiNoPasswordData;
import com.didi.sdk.payment.nopassword.entity.SignResult;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;

public class NoPasswordModel {

    public NoPasswordModel(Context context) {
    }

    public void getSignData(DIdiNoPasswordData.Param param, int channelId, RpcService.Callback<SignResult> callback) {
        if (callback != null) {
            callback.onFailure(new IOException("sign service not available"));
        }
    }

    public void verify(DIdiNoPasswordData.Param param, String verifyCode, int verifyType, RpcService.Callback<RpcBase> callback) {
        if (callback != null) {
            callback.onFailure(new IOException("sign service not available"));
        }
    }
}
