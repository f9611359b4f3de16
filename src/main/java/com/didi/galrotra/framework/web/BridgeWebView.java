/*
 * Contract through which bridge code drives either kind of web container. Accessors expose the
 * WebView, order id, title, bridge adapter, fragment manager and page helpers. Default methods
 * funnel each alias into one implementation. The result, finish and transition defaults reach the
 * host Activity through getContext.
 */
package com.didi.galrotra.framework.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.didi.carmate.framework.web.BridgeAdapter;
import com.didi.carmate.framework.web.WebCallback;
import com.didi.galrotra.framework.utils.lifecycle.BtsLifecycleHandler;

/**
 * 承载业务网页的容器：整页的BtsWebActivity，或嵌在页面里的BtsWebView。
 * 两者各自沿用了一套方法名（callJavascript/callJavaScript、dispatchEvent/onEvent、loadUrlAt/loadUrl、
 * loadUrl2/updateUrl、enableLayer/setSoftwareLayer），每对中没有实现的一个默认转给另一个。
 */
public interface BridgeWebView {

    Context getContext();

    WebView getWebView();

    @Nullable
    String getURL();

    @Nullable
    String getOrderId();

    void setOrderId(String id);

    String getWebTitle();

    void setWebTitle(String title);

    @Nullable
    WebCallback getSpecialCallback();

    @Nullable
    AlertHandler getAlertImpl();

    @Nullable
    BridgeAdapter getBtsBridge();

    @Nullable
    BtsLifecycleHandler.ResumeGate getController();

    @Nullable
    FragmentManager getFragmentMgr();

    ImageView getMoreView();

    /** 把item注册为网页可调用的JS方法 */
    void addBridgeFunction(ShareItem item);

    void setBackClickListener(View.OnClickListener listener);

    void setCloseClickListener(View.OnClickListener listener);

    void hideEntrance();

    void onBackPressed();

    /** 调用网页中名为funName的JS函数，params须已是JS字面量 */
    default void callJavascript(@NonNull String funName, @Nullable String params) {
        callJavaScript(funName, params);
    }

    default void callJavaScript(@NonNull String funName, @Nullable String params) {
        callJavascript(funName, params);
    }

    /** 调用网页注册的处理函数handlerName，json为JSON文本（即JS字面量） */
    /** Calls the page's script function with the json (the same as callHandler). */
    default void evaluateJs(@NonNull String function, @Nullable String json) {
        // Chains evaluateJs to callHandler to callJavascript, so all three end in whichever of
        // callJavascript or callJavaScript the container implements.
        callHandler(function, json);
    }

    default void callHandler(@NonNull String handlerName, @Nullable String json) {
        callJavascript(handlerName, json);
    }

    /** 发送事件给网页（另一版本的名字），同 dispatchEvent */
    default void showError(int event, Object value) {
        dispatchEvent(event, value);
    }

    /** 通知网页出现异常（另一版本的名字）：以错误码为事件分发给网页的回调 */
    default void notifyError(int errorCode, @Nullable String desc) {
        // Both error aliases end in dispatchEvent. notifyError sends its code as the event and
        // desc as the value, so notifyError(500, "timeout") equals dispatchEvent(500, "timeout").
        dispatchEvent(errorCode, desc);
    }

    /** 把页面事件（如推送消息）分发给网页的回调 */
    default void dispatchEvent(int event, Object value) {
        onEvent(event, value);
    }

    default void onEvent(int event, Object value) {
        dispatchEvent(event, value);
    }

    /** 以codeType标记的方式加载url */
    default void loadUrlAt(String url, int codeType) {
        loadUrl(url, codeType);
    }

    default void loadUrl(String url, int codeType) {
        loadUrlAt(url, codeType);
    }

    /** 换成新的url重新加载 */
    default void loadUrl2(String url) {
        updateUrl(url);
    }

    default void updateUrl(String url) {
        loadUrl2(url);
    }

    /** 网页改用软件绘制 */
    default void enableLayer() {
        setSoftwareLayer();
    }

    default void setSoftwareLayer() {
        enableLayer();
    }

    /** 与addBridgeFunction相同 */
    default void registerHandler(ShareItem item) {
        addBridgeFunction(item);
    }

    /** 与dispatchEvent相同 */
    default void sendEvent(int event, Object value) {
        dispatchEvent(event, value);
    }

    /** 容器是整个页面（BtsWebActivity），而不是嵌在页面里的BtsWebView */
    default boolean isActivePage() {
        // This is a reference comparison. It is true only when the object implementing this
        // interface is itself its own context, as in an Activity container; an embedded view
        // returns a different object, so the result is false.
        return getContext() == this;
    }

    default boolean canGoBack() {
        WebView webView = getWebView();
        // A container that has no WebView yet reports false instead of throwing.
        return webView != null && webView.canGoBack();
    }

    /**
     * Conservative defaults: not loading, title shown, no entrance, not full screen. Containers
     * override only what differs.
     */
    default boolean isLoadingUrl() {
        return false;
    }

    default boolean isShowingTitle() {
        return true;
    }

    default boolean canShowEntrance() {
        return false;
    }

    default boolean isFullScreen() {
        return false;
    }

    /** 容器所在的页面还没有结束 */
    default boolean isAlive() {
        Context context = getContext();
        // A non-Activity context, such as an application context, counts as alive. An Activity is
        // alive until finish() has been called.
        return !(context instanceof Activity) || !((Activity) context).isFinishing();
    }

    /**
     * Empty hooks, so a container overrides only the notifications it needs.
     */
    default void onCodeChanged(int oldCode, int newCode) {
    }

    default void onResult(int requestCode, Intent intent) {
    }

    default void onFinish(int resultCode, Intent data) {
    }

    default void setActivityResult(int resultCode, Intent data) {
        Context context = getContext();
        // The result and navigation defaults act only when the context is an Activity; otherwise
        // they silently do nothing.
        if (context instanceof Activity) {
            ((Activity) context).setResult(resultCode, data);
        }
    }

    /** 与setActivityResult相同 */
    default void setResult(int resultCode, Intent data) {
        setActivityResult(resultCode, data);
    }

    /** 与setActivityResult相同 */
    default void sendResponse(int resultCode, @Nullable Intent data) {
        setActivityResult(resultCode, data);
    }

    /**
     * setResult comes before finish so the result reaches the caller; a result set after finish
     * would be dropped.
     */
    default void finishWithResult(int resultCode, Intent data) {
        Context context = getContext();
        if (context instanceof Activity) {
            ((Activity) context).setResult(resultCode, data);
            ((Activity) context).finish();
        }
    }

    default void closeActivity() {
        Context context = getContext();
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * overridePendingTransition applies to the startActivity or finish just made, so call it right
     * after one of them.
     */
    default void setTransition(int enterAnim, int exitAnim) {
        Context context = getContext();
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(enterAnim, exitAnim);
        }
    }
}
