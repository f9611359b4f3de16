/*
 * Process-wide static settings that web containers read: the callback factories, the default title
 * and loading text, one key/value pair and a list of URL parameter providers. Setters overwrite
 * earlier values. Providers only accumulate, and extraParamsProvider joins their output again on
 * each call.
 */
package com.didi.galrotra.framework.web;

import android.text.TextUtils;

import com.didi.carmate.framework.web.WebCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 业务网页容器的全局配置：网页回调的工厂、默认标题与加载文案、追加到页面地址上的参数。
 */
public final class PageController {

    /**
     * 为每个网页容器创建它的回调。
     */
    public interface CallbackFactory {
        WebCallback createCallback(BridgeWebView holder);

        default WebCallback create(BridgeWebView holder) {
            return createCallback(holder);
        }
    }

    /**
     * 追加到页面地址上的参数，"k=v&k2=v2"形式。
     */
    public interface ExtraParamsProvider {
        String getExtraParams();
    }

    /** 容器没有标题时显示的标题 */
    public static String defaultTitle = "";

    /** 页面加载中显示的文案 */
    public static String loadingMessage = "";

    /** 嵌入式网页容器（BtsWebView）用的回调工厂，由网页组件初始化时设置 */
    public static CallbackFactory callbackFactory;

    /** 整页网页容器（BtsWebActivity）用的回调工厂，与callbackFactory相同 */
    public static CallbackFactory webCallbackFactory;

    /** 追加到页面地址上的参数名及其值（行程所在国家） */
    public static String extraKey;

    public static String tripCountry;

    /**
     * Copy-on-write, so providers can be added while getExtraParams iterates; each loop sees a
     * snapshot.
     */
    private static final List<UrlParamProvider> urlParamProviders = new CopyOnWriteArrayList<>();

    /** 依次拼接所有UrlParamProvider给出的参数 */
    public static final ExtraParamsProvider extraParamsProvider = new ExtraParamsProvider() {
        @Override
        public String getExtraParams() {
            StringBuilder params = new StringBuilder();
            for (UrlParamProvider provider : urlParamProviders) {
                String param = provider.getUrlParam();
                if (!TextUtils.isEmpty(param)) {
                    // A separator is added only between non-empty parts. Providers giving "a=1",
                    // "" and "b=2" yield "a=1&b=2", and no providers yield "".
                    if (params.length() > 0) {
                        params.append('&');
                    }
                    params.append(param);
                }
            }
            return params.toString();
        }
    };

    private PageController() {
    }

    /**
     * Sets both factories to the same instance, so after this call embedded and full-page
     * containers share callbacks.
     */
    public static void setCallbackFactory(CallbackFactory factory) {
        callbackFactory = factory;
        webCallbackFactory = factory;
    }

    public static void setDefaultTitles(String title, String loading) {
        defaultTitle = title;
        loadingMessage = loading;
    }

    public static void addUrlParamProvider(UrlParamProvider provider) {
        // Null is ignored. A provider added twice contributes its parameters twice.
        if (provider != null) {
            urlParamProviders.add(provider);
        }
    }

    /**
     * 设置追加到页面地址上的参数，如国家码。
     */
    public static void putParam(String key, String value) {
        // Only one pair is kept; a second call replaces both the key and the value.
        extraKey = key;
        tripCountry = value;
    }
}
