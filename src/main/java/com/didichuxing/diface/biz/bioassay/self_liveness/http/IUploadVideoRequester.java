/*
 * Declares a request that posts a recorded liveness video as multipart form data, with the fields
 * collectVideoType, sessionId and video. The callback is marked ThreadType.MAIN, and the interface
 * carries the SignerRpcInterceptor annotation. RequesterFactory builds the requester against
 * HttpUtils.getBaseUrl(), while the "/dd_face_data_burial_capture_push_action" path string sits on
 * the method's annotation.
 */
package com.didichuxing.diface.biz.bioassay.self_liveness.http;

import android.content.Context;

import com.didichuxing.dfbasesdk.data.NewBaseResult;
import com.didichuxing.dfbasesdk.data.ResultNothing;
import com.didichuxing.dfbasesdk.http.AbsRpcCallback;
import com.didichuxing.dfbasesdk.interceptor.SignerRpcInterceptor;
import com.didichuxing.diface.utils.HttpUtils;
import com.didichuxing.foundation.net.http.l;
import com.didichuxing.foundation.rpc.annotation.ThreadType;
import com.didichuxing.foundation.rpc.annotation.e_2;
import com.didichuxing.foundation.rpc.annotation.f;
import com.didichuxing.foundation.rpc.annotation.j;
import com.didichuxing.foundation.rpc.k;

import java.io.File;

@e_2(a = SignerRpcInterceptor.class)
public interface IUploadVideoRequester extends k {
    /**
     * The form field names come from the parameter annotations, not from the Java parameter names.
     */
    @f(a = "/dd_face_data_burial_capture_push_action")
    @j(a = l.class)
    @com.didichuxing.foundation.net.rpc.http.a.e_2(a = "multipart/form-data")
    @com.didichuxing.foundation.rpc.annotation.b_2(a = com.didichuxing.foundation.gson.a_2.class)
    void upload(@com.didichuxing.foundation.rpc.annotation.a_2(a = "collectVideoType") String collectVideoType,
                @com.didichuxing.foundation.rpc.annotation.a_2(a = "sessionId") String sessionId,
                @com.didichuxing.foundation.rpc.annotation.a_2(a = "video") File video,
                @com.didichuxing.foundation.rpc.annotation.k(a = ThreadType.MAIN) AbsRpcCallback<NewBaseResult<ResultNothing>, ResultNothing> callback);

    /**
     * Each create call builds a new requester, so a caller that uploads repeatedly can keep the
     * returned instance.
     */
    final class RequesterFactory {
        public static IUploadVideoRequester create(Context context) {
            return new com.didichuxing.foundation.rpc.l(context).a(IUploadVideoRequester.class, HttpUtils.getBaseUrl());
        }
    }
}
