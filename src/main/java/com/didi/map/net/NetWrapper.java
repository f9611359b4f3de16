/*
 * Simplest facade over NetClient. init hands the context to the NetManager singleton. get and post
 * send sdkName as the User-Agent and repackage the HttpResponse body and charset into a Result.
 */
package com.didi.map.net;

import android.content.Context;

import com.didi.hotpatch.Hack;

/**
 * 网络操作简单包装类
 */
public class NetWrapper {
    public NetWrapper() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }


    /**
     * 网络请求数据简单包装类结果类
     */
    public static class Result {
        public byte[] content = null;
        public String charset = "";

        public Result() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

    /**
     * Sent as the User-Agent header on every request made through this class.
     */
    private static final String sdkName = "android-mapsdk-1.0.1";

    public static Result post(String url, byte[] buff) throws Exception {
        HttpResponse httpResponse = NetClient.post(url, sdkName, buff);
        // A null response, as produced for a 404, is returned as null rather than as an empty
        // Result.
        if (httpResponse == null)
            return null;
        Result result = new Result();
        result.content = httpResponse.data;
        result.charset = httpResponse.charset;
        return result;
    }

    /**
     * 初始化网络框架的方法
     */
    public static void init(Context context) {
        // Must run before get or post; NetClient rejects requests with NetUnInitializedException
        // while NetManager is uninitialized.
        NetManager.getInstance().init(context);
    }


    public static Result get(String url) throws Exception {
        HttpResponse httpResponse = NetClient.get(url, sdkName);
        if (httpResponse == null)
            return null;
        Result result = new Result();
        result.content = httpResponse.data;
        result.charset = httpResponse.charset;
        return result;
    }


}
