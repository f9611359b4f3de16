/*
 * Rewrites an outgoing HTTP request's URL when its path is a key in AgentConfig's map. The value
 * must be two comma-separated parts, which become the new URL's start, followed by the original
 * query and an "_agent" parameter holding the original path. Requests proceed unchanged when there
 * is no config, no matching path or a value that does not split into exactly two parts.
 */
package com.didi.feeds;

import android.util.Log;

import com.didichuxing.foundation.net.rpc.http.HttpRpcInterceptor;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.rpc.RpcInterceptor;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.io.IOException;
import java.util.HashMap;

@ServiceProvider(RpcInterceptor.class)
public class AgentServiceInterceptor implements HttpRpcInterceptor {
    private final static String LOG_TAG = "Feeds";

    @Override
    public HttpRpcResponse intercept(RpcChain<HttpRpcRequest, HttpRpcResponse> chain) throws IOException {
        HttpRpcRequest request = chain.getRequest();

        // 先检查是否有开关配置
        AgentConfig agentConfig = AgentConfig.getInstance();
        if (!agentConfig.hasConfig()) {
            return chain.proceed(request);
        }

        // 从开关里面找配置
        HashMap<String, String> config = agentConfig.getConfig();
        String url = request.getUrl();
        int pathStart = url.indexOf("/", url.indexOf("://") + 3);
        int pathEnd = url.indexOf("?") > 0 ? url.indexOf("?") : url.length();
        String path = url.substring(pathStart, pathEnd);
        if (config.containsKey(path)) {
            String[] configParams = config.get(path).split(",");
            if (configParams.length == 2) {
                String agentUrl = String.format("%s%s%s%s_agent=%s", configParams[0], configParams[1], url.substring(pathEnd, url.length()), pathEnd == url.length() ? "?" : "&", path);
                request = request.newBuilder().setUrl(agentUrl).build();

                Log.d(LOG_TAG, "替换 URL\n\t" + url + "\n\t" + agentUrl);
            }
        }

        return chain.proceed(request);
    }
}
