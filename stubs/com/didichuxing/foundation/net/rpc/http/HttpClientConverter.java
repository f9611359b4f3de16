/*
 * Stand-in for the HTTP RPC library's converter of clients (registered through the SPI): gives a
 * client back as it is.
 */
package com.didichuxing.foundation.net.rpc.http;

import com.didichuxing.foundation.util.Converter;

public class HttpClientConverter implements Converter<HttpRpcClient, HttpRpcClient> {

    @Override
    public HttpRpcClient convert(HttpRpcClient source) {
        return source;
    }
}
