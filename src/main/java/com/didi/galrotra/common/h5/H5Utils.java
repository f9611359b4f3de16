/*
 * Static helpers for H5 pages: they compose URLs, launch BtsWebActivity, push messages into a
 * page, and keep a registry of listener classes. UrlBuilder appends encoded query parameters to a
 * base URL one at a time. buildLoginUrl and buildRoleUrl instead fill a parameter map and pass it
 * to CommonParams.buildUrl, and openAuthPage chooses between them. callJsFunc serialises an
 * H5EventMessage and sends it through the bridge handler. The listener registry is one static set
 * shared by the whole process.
 */
package com.didi.galrotra.common.h5;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.didi.galrotra.common.R;
import com.didi.galrotra.common.h5.communicate.H5CommunicateListener;
import com.didi.galrotra.common.h5.model.H5EventMessage;
import com.didi.galrotra.common.net.anticheat.CommonParams;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.web.BridgeWebView;
import com.didi.galrotra.framework.web.BtsWebActivity;
import com.didi.sdk.util.TextUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class H5Utils {

    private H5Utils() {
    }

    /**
     * builder stays null until the first accepted parameter, so build returns baseUrl untouched
     * when nothing was appended. first decides whether the next separator is "?"/"&" or just "&".
     */
    public static class UrlBuilder {

        StringBuilder builder = null;
        boolean first = true;
        String baseUrl;

        UrlBuilder(String baseUrl) {
            this.baseUrl = baseUrl;
        }

        /**
         * If encoding throws, including OutOfMemoryError, the raw string is returned unencoded.
         */
        private static String encode(String s) {
            try {
                return URLEncoder.encode(s, "UTF-8");
            } catch (OutOfMemoryError | Exception e) {
            }
            return s;
        }

        public UrlBuilder appendParam(String key, Object value) {
            // With an empty baseUrl, each call resets builder to empty, so build then returns ""
            // rather than baseUrl.
            if (TextUtils.isEmpty(baseUrl)) {
                builder = new StringBuilder("");
                LogUtils2.info("URL splicer error: baseURL is empty");
            } else if (!TextUtils.isEmpty(key)) {
                if (builder == null) {
                    builder = new StringBuilder(baseUrl);
                }
                if (first) {
                    // For example, "a" gets "?", "a?x=1" gets "&", and "a?" or "a?x=1&" get no
                    // extra separator.
                    if (!baseUrl.contains("?")) {
                        builder.append("?");
                    } else if (!baseUrl.endsWith("?") && !baseUrl.endsWith("&")) {
                        builder.append('&');
                    }
                    first = false;
                } else {
                    builder.append('&');
                }
                // A null value is written as the text "null" through String.valueOf.
                builder.append(encode(key)).append('=').append(encode(String.valueOf(value)));
            }
            return this;
        }

        public String build() {
            return builder == null ? baseUrl : builder.toString();
        }
    }

    public static UrlBuilder newUrlBuilder(String baseUrl) {
        return new UrlBuilder(baseUrl);
    }

    public static void open(Context context, String url) {
        openWithCloseKey(context, url, null);
    }

    /**
     * An empty url launches nothing. The page always opens with caching on, and close_key is added
     * only when given.
     */
    public static void openWithCloseKey(Context context, String url, String closeKey) {
        if (!TextUtil.isEmpty(url)) {
            BtsWebActivity.LaunchBuilder builder =
                    new BtsWebActivity.LaunchBuilder(context, url).setSupportCache(true);
            if (!TextUtil.isEmpty(closeKey)) builder.putExtra("close_key", closeKey);
            builder.start();
        }
    }

    private static void putParam(Map<String, Object> map, String key, Object value) {
        CommonParams.putParam(map, key, value);
    }

    private static Map<String, Object> newParamMap() {
        return new HashMap<>(64);
    }

    /**
     * Adds the common parameters through CommonParams.addCommonParams; buildRoleUrl does not.
     */
    public static String buildLoginUrl(String regFrom, int action) {
        String host = "https://wap.carpool.example/pinche/publicreg/program/login";
        Map<String, Object> map = newParamMap();
        putParam(map, "regfrom", regFrom);
        putParam(map, "regsource", "1");
        putParam(map, "psource", "1");
        putParam(map, "from_action", action + "");
        putParam(map, "user_bts_role", "1");

        // The common parameters are merged into the map first, and the resulting map is then
        // attached to the host.
        Map<String, Object> commonParams = CommonParams.addCommonParams(map);
        return CommonParams.buildUrl(host, commonParams);
    }

    public static String buildRoleUrl(String url, int action, boolean supportCache) {
        Map<String, Object> map = newParamMap();
        putParam(map, "from_action", action + "");
        // For example, supportCache true yields user_bts_role=1 and false yields user_bts_role=0,
        // next to from_action.
        if (supportCache) {
            putParam(map, "user_bts_role", "1");
        } else {
            putParam(map, "user_bts_role", "0");
        }
        return CommonParams.buildUrl(url, map);
    }

    public static void openAuthPage(Context ctx, @Nullable String roleUrl, @Nullable String regFrom,
                int action) {

        String url;
        // A non-empty roleUrl opens the role page with activity caching off. Otherwise the fixed
        // login page opens with caching on.
        if (!TextUtils.isEmpty(roleUrl)) {
            url = H5Utils.buildRoleUrl(roleUrl, action, true);
        } else {
            url = H5Utils.buildLoginUrl(regFrom, action);
        }

        new BtsWebActivity.LaunchBuilder(ctx, url)
                .setTitle(ResourceStrings.getString2(R.string.bts_order_auth_title))
                .setSupportCache(TextUtils.isEmpty(roleUrl))
                .start();
    }

    /**
     * http(s) 地址
     */
    public static boolean isH5Url(@Nullable String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /**
     * 地址参数 statusbar 的值（1 显示状态栏），没有或非数字为 0
     */
    public static int getStatusBarFlag(@Nullable String url) {
        // For example, "statusbar=1" gives 1 and "statusbar= 2 " gives 2 after trim; a value of
        // "x" throws NumberFormatException, which is caught and yields 0.
        if (TextUtils.isEmpty(url)) {
            return 0;
        }
        try {
            String flag = Uri.parse(url).getQueryParameter("statusbar");
            return flag == null ? 0 : Integer.parseInt(flag.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * 把消息发给页面（同callJsFunc）
     */
    public static void dispatch(BridgeWebView webView, H5EventMessage message) {
        callJsFunc(webView, message);
    }

    /**
     * js中直接调用的 beatlesCommunicate
     */
    public static void callJsFunc(BridgeWebView webView, H5EventMessage message) {
        // Nothing is sent to a null view or one whose page URL is still empty.
        if (webView == null || TextUtils.isEmpty(webView.getURL())) {
            LogUtils2.debug("web callJsFunc url empty");
            return;
        }
        LogUtils2.debug("web callJsFunc->" + webView.getURL());
        if (message != null && webView != null) {
            try {
                LogUtils2.debug("callJsFunc->" + message.toJson());
                LogUtils2.info("callJsFunc->" + message.eventKey); // event key
                // The page receives the message through the bridge handler
                // "DidiBeatlesJSBridge._beatlesCommunicate", with the whole header/body JSON as
                // the payload.
                webView.callHandler("DidiBeatlesJSBridge._beatlesCommunicate", message.toJson());
            } catch (Exception ex) {
                LogUtils2.error("callJsFunc error->" + ex.getLocalizedMessage());
                ex.printStackTrace();
            }
        }
    }

    /**
     * Process-wide set: registering the same class twice keeps one entry, and no removal method
     * exists.
     */
    private static Set<Class<? extends H5CommunicateListener>>
        communicateClasses = new HashSet<>();

    public static void registerCommunicate(Class<? extends H5CommunicateListener> communicateClass) {
        communicateClasses.add(communicateClass);
    }

    @NonNull
    public static Set<Class<? extends H5CommunicateListener>> getRegisteredCommunicates() {
        // Returns the live set itself, so changes made by a caller alter the registry.
        return communicateClasses;
    }
}
