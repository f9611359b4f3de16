/*
 * Hosts a hybrid web page inside a FrameLayout that wraps a BaseWebView with loading and error
 * overlays, and routes page events to a WebCallback made in onCreate and to an optional
 * PageCallback. Loads go through loadUrlIfChanged, which records the URL, shows loading, notifies
 * the callback, runs onShareResult on an IO thread and then loads the URL built by
 * BtsWebActivity.buildModel. The inner client hides loading when a page finishes, forwards titles,
 * chains URL overriding and request interception, and turns load errors into the error view unless
 * a callback takes them. Bridge functions on the FusionBridgeModule and the UpdateUIHandler let
 * scripts close the page, set the title and show the share entrance. onCreate or init must run
 * before anything that touches the callback, and onDestroy drops every later load.
 */
package com.didi.carmate.framework.web;

import com.didi.galrotra.framework.web.AlertHandler;
import com.didi.galrotra.framework.web.BridgeWebView;
import com.didi.galrotra.framework.web.PageController;
import com.didi.galrotra.framework.web.ShareItem;
import com.didi.galrotra.framework.web.BtsWebActivity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Looper;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.galrotra.framework.init.InitPool;
import com.didi.galrotra.framework.thread.IoThreader;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.NetworkUtils;
import com.didi.galrotra.framework.utils.lifecycle.BtsLifecycleHandler;
import com.didi.carmate.hybrid.CouponSelectCallback;
import com.didi.carmate.bridge.WebFinishCallback;
import com.didi.carmate.hybrid.FlexBox;
import com.didi.carmate.flexbox.message.FlexBoxMessage;
import com.didi.galrotra.common.h5.model.H5EventMessage;
import com.didi.carmate.webkit.PageCallback;
import com.didi.carmate.widget.ui.BtsDotLoadingView;
import com.didi.onehybrid.container.HybridableContainer;
import com.didi.onehybrid.container.UpdateUIHandler;
import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didi.onekeyshare.callback.ICallback;
import com.didi.onekeyshare.entity.SharePlatform;
import com.didi.sdk.fusionbridge.module.FusionBridgeModule;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.sdk.webview.BaseWebView;
import com.didi.sdk.webview.CommonUrlOverrider;
import com.didi.sdk.webview.OverrideUrlLoaderSet;
import com.didi.sdk.webview.WebViewModel;
import com.didi.sdk.webview.tool.WebViewToolDialog;
import com.didi.sdk.webview.tool.WebViewToolModel;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BtsWebView extends FrameLayout implements BridgeWebView, FlexBox, com.didi.carmate.flexbox.FlexBox {

    /**
     * Found in the inflated layout. It is kept after onDestroy, so getWebView and getURL still
     * return the destroyed instance.
     */
    private BaseWebView webView;
    /**
     * Set only by onDestroy. It makes loadUrlIfChanged return at once and isValid report false.
     */
    private boolean destroyed;
    private FusionBridgeModule fusionBridge;
    private TextView errorText;
    private TextView loadingText;
    private View errorView;
    private ImageView errorImage;
    private View loadingLayout;
    private BtsDotLoadingView extraLoadingView;
    private View extraLoadingLayout;

    /**
     * These error texts are shared by every instance, filled by setErrorText and read each time
     * showErrorView runs. A change therefore shows on the next error, not on one already
     * displayed.
     */
    static String errorNotFound = "";
    static String errorBusy = "";
    static String errorConnect = "";
    static String errorOther = "";

    /**
     * 当前加载的url
     */
    private String currentUrl;

    /**
     * Share tool entries delivered through the init_entrance UI update. showShareDialog does
     * nothing while this is null or empty.
     */
    private List<WebViewToolModel> toolModels;
    /**
     * Created by PageController.callbackFactory in onCreate and used without null checks by the
     * lifecycle methods, the client and the bridge functions, so onCreate or init must run first.
     */
    private WebCallback callback;
    private WebCallback specialCallback;

    public BtsWebView(Context context) {
        this(context, null);
    }

    public BtsWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflating with this as root attaches the layout's views to this FrameLayout, so all
        // lookups below are made on root.
        View root = LayoutInflater.from(context).inflate(R.layout.bts_common_web_view_layout, this);
        webView = (BaseWebView) root.findViewById(R.id.bts_register_web_view);

        // 正在加载页面
        extraLoadingLayout = root.findViewById(R.id.bts_extra_loading_layout);
        extraLoadingView = (BtsDotLoadingView) root.findViewById(R.id.bts_extra_loading_view);

        loadingLayout = root.findViewById(R.id.bts_web_loading_layout);
        loadingText = (TextView) loadingLayout.findViewById(R.id.loadingMsg);
        loadingText.setText(PageController.loadingMessage);

        errorView = root.findViewById(R.id.bts_web_error_view);
        errorImage = (ImageView) errorView.findViewById(R.id.bts_web_error_image);
        errorText = (TextView) errorView.findViewById(R.id.bts_web_error_text);
        webView.setWebViewClient(new BtsWebViewClient(webView));
        // Downloads are handed through ACTION_VIEW to whichever app can view the URL, instead of
        // being saved by the WebView. The user agent, disposition, type and length are not used.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No installed app can view this url (a blob: or data: one), so it is dropped.
                }
            }
        });
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // urlOverriders and updateUIHandler are field initializers, which Java runs before this
        // constructor body, so both are non-null here.
        urlOverriders.addOverrideUrlLoader(new CommonUrlOverrider());
        webView.setUpdateUIHandler(updateUIHandler);

        // The bridge must be taken from the WebView before registerFunctions, which adds
        // page_close, closePage and setTitle to it.
        fusionBridge = webView.getFusionBridge();
        registerFunctions();
    }

    /**
     * 重载错误提示
     */
    private View.OnClickListener reloadClickListener = new View.OnClickListener() {
        // Time of the last accepted click. A rejected click returns before this is updated, so
        // repeated taps do not extend the window.
        private long lastClickTime = 0L;

        @Override
        public void onClick(View v) {
            long tsBegin = System.currentTimeMillis();
            // Ignores taps within 3000 ms of the last accepted one. For example, with the last
            // accepted tap at 10000 ms, a tap at 12500 ms is dropped and one at 13100 ms is
            // handled.
            if (tsBegin - lastClickTime <= 3000) {
                return;
            }
            if (!NetworkUtils.isNetworkAvailable(BtsWebView.this.getContext())) {
                // With no network, -2 is WebViewClient.ERROR_HOST_LOOKUP, so the error view shows
                // the connect-fail image with this same reload listener.
                onLoadError(-2, null);
            } else {
                showLoading();
                errorView.setVisibility(GONE);
                // Reloads the WebView's own current URL, not currentUrl, and bypasses
                // loadUrlIfChanged, so the callback gets no onUrlLoad or onShareResult for it.
                final String url = webView.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    webView.loadUrl(url);
                } else {
                    LogUtils2.error("onClickListenerReload url->" + url);
                }
            }
            lastClickTime = tsBegin;
        }
    };

    /**
     * 头部更多按钮
     */
    private ImageView moreView;

    /**
     * 点击back事件
     */
    private View.OnClickListener backClickListener;

    /**
     * 标志位
     */
    boolean backPressed = false;

    // 请求失败 的错误的 文案语
    public static void setErrorText(String error_404,
                                    String error_busy,
                                    String error_connect,
                                    String error_other) {
        LogUtils2.debug("webview setErrorText->" + error_other);
        // These fields are static, so this sets the texts for every BtsWebView; call it before any
        // error can be shown.
        errorNotFound = error_404;
        errorBusy = error_busy;
        errorConnect = error_connect;
        errorOther = error_other;
    }


    @Override
    public BridgeAdapter getBtsBridge() {
        // Looks up the BridgeAdapter module that the WebView exports; the result is null when
        // webView is null.
        return webView != null
                ? (BridgeAdapter) webView.getExportModuleInstance(BridgeAdapter.class) : null;
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    public void onCreate() {
        InitPool.getInstance().initByShareTag("WEB_COMPONENT");
        // The callback is made only once. Calling onCreate again reuses it and only repeats
        // onNewIntent, which is passed a null intent here.
        if (callback == null) {
            callback = PageController.callbackFactory.create(this);
        }
        callback.onNewIntent(this, null);
    }

    public void onResume() {
        callback.onResumeChanged(this, false);
    }

    public void onPause() {
        callback.onVisibility(this, false);
    }

    public void onDestroy() {
        LogUtils2.info("BtsWebView onDestroy");
        // Marked first, so loads requested during or after teardown are dropped by
        // loadUrlIfChanged.
        destroyed = true;
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView.onDestory();
        }
        // The callback is told only after the WebView has been torn down.
        callback.onClose(this);
    }

    @Nullable
    @Override
    public WebCallback getSpecialCallback() {
        return specialCallback;
    }

    /**
     * Passed straight to the callback's onEvent; nothing is returned to the caller.
     */
    @Override
    public void dispatchEvent(int event, Object value) {
        callback.onEvent(this, event, value);
    }

    @Nullable
    @Override
    public String getWebTitle() {
        return webView != null ? webView.getTitle() : null;
    }

    @Override
    public void setWebTitle(String title) {
        callback.setWebTitle(this, title);
    }

    @Nullable
    @Override
    public AlertHandler getAlertImpl() {
        return callback.getAlertHandler(this);
    }

    @Nullable
    @Override
    public FragmentManager getFragmentMgr() {
        return null;
    }

    /**
     * Chooses which overlay showLoading and hideLoading use. Set it before the first showLoading:
     * after showLoading on the plain overlay followed by useExtraLoading, hideLoading hides only
     * the extra layout and leaves the plain one visible.
     */
    private boolean useExtraLoading = false;

    public void setSpecialCallback(WebCallback callback) {
        specialCallback = callback;
    }

    public void useExtraLoading() {
        useExtraLoading = true;
    }

    public void setLoadingBgColor(@ColorInt int color) {
        if (loadingLayout != null) {
            loadingLayout.setBackgroundColor(color);
        }
    }

    public void setLoadingText(String text) {
        // A null text keeps the current one, which starts as PageController.loadingMessage.
        if (text != null) {
            loadingText.setText(text);
        }
    }

    /**
     * Connects WebView page events to the callback, to normalCallback and to the loading and error
     * overlays.
     */
    private class BtsWebViewClient extends BaseWebView.WebViewClientEx {

        public BtsWebViewClient(HybridableContainer container) {
            super(container);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // A back handler set by the previous page is dropped when a new page starts, so
            // handleBackClick returns false until the new page sets one.
            backClickListener = null;

            String title = view.getTitle();
            // Titles that are empty or start with http are skipped, so a URL-like title is not
            // passed on as the page's title.
            if (!TextUtils.isEmpty(title) && !title.startsWith("http")) {
                callback.setWebTitle(BtsWebView.this, title);
            }
            callback.onPageStarted(BtsWebView.this, url);
            if (normalCallback != null) {
                normalCallback.onPageStarted(BtsWebView.this, url);
            }
        }

        @Override
        public void onPageFinished(final WebView view, final String url) {
            super.onPageFinished(view, url);

            // Images are allowed to load from the network once the page has finished.
            view.getSettings().setBlockNetworkImage(false);
            hideLoading();
            String title = view.getTitle();
            if (!TextUtils.isEmpty(title) && !title.startsWith("http")) {
                callback.setWebTitle(BtsWebView.this, title);
            }
            callback.onPageFinished(BtsWebView.this, url);
            if (normalCallback != null) {
                normalCallback.onPageFinished(BtsWebView.this, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // A normalCallback that returns true takes over the error: only the loading overlay is
            // hidden and no error view is shown.
            if (normalCallback != null && normalCallback.onPageError(BtsWebView.this, errorCode, errorCode, failingUrl)) {
                hideLoading();
                return;
            }
            onLoadError(errorCode, description);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The load is cancelled on any certificate error. -1 matches none of the constants
            // checked in showErrorView, so its last branch shows the connect-fail view with reload
            // on tap.
            handler.cancel();
            onLoadError(-1, null);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // URL overriding is asked in this order: normalCallback, callback, the URL overrider
            // set, then the base client. The first one that returns true ends the chain.
            if (normalCallback != null && normalCallback.overrideUrlLoading(BtsWebView.this, url)) {
                return true;
            }
            if (callback.shouldOverrideUrl(BtsWebView.this, view, url)) {
                return true;
            }
            if (urlOverriders.shouldOverrideUrlLoading(view, url)) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // The base client's response wins, and the callback is asked only when it returns
            // null. A null from both lets the WebView fetch the URL itself.
            WebResourceResponse res = super.shouldInterceptRequest(view, url);
            if (res == null) {
                res = callback.interceptRequest(BtsWebView.this, view, url);
            }
            return res;
        }

        @RequiresApi(21)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            WebResourceResponse res = super.shouldInterceptRequest(view, request);
            if (res == null) {
                // Uses the same order as the URL overload, with the request's URL turned into a
                // string for the callback.
                res = callback.interceptRequest(BtsWebView.this, view, request.getUrl().toString());
            }
            return res;
        }
    }

    /**
     * Holds the CommonUrlOverrider added in the constructor, and is asked after both callbacks in
     * shouldOverrideUrlLoading.
     */
    private OverrideUrlLoaderSet urlOverriders = new OverrideUrlLoaderSet();

    /**
     * Receives UI commands from the BaseWebView by name, and each command reads its arguments from
     * args by position.
     */
    private UpdateUIHandler updateUIHandler = new UpdateUIHandler() {
        @Override
        public void updateUI(String params, Object... args) {
            if ("invoke_entrance".equals(params)) {
                // invoke_entrance opens the share dialog at once, and args[0] must be the bridge
                // callback that gets the share result.
                CallbackFunction callbackFunction = (CallbackFunction) args[0];
                showShareDialog(callbackFunction, "");
                return;
            }
            if ("init_entrance".equals(params) && args != null && args[0] instanceof List) {
                // Only stores the tool list for later share dialogs. None of the later name checks
                // match, so nothing else happens for this command.
                toolModels = (List<WebViewToolModel>) args[0];
            }

            // 设置title
            if ("web_title".equals(params) && args != null && args[0] instanceof String) {
                String title = (String) args[0];
                if (!TextUtils.isEmpty(title)) {
                    callback.setWebTitle(BtsWebView.this, title);
                }
                return;
            }

            if ("show_entrance".equals(params)) {
                // show_entrance has an effect only after setMoreBtn has supplied a button. args[0]
                // is the bridge callback and args[1] the entrance type.
                if (moreView != null) {
                    final CallbackFunction callbackFunction = (CallbackFunction) args[0];
                    final String enrtranceType = (String) args[1];
                    moreView.setVisibility(View.VISIBLE);
                    moreView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The callback can take the click by returning true from onRetry,
                            // which is called with code -1 and the entrance type; otherwise the
                            // share dialog opens.
                            if (!callback.onRetry(BtsWebView.this, -1, enrtranceType)) {
                                showShareDialog(callbackFunction, enrtranceType);
                            }
                        }
                    });
                }
                return;
            }
            if ("hide_entrance".equals(params)) {
                hideEntrance();
                return;
            }
        }
    };

    // 注册bridge方法
    private void registerFunctions() {
        // page_close and closePage both close the page with isOutside true and return null to the
        // page.
        fusionBridge.addFunction("page_close", new FusionBridgeModule.Function() {
            @Override
            public JSONObject execute(JSONObject json) {
                close(true);
                return null;
            }
        });
        fusionBridge.addFunction("closePage", new FusionBridgeModule.Function() {
            @Override
            public JSONObject execute(JSONObject json) {
                close(true);
                return null;
            }
        });
        // Empty titles from the page are ignored, so a setTitle call with neither title key leaves
        // the current title.
        fusionBridge.addFunction("setTitle", new SetTitleFunction(new SetTitleFunction.TitleCallback() {
            @Override
            public void onTitle(String title) {
                if (!TextUtils.isEmpty(title)) {
                    callback.setWebTitle(BtsWebView.this, title);
                }
            }
        }));

    }

    // ---------- 页面容器(FlexBox)接口 ----------

    private PageCallback normalCallback;

    /** 页面加载各步骤的回调 */
    public void setNormalCallback(PageCallback callback) {
        // The two setNormalCallback overloads are chosen by argument type, so passing a bare null
        // literal does not compile.
        this.normalCallback = callback;
    }

    private WebFinishCallback finishCallback;

    /** 页面自己关闭时的回调 */
    public void setNormalCallback(WebFinishCallback callback) {
        // close notifies this before the callback, passing true for bridge closes and false for
        // back presses and onFinish.
        this.finishCallback = callback;
    }

    /** 注册页面可调用的bridge方法 */
    public void addFunction(final CouponSelectCallback function) {
        // Nothing is registered for a null function. Each call from the page, under the name from
        // getName, runs onCall with this view and returns its JSON to the page.
        if (function == null || fusionBridge == null) {
            return;
        }
        fusionBridge.addFunction(function.getName(), new FusionBridgeModule.Function() {
            @Override
            public JSONObject execute(JSONObject json) {
                return function.onCall(BtsWebView.this, json);
            }
        });
    }

    /**
     * Alias of onCreate for FlexBox hosts.
     */
    public void init() {
        onCreate();
    }

    public void loadUrl(String url, int codeType) {
        loadUrlAt(url, codeType);
    }

    @Nullable
    public String getCurrentURL() {
        return currentUrl;
    }

    public void destroy() {
        onDestroy();
    }

    @Override
    public void finishSelf() {
        // Acts on the hosting Activity only when the context is one; in any other context this
        // does nothing, and setPageResult behaves the same way.
        if (getContext() instanceof android.app.Activity) {
            ((android.app.Activity) getContext()).finish();
        }
    }

    // 作为控件的 FlexBox（如动态控件里的 H5）：所在页面的结果与关闭交给它的 Activity
    @Override
    public boolean isActivity() {
        return false;
    }

    @Override
    public boolean isView() {
        return true;
    }

    @Override
    public boolean isInDialog() {
        return false;
    }

    @Override
    public boolean isValid() {
        // True until onDestroy runs.
        return !destroyed;
    }

    @Override
    public void overrideAnim(int openEnter, int openExit) {
    }

    @Override
    public String getTargetURL() {
        return currentUrl;
    }

    /** 回写给页面：与发给 H5 的其他消息一样经 _beatlesCommunicate（header.event_key + body） */
    @Override
    public Writer getWriter() {
        return new Writer() {
            @Override
            public void writeBack(FlexBoxMessage msg) {
                H5EventMessage message = new H5EventMessage();
                message.eventKey = msg.getKey();
                // A body that is not a JSONObject is sent as null, so only JSON bodies reach the
                // page.
                message.body = msg.getBody() instanceof JSONObject ? (JSONObject) msg.getBody() : null;
                evaluateJs("DidiBeatlesJSBridge._beatlesCommunicate", message.toJson());
            }
        };
    }

    @Override
    public void setPageResult(int resultCode, Intent intent) {
        if (getContext() instanceof android.app.Activity) {
            ((android.app.Activity) getContext()).setResult(resultCode, intent);
        }
    }

    private void onLoadError(int errorCode, String errorDesc) {
        hideLoading();
        // The callback gets the load type and the error first, and the built-in error view is
        // shown only when it returns false.
        if (!callback.onErrorAction(BtsWebView.this, loadType, errorCode, errorDesc)) {
            showErrorView(errorCode);
        }
    }

    private void showErrorView(int errorCode) {
        errorView.setVisibility(View.VISIBLE);
        // Not-found and timeout errors offer no reload. Host lookup, connect and proxy-auth
        // failures, and every other code, make the view reload on tap.
        if (errorCode == WebViewClient.ERROR_FILE_NOT_FOUND) {
            errorImage.setImageResource(R.drawable.icon_webview_error_notfound);
            errorText.setText(errorNotFound);
            errorView.setOnClickListener(null);
        } else if (errorCode == WebViewClient.ERROR_HOST_LOOKUP
                || errorCode == WebViewClient.ERROR_CONNECT
                || errorCode == WebViewClient.ERROR_PROXY_AUTHENTICATION) {
            errorImage.setImageResource(R.drawable.icon_webview_error_connectfail);
            // These three codes show errorOther, while the final branch shows errorConnect.
            errorText.setText(errorOther);
            errorView.setOnClickListener(reloadClickListener);

        } else if (errorCode == WebViewClient.ERROR_TIMEOUT) {
            errorImage.setImageResource(R.drawable.icon_webview_error_busy);
            errorText.setText(errorBusy);
            errorView.setOnClickListener(null);
        }
        else {
            errorImage.setImageResource(R.drawable.icon_webview_error_connectfail);
            errorText.setText(errorConnect);
            errorView.setOnClickListener(reloadClickListener);
        }
    }

    public void hideLoading() {
        // The extra view is stopped here and started in showLoading, so its animation runs only
        // while it is shown.
        if (useExtraLoading && extraLoadingLayout != null) {
            extraLoadingLayout.setVisibility(GONE);
            extraLoadingView.stop();
        } else if (loadingLayout != null) {
            loadingLayout.setVisibility(GONE);
        }
    }

    public void showLoading() {
        if (useExtraLoading && extraLoadingLayout != null) {
            extraLoadingLayout.setVisibility(View.VISIBLE);
            extraLoadingView.start();
        } else if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示分享
     *
     * @param callbackFunction bridge回调
     * @param extraContext     额外透传的内容
     */
    private void showShareDialog(final CallbackFunction callbackFunction,
                                 final String extraContext) {
        WebViewToolDialog toolDialog = new WebViewToolDialog();
        if (toolModels != null && !toolModels.isEmpty()) {
            // The context must be a FragmentActivity or this cast throws. The dialog reports each
            // platform's outcome as 0 completed, 1 error or 2 cancelled, and a refresh reloads the
            // WebView.
            toolDialog.showShareFragment((FragmentActivity) getContext(),
                    toolModels, new ICallback.IH5ShareCallback() {
                        @Override
                        public void onComplete(SharePlatform platform) {
                            reportShareResult(platform.name(), extraContext, 0, callbackFunction);
                        }

                        @Override
                        public void onError(SharePlatform platform) {
                            reportShareResult(platform.name(), extraContext, 1, callbackFunction);
                        }

                        @Override
                        public void onCancel(SharePlatform platform) {
                            reportShareResult(platform.name(), extraContext, 2, callbackFunction);
                        }

                        @Override
                        public void onRefresh() {
                            webView.reload();
                        }
                    });
        }
    }

    /**
     * 上报分享结果
     *
     * @param channel          分享渠道
     * @param extraContext     透传
     * @param shareResult      分享结果，0成功，1失败，2取消
     * @param callbackFunction bridge回调
     */
    private void reportShareResult(String channel, final String extraContext,
                                   int shareResult, CallbackFunction callbackFunction) {
        // The result holds share_result and the platform name mapped through toChannelCode. If
        // building it fails, nothing is reported to the page at all.
        JSONObject res = new JSONObject();
        try {
            res.put("share_result", shareResult);
            res.put("channel", toChannelCode(channel));
        } catch (JSONException e) {
            return;
        }
        if (callbackFunction != null) {
            callbackFunction.onCallBack(res);
        }
        // A non-empty extraContext is used as a JavaScript function name and called with the JSON
        // text, in addition to the bridge callback.
        if (!TextUtils.isEmpty(extraContext)) {
            callJavascript(extraContext, res.toString());
        }
    }

    private String toChannelCode(String channel) {
        if ("Wechat".equals(channel)) {
            channel = "";
        } else if ("WechatMoments".equals(channel)) {
            channel = "";
        } else if ("QQ".equals(channel)) {
            channel = "";
        } else if ("QZone".equals(channel)) {
            channel = "";
        } else if ("ALIPAY_FRIENDS".equals(channel)) {
            channel = "";
        } else if ("ALIPAY_TIMELINE".equals(channel)) {
            channel = "";
        }
        return channel;
    }

    private void close(boolean isOutside) {
        // Clearing the URL makes the next loadUrlAt of the same URL count as changed, so it loads
        // again.
        this.currentUrl = null;
        if (finishCallback != null) {
            finishCallback.onFinishCall(this, isOutside);
        }
        // isOutside is true for the page's own close calls and false for onBackPressed and
        // onFinish, and it is passed to both listeners.
        callback.onVisibilityChanged(BtsWebView.this, loadType, isOutside);
    }

    @Override
    public BtsLifecycleHandler.ResumeGate getController() {
        return null;
    }

    /**
     * 切换为软件层绘制
     */
    @Override
    public void enableLayer() {
        // Applies to the inner WebView, not to this FrameLayout.
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    public void callJavascript(@NonNull String methodName, @Nullable String param) {
        final String func;
        // param is pasted between the parentheses as is, so it must already be JavaScript source
        // such as JSON text. For example, method f with param {"a":1} gives javascript:f({"a":1}).
        if (param == null) {
            func = "javascript:" + methodName + "()";
        } else {
            func = "javascript:" + methodName + "(" + param + ")";
        }
        // The WebView is driven from the main thread, so calls from other threads are posted to it
        // through UiThreadHandler.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            getWebView().loadUrl(func);
        } else {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    getWebView().loadUrl(func);
                }
            });
        }
    }

    @Override
    public void addBridgeFunction(final ShareItem item) {
        // There is no null check here, so item and its handler must be set. The handler's JSON
        // goes back to the page under item.name.
        fusionBridge.addFunction(
                item.name, new FusionBridgeModule.Function() {
                    @Override
                    public JSONObject execute(JSONObject jsonObject) {
                        return item.handler.handle(jsonObject);
                    }
                });
    }

    @Nullable
    @Override
    public String getURL() {
        return webView.getUrl();
    }

    @Nullable
    @Override
    public String getOrderId() {
        return callback.getOrderId(this);
    }

    @Override
    public void setOrderId(String id) {
        callback.onOrderIdChanged(this, id);
    }

    @Override
    public void loadUrl2(String url) {
        // Loads with the code type of the latest load request.
        loadUrlAt(url, loadType);
    }

    @Override
    public void onCodeChanged(int oldCode, int newCode) {

    }

    @Override
    public void loadUrlAt(String url, int codeType) {
        loadUrlIfChanged(url, codeType, false);
    }

    /**
     * Code type of the latest load request. It is set even when that request is then rejected, and
     * it is passed to the callback on load, error and close.
     */
    private int loadType;

    public void loadUrlIfChanged(String url, int codeType, boolean force) {
        if (destroyed) {
            return;
        }
        loadType = codeType;
        // An empty URL, a missing WebView or a WebView without settings reports -1 and false to
        // onVisibilityChanged instead of loading.
        if (TextUtils.isEmpty(url) || webView == null || webView.getSettings() == null) {
            callback.onVisibilityChanged(this, -1, false);
            return;
        }
        // For example, if currentUrl is a and url is a, nothing loads unless force is true; after
        // close has cleared currentUrl, any URL counts as changed.
        boolean changed = TextUtils.isEmpty(this.currentUrl) || !this.currentUrl.equals(url);

        if (changed || force) {
            WebViewModel webViewModel = new WebViewModel();
            webViewModel.url = url;

            webView.setWebViewSetting(webViewModel);

            this.currentUrl = url;
            showLoading();
            callback.onUrlLoad(this, currentUrl, loadType);

            final WebViewModel finalWebViewModel = webViewModel;
            // onShareResult runs in the background, and then the WebView loads the URL that
            // BtsWebActivity.buildModel builds from the model, which can differ from currentUrl.
            // The task reads currentUrl and loadType when it runs, so a newer request made in the
            // meantime is the one it reports.
            IoThreader.executeTask(new IoThreader.BackgroundTask() {
                @Override
                protected Object doInBackground() {
                    callback.onShareResult(BtsWebView.this, currentUrl, loadType);
                    return null;
                }

                @Override
                protected void onResult(Object object) {
                    webView.loadUrl(BtsWebActivity.buildModel(BtsWebView.this.getContext(), finalWebViewModel, true).url);
                }
            });
        }
    }

    @Override
    public void onResult(int requestCode, Intent intent) {

    }

    @Override
    public void onFinish(int resultCode, Intent data) {
        // Finishing closes the page with isOutside false, the same as onBackPressed.
        close(false);
    }

    @Override
    public void hideEntrance() {
        if (moreView != null && moreView.getVisibility() == View.VISIBLE) {
            moreView.setVisibility(GONE);
        }
    }

    @Override
    public boolean isShowingTitle() {
        return true;
    }

    @Override
    public void onBackPressed() {
        close(false);
    }

    @Override
    public void setBackClickListener(View.OnClickListener listener) {
        backClickListener = listener;
    }

    @Override
    public void setCloseClickListener(View.OnClickListener listener) {

    }

    @Override
    public ImageView getMoreView() {
        return moreView;
    }

    public void setMoreBtn(ImageView view) {
        moreView = view;
    }

    @Override
    public boolean isLoadingUrl() {
        return false;
    }

    @Override
    public boolean canGoBack() {
        return true;
    }

    /**
     * Returns true only when the current page has set a back listener, which then runs with the
     * clicked view.
     */
    public boolean handleBackClick(View view) {
        boolean handled = false;
        if (backClickListener != null) {
            backClickListener.onClick(view);
            handled = true;
        }
        return handled;
    }


    /**
     * Only sets the flag, which this class reads only through isBackPressed.
     */
    public void markBackPressed() {
        backPressed = true;
    }

    public boolean isBackPressed() {
        return backPressed;
    }
}
