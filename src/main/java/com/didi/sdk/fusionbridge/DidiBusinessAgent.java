/*
 * Supplies the host app's values and policies to the hybrid web engine by overriding BusinessAgent
 * hooks. URL whitelisting is delegated to WebConfigStore. WebView preloading, request interception
 * and the preload resource list are delegated to the FusionInterceptFilter singleton, which reads
 * the toggle whose name this class returns from getResFilterApolloName. Outgoing requests get city
 * and product headers from HydraStore, and whitelisted http(s) URLs get locale, time zone, origin
 * and map type query parameters appended without disturbing their fragment.
 */
package com.didi.sdk.fusionbridge;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.didi.easypatch.EasyPatch;
import com.didi.hydra.HydraStore;
import com.didi.one.login.LoginFacade;
import com.didi.onehybrid.BusinessAgent;
import com.didi.sdk.nation.NationTypeUtil;
import com.didi.sdk.sidebar.sdk.api.utils.DidiHttpUtils;
import com.didi.sdk.sidebar.setup.mutilocale.MultiLocaleStore;
import com.didi.sdk.webview.store.WebConfigStore;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DidiBusinessAgent extends BusinessAgent {

    /**
     * Returned by getResFilterApolloName, so FusionInterceptFilter reads its toggle under this
     * name.
     */
    private static final String resFilterApolloName = "fusion_intercept_filter_new";

    private static final String passengerAppId = "didi.passenger";
    public DidiBusinessAgent(Context context) {
        super(context);
    }

    @Override
    public boolean isWhiteUrl(Context context, String url) {
        return WebConfigStore.getInstance().isWhiteUrl(url, context);
    }

    @Override
    public String getBusinessUA() {
        return "didi.passenger/5.1.24";
    }

    @Override
    public String getUserPhone() {
        return LoginFacade.getPhone();
    }

    @Override
    public void refreshAppLocale(Context context) {
        // 调用 MultiLocaleStore 刷新多语言资源的方法
        MultiLocaleStore.getInstance().getLocaleHelper().refreshAppLocale(context);
        EasyPatch.ensureAssetsForN(context);

    }

    /**
     * 是否需要预先创建WebView
     */
    @Override
    public boolean needPreInitWebView() {
        return FusionInterceptFilter.sInstance.needUseFusionOptimize();
    }

    @Override
    public boolean shouldIntercept(Context context, String url) {
        // Interception and preloading are limited to API 21 (Lollipop) and above; older devices
        // never intercept and get an empty preload list.
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP
                && FusionInterceptFilter.sInstance.shouldIntercept(url);
    }

    @Override
    public List<String> getPreloadUrlList() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP
                ? FusionInterceptFilter.sInstance.getPreloadResourceList() : Collections.<String>emptyList();
    }

    @Override
    public String getResFilterApolloName() {
        return resFilterApolloName;
    }

    @Override
    public Map<String, String> getCommonHeaders() {
        Map<String, String> headerMap = new HashMap<>();
        // When Hydra is not allowed the map stays empty; otherwise Cityid and Productid are always
        // sent, and Minsys only when it is non-empty.
        if (com.didi.hydra.HydraStore.getHydraIsAllow()) {
            int cateId;
            String minsys;
            HydraStore hydraStore = HydraStore.getInstance();
            minsys = hydraStore.getMinSys();
            cateId = hydraStore.getSelectBiz();

            int cityId = hydraStore.getCityId();
            headerMap.put("Cityid", String.valueOf(cityId));
            headerMap.put("Productid", String.valueOf(cateId));
            if (!TextUtils.isEmpty(minsys)) {
                headerMap.put("Minsys", minsys);
            }
        }
        return headerMap;
    }


    @Override
    public String addCommonQuery(String url) {
        // Only http or https URLs that pass the whitelist are changed; any other URL is returned
        // as is. The url must be non-null because startsWith is called on it.
        if ((url.startsWith("http:") || url.startsWith("https:")) && isWhiteUrl(appContext, url)) {
            int pos = url.indexOf('?');
            int sharpPos = url.indexOf('#');
            if (pos == -1 || sharpPos == -1 || sharpPos >= pos) {
                if (sharpPos != -1) {
                    String sharpString = url.substring(sharpPos);
                    url = url.substring(0, sharpPos);
                    url = appendCommonParams(url) + sharpString;
                } else {
                    url = appendCommonParams(url);
                }
            } else {
                if (url.contains("#/")) {
                    url = url.replace("#/", "$$");
                }
                url = appendCommonParams(url);
                if (url.contains("$$")) {
                    url = url.replace("$$", "#/");
                }
            }
        }
        return url;
    }

    private String appendCommonParams(String url) {
        Map<String, Object> params = new HashMap<>();
        String lang = "lang";
        // lang is added only if "lang=" appears nowhere in the url, so a language already in the
        // URL is kept; the other three parameters are always added.
        if (!url.contains(lang + "=")) {
            params.put(lang, MultiLocaleStore.getInstance().getLocaleCode());
        }
        params.put("utc_offset", NationTypeUtil.getTimeZoneUtcOffset());
        params.put("origin_id", NationTypeUtil.getOriginID());
        params.put("maptype", NationTypeUtil.getMapTypeString());

        return DidiHttpUtils.link(url, params);
    }
}
