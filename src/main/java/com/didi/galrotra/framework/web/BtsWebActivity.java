/*
 * Hosts a hybrid web page in an activity and lets the page and host code talk through a bridge:
 * LaunchBuilder prepares a WebViewModel whose URL gets country, extra and base parameters, then
 * starts the activity. onCreate registers bridge functions, a download handler and a client that
 * routes page loading, request interception, errors and key events to a WebCallback from
 * PageController.webCallbackFactory. That callback is asked first, and the base WebActivity
 * handles whatever it declines. The one static field, pendingSpecialCallback, hands a callback
 * from the builder to the next activity that is created. The homePressed flag, set by a Home-key
 * listener, is reported once per resume or pause.
 */
package com.didi.galrotra.framework.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import androidx.fragment.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ImageView;

import com.didi.galrotra.framework.FrameworkServiceCache;
import com.didi.galrotra.framework.api.share.ShareService;
import com.didi.galrotra.framework.init.InitPool;
import com.didi.galrotra.framework.utils.DeviceUtils;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.lifecycle.BtsLifecycleHandler;
import com.didi.one.login.LoginFacade;
import com.didi.one.login.model.UserInfo;
import com.didi.onehybrid.container.HybridableContainer;
import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didi.sdk.app.ActivityLifecycleManager;
import com.didi.sdk.fusionbridge.module.FusionBridgeModule;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.sdk.webview.WebActivity;
import com.didi.sdk.webview.WebTitleBar;
import com.didi.sdk.webview.WebViewModel;
import com.didi.sdk.webview.store.WebConfigStore;
import com.didi.sdk.webview.tool.WebURLWriter;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import com.didi.carmate.framework.web.BridgeAdapter;
import com.didi.carmate.framework.web.WebCallback;

public final class BtsWebActivity extends WebActivity implements BtsLifecycleHandler.ControllerProvider, BridgeWebView {
    /**
     * Created by BtsLifecycleHandler.attach in onCreate and exposed through getController; it
     * stays null if onCreate exits early.
     */
    private BtsLifecycleHandler.ResumeGate lifecycleController;

    /**
     * Cached in onCreate so showEntrance and its delayed runnable can use the title bar directly.
     */
    private WebTitleBar titleBar;

    /**
     * Created first in onCreate; most lifecycle, loading and key events are forwarded to it, and a
     * true result from it usually stops the base class handling.
     */
    private WebCallback hostHelper;

    private WebCallback specialCallback;

    /**
     * Title bar text captured in onPageFinished; setWebTitle falls back to it when a page asks for
     * an empty title.
     */
    private String defaultTitle;

    @Override
    public BtsLifecycleHandler.ResumeGate getController() {
        return lifecycleController;
    }

    @Override
    public void setSoftwareLayer() {
        getWebView().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    public void callJavaScript(@NonNull String funName, @Nullable String params) {
        final String url;
        if (null == params) {
            url = "javascript:" + funName + "()";
        } else {
            url = "javascript:" + funName + "(" + params + ")";
        }

        //is UI thread
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            getWebView().loadUrl(url);
        } else {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    getWebView().loadUrl(url);
                }
            });
        }
    }

    @Override
    public void addBridgeFunction(ShareItem item) {
        // Items with no name or no handler are skipped without any error; the handler reference is
        // copied when the function is registered.
        if (null != item && !TextUtils.isEmpty(item.name) && null != item.handler) {
            final ShareItem.Handler h = item.handler;
            getFusionBridge().addFunction(item.name, new FusionBridgeModule.Function() {
                @Override
                public JSONObject execute(JSONObject jsonObject) {
                    return h.handle(jsonObject);
                }
            });
        }
    }

    @Override
    @Nullable
    public String getURL() {
        return null != mFusionWebModel ? mFusionWebModel.url : null;
    }

    @Override
    @Nullable
    public String getOrderId() {
        return hostHelper.getOrderId(this);
    }

    @Override
    public void setOrderId(final String s) {

    }

    @Override
    public void loadUrl(String url, int f) {
        getWebView().loadUrl(url);
    }

    @Override
    public void updateUrl(String url) {
        if (mFusionWebModel != null && !TextUtils.isEmpty(url)) {
            this.mFusionWebModel.url = url;
            // prepareModel returns the same model with its URL rewritten; it cannot return null
            // here because the URL was checked as non-empty.
            this.mFusionWebModel = prepareModel(this, mFusionWebModel, false);
            getWebView().loadUrl(appendQueryParams(mFusionWebModel.url));
        }
    }

    @Override
    public void finishWithResult(int i, Intent intent) {
        setActivityResult(i, intent);
        closeActivity();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public boolean isAlive() {
        return !isFinishing();
    }

    @Override
    public void closeActivity() {
        finish();
    }

    @Override
    public void setActivityResult(int i, Intent intent) {
        setResult(i, intent);
    }

    @Override
    public void setBackClickListener(View.OnClickListener clickListener) {
        getWebTitleBar().setOnBackClickListener(clickListener);
    }

    @Override
    public void setCloseClickListener(View.OnClickListener clickListener) {
        getWebTitleBar().setOnCloseClickListener(clickListener);
    }

    @Override
    public ImageView getMoreView() {
        return getWebTitleBar().getRightImage();
    }

    @Override
    public boolean canShowEntrance() {
        return true;
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    @Nullable
    public WebCallback getSpecialCallback() {
        return specialCallback;
    }

    @Override
    public void onEvent(final int i, final Object o) {
        hostHelper.onEvent(this, i, o);
    }

    @Override
    public void setTransition(final int i, final int i1) {
        overridePendingTransition(i, i1);
    }

    @Override
    public String getWebTitle() {
        // Reads the title bar when there is one, otherwise the title stored in the model.
        return getWebTitleBar() == null ? mFusionWebModel.title : getWebTitleBar().getTitleName();
    }

    @Override
    public void setWebTitle(String title) {
        if (getWebTitleBar() != null) {
            // An empty title is replaced by the title captured at the last page finish, if one was
            // captured.
            if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(defaultTitle)) {

                getWebTitleBar().setTitleName(defaultTitle);
            } else {
                getWebTitleBar().setTitleName(title);
            }
        }
    }

    @Override
    @Nullable
    public AlertHandler getAlertImpl() {
        return hostHelper.getAlertHandler(this);
    }

    @Override
    @Nullable
    public FragmentManager getFragmentMgr() {
        return getSupportFragmentManager();
    }

    public static final class LaunchBuilder {
        /**
         * Static, so one interceptor applies to every builder and launch.
         */
        private static LaunchInterceptor interceptor;

        private Context context;

        private WebViewModel model;

        /**
         * Created lazily by putExtra; a repeated key replaces the earlier value.
         */
        private Map<String, Serializable> extras;

        public static void setInterceptor(LaunchInterceptor interceptor) {
            LaunchBuilder.interceptor = interceptor;
        }

        public LaunchBuilder(Context context, @NonNull String webUrl) {
            this.context = context;
            model = new WebViewModel();
            model.url = webUrl;
        }

        /**
         * Setting a title also lets page titles replace it later, through the onPageStarted check
         * in webViewClient.
         */
        public LaunchBuilder setTitle(String title) {
            model.title = title;
            model.canChangeWebViewTitle = true;
            return this;
        }

        public LaunchBuilder putExtra(String key, Serializable value) {
            if (null == extras) {
                extras = new HashMap<>();
            }

            extras.put(key, value);
            return this;
        }

        public LaunchBuilder setSupportCache(boolean isSupport) {
            model.isSupportCache = isSupport;
            return this;
        }

        public LaunchBuilder setPostBaseParams(boolean postBaseParams) {
            model.isPostBaseParams = postBaseParams;
            return this;
        }

        /**
         * Stored in a static field when this is called rather than when the activity launches, and
         * picked up by whichever BtsWebActivity is created next.
         */
        public LaunchBuilder setSpecialCallback(WebCallback specialCallback) {
            BtsWebActivity.pendingSpecialCallback = specialCallback;
            return this;
        }

        private Intent buildIntent() {
            // Prepares the model with immediate set to false, so appendParams adds the country and
            // extra parameters but never the base web parameters here.
            InitPool.getInstance().initByShareTag("WEB_COMPONENT");
            Intent intent = new Intent(this.context, BtsWebActivity.class);
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-activity context.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            intent.putExtra("web_view_model", prepareModel(context, model, false));
            if (null != extras) {
                for (Map.Entry<String, Serializable> entry : extras.entrySet()) {
                    intent.putExtra(entry.getKey(), entry.getValue());
                }
            }

            return intent;
        }

        public void launch() {
            // When the interceptor returns true it has handled the launch and no activity starts;
            // the extras it receives may be null.
            if (interceptor == null || !interceptor.intercept(context, model.url, model.title, extras)) {
                context.startActivity(buildIntent());
            }
        }

        /**
         * Same as launch().
         */
        public void start() {
            launch();
        }

        /**
         * Same as launchForResult().
         */
        public void startForResult(int requestCode) {
            launchForResult(requestCode);
        }

        /**
         * Does not consult the interceptor, and works only with an Activity context, since only an
         * activity can receive the result.
         */
        public void launchForResult(int requestCode) {
            if (!(context instanceof Activity)) {
                throw new IllegalArgumentException("launchForResult must require a Activity Context instance.");
            }

            ((Activity) context).startActivityForResult(buildIntent(), requestCode);
        }
    }

    /**
     * Set by homeKeyListener and reset in both onResume and onPause, so one Home press is reported
     * once: Home sets it to true, onPause reports true, and the flag is then cleared.
     */
    private boolean homePressed = false;

    /**
     * Passed to reSetWebViewClient before super.onCreate; its empty overrides make page finish and
     * load errors do nothing here.
     */
    private WebActivity.DiDiWebViewClient webViewClient = new WebActivity.DiDiWebViewClient() {
        @Override
        public void onPageFinished(WebView webView, String s) {

        }

        @Override
        public void onReceivedError(WebView webView, int i, String s, String s1) {

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            String titleByPase = view.getTitle();
            // Uses the page title only when title changes are allowed, and only if it is
            // non-empty, is not "about:blank" and is not itself an http or https URL.
            if (mFusionWebModel.canChangeWebViewTitle && !TextUtils.isEmpty(titleByPase)
                    && !TextUtils.equals(titleByPase, "about:blank")
                    && !URLUtil.isNetworkUrl(titleByPase)) {

                getWebTitleBar().setTitleName(titleByPase);
            }
        }
    };

    private ActivityLifecycleManager.HomeKeyEventListener homeKeyListener = new ActivityLifecycleManager.HomeKeyEventListener() {
        @Override
        public void onHomeKeyPressed() {
            homePressed = true;
        }
    };

    /**
     * One-shot handoff from LaunchBuilder.setSpecialCallback; it is cleared in onCreate once
     * taken, so only one activity receives it.
     */
    static WebCallback pendingSpecialCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The callback is created before super.onCreate so that overridden methods using it, such
        // as onLoadUrl, find it set if the base class calls them during creation.
        InitPool.getInstance().initByShareTag("WEB_COMPONENT");

        hostHelper = PageController.webCallbackFactory.create(this);

        reSetWebViewClient(webViewClient);
        super.onCreate(savedInstanceState);

        // Without a web view or bridge the page cannot work, so the activity closes before any
        // listener or bridge function is registered.
        if (getWebView() == null || getFusionBridge() == null) {
            LogUtils2.error("null == getFusionBridge()");
            finish();
            return;
        }

        ActivityLifecycleManager.getInstance().addHomeKeyEventListener(homeKeyListener);

        // Replaces the client with one that asks the host callback before the base client handles
        // each event.
        getWebView().setWebViewClient(new BridgeWebViewClient(getWebView()));
        getWebView().setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                // hand the url to an external app instead of downloading it
                Uri uri = Uri.parse(url);
                // The download is not performed in the app; if no app can handle the VIEW intent,
                // only an error is logged.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (DeviceUtils.canResolveIntent(BtsWebActivity.this, intent)) {
                    startActivity(intent);
                } else {
                    LogUtils2.error("can't find activity ");
                }
            }
        });

        lifecycleController = BtsLifecycleHandler.attach(this);

        titleBar = getWebTitleBar();

        getFusionBridge().addFunction("callbackUserAuthState",
                new FusionBridgeModule.Function() {
                    @Override
                    public JSONObject execute(JSONObject jsonObject) {
                        // Refetches user info only when the page reports a non-empty auth state
                        // that differs from the stored one; a missing value or a missing user does
                        // nothing.
                        if (jsonObject != null) {
                            String userAuthState = jsonObject
                                    .optString("userAuthState");
                            if (!TextUtils.isEmpty(userAuthState)) {
                                UserInfo userInfo = LoginFacade.getUserInfo();
                                if (userInfo != null) {
                                    String authState = userInfo.getAuth_state();
                                    if (!userAuthState.equals(authState)) {
                                        LoginFacade.fetchUserInfo(null);
                                    }
                                }
                            }
                        }
                        return null;
                    }
                });

        // page_close and closePage are two bridge names for the same action, and both go through
        // the overridden finish.
        getFusionBridge().addFunction("page_close", new FusionBridgeModule.Function() {
            @Override
            public JSONObject execute(JSONObject jsonObject) {
                BtsWebActivity.this.finish();
                return null;
            }
        });

        getFusionBridge().addFunction("closePage", new FusionBridgeModule.Function() {
            @Override
            public JSONObject execute(JSONObject params) {
                BtsWebActivity.this.finish();
                return null;
            }
        });

        // Takes the static handoff and clears it so a later activity does not reuse it.
        if (null != pendingSpecialCallback) {
            this.specialCallback = pendingSpecialCallback;
            pendingSpecialCallback = null;
        }

        // Runs last so the host callback sees a fully set-up page and bridge.
        hostHelper.onNewIntent(this, super.getIntent());
    }

    @Override
    public BridgeAdapter getBtsBridge() {
        // Returns null when there is no web view, and otherwise the bridge module exported by the
        // web view.
        return null != getWebView() ?
                (BridgeAdapter) getWebView().getExportModuleInstance(BridgeAdapter.class) : null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports whether this resume follows a Home press, then clears the flag for the next
        // transition.
        hostHelper.onResumeChanged(this, homePressed);
        homePressed = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        hostHelper.onVisibility(this, homePressed);
        homePressed = false;
    }

    private class BridgeWebViewClient extends ToneWebViewClient {
        public BridgeWebViewClient(HybridableContainer container) {
            super(container);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            WebResourceResponse ret = super.shouldInterceptRequest(view, url);
            // The base client answers first; the host callback is asked only when the base returns
            // null.
            return ret == null ? hostHelper.interceptRequest(BtsWebActivity.this, view, url) : ret;
        }

        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            WebResourceResponse ret = super.shouldInterceptRequest(view, request);
            // Same order as the string overload, passing the request URL as a string.
            return ret == null ? hostHelper.interceptRequest(BtsWebActivity.this, view, request.getUrl().toString()) : ret;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            // A true result means the host handled the error, so the base error handling is
            // skipped; -1 is passed as the second argument.
            if (!hostHelper.onErrorAction(BtsWebActivity.this, -1, errorCode, description)) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Captured before super.onPageFinished so the fallback title is the one shown when
            // loading finished.
            defaultTitle = getWebTitleBar().getTitleName();

            super.onPageFinished(view, url);
            hostHelper.onPageFinished(BtsWebActivity.this, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            hostHelper.onPageStarted(BtsWebActivity.this, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The host callback can claim a URL first; otherwise the base client decides.
            if (hostHelper.shouldOverrideUrl(BtsWebActivity.this, view, url)) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    @Override
    protected void onDestroy() {
        LogUtils2.info("BtsWebActivity onDestroy");
        super.onDestroy();
        // Undoes the listener registration from onCreate, then tells the host callback the page
        // closed and clears the web view client.
        ActivityLifecycleManager.getInstance().removeHomeKeyEventListener(homeKeyListener);
        hostHelper.onClose(this);
        reSetWebViewClient(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        hostHelper.handleActivityResult(this, requestCode, resultCode, intent);

        // The share service also gets every result, after the host callback.
        FrameworkServiceCache.loadImpl(ShareService.class).onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The base key handling runs only when the host callback does not consume the key.
        return hostHelper.onKeyDown(this, keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // Every close path, including the bridge close functions and finishWithResult, passes
        // through here, so the host callback always hears about the visibility change before the
        // activity finishes.
        hostHelper.onVisibilityChanged(this, -1, false);
        super.finish();
    }

    @Override
    protected void onLoadUrl(String url) {
        super.onLoadUrl(url);
        hostHelper.onUrlLoad(this, url, -1);
    }

    private boolean entranceShown;

    @Override
    protected void showEntrance(final CallbackFunction h, final String arg) {
        // Tracks whether the entrance is still wanted; hideEntrance clears it so the delayed show
        // below becomes a no-op.
        entranceShown = true;

        titleBar.setOnMoreClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap first lets the host callback handle it; invokeEntrance runs only if the
                // host callback returns false.
                if (!hostHelper.onRetry(BtsWebActivity.this, -1, arg)) {
                    invokeEntrance(h, arg);
                }
            }
        });

        // The more button appears after 500 ms only if the entrance is still wanted and the
        // activity is alive; for example, showEntrance at 0 ms and hideEntrance at 200 ms leave
        // the button hidden.
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing() && titleBar != null && entranceShown) {
                    titleBar.setMoreBtnVisibility(View.VISIBLE);
                }
            }
        }, 500);
    }

    @Override
    public void hideEntrance() {
        entranceShown = false;
        super.hideEntrance();
    }

    /**
     * Same as prepareModel.
     */
    public static WebViewModel buildModel(Context context, WebViewModel model, boolean immediate) {
        return prepareModel(context, model, immediate);
    }

    /**
     * prepare web url, return null if the model or its url is empty
     */
    public static WebViewModel prepareModel(Context context, WebViewModel model, boolean immediate) {
        // Mutates and returns the model passed in, or returns null for a null model or empty URL.
        if (model == null || TextUtils.isEmpty(model.url)) {
            return null;
        }

        String originUrl = model.url;
        String wholeUrl;
        int questMarkIndex = originUrl.indexOf('?');
        int poundIndex = originUrl.indexOf('#');
        if (questMarkIndex != -1 && poundIndex != -1 && poundIndex < questMarkIndex) {
            if (originUrl.contains("#/")) {
                originUrl = originUrl.replace("#/", "$$");
            }

            wholeUrl = appendParams(context, originUrl, model.isPostBaseParams, immediate);
            if (wholeUrl.contains("$$")) {
                wholeUrl = wholeUrl.replace("$$", "#/");
            }
        } else if (poundIndex != -1) {
            String tail = originUrl.substring(poundIndex);
            wholeUrl = appendParams(context, originUrl.substring(0, poundIndex), model.isPostBaseParams, immediate)
                    + tail;
        } else {
            wholeUrl = appendParams(context, originUrl, model.isPostBaseParams, immediate);
        }

        model.url = wholeUrl;
        LogUtils2.debug("model.url->" + model.url);

        return model;
    }

    /**
     * 拼接参数
     *
     * @param postBaseParams 参数模式
     */
    private static String appendParams(Context context, @NonNull String url,
                                       boolean postBaseParams, boolean immediate) {
        String extra = null;
        if (null != PageController.extraParamsProvider) {
            extra = PageController.extraParamsProvider.getExtraParams();
        }

        // Each step below uses '&' if the URL already has '?' and '?' otherwise. extraKey is added
        // only if it and tripCountry are non-empty and the key is not already in the URL;
        // TripCountry is skipped if that text already appears anywhere in the URL.
        String originUrl = url;
        if (!TextUtils.isEmpty(PageController.extraKey) && !TextUtils.isEmpty(PageController.tripCountry) && !originUrl.contains(PageController.extraKey)) {
            if (originUrl.contains("?")) {
                originUrl += "&" + PageController.extraKey + "=" + PageController.tripCountry;
            } else {
                originUrl += "?" + PageController.extraKey + "=" + PageController.tripCountry;
            }
        }
        if (!TextUtils.isEmpty(PageController.tripCountry) && !originUrl.contains("TripCountry")) {
            if (originUrl.contains("?")) {
                originUrl += "&" + "TripCountry" + "=" + PageController.tripCountry;
            } else {
                originUrl += "?" + "TripCountry" + "=" + PageController.tripCountry;
            }
        }

        if (!TextUtils.isEmpty(extra)) {
            if (originUrl.contains("?")) {
                originUrl += "&" + extra;
            } else {
                originUrl += "?" + extra;
            }
        }

        // The whitelist check runs on the URL with the added parameters, and a failure is only
        // tracked as an event; the URL is still returned.
        boolean whiteUrl = WebConfigStore.getInstance().isWhiteUrl(originUrl, context);
        if (!whiteUrl) {
            Map<String, Object> params = new HashMap<>(5);
            params.put("url", originUrl);
            OmegaSDK.trackEvent("bts_check_white_url_failed", null, params);
        }

        // Base web parameters are added only for immediate preparation of a whitelisted URL that
        // asked for them.
        if (immediate && whiteUrl) {
            if (postBaseParams) {
                //拼接整体的参数
                String baseParams = WebURLWriter.combineBaseWebInfo(context);
                // No separator after a trailing '?' or '&'; otherwise '&' when a '?' is found past
                // index 1, and '?' when none is found.
                if (originUrl.endsWith("?")) {
                    originUrl += baseParams;
                } else {
                    if (originUrl.indexOf("?") > 1) {
                        if (originUrl.endsWith("&")) {
                            originUrl += baseParams;
                        } else {
                            originUrl += "&" + baseParams;
                        }
                    } else {
                        originUrl += "?" + baseParams;
                    }
                }
            }
        }

        return originUrl;
    }
}
