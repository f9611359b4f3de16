/*
 * Reduces NetWrapper's GET and POST results to just the body bytes, dropping the charset; a null
 * result, which a 404 produces, comes back as null.
 */
package com.didi.map.net;

import com.didi.hotpatch.Hack;

/**
 * 基于网络请求模块NetWrapper封装
 */
public class BytesFetcher {
    public BytesFetcher() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }


    /**
     * Exceptions from the request path, such as NetUnInitializedException or
     * NetUnavailableException, propagate unchanged.
     */
    public static byte[] post(String url, byte[] buff) throws Exception {
        NetWrapper.Result result = NetWrapper.post(url, buff);
        return result == null ? null : result.content;
    }


    public static byte[] get(String url) throws Exception {
        NetWrapper.Result result = NetWrapper.get(url);
        return result == null ? null : result.content;
    }
}
