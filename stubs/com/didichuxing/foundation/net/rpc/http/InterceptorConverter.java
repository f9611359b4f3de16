/*
 * Stand-in for the HTTP RPC library's converter of interceptors (registered through the SPI):
 * gives an interceptor back as it is.
 */
package com.didichuxing.foundation.net.rpc.http;

import com.didichuxing.foundation.rpc.RpcInterceptor;
import com.didichuxing.foundation.util.Converter;

public class InterceptorConverter implements Converter<RpcInterceptor, RpcInterceptor> {

    @Override
    public RpcInterceptor convert(RpcInterceptor source) {
        return source;
    }
}
