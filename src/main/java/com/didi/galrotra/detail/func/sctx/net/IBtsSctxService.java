/*
 * Declares an RPC call that posts a raw octet-stream body to the passenger order-route path and
 * delivers the raw response bytes to the callback on the main thread. RouteSerializer builds the
 * body from the parameter map.
 */
package com.didi.galrotra.detail.func.sctx.net;

import com.didi.galrotra.detail.func.sctx.net.serializer.RouteSerializer;
import com.didichuxing.foundation.io.ByteArrayDeserializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.util.Map;

/*
  Api 入口
 */
public interface IBtsSctxService extends RpcService {

    /**
     * Map key under which callers put the already-encoded request bytes; RouteSerializer reads
     * only this entry of the map.
     */
    String KEY_BYTE_ARRAY = "key_data_array";

    @Post(contentType = "application/octet-stream")
    @Path("api.map.diditaxi.com.cn/navi/v1/passenger/orderroute/")
    @Serialization(com.didi.galrotra.detail.func.sctx.net.serializer.RouteSerializer.class)
    @Deserialization(value = ByteArrayDeserializer.class)
    void reqRoute(@BodyParameter("") final Map<String, Object> param,
                  @TargetThread(value = ThreadType.MAIN) final Callback<byte[]> callback);
}
