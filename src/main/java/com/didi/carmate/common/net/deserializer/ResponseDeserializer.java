package com.didi.carmate.common.net.deserializer;

import java.lang.reflect.Type;

/**
 * The name the detail RPC service (DetailGeneratedRpcService) gives the carpool answer reader:
 * the same JSON reading as BtsResponseDeserializer, into the callback's generic type.
 */
public class ResponseDeserializer extends BtsResponseDeserializer {

    public ResponseDeserializer(Type type) {
        super(type);
    }
}
