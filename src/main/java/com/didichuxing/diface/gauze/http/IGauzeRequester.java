/*
 * Declares the two requests of the mask check. getGuideConfig posts the session, token, SDK
 * version, data and extra strings as JSON and returns a GauzeGuideResult. verify posts the best
 * image file with the session, token and extra as multipart form data and returns a
 * GauzeCompareResult. Both callbacks are marked ThreadType.MAIN, and the interface carries the
 * SignerRpcInterceptor annotation.
 */
package com.didichuxing.diface.gauze.http;

import com.didichuxing.dfbasesdk.data.NewBaseResult;
import com.didichuxing.dfbasesdk.http.AbsRpcCallback;
import com.didichuxing.dfbasesdk.interceptor.SignerRpcInterceptor;
import com.didichuxing.diface.gauze.http.data.GauzeCompareResult;
import com.didichuxing.diface.gauze.http.data.GauzeGuideResult;
import com.didichuxing.foundation.gson.c_2;
import com.didichuxing.foundation.net.http.l;
import com.didichuxing.foundation.rpc.annotation.ThreadType;
import com.didichuxing.foundation.rpc.annotation.e_2;
import com.didichuxing.foundation.rpc.annotation.f;
import com.didichuxing.foundation.rpc.annotation.i;
import com.didichuxing.foundation.rpc.annotation.j;
import com.didichuxing.foundation.rpc.k;

import java.io.File;

@e_2(a = SignerRpcInterceptor.class)
public interface IGauzeRequester extends k {

    /**
     * The parameter named map is sent under the field name "data". Each wire name comes from its
     * annotation, not from the Java parameter name.
     */
    @f(a = "/dd_mask_guide")
    @j(a = c_2.class)
    @com.didichuxing.foundation.net.rpc.http.a.e_2(a = "application/json")
    @com.didichuxing.foundation.rpc.annotation.b_2(a = com.didichuxing.foundation.gson.a_2.class)
    @i(a = 2)
    void getGuideConfig(@com.didichuxing.foundation.rpc.annotation.a_2(a = "sessionId") String sessionId,
                        @com.didichuxing.foundation.rpc.annotation.a_2(a = "token") String token,
                        @com.didichuxing.foundation.rpc.annotation.a_2(a = "sdkVersion") String sdkVersion,
                        @com.didichuxing.foundation.rpc.annotation.a_2(a = "data") String map,
                        @com.didichuxing.foundation.rpc.annotation.a_2(a = "extra") String extra,
                        @com.didichuxing.foundation.rpc.annotation.k(a = ThreadType.MAIN) AbsRpcCallback<NewBaseResult<GauzeGuideResult>, GauzeGuideResult> callback);


    /**
     * The image goes as a File under "bestImg". This call is declared multipart/form-data, while
     * getGuideConfig is declared application/json.
     */
    @f(a = "/dd_mask_verify")
    @j(a = l.class)
    @com.didichuxing.foundation.net.rpc.http.a.e_2(a = "multipart/form-data")
    @com.didichuxing.foundation.rpc.annotation.b_2(a = com.didichuxing.foundation.gson.a_2.class)
    @i(a = 2)
    void verify(@com.didichuxing.foundation.rpc.annotation.a_2(a = "sessionId") String sessionId,
                @com.didichuxing.foundation.rpc.annotation.a_2(a = "token") String token,
                @com.didichuxing.foundation.rpc.annotation.a_2(a = "bestImg") File img,
                @com.didichuxing.foundation.rpc.annotation.a_2(a = "extra") String extra,
                @com.didichuxing.foundation.rpc.annotation.k(a = ThreadType.MAIN) AbsRpcCallback<NewBaseResult<GauzeCompareResult>, GauzeCompareResult> callback);
}
