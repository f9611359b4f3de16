/*
 * Declares the RPC call for the server-side car photo check. The check runs after the photo
 * detection has passed. The query parameters go in as a map, and the JSON reply comes back to a
 * callback as a BtsCarFaceDetectResult.
 */
package com.didi.carmate.common.safe.face.request;

import com.didi.carmate.common.safe.face.model.BtsCarFaceDetectResult;
import com.didi.galrotra.common.net.json.BtsJsonDeserializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Get;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.util.Map;

/**
 * 车辆照片核验接口：拍照识别通过后，由服务端核对车辆并给出核验结果。
 */
public interface ICarFaceService extends RpcService {

    /**
     * Issues a GET to the verify path with every map entry sent as a query parameter. The body is
     * parsed with BtsJsonDeserializer, and the callback is delivered on the main thread, so it may
     * touch views directly.
     */
    @Deserialization(BtsJsonDeserializer.class)
    @Path("beatles/safety/carface/verify")
    @Get
    Object carFaceVerify(@QueryParameter("") Map<String, Object> params,
                         @TargetThread(ThreadType.MAIN) Callback<BtsCarFaceDetectResult> callback);
}
