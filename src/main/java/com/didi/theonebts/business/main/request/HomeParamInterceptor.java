/*
 * Rewrites the form body of HTTP RPC requests so that the home location keys city_id, lat and lng
 * are filled in. intercept decodes the request's form-encoded body into an ordered map. It then
 * swaps in a body whose content is built only when it is read. If the map is not empty,
 * applyHomeParams stores real values in app preferences or fills blank and "0" values from them,
 * and the map is re-serialized as a form. Requests without an entity pass through unchanged.
 */
package com.didi.theonebts.business.main.request;

import android.text.TextUtils;

import com.didi.carmate.common.AppServiceProvider;
import com.didi.galrotra.common.prefs.AppPrefs;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.hotpatch.Hack;
import com.didichuxing.foundation.io.Serializer;
import com.didichuxing.foundation.io.StringDeserializer;
import com.didichuxing.foundation.net.MimeType;
import com.didichuxing.foundation.net.http.HttpBody;
import com.didichuxing.foundation.net.http.HttpEntity;
import com.didichuxing.foundation.net.rpc.http.FormSerializer;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.rpc.RpcInterceptor;
import com.didichuxing.foundation.rpc.RpcRequest;
import com.didichuxing.foundation.rpc.RpcResponse;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class HomeParamInterceptor implements RpcInterceptor<RpcRequest, RpcResponse> {

    /**
     * These keys are checked on every rewritten body, and each one is cached in preferences under
     * the prefix "homeparam_".
     */
    private static final String[] HOME_PARAM_KEYS = {"city_id", "lat", "lng"};

    public HomeParamInterceptor() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public RpcResponse intercept(RpcChain<RpcRequest, RpcResponse> chain) throws IOException {
        // The cast requires every request that reaches this interceptor to be an HttpRpcRequest;
        // any other type throws ClassCastException.
        HttpRpcRequest req = (HttpRpcRequest) chain.getRequest();

        final HttpEntity rawEntity = req.getEntity();
        // LinkedHashMap keeps the original parameter order when the form is re-serialized; a
        // repeated key keeps its first position but takes its last value.
        final Map<String, String> params = new LinkedHashMap<>(48);

        if (null != rawEntity) {
            try {
                final String content
                        = new StringDeserializer().deserialize(rawEntity.getContent());
                if (!TextUtils.isEmpty(content)) {
                    String[] pairs = content.split("&");
                    if (pairs != null) {
                        for (String pair : pairs) {
                            // Pairs without '=' are dropped, "a=" gives key a with an empty value,
                            // and only the first '=' splits, so "a=b=c" maps a to "b=c".
                            int i = pair.indexOf("=");

                            if (0 <= i) {
                                String k = pair.substring(0, i);
                                String v = pair.substring(i + 1, pair.length());
                                params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // A parse failure is only logged; the pairs decoded before the failure stay in the
                // map and are still sent.
                LogUtils2.error(e.getCause());
            }
        }

        if (null == rawEntity) {
            return chain.proceed(req);
        }

        final HttpBody body = new HttpBody() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public MimeType getContentType() {
                return rawEntity.getContentType();
            }

            @Override
            public InputStream getContent() throws IOException {
                final Serializer serializer = new FormSerializer();
                InputStream in;

                // An empty map means nothing was parsed, so the original entity content is sent as
                // it is and no home keys are added.
                if (params.isEmpty()) {
                    in = rawEntity.getContent();
                } else {
                    // The shared map is changed in place each time the content is requested.
                    applyHomeParams(params);
                    in = serializer.serialize(params);
                }

                return in;
            }

            @Override
            public void close() throws IOException {
            }
        };

        // Rebuilds the request with its original method but the new body.
        req = req.newBuilder().setMethod(req.getMethod(), body).build();

        return chain.proceed(req);
    }


    /**
     * 如果有home中的参数，就存储到本地
     * 如果没有，就使用本地的替换
     * @param params
     */
    private void applyHomeParams(Map<String, String> params) {
        // Example: the body "lat=0&lng=116.3" with "39.9" cached for lat becomes lat=39.9 and
        // poi_cache=1, and 116.3 is stored as the cached lng. city_id also reads the cache and is
        // added only if a value is stored. Any body that lacks one of the keys gets poi_cache=1.
        for (String k : HOME_PARAM_KEYS) {
            String v = params.get(k);
            if (TextUtils.isEmpty(v) || TextUtils.equals(v, "0")) { // 为 0，则发缓存cache
                v = AppPrefs.getInstance(AppServiceProvider.getAppContext()).getStringValue("homeparam_" + k);
                if (!TextUtils.isEmpty(v)) {
                    params.put(k, v);
                }
                params.put("poi_cache", "1");
            } else {
                AppPrefs.getInstance(AppServiceProvider.getAppContext()).putStringValue("homeparam_" + k, v);
            }
        }
    }
}
