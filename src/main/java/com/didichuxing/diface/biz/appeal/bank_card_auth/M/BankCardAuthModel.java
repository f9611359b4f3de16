/*
 * Sends a bank-card check for a face appeal to the server. auth copies the face token, card
 * number, phone number and face session id into a BankCardAuthParam, builds an
 * IBankCardAuthRequester RPC proxy for HttpUtils.getHost(), and posts the param as a JSON body
 * together with query parameters derived from that same param. The RPC outcome is passed to the
 * caller's AbsHttpCallback through the HttpUtils success and failure helpers.
 */
package com.didichuxing.diface.biz.appeal.bank_card_auth.M;

import android.content.Context;

import com.didichuxing.diface.utils.DFLogger;
import com.didichuxing.diface.utils.http.AbsHttpCallback;
import com.didichuxing.diface.utils.http.HttpUtils;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;

public class BankCardAuthModel {
    private Context context;

    public BankCardAuthModel(Context context){
        // Keeps only the application context, so the model does not hold on to the Activity or
        // other context passed in. A new RPC factory is built from it on every auth call.
        this.context = context.getApplicationContext();
    }

    /**
     * RPC contract: one POST with a query-parameter map and a Gson-serialized JSON body, answered
     * by a Gson-deserialized BankCardAuthResult.
     */
    public interface IBankCardAuthRequester extends RpcService {
        @Serialization(GsonSerializer.class)
        @Deserialization(GsonDeserializer.class)
        @Post(contentType = "application/json")
        void auth(@QueryParameter("") Map<String, Object> queryParam, @BodyParameter("") BankCardAuthParam request,
                  Callback<BankCardAuthResult> callback);
    }

    public void auth(String faceToken, String bankCardNo, String phoneNo, String faceSessionId, final AbsHttpCallback<BankCardAuthResult> callback) {
        IBankCardAuthRequester service = new RpcServiceFactory(context).newRpcService(IBankCardAuthRequester.class, HttpUtils.getHost());
        BankCardAuthParam param = new BankCardAuthParam();
        param.token = faceToken;
        param.bankNo = bankCardNo;
        param.phone = phoneNo;
        param.faceSessionId = faceSessionId;
        DFLogger.v("bank param: " + param.toString());
        // The query map is built from the JSON form of the param plus the method name string, so
        // the four fields must be set before this call.
        service.auth(
                HttpUtils.getQueryParam(new Gson().toJson(param),
                        "risk.face.appeal.fourfactor.check"), param,
                new RpcService.Callback<BankCardAuthResult>() {
                    @Override
                    public void onSuccess(BankCardAuthResult bankCardAuthResult) {
                        deliverResult(bankCardAuthResult);
                    }

                    @Override
                    public void onFailure(IOException e) {
                        HttpUtils.failedCallbackSwitch(callback, e);
                    }

                    private void deliverResult(BankCardAuthResult bankCardAuthResult) {
                        HttpUtils.successCallbackSwitch(callback, bankCardAuthResult);
                    }
                });
    }

}
