/*
 * Stand-in for the function base library's requester (com.didi.function.base.net.HttpRequester): sends the
 * request on a background thread to this machine's backend (the RPC library's base address, keeping the url's
 * path: HttpRpcClient.toLocalUrl) and answers with the JSON object of the reply; a failure answers
 * {"errno":-1,"errmsg":...}.
 */
package com.didi.function.base.net;

import com.didichuxing.foundation.net.rpc.http.HttpRpcClient;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequester {
    private static final OkHttpClient HTTP = new OkHttpClient();
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "HttpRequester");
        t.setDaemon(true);
        return t;
    });

    public static void get(HttpRpcClient client, String url, Map<String, String> headers, Map<String, Object> query,
                           RequestCallback callback) {
        HttpUrl.Builder u = HttpUrl.get(HttpRpcClient.toLocalUrl(url)).newBuilder();
        if (query != null) {
            for (Map.Entry<String, Object> e : query.entrySet()) {
                u.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        send(new Request.Builder().url(u.build()).get(), headers, callback);
    }

    public static void post(HttpRpcClient client, String url, Map<String, String> headers, Map<String, Object> query,
                            Map<String, Object> body, RequestCallback callback) {
        FormBody.Builder form = new FormBody.Builder();
        if (body != null) {
            for (Map.Entry<String, Object> e : body.entrySet()) {
                form.add(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        send(new Request.Builder().url(withQuery(url, query)).post(form.build()), headers, callback);
    }

    public static void postJson(HttpRpcClient client, String url, Map<String, String> headers, Map<String, Object> query,
                                Map<String, Object> body, RequestCallback callback) {
        String json = body != null ? new JSONObject(body).toString() : "{}";
        send(new Request.Builder().url(withQuery(url, query))
                .post(RequestBody.create(MediaType.get("application/json; charset=utf-8"), json)), headers, callback);
    }

    private static HttpUrl withQuery(String url, Map<String, Object> query) {
        HttpUrl.Builder u = HttpUrl.get(HttpRpcClient.toLocalUrl(url)).newBuilder();
        if (query != null) {
            for (Map.Entry<String, Object> e : query.entrySet()) {
                u.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        return u.build();
    }

    private static void send(final Request.Builder request, final Map<String, String> headers,
                             final RequestCallback callback) {
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                request.header(e.getKey(), e.getValue());
            }
        }
        POOL.execute(() -> {
            try (Response response = HTTP.newCall(request.build()).execute()) {
                String text = response.body() != null ? response.body().string() : "";
                JSONObject json = new JSONObject(text.isEmpty() ? "{}" : text);
                if (response.isSuccessful()) {
                    callback.onSuccess(json);
                } else {
                    callback.onFailure(json);
                }
            } catch (IOException | JSONException e) {
                callback.onFailure(error(e.getMessage()));
            }
        });
    }

    private static JSONObject error(String msg) {
        JSONObject o = new JSONObject();
        try {
            o.put("errno", -1);
            o.put("errmsg", msg != null ? msg : "network error");
        } catch (JSONException ignored) {
        }
        return o;
    }
}
