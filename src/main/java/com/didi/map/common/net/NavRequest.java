/*
 * Routes the map's network calls through one of two HTTP stacks and records network outcome
 * events. Each request or post asks ApolloHawaii.useSelfNetUtils whether to use NetClient with the
 * map user agent or RpcHttpClient, then copies the body bytes, and the charset where one is given,
 * into a Response. Exceptions from either stack are printed and rethrown unchanged. init prepares
 * both stacks and must run before the RpcHttpClient path is used, since that client is only set in
 * its init.
 */
package com.didi.map.common.net;

import android.content.Context;

import com.didi.hotpatch.Hack;
import com.didi.map.MapApolloHawaii;
import com.didi.map.alpha.adapt.MapUtil;
import com.didi.map.common.ApolloHawaii;
import com.didi.map.graph.NetClient;
import com.didi.map.net.NetManager;
import com.didi.map.graph.NetResult;
import com.didichuxing.omega.sdk.Omega;

import java.util.HashMap;

/**
 * 网络请求入口
 *
 */
public class NavRequest {

    /**
     * Holds a response body; charset stays "utf-8" unless NetClient supplies one, so the
     * RpcHttpClient path always reports utf-8.
     */
    public static class Response {

        public byte[] content = null;
        public String charset = "utf-8";
        public Response() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

    public static final int SCENE_FIRST = 1;
    public static final int SCENE_SECOND = 2;
    public static final int SCENE_THIRD = 3;

    /** 网络请求成功事件 **/
    public static final String NET_SUCCESS_EVENT = "NAV_NET_SUCCESS";
    /** 网络请求失败事件 **/
    public static final String NET_FAILED_EVENT = "NAV_NET_FAILED";

    public NavRequest() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static Response request(String urlString) throws Exception {
        Response response = null;
        try {
            if (ApolloHawaii.useSelfNetUtils()) {
                NetResult res = NetClient.get(urlString, MapUtil.getUserAgent());
                // A null NetResult is not treated as an error: the method then returns null, so
                // callers must check for it.
                if (res != null) {
                    response = new Response();
                    response.content = res.content;
                    response.charset = res.charset;
                }
            } else {
                // Body bytes come from RpcHttpClient.fetch, which fails if that client was never
                // initialized.
                Response fetched = new Response();
                fetched.content = RpcHttpClient.fetch(urlString);
                response = fetched;
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

        return response;
    }

    public static Response post(String urlString, byte[] msg) throws Exception {
        Response response = null;
        try {
            if (ApolloHawaii.useSelfNetUtils()) {
                NetResult res = NetClient.post(urlString, MapUtil.getUserAgent(), msg);
                if (res != null) {
                    response = new Response();
                    response.content = res.content;
                    response.charset = res.charset;
                }
            } else {
                Response posted = new Response();
                posted.content = RpcHttpClient.post(urlString, msg);
                response = posted;
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return response;
    }

    /**
     * Repeated calls keep the existing RpcHttpClient once it reports ready, but NetManager is
     * initialized again on every call.
     */
    public static void init(Context context) {
        if (!RpcHttpClient.isReady()) {
            RpcHttpClient.init(context);
        }
        NetManager.getInstance().init(context);
    }

    /**
     * 网络请求埋点
     *
     * @param event 事件名
     * @param name 地图包名
     * @param detail 请求详情描述
     * @param url 请求url
     * @param scene 请求场景
     */
    public static void trackNetEvent(String event, String name, String detail, String url, int scene) {
        // Events without an event name or map name are dropped; failure and success events are
        // further dropped when their MapApolloHawaii switch is off, while any other event name
        // passes straight through.
        if (event == null || name == null) {
            return;
        }
        // 对应事件的埋点开关未开启时不上报
        if ((event.equals(NET_FAILED_EVENT) &&
                !MapApolloHawaii.isOmegaNetFailed()) ||
                (event.equals(NET_SUCCESS_EVENT) && !MapApolloHawaii.isOmegaNetSuccess())) {
            return;
        }
        try {
            HashMap<String, Object> props = new HashMap<String, Object>();
            if (name != null) {
                props.put("map_name", name);
            }
            if (detail != null) {
                props.put("map_detail", detail);
            }
            if (url != null) {
                props.put("map_url", url);
            }
            // The scene is added under the same url check, so a call with a null url records no
            // map_req_scene.
            if (url != null) {
                props.put("map_req_scene", scene);
            }
            Omega.trackEvent(event, props);
        } catch (Exception e) {
            // Both Exception and Error raised while building or sending the event are printed and
            // swallowed, so tracking does not pass failures to the caller.
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }
}
