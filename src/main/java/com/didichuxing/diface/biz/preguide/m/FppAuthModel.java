/*
 * Requests an SDK auth result for the face flow. requestAuth sends the caller's params to the URL
 * HttpUtils builds for "dd_face_faceplus_sdk_auth", using an application/json content type. It
 * forwards the FppAuthResult or IOException to the caller's AbsHttpCallback through HttpUtils.
 */
package com.didichuxing.diface.biz.preguide.m;

import android.content.Context;

import com.didichuxing.dfbasesdk.utils.JsonUtils;
import com.didichuxing.diface.utils.HttpUtils;
import com.didichuxing.diface.utils.http.AbsHttpCallback;
import com.didichuxing.foundation.gson.c_2;
import com.didichuxing.foundation.net.rpc.http.a.e_2;
import com.didichuxing.foundation.rpc.annotation.h;
import com.didichuxing.foundation.rpc.annotation.j;
import com.didichuxing.foundation.rpc.k;
import com.didichuxing.foundation.rpc.l;

import java.io.IOException;
import java.util.Map;

public final class FppAuthModel {

    private Context context;

    public FppAuthModel(Context context) {
        // Only the application context is kept; each requestAuth call builds its requester from
        // it.
        this.context = context.getApplicationContext();
    }

    public void requestAuth(Map<String, Object> params, final AbsHttpCallback<FppAuthResult> callback) {
        // A new requester is built for each call. The params map goes out twice: JsonUtils
        // serializes it and HttpUtils turns the JSON into query params, and the unchanged map goes
        // as the body extras.
        new l(context)
                .a(IAuthRequester.class, HttpUtils.buildUrl("dd_face_faceplus_sdk_auth"))
                .requestLicense(HttpUtils.toQueryParams(JsonUtils.toJson(params)), params,
                        new k.a_2<FppAuthResult>() {
                            @Override
                            public void a(FppAuthResult fppAuthResult) {
                                HttpUtils.deliverSuccess(callback, fppAuthResult);
                            }

                            @Override
                            public void a(IOException e) {
                                HttpUtils.deliverFailure(callback, e);
                            }
                        });
    }

    public interface IAuthRequester extends k {
        /**
         * Unlike the upload requesters beside it, this call is declared with the application/json
         * content type and a different converter class.
         */
        @e_2(a = "application/json")
        @com.didichuxing.foundation.rpc.annotation.b_2(a = com.didichuxing.foundation.gson.a_2.class)
        @j(a = c_2.class)
        void requestLicense(@h(a = "") Map<String, Object> info,
                            @com.didichuxing.foundation.rpc.annotation.a_2(a = "") Map<String, Object> extras,
                            k.a_2<FppAuthResult> callback);
    }

}
