/*
 * Stand-in for the resource-control SDK's HTTP helper (com.didichuxing.publicservice.network.HttpHelper): a form POST
 * on a background thread (to the local backend's address that ConstantUtils gives), answered with the body text.
 */
package com.didichuxing.publicservice.network;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Each post builds a new thread and client; values are added as already encoded, with null sent as
 * empty; a non-2xx reply gives onFail("HTTP " + code), and callbacks run on that thread.
 */
public class HttpHelper {

    public interface RequestCallBack {
        void onSuccess(String response);

        void onFail(String message);
    }

    public static void post(final String url, final Map<String, String> params, final RequestCallBack callback, final int timeoutSeconds) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> e : params.entrySet()) {
                    form.addEncoded(e.getKey(), e.getValue() != null ? e.getValue() : "");
                }
                OkHttpClient client = new OkHttpClient.Builder().callTimeout(timeoutSeconds, TimeUnit.SECONDS).build();
                try (Response response = client.newCall(new Request.Builder().url(url).post(form.build()).build()).execute()) {
                    String body = response.body() != null ? response.body().string() : "";
                    if (callback != null) {
                        if (response.isSuccessful()) {
                            callback.onSuccess(body);
                        } else {
                            callback.onFail("HTTP " + response.code());
                        }
                    }
                } catch (IOException e) {
                    if (callback != null) {
                        callback.onFail(e.getMessage());
                    }
                }
            }
        }, "rc-http").start();
    }
}
