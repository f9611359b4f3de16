/*
 * Turns a request argument into the body stream: a Map gives the byte array stored under
 * KEY_BYTE_ARRAY, a bare byte array is used directly, and anything else, including a map lacking
 * that byte entry, gives null.
 */
package com.didi.galrotra.detail.func.sctx.net.serializer;

import com.didi.galrotra.detail.func.sctx.net.IBtsSctxService;
import com.didichuxing.foundation.io.AbstractSerializer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class RouteSerializer extends AbstractSerializer<Object> {

    @Override
    public InputStream serialize(Object data) throws IOException {
        if (data instanceof Map) {
            Object obj = ((Map) data).get(IBtsSctxService.KEY_BYTE_ARRAY);
            if (obj instanceof byte[]) {
                return new ByteArrayInputStream((byte[]) obj);
            }
        } else if (data instanceof byte[]) {
            return new ByteArrayInputStream((byte[]) data);
        }
        return null;
    }

}
