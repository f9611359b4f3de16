/*
 * Intercepts each RPC request to tag it with a country ISO code before passing it down the chain.
 * The code comes from a TripCountry query parameter in the URL when one is present, otherwise from
 * CountryManager2. It replaces any TripCountry header. POST requests also get city_id,
 * country_iso_code and TripCountry appended to their URL query, while other methods keep their
 * URL. Each request is logged with its URL cut at the '?'.
 */
package com.didi.galrotra.common.net.anticheat;

import android.net.Uri;
import android.text.TextUtils;

import com.didi.carmate.common.CountryManager2;
import com.didi.carmate.common.model.BtsConfiguration;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.hotpatch.Hack;
import com.didichuxing.foundation.net.http.HttpMethod;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.rpc.RpcInterceptor;
import com.didichuxing.foundation.rpc.RpcRequest;
import com.didichuxing.foundation.rpc.RpcResponse;

import java.io.IOException;

/**
 * 国际化header Interceptor.
 */
public class CountryHeaderInterceptor implements RpcInterceptor<RpcRequest, RpcResponse> {

    public CountryHeaderInterceptor() {
        // 永不执行，仅引用Hack类
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public RpcResponse intercept(RpcChain<RpcRequest, RpcResponse> chain) throws IOException {
        // The cast is unconditional, so the chain must carry HttpRpcRequest instances.
        final HttpRpcRequest req = (HttpRpcRequest) chain.getRequest();
        String iso = getCountryFromUrl(req.getUrl());

        // A TripCountry parameter present with an empty value counts as missing, so it also falls
        // back to CountryManager2.
        if (TextUtils.isEmpty(iso)) {
            iso = CountryManager2.getInstance()
                    .getCountryIsoCode();
        }

        final HttpRpcRequest.Builder builder = req.newBuilder();
        // Any TripCountry header already set is dropped before the chosen iso is added.
        builder.removeHeaders("TripCountry")
                .addHeader("TripCountry", iso);

        final HttpRpcRequest request;
        final RpcResponse response;

        if (req.getMethod() == HttpMethod.POST) {

            final ReusableStringBuilder sb = ReusableStringBuilder.getInstance();
            final String url = req.getUrl();
            // Separator choice: a url without '?' gets '?', one ending in '&' gets nothing, and
            // any other gets '&', e.g. "/p?a=1" becomes "/p?a=1&city_id=…"; the appended values
            // are not encoded.
            sb.append(url)
                    .append(url.contains("?") ? url.endsWith("&") ? "" : "&" : "?")
                    .append("city_id")
                    .append('=')
                    .append(BtsConfiguration.getInstance().getCityId())
                    .append('&')
                    .append("country_iso_code")
                    .append('=')
                    .append(iso)
                    .append('&')
                    .append("TripCountry")
                    .append('=')
                    .append(iso);

            request = builder.setUrl(sb.toString()).build();
            // The POST branch logs before proceeding, while the other branch logs only after the
            // response has returned.
            LogUtils2.info("Beatles", ReusableStringBuilder.getInstance()
                    .append("Start request: ")
                    .append(stripQuery(request.getUrl()))
                    .append(", tag: ")
                    .append(request.getTag())
                    .toString());
            response = chain.proceed(request);

        } else {
            request = builder.build();
            response = chain.proceed(request);
            LogUtils2.info("Beatles", ReusableStringBuilder.getInstance()
                    .append("Start request: ")
                    .append(stripQuery(req.getUrl()))
                    .append(", tag: ")
                    .append(req.getTag())
                    .toString());
        }

        return response;
    }

    /**
     * 从URL中获取国家iso
     *
     * @param url url
     * @return 国家iso
     */
    private String getCountryFromUrl(String url) {

        // Returns null for an empty url or when TripCountry is not among the query parameter
        // names.
        if (!TextUtils.isEmpty(url)) {
            final Uri uri = Uri.parse(url);
            if (uri != null && uri.getQueryParameterNames()
                    .contains("TripCountry")) {
                return uri.getQueryParameter("TripCountry");
            }
        }

        return null;
    }

    private String stripQuery(String url) {
        try {
            if (!TextUtils.isEmpty(url)) {
                // The url is cut only when '?' sits after position 0, so "/p?x" becomes "/p" while
                // "?x" is returned whole.
                final int endIndex = url.indexOf("?");
                if (endIndex > 0) {
                    return url.substring(0, endIndex);
                }
                return url;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }
}
