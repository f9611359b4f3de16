package com.didi.map.common.net;

import android.content.Context;

import com.didi.hotpatch.Hack;
import com.didi.map.net2.HttpsToHttpInterceptor;
import com.didichuxing.foundation.io.ByteArrayDeserializer;
import com.didichuxing.foundation.net.MimeType;
import com.didichuxing.foundation.net.http.HttpBody;
import com.didichuxing.foundation.net.http.HttpMethod;
import com.didichuxing.foundation.net.rpc.http.HttpRpcClient;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

public final class RpcHttpClient {

    private static boolean initialized = false;
    private static HttpRpcClient client = null;
    private static HostnameVerifier hostnameVerifier = null;

    static {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Initializes the underlying client for this rpc.
     */
    public static void init(Context context) {
        client = (HttpRpcClient) new RpcServiceFactory(context).getRpcClient("http");
        if (hostnameVerifier == null) {
            hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        }
        initialized = true;
    }

    public static boolean isReady() {
        return initialized && null != client && null != hostnameVerifier;
    }

    /**
     * Fetch a get request from the input url.
     *
     * @param url the url to fetch
     * @return the binary response from the fetch
     */
    public static byte[] fetch(String url) throws Exception {
        HttpRpcRequest.Builder requestBuilder = new HttpRpcRequest.Builder();
        requestBuilder.setUrl(url).setMethod(HttpMethod.GET, null);

        HttpRpcClient.Builder clientBuilder = client.newBuilder();
        // Rewrite https requests to http
        clientBuilder.addInterceptor(new HttpsToHttpInterceptor());
        HttpRpcClient newClient = clientBuilder.build();
        HttpRpcResponse resp = newClient.newRpc(requestBuilder.build()).execute();
        return new ByteArrayDeserializer().deserialize(resp.getEntity().getContent());
    }

    /**
     * Post binary data to the input url.
     *
     *
     * @param url the url to post to
     * @param msg the binary data to post
     * @return the binary response
     */
    public static byte[] post(String url, byte[] msg) throws Exception {
        HttpRpcRequest.Builder requestBuilder = new HttpRpcRequest.Builder();
        requestBuilder.setUrl(url).setMethod(HttpMethod.POST,
                HttpBody.newInstance(MimeType.APPLICATION_OCTET_STREAM, msg));
        HttpRpcClient.Builder clientBuilder = client.newBuilder();
        clientBuilder.setHostnameVerifier(hostnameVerifier);
        // Rewrite https requests to http
        clientBuilder.addInterceptor(new HttpsToHttpInterceptor());
        HttpRpcClient newClient = clientBuilder.build();
        HttpRpcResponse resp = newClient.newRpc(requestBuilder.build()).execute();
        return new ByteArrayDeserializer().deserialize(resp.getEntity().getContent());
    }
}
