/*
 * Does the work behind DispatchRouter. An incoming URL or Uri first goes to the RedirectHandler
 * with isRedirect false. The handler reports back through one of the RedirectCallback methods, and
 * each of them re-enters parseScheme with isRedirect true. In that pass, an H5-scheme Uri goes to
 * dispatchToHandler, which looks up its path in the table filled by registerRoutes, and an http(s)
 * Uri opens BtsWebActivity. The class also parses push Bundles, handles push clicks, and forwards
 * current-page changes to the handler.
 */
package com.didi.galrotra.common.dispatcher;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.didi.galrotra.common.R;
import com.didi.galrotra.common.dispatcher.redirect.BtsRedirectModel;
import com.didi.galrotra.common.dispatcher.redirect.RedirectCallback;
import com.didi.galrotra.common.dispatcher.redirect.RedirectHandler;
import com.didi.carmate.common.push.PushMsgChecker;
import com.didi.galrotra.common.push.model.BtsPushMsg;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.framework.FrameworkServiceCache;
import com.didi.galrotra.framework.api.push.PushHelper;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.galrotra.framework.web.BtsWebActivity;
import com.didi.hotpatch.Hack;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.EventBus;

/**
 * 路由分发器。将传入的URI分发给已经注册了的页面处理器来处理。该类为工具类，并不直接被外部使用。外部使用请见 {@link DispatchRouter}。
 */
class RouteDispatcher implements RedirectCallback {
    /**
     * Receives every first-pass Uri along with current-page changes; RedirectCallback results come
     * back to this object.
     */
    private RedirectHandler pageListener;
    private String            currentPage;
    /**
     * Keys are full Uri paths with a leading slash, compared exactly against uri.getPath() in
     * dispatchToHandler.
     */
    private Map<String, RouteParams> routeTable = new HashMap<>(32);

    /**
     * 默认构造函数，用于初始化派发器。
     */
    RouteDispatcher(RedirectHandler pageListener) {
        this.pageListener = pageListener;
        // 热补丁占位代码，永不执行
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * 注册路由及其处理器。
     *
     * @param routeMap 页面处理器列表。
     */
    public void registerRoutes(Map<String, RouteParams> routeMap) {
        if (routeMap == null || routeMap.size() == 0) {
            return;
        }

        // putAll lets a later registration replace the handler of a duplicate path. In debug
        // builds the whole table is logged, not only the new entries.
        synchronized (routeTable) {
            routeTable.putAll(routeMap);

            if (FwEnvironment.debugEnabled) {
                for (String route : routeTable.keySet()) {
                    LogUtils2.debug(ReusableStringBuilder.getInstance()
                            .append("register : ")
                            .append(route)
                            .append(" -> ")
                            .append(routeTable.get(route).getClass().getName())
                            .toString());
                }
            }
        }
    }

    /**
     * 分发传入的URL
     */
    boolean dispatchUrl(Context context, String url) {
        // Always dispatches with supportCache set to true.
        return dispatchUrlWithFlag(context, url, true);
    }

    /**
     * 分发传入的URL
     */
    private boolean dispatchUrlWithFlag(Context context, String url, Boolean supportCache) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        // Always a first-pass call, so a valid URL still returns false here.
        return parseScheme(context, Uri.parse(url), supportCache, false);
    }

    /**
     * 分发传入的URL
     */
    boolean dispatchUri(Context context, Uri uri, boolean supportCache) {
        return parseScheme(context, uri, supportCache, false);
    }

    /**
     * @param context      上下文。
     * @param uri          用于Router分发的URI。
     * @param supportCache 是否支持本地缓存。
     * @param isRedirect   是否是路由跳转
     * @return 仅在重定向分支中成功处理时返回true，其余情况返回false。
     */
    private boolean parseScheme(Context context, Uri uri, Boolean supportCache, boolean isRedirect) {
        if (context == null || uri == null) {
            return false;
        }
        LogUtils2.info(ReusableStringBuilder.getInstance().append("Dispatcher parseScheme -->").append(uri).toString());
        String scheme = uri.getScheme();

        // A Uri with no scheme is decoded once and reparsed, which covers a whole URL that arrived
        // percent-encoded with its ':' escaped. If there is still no scheme after decoding,
        // dispatch stops.
        if (scheme == null) {
            String uriString = Uri.decode(uri.toString());
            uri = Uri.parse(uriString);
            scheme = uri.getScheme();
            if (TextUtils.isEmpty(scheme)) {
                LogUtils2.error(ReusableStringBuilder.getInstance()
                        .append("uri scheme is null, uri is ")
                        .append(uri.toString()).toString());
                return false;
            }
        }
        scheme = scheme.trim();

        // In the redirect pass, an H5 scheme returns dispatchToHandler's result and http(s)
        // returns true; any other scheme is logged and falls through to false.
        if (isRedirect) {
            // 该分支逻辑为重定向路由逻辑
            if (TextUtils.equals(ResourceStrings.getString2(R.string.bts_h5_scheme), scheme)
                    || TextUtils.equals(ResourceStrings.getString2(R.string.bts_h5_scheme_b), scheme)) {
                // Both flavor schemes are accepted here regardless of the current flavor, and this
                // comparison is case-sensitive.
                return dispatchToHandler(context, uri);
            } else if (TextUtils.equals("http", scheme.toLowerCase())
                    || TextUtils.equals("https", scheme.toLowerCase())) {
                // http and https are matched case-insensitively, and the full Uri string is opened
                // with the caller's cache flag.
                new BtsWebActivity.LaunchBuilder(context, uri.toString()).setSupportCache(supportCache).start();
                return true;
            } else {
                LogUtils2.error(ReusableStringBuilder.getInstance()
                        .append("Unknown URI: ").append(uri.toString()).toString());
            }
        } else {
            // 该分支处理的为普通路由跳转
            pageListener.redirect(context, uri, this);
        }

        // The first pass returns false whatever the handler later does, so openUrl and openUri
        // callers cannot learn from this result whether the route was handled.
        return false;
    }

    /**
     * @param page 期望检测有没有注册的页面。
     * @return 期望检测的页面是否已注册。
     */
    private boolean isRegistered(String page) {
        // True only when the page is non-empty, is a key in the table, and maps to a non-null
        // handler.
        return !TextUtils.isEmpty(page)
                && routeTable.containsKey(page)
                && routeTable.get(page) != null;
    }

    /**
     * 根据Uri将路由分发给内部交互式H5对应的Handler。
     *
     * @param context 上下文
     * @param uri     期望进行路由跳转的页面。
     * @return 是否支持该路由。
     */
    private boolean dispatchToHandler(Context context, Uri uri) {
        String host = uri.getHost();
        if (TextUtils.equals(ResourceStrings.getString2(R.string.bts_h5_host), host)) {
            // The camel-case productId is read first, and the lowercase name written by
            // H5UrlBuilder is used only when that is empty.
            String productidStr = uri.getQueryParameter("productId");
            String productId = TextUtils.isEmpty(productidStr) ?
                    uri.getQueryParameter("productid") : productidStr;

            // Any other value, including a missing one, ends dispatch with false before the path
            // lookup.
            if (!"259".equals(productId)) {
                // 只处理本业务线的路由
                return false;
            }

            String action = uri.getPath();
            if (TextUtils.isEmpty(action)) {
                return false;
            }

            String isSwitchBusiness = uri.getQueryParameter("is_switch_business");

            // This is true unless is_switch_business is exactly "1". Only for flavor 1 is the Uri
            // posted to EventBus under "change_business", and dispatch continues afterwards in
            // every case.
            if (TextUtils.isEmpty(isSwitchBusiness) || !TextUtils.equals("1", isSwitchBusiness)) {
                // 非切换业务线的路由，在该环境下抛给EventBus以切换业务线
                if (FwEnvironment.getFlavor() == 1) {
                    EventBus.getDefault().post(uri, "change_business");
                }
            }

            RouteParams routeParams = routeTable.get(action);
            // An unregistered path yields false; otherwise the handler's own result is returned.
            return routeParams != null && routeParams.dispatch(context, uri);
        } else {
            return false;
        }
    }

    /**
     * 处理推送消息解析。
     * @param context 上下文。
     * @param extras  传入的透传信息。
     * @return 消息中包含的Extra对象。
     */
    public BtsPushMsg parsePushMsg(final Context context, final Bundle extras) {
        // Null is returned for a null context or null extras, when no message can be built, or
        // when parsing throws.
        if (context == null || extras == null) return null;

        BtsPushMsg msg      = null;
        try {
            // A "notification_data" key takes priority: its value is used only if it is a
            // BtsPushMsg, and otherwise null is returned without trying the content string. Only
            // messages parsed from content get pushChannel "1".
            String content = FrameworkServiceCache.loadImpl(PushHelper.class).getPushMessageContent(extras);
            if (extras.containsKey("notification_data")) {
                Serializable obj = extras.getSerializable("notification_data");
                if (obj instanceof BtsPushMsg) {
                    msg = (BtsPushMsg) obj;
                }
            } else if (!TextUtils.isEmpty(content)) {
                msg = BtsPushMsg.parseFormOutPushStr(content);
                if (msg != null) {
                    msg.pushChannel = "1";
                }
            }
        } catch (Exception e) {
            LogUtils2.logException(e);
        }

        return msg;
    }

    /**
     * 处理推送消息分发事件，并将用户重定向到推送消息对应的页面。
     *
     * @param context 上下文
     * @param msg     推送消息实例
     */
    void handlePushClick(final Context context, final BtsPushMsg msg) {
        if (context == null) {
            return;
        }

        if (msg == null) {
            return;
        }

        // Order: post change_business, record the click, mark the msgId as checked, and only then
        // start the redirect activity.
        EventBus.getDefault().post(msg, "change_business");
        msg.onMessageClick(1);
        PushMsgChecker.markChecked(msg.msgId);
        // 跳转
        msg.startRedirectActivity(context);
    }

    /**
     * 路由分发。将Uri分发给指定的模块。
     *
     * @param context 上下文。
     * @param page    模块，一般用于指定H5类跳转。
     * @param params  参数列表，用于Uri传递。
     */
    void redirectWithParams(Context context, String page, Map<String, Object> params) {
        if (context == null) {
            LogUtils2.error("context == null");
            return;
        }

        // A null or empty URL is logged and nothing is dispatched. Otherwise it takes the same
        // first pass through dispatchUrl as any external URL.
        String redirect = H5UrlBuilder.buildUrl(page, params);
        if (TextUtils.isEmpty(redirect)) {
            LogUtils2.error(ReusableStringBuilder.getInstance()
                    .append("redirect fail , params: page -> ")
                    .append(page)
                    .append(" scheme -> ")
                    .append(params.toString()).toString());
        } else {
            dispatchUrl(context, redirect);
        }
    }

    /**
     * 将当前页面的变化告知给路由分发器。
     *
     * @param currentPage 当前显示的页面。
     */
    void setCurrentPage(String currentPage) {
        // TextUtils.equals treats two nulls as equal, so repeating the same page, or null, does
        // not notify the listener again.
        if (!TextUtils.equals(this.currentPage, currentPage)) {
            this.currentPage = currentPage;
            if (pageListener != null) {
                pageListener.setCurrentPage(this.currentPage);
            }
        }
    }

    @Override
    public void onRedirectMatched(Context context, BtsRedirectModel redirectModel) {
        // The matched page must be registered; only then is the redirect string parsed as a new
        // Uri and dispatched in redirect mode with caching on.
        if (isRegistered(redirectModel.page)) {
            Uri uri = Uri.parse(redirectModel.redirect);
            parseScheme(context, uri, true, true);
            LogUtils2.debug(redirectModel.successString(currentPage));
        } else {
            LogUtils2.debug(ReusableStringBuilder.getInstance()
                    .append("redirect failed, page ")
                    .append(redirectModel.page)
                    .append(" has not registered.")
                    .toString());
        }
    }

    @Override
    public void onNotConfigured(Context context, Uri uri, String msg) {
        LogUtils2.debug(msg);
        // The not-configured and error callbacks both fall back to dispatching the original Uri in
        // redirect mode, so an H5 or http(s) Uri still reaches its handler or web page.
        parseScheme(context, uri, true, true);
    }

    @Override
    public void onError(Context context, Uri uri, Throwable throwable) {
        if (throwable != null) LogUtils2.debug(throwable.getMessage());
        parseScheme(context, uri, true, true);
    }
}
