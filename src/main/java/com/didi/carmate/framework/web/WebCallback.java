package com.didi.carmate.framework.web;

import com.didi.galrotra.framework.web.AlertHandler;
import com.didi.galrotra.framework.web.BridgeWebView;
import com.didi.galrotra.framework.web.ShareItem;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

public interface WebCallback extends ContainerCallback{
    /**
     * OnCreate
     */
    void onNewIntent(BridgeWebView view, Intent intent);

    void handleActivityResult(BridgeWebView view, int requestCode, int resultCode, Intent intent);

    void onVisibility(BridgeWebView view, boolean resume);

    /**
     * @param url      具体url
     * @param codeType 规定的Code类型
     */
    void onShareResult(BridgeWebView webView, String url, int codeType);

    /**
     *  url change
     *
     * @param info  url地址
     * @param codeType 码值
     */
    void onUrlLoad(BridgeWebView view, String info, int codeType);

    /**
     * 页面开始加载通知
     *
     * @param url 具体url
     */
    void onPageStarted(BridgeWebView view, String url);

    /**
     * 页面加载完成通知
     */
    void onPageFinished(BridgeWebView view, String url);

    void onVisibilityChanged(BridgeWebView view, int codeType, boolean visible);

    boolean onKeyDown(BridgeWebView view, int keyCode, KeyEvent event);

    /**
     * @return 返回是否消费该事件. true: 消费 false: 不消费
     */
    boolean onRetry(BridgeWebView view, int codeType, @Nullable String type);

    void onClose(BridgeWebView view);

    WebResourceResponse interceptRequest(BridgeWebView view, WebView wView, String url);

    boolean onErrorAction(BridgeWebView view, int codeType, int errorId, @Nullable String errorDesc);

    boolean shouldOverrideUrl(BridgeWebView view, WebView wView, String url);

    void onResumeChanged(BridgeWebView view, boolean resume);

    void onOrderIdChanged(BridgeWebView view, String id);

    @Nullable
    String getOrderId(BridgeWebView view);

    /** The page's title; hosts that show no title of their own leave it alone. */
    default void setWebTitle(BridgeWebView view, String title) {
    }

    @Nullable
    AlertHandler getAlertHandler(BridgeWebView view);

    @Nullable
    @Deprecated
    ShareItem[] getLegacyToolItems(BridgeWebView view);

    @Nullable
    ShareItem[] getToolItems(BridgeWebView view);

    /** The order that the page works on; hosts that keep the order id override it. */
    default void setOrderId(BridgeWebView view, String orderId) {
        onOrderIdChanged(view, orderId);
    }

    /** An event of the page's scripts; true when the host handled it. */
    default boolean dispatchEvent(BridgeWebView view, int event, Object data) {
        onEvent(view, event, data);
        return false;
    }

}
