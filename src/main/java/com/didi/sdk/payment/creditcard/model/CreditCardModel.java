/*
 * Builds parameter maps for the card-binding requests and sends each one through a
 * CreditCardService proxy from getService for the PAY_HOST host, passing the caller's callback
 * straight through. sign, querySignResult and queryPublicKey all start from buildCommonParams,
 * which adds the token, app version, datatype, IMEI and suuid. verify sends only its own three
 * values. No state is kept between calls, so each method can be called on its own in any order.
 */
package com.didi.sdk.payment.creditcard.model;

import android.content.Context;

import com.didi.sdk.fastframe.entity.RpcBase;
import com.didi.sdk.fastframe.model.BaseModel;
import com.didi.sdk.payment.DidiCreditCardData;
import com.didi.sdk.payment.creditcard.entity.PublicKeyInfo;
import com.didi.sdk.payment.creditcard.service.CreditCardService;
import com.didi.sdk.payment.nopassword.entity.SignResult;
import com.didi.sdk.payment.nopassword.entity.SignStatus;
import com.didi.sdk.payment.util.PaymentLog;
import com.didi.sdk.payment.util.SctxLoopTimer;
import com.didi.sdk.util.SystemUtil;
import com.didichuxing.foundation.rpc.RpcService;

import java.util.HashMap;

import org.json.JSONObject;

public class CreditCardModel extends BaseModel implements CreditCardModelApi {

    public CreditCardModel(Context context) {
        super(context);
    }

    @Override
    public void sign(DidiCreditCardData.Param param, String bankCardInfo, String identityId, RpcService.Callback<SignResult> callback) {
        // Adds the bind type, the fixed channel 150 and the encrypted card payload on top of the
        // common fields.
        HashMap<String, Object> params = buildCommonParams(param);
        params.put("bind_type", param.bindType);
        params.put("channel_id", 150);
        params.put("bankcard_info", bankCardInfo);

        // identity_id is added only for origin "5". For any other origin the identityId argument
        // is dropped, even when it is not null.
        if ("5".equals(param.originId)) {
            // brazilian
            params.put("identity_id", identityId);
        }
        getService(CreditCardService.class, SctxLoopTimer.PAY_HOST).signCard(params, callback);
    }

    @Override
    public void verify(String verifyCode, String md, String paRes, RpcService.Callback<RpcBase> callback) {
        // Starts from an empty map instead of buildCommonParams, so no token or device fields go
        // with this request.
        HashMap<String, Object> params = new HashMap<>();
        params.put("verifyCode", verifyCode);
        params.put("md", md);
        params.put("pa_res", paRes);
        getService(CreditCardService.class, SctxLoopTimer.PAY_HOST).verifyCard(params, callback);
    }

    private HashMap<String, Object> buildCommonParams(DidiCreditCardData.Param param) {
        HashMap<String, Object> params = new HashMap<>();
        // A null param gives an empty map, and each caller then adds its own fields to it.
        if (param != null) {
            // String.valueOf turns a null token into the text "null" instead of leaving the key
            // out.
            params.put("token", String.valueOf(param.token));
            params.put("appversion", SystemUtil.getVersionName());
            params.put("datatype", 1);
            params.put("imei", SystemUtil.getIMEI());
            params.put("suuid", param.suuid);
        }
        return params;
    }

    @Override
    public void querySignResult(DidiCreditCardData.Param param, int channelId, int pollingTimes, RpcService.Callback<SignStatus> callback) {
        HashMap<String, Object> params = buildCommonParams(param);
        params.put("channel_id", channelId);
        // polling_times carries the attempt number the presenter passes in, which counts up from
        // 1.
        params.put("polling_times", pollingTimes);
        getService(CreditCardService.class, SctxLoopTimer.PAY_HOST).querySignStatus(params, callback);
    }

    @Override
    public void queryPublicKey(DidiCreditCardData.Param param, int channelId, RpcService.Callback<PublicKeyInfo> callback) {
        HashMap<String, Object> params = buildCommonParams(param);

        // The channel id goes inside a JSON object that is sent as a string under "param". The
        // other calls send channel_id as a top-level field.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("channel_id", channelId);
        } catch (Exception e) {
            PaymentLog.log("queryPublicKey", e.toString());
        }

        params.put("param", jsonObject.toString());

        getService(CreditCardService.class, SctxLoopTimer.PAY_HOST).queryPublicKey(params, callback);
    }
}
