/*
 * Builds the whole request body in memory and returns it as a stream over the collected bytes.
 */
package com.didi.carmate.detail.func.sctx.net.serializer;

import com.didichuxing.foundation.io.AbstractSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * 司乘同显请求体：params 里的 byte[]（已打包的同显请求）原样作为 application/octet-stream 发出，
 * 多个按 map 的顺序相接；其余值不进请求体。
 */
public class SctxRequestSerializer extends AbstractSerializer<Map<String, Object>> {

    @Override
    public InputStream serialize(Map<String, Object> params) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // A null map gives an empty body.
        if (params != null) {
            for (Object value : params.values()) {
                // Values that are not byte arrays, such as strings or numbers, are skipped without
                // error. The order of the byte arrays follows the map's iteration order.
                if (value instanceof byte[]) {
                    body.write((byte[]) value);
                }
            }
        }
        return new ByteArrayInputStream(body.toByteArray());
    }
}
