package com.didi.carmate.framework.web;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.didi.galrotra.framework.web.AlertHandler;
import com.didi.galrotra.framework.web.BridgeWebView;
import com.didi.galrotra.framework.web.ShareItem;

/**
 * A {@link WebCallback} whose steps all do nothing, for hosts that want only a few of them, plus
 * the hooks of a special page (one opened for a purpose, such as a payment or a popup): its
 * menu items (getShareItems, getJsItems, getBridgeItems) and its life (created, paused, finished,
 * closed). The tool menu shows the share items; the legacy menu the bridge items.
 */
public abstract class WebSpecialCallback implements WebCallback {

    @Nullable
    public ShareItem[] getShareItems(BridgeWebView view) {
        return null;
    }

    @Nullable
    public ShareItem[] getJsItems(BridgeWebView view) {
        return null;
    }

    @Nullable
    public ShareItem[] getBridgeItems(BridgeWebView view) {
        return null;
    }

    public void onCreate(BridgeWebView view, Intent intent) {
        onResult(view, intent);
    }

    /** Same as onCreate (the name other callers override). */
    public void onResult(BridgeWebView view, Intent intent) {
    }

    public void onPause(BridgeWebView view, boolean finishing) {
    }

    public void onDestroy(BridgeWebView view) {
    }

    /** The page finished a call it was opened for (code as the page gives it). */
    public void onFinishCall(BridgeWebView view, int code, boolean success) {
    }

    public void onFunctionCalled(BridgeWebView view, int function, boolean hasResult) {
    }

    public void onSpecialEvent(BridgeWebView view, int event, boolean isBack) {
    }

    /** A title bar event (type 7: the more button, 4: the right text); true when the page consumed it. */
    public boolean onTitleBarEvent(BridgeWebView view, int type, @Nullable String info) {
        return false;
    }

    public void onError(BridgeWebView view, int errorCode, boolean isMainFrame) {
    }

    public void onExit(BridgeWebView view, int statusCode, boolean working) {
    }

    public void onCloseWebView(BridgeWebView view, int code, boolean isGestureDown) {
    }

    @Override
    public void onNewIntent(BridgeWebView view, Intent intent) {
    }

    @Override
    public void handleActivityResult(BridgeWebView view, int requestCode, int resultCode, Intent intent) {
    }

    @Override
    public void onVisibility(BridgeWebView view, boolean resume) {
    }

    @Override
    public void onShareResult(BridgeWebView webView, String url, int codeType) {
    }

    @Override
    public void onUrlLoad(BridgeWebView view, String info, int codeType) {
    }

    @Override
    public void onPageStarted(BridgeWebView view, String url) {
    }

    @Override
    public void onPageFinished(BridgeWebView view, String url) {
    }

    @Override
    public void onVisibilityChanged(BridgeWebView view, int codeType, boolean visible) {
    }

    @Override
    public boolean onKeyDown(BridgeWebView view, int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onRetry(BridgeWebView view, int codeType, @Nullable String type) {
        return false;
    }

    @Override
    public void onClose(BridgeWebView view) {
    }

    @Override
    public WebResourceResponse interceptRequest(BridgeWebView view, WebView wView, String url) {
        return null;
    }

    @Override
    public boolean onErrorAction(BridgeWebView view, int codeType, int errorId, @Nullable String errorDesc) {
        return onReceivedError(view, codeType, errorId, errorDesc);
    }

    /** Same as onErrorAction (the name other callers override); true when the error is handled. */
    public boolean onReceivedError(BridgeWebView view, int codeType, int errorId, @Nullable String errorDesc) {
        return onLoadError(view, codeType, errorId, errorDesc);
    }

    /** Same as onReceivedError (the name other callers override). */
    public boolean onLoadError(BridgeWebView view, int codeType, int errorId, @Nullable String errorDesc) {
        return false;
    }

    @Override
    public boolean shouldOverrideUrl(BridgeWebView view, WebView wView, String url) {
        return shouldOverrideUrlLoading(view, wView, url);
    }

    /** Same as shouldOverrideUrl (the name other callers override); true when the url is handled. */
    public boolean shouldOverrideUrlLoading(BridgeWebView view, WebView wView, String url) {
        return false;
    }

    @Override
    public void onResumeChanged(BridgeWebView view, boolean resume) {
    }

    @Override
    public void onOrderIdChanged(BridgeWebView view, String id) {
    }

    @Nullable
    @Override
    public String getOrderId(BridgeWebView view) {
        return null;
    }

    @Override
    public void setWebTitle(BridgeWebView view, String title) {
    }

    @Nullable
    @Override
    public AlertHandler getAlertHandler(BridgeWebView view) {
        return null;
    }

    @Nullable
    @Override
    public ShareItem[] getLegacyToolItems(BridgeWebView view) {
        return getBridgeItems(view);
    }

    @Nullable
    @Override
    public ShareItem[] getToolItems(BridgeWebView view) {
        return getShareItems(view);
    }
}
