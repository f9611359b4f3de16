/*
 * Stand-in for the HTTP RPC library's answer reader: the JSON answer read (Gson) into the
 * callback's type.
 */
package com.didichuxing.foundation.net.rpc.http;

import com.didichuxing.foundation.gson.GsonDeserializer;

import java.lang.reflect.Type;

public class HttpDeserializer<T> extends GsonDeserializer<T> {

    public HttpDeserializer(Type type) {
        super(type);
    }
}
