/*
 * Stand-in for the face SDK's guide request (com.didichuxing.diface.biz.guide.M.GuideModel): it asks the gateway
 * (apiName risk.face.guide) which liveness plan applies.
 */
package com.didichuxing.diface.biz.guide.M;

import android.content.Context;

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

public class GuideModel {
    private final Context context;

    public GuideModel(Context context) {
        this.context = context.getApplicationContext();
    }

    public interface IGuideRequester extends RpcService {
        @Serialization(GsonSerializer.class)
        @Deserialization(GsonDeserializer.class)
        @Post(contentType = "application/json")
        void guide(@QueryParameter("") Map<String, Object> query, @BodyParameter("") GuideParam param,
                   Callback<GuideResult> callback);
    }

    public void fetchGuideInfo(GuideParam param, final AbsHttpCallback<GuideResult> callback) {
        IGuideRequester requester = new RpcServiceFactory(context).newRpcService(IGuideRequester.class, HttpUtils.getHost());
        requester.guide(HttpUtils.getQueryParam(new Gson().toJson(param), "risk.face.guide"), param,
                new RpcService.Callback<GuideResult>() {
                    @Override
                    public void onSuccess(GuideResult result) {
                        HttpUtils.successCallbackSwitch(callback, result);
                    }

                    @Override
                    public void onFailure(IOException e) {
                        HttpUtils.failedCallbackSwitch(callback, e);
                    }
                });
    }
}
