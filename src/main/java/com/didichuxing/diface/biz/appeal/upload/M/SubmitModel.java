/*
 * Sends an appeal's materials to the server as one multipart POST. submit serializes the token and
 * appeal id to JSON, then builds from that JSON both the query map (tagged with the method name
 * risk.face.appeal.material.submit) and the body map. It adds each image file to the body under
 * its key and passes both maps to the ISubmitRequester RPC interface. The interface's annotations
 * make the body multipart and parse the reply into SubmitResult with Gson, which then reaches the
 * caller's callback through HttpUtils.
 */
package com.didichuxing.diface.biz.appeal.upload.M;

import android.content.Context;

import com.didichuxing.diface.utils.http.AbsHttpCallback;
import com.didichuxing.diface.utils.http.HttpUtils;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.net.http.MultipartSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SubmitModel {

    private Context context;

    public SubmitModel(Context context) {
        // Keeps the application context rather than the one passed in, so the model does not hold
        // on to an Activity.
        this.context = context.getApplicationContext();
    }

    public void submit(String token, String appealId, List<String> imageKeys, List<File> imageFiles, final AbsHttpCallback<SubmitResult> callback) {
        // A new RPC proxy is built on every submit, aimed at the host that HttpUtils returns.
        ISubmitRequester requester = new RpcServiceFactory(context).newRpcService(ISubmitRequester.class, HttpUtils.getHost());

        SubmitParam param = new SubmitParam();
        param.token = token;
        param.appealId = appealId;
        Gson gson = new Gson();
        String paramJson = gson.toJson(param);

        Map<String, Object> queryParam = HttpUtils.getQueryParam(paramJson, "risk.face.appeal.material.submit");

        Map<String, Object> bodyParam = HttpUtils.convertObj2Map(paramJson);
        // convertObj2Map may return null; an empty TreeMap lets the request still go out with only
        // the file parts.
        if (bodyParam == null) {
            bodyParam = new TreeMap<>();
        }

        // Files are only attached when every key has a matching file
        if (imageKeys != null
                && imageFiles != null
                && imageKeys.size() == imageFiles.size()) {
            // Key i is paired with file i, e.g. keys [a, b] with files [fa, fb] put a→fa and b→fb
            // beside the JSON fields in the body.
            for (int i = 0; i < imageKeys.size(); i++) {
                bodyParam.put(imageKeys.get(i), imageFiles.get(i));
            }
        }

        // Both outcomes are forwarded to the caller's callback through the HttpUtils switch
        // helpers rather than called directly.
        requester.submit(queryParam, bodyParam, new RpcService.Callback<SubmitResult>() {
            @Override
            public void onSuccess(SubmitResult value) {
                HttpUtils.successCallbackSwitch(callback, value);
            }

            @Override
            public void onFailure(IOException e) {
                HttpUtils.failedCallbackSwitch(callback, e);
            }
        });
    }

    /**
     * Endpoint declaration: the query and body arrive as whole maps, the body is serialized as
     * multipart/form-data so File values can be sent, and the response is read with Gson.
     */
    public interface ISubmitRequester extends RpcService {

        @Post(contentType = "multipart/form-data")
        @Serialization(MultipartSerializer.class)
        @Deserialization(GsonDeserializer.class)
        void submit(@QueryParameter("") Map<String, Object> query,
                    @BodyParameter("") Map<String, Object> queryParamAndFile,
                    Callback<SubmitResult> callback);
    }
}
