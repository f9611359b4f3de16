/*
 * Public facade over a single package-private RouteDispatcher, and every instance method simply
 * forwards to it. getInstance must be called before anything else, because it builds the
 * dispatcher with a BtsRedirectManager as its page listener. It then calls InitPool.initByShareTag
 * with shareTag, which is the tag RouterInitializer reports as its own.
 */
package com.didi.galrotra.common.dispatcher;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.didi.galrotra.common.dispatcher.redirect.BtsRedirectManager;
import com.didi.galrotra.common.push.model.BtsPushMsg;
import com.didi.galrotra.framework.init.InitPool;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.hotpatch.Hack;

import java.util.Map;

/**
 * {@code DispatchRouter}在{@code Beatles}业务线中扮演着路由控制类的作用。所有的外部路由都由该类的方法进行分发。
 */
public class DispatchRouter {
    /**
     * Key passed to InitPool.initByShareTag and returned by RouterInitializer.getShareTag, so both
     * must use this same value.
     */
    public static final String shareTag                    = "BtsRouter";
    /**
     * Static and assigned only inside getInstance, so any caller holding the instance can use it
     * directly without a null check.
     */
    private static volatile RouteDispatcher dispatcher     = null;
    private static volatile DispatchRouter  instance       = null;

    private DispatchRouter() {
        // 热补丁占位代码，永不执行
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * @return 返回{@code DispatchRouter}对应的唯一实例。
     */
    public static DispatchRouter getInstance() {
        // Double-checked locking on volatile fields: dispatcher is written before instance, so a
        // thread that sees a non-null instance also sees the dispatcher. Because instance is set
        // before initByShareTag runs, a nested getInstance call on the same thread passes the
        // first check and returns the existing instance.
        if (instance == null) {
            synchronized (DispatchRouter.class) {
                if (instance == null) {
                    dispatcher = new RouteDispatcher(new BtsRedirectManager());
                    instance = new DispatchRouter();
                    InitPool.getInstance().initByShareTag(shareTag);
                }
            }
        }
        return instance;
    }

    /**
     * @param context 上下文。
     * @param url     用于路由分发的URL。
     * @return 该函数恒定返回false。
     */
    public boolean openUrl(Context context, String url) {
        // Goes through dispatchUrl, which forces supportCache to true and rejects a null context
        // or an empty url.
        return dispatcher.dispatchUrl(context, url);
    }

    public boolean openUri(Context context, Uri uri, boolean supportCache) {
        return dispatcher.dispatchUri(context, uri, supportCache);
    }

    /**
     * @param context      上下文。
     * @param url          分发的URL。
     * @param supportCache 是否使用缓存。
     * @return 该函数恒定返回false。
     */
    public boolean openUrlWithFlag(Context context, String url, boolean supportCache) {
        // Unlike openUrl, an empty url is not rejected here; the parsed Uri goes straight to
        // dispatchUri with the caller's cache flag.
        return dispatcher.dispatchUri(context, Uri.parse(url), supportCache);
    }

    /**
     * 重定向到H5页面。
     *
     * @param context 上下文
     * @param page    期望重定向到的页面
     * @param params  重定向到的期望页面自带的参数列表
     */
    public void redirect(Context context, String page, Map<String, Object> params) {
        dispatcher.redirectWithParams(context, page, params);
    }

    /**
     * 处理推送消息分发事件，并将用户重定向到推送消息对应的页面。
     *
     * @param context 上下文
     * @param message 推送消息实例
     */
    public void handlePush(Context context, BtsPushMsg message) {
        dispatcher.handlePushClick(context, message);
    }

    /**
     * 处理推送消息解析。
     * @param context 上下文。
     * @param info    传入的透传信息。
     * @return 消息中包含的Extra对象。
     */
    public BtsPushMsg parsePush(final Context context, final Bundle info) {
        return dispatcher.parsePushMsg(context, info);
    }

    /**
     * 注册路由及其处理器。
     *
     * @param routeMap 页面处理器列表。
     */
    public void registerRoutes(Map<String, RouteParams> routeMap) {
        dispatcher.registerRoutes(routeMap);
    }

    /**
     * 将当前页面的变化告知给路由分发器。
     *
     * @param page 当前显示的页面。
     */
    public void setCurrentPage(String page) {
        // The log is written on every call, but RouteDispatcher only passes the page on to its
        // listener when it differs from the last one.
        LogUtils2.debug(ReusableStringBuilder.getInstance()
                .append("@setCurrentPage, new page: ")
                .append(page).toString());
        dispatcher.setCurrentPage(page);
    }
}
