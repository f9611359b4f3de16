/*
 * Adds trip-country data to each outgoing RPC before passing it on. The country comes from the
 * url's TripCountry query parameter, or from BtsTripCountryStore when that is missing or empty. It
 * always replaces any TripCountry header. Non-POST requests proceed with only the header changed.
 * POST requests also get city_id, country_iso_code and TripCountry appended to the url query. Each
 * request is logged with its query stripped.
 */
package com.didi.carmate.common.net.http.interceptor;

import android.net.Uri;
import android.text.TextUtils;

import com.didi.carmate.common.BtsTripCountryStore;
import com.didi.carmate.common.layer.func.config.vm.GlobalConfigVm;
import com.didi.carmate.framework.utils.LogBuilder;
import com.didi.carmate.microsys.Logger;
import com.didichuxing.foundation.net.http.HttpMethod;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.rpc.RpcInterceptor;
import com.didichuxing.foundation.rpc.RpcRequest;
import com.didichuxing.foundation.rpc.RpcResponse;

import java.io.IOException;
import java.util.Set;

public class BtsRpcInterceptor implements RpcInterceptor<RpcRequest, RpcResponse> {
    @Override
    public RpcResponse intercept(RpcInterceptor.RpcChain<RpcRequest, RpcResponse> chain) throws IOException {
        // The cast requires every request on this chain to be an HttpRpcRequest; any other type
        // throws ClassCastException.
        final HttpRpcRequest request = (HttpRpcRequest) chain.getRequest();

        String tripCountryStr = getTripCountry(request.getUrl());
        String tripCountry;
        if (TextUtils.isEmpty(tripCountryStr)) {
            tripCountry = BtsTripCountryStore.getInstance().getTripCountry();
        } else {
            tripCountry = tripCountryStr;
        }

        HttpRpcRequest.Builder builder = request.newBuilder();
        // Removing the header first leaves a single TripCountry header even when the caller
        // already set one.
        builder.removeHeaders("TripCountry").addHeader("TripCountry", tripCountry);
        String tagName = "Beatles";
        // Non-POST requests keep their original url; only the header differs.
        if (request.getMethod() != HttpMethod.POST) {
            Logger.getService().info(tagName, LogBuilder.obtain().append("Start request: ").append(stripQuery(request.getUrl()))
                    .append(", tag: ").append(request.getTag()).toString());
            return chain.proceed(builder.build());
        }

        // POST requests carry the common params in the url query
        LogBuilder reqUrl = LogBuilder.obtain();
        reqUrl.append(request.getUrl());
        // Picks the joiner: 'h/p' gets '?', 'h/p?a=1' gets '&', and 'h/p?a=1&' gets nothing added.
        if (request.getUrl().contains("?")) {
            if (!request.getUrl().endsWith("&")) {
                reqUrl.append("&");
            }
        } else {
            reqUrl.append("?");
        }
        // city_id comes from the current global city config, not from the request.
        reqUrl.append("city_id").append('=').append(GlobalConfigVm.getInstance().getCityInfo().getCityId());

        // The same country value is appended twice, under country_iso_code and TripCountry. The
        // header set above stays on the request too.
        reqUrl.append('&').append("country_iso_code").append('=').append(tripCountry)
                .append('&').append("TripCountry").append('=').append(tripCountry);
        // The builder still holds the replaced header, so the new request carries both the header
        // and the extended url.
        HttpRpcRequest newRequest = builder.setUrl(reqUrl.toString()).build();

        Logger.getService().info(tagName, LogBuilder.obtain().append("Start request: ").append(stripQuery(newRequest.getUrl()))
                .append(", tag: ").append(newRequest.getTag()).toString());
        return chain.proceed(newRequest);
    }

    /**
     * Returns the TripCountry query value, or null when the url is empty or lacks that key. A
     * present but empty value comes back empty, and the caller treats it like a missing one and
     * falls back to the store.
     */
    private String getTripCountry(String url) {
        String tripCountry = null;
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                Set<String> keys = uri.getQueryParameterNames();
                if (keys.contains("TripCountry")) {
                    tripCountry = uri.getQueryParameter("TripCountry");
                }
            }
        }
        return tripCountry;
    }

    /**
     * Cuts the url at the first '?' unless that '?' is at index 0. Empty input and input with no
     * '?' are returned unchanged.
     */
    private String stripQuery(String url) {
        try {
            if (!TextUtils.isEmpty(url)) {
                int index = url.indexOf("?");
                if (index > 0) {
                    return url.substring(0, index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return url;
    }
}
