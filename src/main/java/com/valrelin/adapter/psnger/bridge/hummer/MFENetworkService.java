/*
 * Network service that JavaScript code calls through a bridge; it is registered as a service
 * provider. Each of get, post and postJson follows the same path. parseRequest turns the options
 * map into RequestParams, the URL is baseURL followed directly by path, and the tag selects the
 * HTTP client. HttpRequester then sends the request. Its callback serializes the response to JSON
 * and passes it to the matching JS callback through MainThreadRunner. When the options are
 * invalid, the failure is only logged, and neither JS callback is ever invoked.
 */
package com.valrelin.adapter.psnger.bridge.hummer;

import android.text.TextUtils;

import com.didi.function.base.log.Logger;
import com.didi.function.base.net.HttpClientProvider;
import com.didi.function.base.net.HttpRequester;
import com.didi.function.base.net.RequestCallback;
import com.didi.function.base.service.ServiceLocator;
import com.didi.function.base.url.UrlRegistry;
import com.didi.hummer.core.engine.JSCallback;
import com.didichuxing.foundation.net.rpc.http.HttpRpcClient;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.google.gson.Gson;
import com.valrelin.adapter.psnger.MainThreadRunner;
import com.valrelin.adapter.psnger.ParamReader;
import com.valrelin.adapter.psnger.RequestParams;
import com.valrelin.adapter.psnger.report.EventBuilder;
import com.valrelin.service.IMFENetworkService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@ServiceProvider
public class MFENetworkService implements IMFENetworkService {

    private final static String TAG = "MFENetworkService";

    /**
     * headers and body are null when the options did not contain those maps.
     */
    @Override
    public void get(Map<String, Object> options, JSCallback onSuccess, JSCallback onFailure) {
        RequestParams params = parseRequest(options);
        if (params != null) {
            // The two strings are joined with no separator, so any slash between them must already
            // be part of one of the two values.
            String path = params.baseUrl + params.path;
            Logger.info("MFENetworkService", TAG, "invoke post, url = " + path);

            Map<String, String> headers = params.headers;
            Map<String, Object> body = params.body;

            HttpRpcClient client = getClient(params.tag);
            // Both callback paths go through handleResult, so a null response is dropped with a
            // warning instead of reaching JS.
            HttpRequester.get(client, path, headers, body, new RequestCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    handleResult(onSuccess, response);
                }

                @Override
                public void onFailure(JSONObject response) {
                    handleResult(onFailure, response);
                }
            });
        } else {
            Logger.warn("MFENetworkService", TAG, "invoke get failed, request not valid");
        }
    }

    /**
     * Same flow as get, but sends the body through HttpRequester.post. The argument between
     * headers and body is always passed as null here.
     */
    @Override
    public void post(Map<String, Object> options, JSCallback onSuccess, JSCallback onFailure) {
        RequestParams params = parseRequest(options);
        if (params != null) {
            String path = params.baseUrl + params.path;
            Logger.info("MFENetworkService", TAG, "invoke post, url = " + path);

            Map<String, String> headers = params.headers;
            Map<String, Object> body = params.body;

            HttpRpcClient client = getClient(params.tag);
            HttpRequester.post(client, path, headers, null, body, new RequestCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    handleResult(onSuccess, response);
                }

                @Override
                public void onFailure(JSONObject response) {
                    handleResult(onFailure, response);
                }
            });
        } else {
            Logger.warn("MFENetworkService", TAG, "invoke get failed, request not valid");
        }
    }

    /**
     * Same flow as post, but dispatches through HttpRequester.postJson.
     */
    @Override
    public void postJson(Map<String, Object> options, JSCallback onSuccess, JSCallback onFailure) {
        RequestParams params = parseRequest(options);
        if (params != null) {
            String path = params.baseUrl + params.path;
            Logger.info("MFENetworkService", TAG, "invoke post, url = " + path);

            Map<String, String> headers = params.headers;
            Map<String, Object> body = params.body;

            HttpRpcClient client = getClient(params.tag);
            HttpRequester.postJson(client, path, headers, null, body, new RequestCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    handleResult(onSuccess, response);
                }

                @Override
                public void onFailure(JSONObject response) {
                    handleResult(onFailure, response);
                }
            });
        } else {
            Logger.warn("MFENetworkService", TAG, "invoke get failed, request not valid");
        }
    }

    /**
     * Returns null for a null map or when reading any field throws. path and baseURL default to
     * null and tag defaults to "". The headers and body maps are copied into new HashMaps, so
     * later changes to the caller's maps do not reach the request.
     */
    private RequestParams parseRequest(Map<String, Object> param) {
        if (param == null) {
            Logger.warn("MFENetworkService", TAG, "convert failed, request no valid.");
            return null;
        }

        RequestParams requestParams = new RequestParams();
        try {
            ParamReader paramReader = new ParamReader(param);

            requestParams.path = paramReader.getString("path", null);
            requestParams.baseUrl = paramReader.getString("baseURL", null);
            requestParams.tag = paramReader.getString("tag", "");

            if (paramReader.getMap("headers") != null) {
                requestParams.headers = new HashMap<>(paramReader.getMap("headers"));
            }

            if (paramReader.getMap("body") != null) {
                requestParams.body = new HashMap<>(paramReader.getMap("body"));
            }

            return requestParams;
        } catch (Exception e) {
            // The tag may still be null or empty at this point. resolveUrl turns that into "", and
            // the error is still reported to the monitor and sent as an event.
            Logger.error("MFENetworkService", TAG, "convert error.", e);
            String requestUrl = resolveUrl(requestParams.tag);
            ServiceLocator.get(MonitorService.class).report(requestUrl, "MFE_HUMMER_EVENT_ERROR");
            EventBuilder.create()
                    .setEvent("MFE_HUMMER_EVENT_ERROR", "convert error.", "")
                    .setThrowable(e).send();
        }
        return null;
    }

    /**
     * 处理返回的 JavaScript Event 事件
     *
     * @param object 回包给 js 层的对象
     */
    private static void handleResult(JSCallback callback, Object object) {
        // JSONObject responses are serialized with their own toString, and any other object is
        // serialized with Gson. The resulting string, not the object, is what reaches the JS
        // callback.
        Logger.debug("MFENetworkService", TAG, "handleHttpResult...");
        if (callback == null || object == null) {
            Logger.warn("MFENetworkService", TAG, "handleHttpResult failed, callback or object not valid");
            return;
        }
        String json;
        if (object instanceof JSONObject) {
            json = object.toString();
        } else {
            json = new Gson().toJson(object);
        }
        // The callback always runs through MainThreadRunner rather than on the thread that
        // delivered the response.
        MainThreadRunner.post(() -> invokeCallback(callback, json));
    }

    private static void invokeCallback(JSCallback callback, String obj) {
        callback.call(obj);
    }

    /**
     * A null or empty tag, which includes the "" default from parseRequest, selects the default
     * client. Any other tag asks the provider for a client registered under that name.
     */
    private HttpRpcClient getClient(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return HttpClientProvider.getInstance().getDefaultClient();
        }
        return HttpClientProvider.getInstance().getClient(tag);
    }

    /**
     * 获取事件 url
     *
     * @param projectId 请求中的 tag
     * @return url
     */
    private String resolveUrl(String projectId) {
        if (TextUtils.isEmpty(projectId)) {
            return "";
        }
        return UrlRegistry.getInstance().getUrl(projectId);
    }

    /**
     * Gives each download state a public int code: -1 for failure, 0 for loading and 1 for
     * success.
     */
    public enum DownloadState {

        FAILURE(-1),
        LOADING(0),
        SUCCESS(1);

        public int state;

        private DownloadState(int state) {
            this.state = state;
        }
    }

}
