/*
 * Lazy initialization registers a factory that gives every bridged web page its own callback
 * object, and sets default titles, error texts and a URL parameter carrying the location
 * coordinate type. Each callback wires the page's JS bridge handlers to a BtsH5Communicate in
 * onNewIntent. It then passes lifecycle, load, error, key, activity-result and event notices to
 * that communicator and afterwards to the holder's special callback when one is set. While a
 * tracked activity is resumed, the callback registers itself in ServiceRegistry as alert,
 * auto-trip-failure and order-status handler, and it unregisters in onVisibility. onNewIntent must
 * run first, since several callbacks dereference the communicator it creates.
 */
package com.didi.galrotra.common.h5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.didi.carmate.common.AppServiceProvider;
import com.didi.galrotra.common.R;
import com.didi.galrotra.common.base.ui.ActivityStackManager;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.carmate.common.h5.communicate.BtsH5Communicate;
import com.didi.galrotra.common.h5.model.H5EventMessage;
import com.didi.galrotra.common.location.LocationHelper;
import com.didi.galrotra.common.pay.BtsPayController;
import com.didi.galrotra.common.push.AutoTripFailureHandler;
import com.didi.galrotra.common.push.OrderStatusHandler;
import com.didi.galrotra.common.push.PushManager2;
import com.didi.galrotra.common.push.model.BtsAutoTripFailureMsg;
import com.didi.carmate.common.push.model.BtsOrderStatusChangedMsg;
import com.didi.carmate.common.store.BtsFaceDetectStore;
import com.didi.galrotra.common.utils.BtsUtils;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.carmate.common.utils.ParseUtils;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.common.utils.config.BtsDynamicConfig;
import com.didi.carmate.common.widget.FullWebViewDialog;
import com.didi.galrotra.framework.AppContext;
import com.didi.galrotra.framework.FrameworkServiceCache;
import com.didi.galrotra.framework.api.app.AppBridge;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.galrotra.framework.init.LazyInit;
import com.didi.galrotra.framework.thread.IoThreader;
import com.didi.galrotra.framework.ui.dialog.BtsDialogFactory;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.galrotra.framework.utils.ServiceRegistry;
import com.didi.galrotra.framework.web.AlertHandler;
import com.didi.galrotra.framework.web.BridgeListener;
import com.didi.galrotra.framework.web.BridgeWebView;
import com.didi.carmate.framework.web.BtsWebView;
import com.didi.galrotra.framework.web.PageController;
import com.didi.galrotra.framework.web.ShareItem;
import com.didi.galrotra.framework.web.UrlParamProvider;
import com.didi.carmate.framework.web.WebCallback;
import com.didi.one.login.LoginFacade;
import com.didi.sdk.util.SystemUtil;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.sdk.webview.store.WebConfigStore;
import com.didichuxing.diface.core.DiFaceResult;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * Web component: installs the page callbacks, default titles, error texts and cookies for web pages.
 */
@ServiceProvider(LazyInit.class)
public final class BtsWebComponent implements LazyInit {

    @Override
    public String getShareTag() {
        // Constant tag under which this LazyInit is identified.
        return "WEB_COMPONENT";
    }

    @Override
    public void onInitTrigger(Context app) {
        // The callback factory is installed before the titles, texts and URL parameter provider
        // are configured; the passed application context is not used.
        PageController.setCallbackFactory(new WebCallbackFactory());
        initWebConfig();
    }

    /**
     * Every string is resolved from resources at call time, so the titles and error texts take
     * whatever resource values apply when this runs.
     */
    void initWebConfig() {
        LogUtils2.debug("webview onLanguageChanged");
        // The first argument picks the default page title by flavor (2 gets the alternate title).
        // The second is the loading message.
        PageController.setDefaultTitles(FwEnvironment.getFlavor() == 2 ?
                        ResourceStrings.getString2(R.string.bts_common_web_title_blord) :
                        ResourceStrings.getString2(R.string.bts_common_web_title),
                ResourceStrings.getString2(R.string.bts_common_loading_msg));
        // Four error texts are passed in order: not found, busy, then the connect-fail string
        // twice for the last two slots.
        BtsWebView.setErrorText(
                ResourceStrings.getString2(R.string.bts_webview_error_notfound),
                ResourceStrings.getString2(R.string.bts_webview_error_busy),
                ResourceStrings.getString2(R.string.bts_webview_error_connectfail),
                ResourceStrings.getString2(R.string.bts_webview_error_connectfail));

        // The provider is called on demand, so the coordinate type is read fresh each time a
        // parameter is built, yielding "cur_coord_type=" followed by the current code.
        PageController.addUrlParamProvider(new UrlParamProvider() {
            @Override
            public String getUrlParam() {
                return "cur_coord_type=" + LocationHelper.getCoordinateTypeCode();
            }
        });
    }

    /**
     * The holder argument is ignored. A fresh WebHolderCallback per page keeps order id,
     * communicator and first-show state from leaking between pages.
     */
    private static class WebCallbackFactory implements PageController.CallbackFactory {
        @Override
        public WebCallback createCallback(BridgeWebView holder) {
            return new WebHolderCallback();
        }
    }

    @Override
    public void onViewDestroy() {
    }

    /**
     * Runs on the IO thread and is gated by two dynamic-config flags that both default to false,
     * so by default nothing is cleared. With logout=true, clearing needs clear_logout; with
     * logout=false, it needs clear_init. For example, logout=true with clear_logout=false returns
     * before touching cookies.
     */
    public static void clearCookie(boolean logout) {
        LogUtils2.info("BtsWebHolder clearCookie");
        IoThreader.execute(new Runnable() {
            @Override
            public void run() {
                boolean logoutClear = BtsDynamicConfig.getInstance().getValue("beatles_android_web_token",
                        "clear_logout", false);
                boolean initClear = BtsDynamicConfig
                        .getInstance().getValue("beatles_android_web_token", "clear_init", false);
                if ((logout && !logoutClear) || (!logout && !initClear)) {
                    return;
                }

                LogUtils2.info("BtsWebHolder clearCookie run");
                try {
                    // The sync manager instance is created before CookieManager is used. Session
                    // cookies and then all cookies are removed, and any exception is only logged,
                    // so callers never see a failure.
                    CookieSyncManager.createInstance(AppServiceProvider.getAppContext());
                    CookieManager instance = CookieManager.getInstance();
                    instance.removeSessionCookie();
                    instance.removeAllCookie();
                } catch (Exception e) {
                    LogUtils2.error(e);
                }
            }
        });
    }

    /**
     * Per-page callback that also acts as the page's alert, auto-trip-failure and order-status
     * handler. The last three roles are live only while it is registered in ServiceRegistry by
     * onResumeChanged.
     */
    private static class WebHolderCallback implements AutoTripFailureHandler,
            OrderStatusHandler, WebCallback, AlertHandler {

        /**
         * Set in onNewIntent. showAlertWebView and handleOrderStatusChanged have no holder
         * parameter and rely on this field.
         */
        BridgeWebView holder;
        /**
         * Created in onNewIntent and set to null in onClose. Bridge handlers read this field at
         * call time, so they always use the latest instance.
         */
        BtsH5Communicate communicator;
        /**
         * Read from the "need_hard" extra, defaulting to true when the extra is absent. If
         * onNewIntent gets a null intent, it keeps the field's earlier value, which is false on
         * first use.
         */
        boolean needHard;
        /**
         * Comes from the intent, the page URL, or onOrderIdChanged. Order-status pushes are
         * compared against it.
         */
        String orderId;
        /**
         * Event name tracked in onVisibilityChanged for active pages; empty means nothing is
         * tracked.
         */
        String closeKey;
        /**
         * Cached config value. It stays null until setGbkEncoding first reads it, and an empty
         * string turns the GBK switch off.
         */
        private String gbkSchemaList;

        /**
         * Lets onResumeChanged skip the pause notice on the very first call for an active page.
         */
        private boolean firstShow = true;

        /**
         * Only acts when the holder has a context. It records intent extras, derives the order id,
         * chooses layer mode, builds the communicator and registers the bridge handlers, then lets
         * the special callback run and installs the bridge listener.
         */
        @Override
        public void onNewIntent(BridgeWebView holder, Intent intent) {
            Context c = holder.getContext();
            if (c != null) {
                // Only activities that AppBridge cannot handle are tracked in
                // ActivityStackManager. The same test guards the resume, pause and close
                // bookkeeping.
                if (c instanceof Activity && !FrameworkServiceCache.loadImpl(AppBridge.class)
                        .canHandleActivity(c)) {
                    ActivityStackManager.getInstance().add((Activity) c);
                }
                if (intent != null) {
                    needHard = intent.getBooleanExtra("need_hard", true);
                    orderId = intent.getStringExtra("order_id");
                    closeKey = intent.getStringExtra("close_key");
                }
                try {
                    this.holder = holder;
                    String url = holder.getURL();
                    LogUtils2.info(ReusableStringBuilder.getInstance()
                            .append(getClass().getSimpleName()).append("******oncreate******")
                            .append(url).toString());
                    // The order id falls back to the URL's order_id query parameter only when none
                    // came from the intent and the URL contains both "order_id" and "commentinfo".
                    // Parse errors are swallowed, so a bad URL just leaves orderId empty.
                    if (TextUtils.isEmpty(orderId) && !TextUtils.isEmpty(url) && url.contains("order_id")
                            && url.contains("commentinfo")) {
                        Uri uri = Uri.parse(url);
                        orderId = uri.getQueryParameter("order_id");
                    }
                } catch (Exception ignored) {
                }
                boolean accelerated = holder.getWebView().isHardwareAccelerated();
                LogUtils2.info("webview", "isHardwareAccelerated->" + accelerated);
                // The layer is enabled only on an accelerated view, and then only if the device is
                // legacy or the page is active with needHard false. For example, an active page
                // whose intent lacks need_hard gets needHard true, so no layer is enabled unless
                // the device is legacy.
                if (((holder.isActivePage() && !needHard) || BtsUtils.isLegacyDevice()) && accelerated) {
                    holder.enableLayer();
                }
                // The communicator receives the special callback's tool items, which may be null
                // when no special callback exists, before any bridge handler can reach it.
                communicator = new BtsH5Communicate(holder);
                communicator.registerExtraHandlers(getToolItems(holder));
                // Only beatlesCommunicate returns the communicator's reply to the page. The next
                // three handlers return null, after wrapping the payload as a named H5EventMessage
                // or sending a holder event.
                holder.registerHandler(new ShareItem("beatlesCommunicate", new ShareItem.ActionHandler() {
                    @Override
                    public JSONObject handle(JSONObject request) {
                        return communicator.dispatchCommunicate(request);
                    }
                }));
                holder.registerHandler(new ShareItem("callbackDriverAuthFinished", new ShareItem.ActionHandler() {
                    @Override
                    public JSONObject handle(JSONObject jsonObject) {
                        communicator.dispatchCommunicate(
                                H5EventMessage.buildMessage("callbackDriverAuthFinished", jsonObject));
                        return null;
                    }
                }));
                holder.registerHandler(new ShareItem("cancelOrderSuccess",
                        new ShareItem.ActionHandler() {
                            @Override
                            public JSONObject handle(JSONObject jsonObject) {
                                // A successful cancel is reported as holder event 10 instead of
                                // going through the communicator.
                                holder.sendEvent(10, null);
                                return null;
                            }
                        }));
                holder.registerHandler(new ShareItem("launchNav", new ShareItem.ActionHandler() {
                    @Override
                    public JSONObject handle(JSONObject jsonObject) {
                        communicator.dispatchCommunicate(
                                H5EventMessage.buildMessage("launchNav", jsonObject));
                        return null;
                    }
                }));

                // Legacy items from the special callback are registered after the four built-in
                // handlers.
                ShareItem[] legacyItems = getLegacyToolItems(holder);
                if (legacyItems != null) {
                    for (ShareItem item : legacyItems) {
                        holder.registerHandler(item);
                    }
                }

                // The special callback sees the intent only after the base handlers and
                // communicator are in place.
                if (holder.getSpecialCallback() != null) {
                    holder.getSpecialCallback().onNewIntent(holder, intent);
                }

                if (holder.getBtsBridge() != null) {
                    holder.getBtsBridge().setBridgeListener(new BridgeListener() {
                        @Override
                        public JSONObject handle(String event, JSONObject json) {
                            // An empty event name means the JSON is already a full message and is
                            // dispatched unchanged; otherwise it is wrapped with the event name
                            // first.
                            return TextUtils.isEmpty(event) ? communicator.dispatchCommunicate(json) :
                                    communicator.dispatchCommunicate(H5EventMessage.buildMessage(event, json));
                        }
                    });
                }
            }
        }

        @Nullable
        @Override
        public ShareItem[] getLegacyToolItems(final BridgeWebView holder) {
            // Pure delegation: with no special callback the page has no legacy items.
            if (holder.getSpecialCallback() != null) {
                return holder.getSpecialCallback().getLegacyToolItems(holder);
            }
            return null;
        }

        @Nullable
        @Override
        public ShareItem[] getToolItems(final BridgeWebView holder) {
            // Pure delegation to the special callback; null when none is set.
            if (holder.getSpecialCallback() != null) {
                return holder.getSpecialCallback().getToolItems(holder);
            }
            return null;
        }

        @Override
        public void onResumeChanged(BridgeWebView holder, boolean resume) {
            // The current route is set on every resume or pause change, not only on resume.
            DispatchRouter.getInstance().setCurrentPage("/beatles_webpage");
            Context c = holder.getContext();
            // For a tracked activity, pending push operations are flushed and this callback
            // becomes the registered handler for alerts, auto-trip failures and order-status
            // changes until onVisibility unregisters it.
            if (c instanceof Activity && !FrameworkServiceCache.loadImpl(AppBridge.class)
                    .canHandleActivity(c)) {
                ActivityStackManager.getInstance().markResumed((Activity) c);
                PushManager2.dispatchPendingOperate(c);
                ServiceRegistry.register(AlertHandler.class, this);
                ServiceRegistry.register(AutoTripFailureHandler.class, this);
                ServiceRegistry.register(OrderStatusHandler.class, this);
            }
            // A resume sends lifecycle 4. A pause sends 2, except when this is the first call for
            // an active page. For example, an active page whose first call has resume=false sends
            // nothing, and later pauses send 2.
            if (resume) {
                communicator.pageLifeCycleChange(4);
            } else {
                if (!firstShow || !holder.isActivePage()) {
                    communicator.pageLifeCycleChange(2);
                }
            }
            // The unread count is refreshed on both resume and pause.
            communicator.refreshUnreadCount();

            if (holder.getSpecialCallback() != null) {
                holder.getSpecialCallback().onResumeChanged(holder, resume);
            }
            firstShow = false;
        }

        /**
         * Tracked activities are marked paused and this callback is removed as handler. The
         * communicator hears 3 when visible and 1 when not, unless the activity is finishing;
         * contexts that are not activities always report.
         */
        @Override
        public void onVisibility(BridgeWebView holder, boolean visibility) {
            Context c = holder.getContext();
            if (c instanceof Activity && !FrameworkServiceCache.loadImpl(AppBridge.class)
                    .canHandleActivity(c)) {
                ActivityStackManager.getInstance().markPaused((Activity) c);
                ServiceRegistry.unregister(AlertHandler.class,this);
                ServiceRegistry.unregister(AutoTripFailureHandler.class,this);
                ServiceRegistry.unregister(OrderStatusHandler.class,this);
            }
            if (c instanceof Activity ? !((Activity) c).isFinishing() : true) {
                if (visibility) {
                    communicator.pageLifeCycleChange(3);
                } else {
                    communicator.pageLifeCycleChange(1);
                }
            }
            if (holder.getSpecialCallback() != null) {
                holder.getSpecialCallback().onVisibility(holder, visibility);
            }
        }

        /**
         * The special callback is told before the communicator is destroyed. Nulling the field
         * makes a second close skip destruction.
         */
        @Override
        public void onClose(BridgeWebView holder) {
            LogUtils2.info("BtsWebHolder onDestroy");
            Context c = holder.getContext();
            if (c instanceof Activity && !FrameworkServiceCache.loadImpl(AppBridge.class)
                    .canHandleActivity(c)) {
                ActivityStackManager.getInstance().remove((Activity) c);
            }
            if (holder.getSpecialCallback() != null) {
                holder.getSpecialCallback().onClose(holder);
            }

            if (communicator != null) {
                communicator.destroy();
                communicator = null;
            }
        }

        /**
         * Request codes are matched first, then the special callback always receives the result.
         * For the face case, that is the Intent built here when data was null.
         */
        @Override
        public void handleActivityResult(BridgeWebView holder, int requestCode, int resultCode, Intent data) {
            LogUtils2.debug("onActivityResult->" + resultCode);
            if (requestCode == 112) {
                // Code 112 is turned into holder event 1 with no data.
                holder.dispatchEvent(1, null);
            } else if (requestCode == 121) { //face
                if (data == null) {
                    // A missing result intent is replaced by an empty one so the store can read
                    // extras, and update_is_new_face is forced to 0 before the result is handled.
                    data = new Intent();
                }
                data.putExtra("update_is_new_face", 0);
                DiFaceResult.ResultCode result = BtsFaceDetectStore
                        .getInstance().handleResult(data);
                communicator.onResult(result);
            } else if (requestCode == 786) {     //订单支付
                BtsPayController.getInstance().notifyPayStatus(resultCode);
            } else if (requestCode == 10 &&
                    resultCode == Activity.RESULT_OK && data != null) {
                // Code 10 triggers an order-status sync only on RESULT_OK with DATA_CHANGED true,
                // using an empty first argument and the current orderId.
                if (data.getBooleanExtra("DATA_CHANGED", false)) {
                    communicator.syncOrderStatus("", orderId);
                }
            }

            if (holder.getSpecialCallback() != null) {
                holder.getSpecialCallback()
                        .handleActivityResult(holder, requestCode, resultCode, data);
            }
        }

        /**
         * The url must be non-null here. The "http" prefix covers both http and https, so any web
         * page load refreshes the login cookies before the special callback and communicator
         * react.
         */
        @Override
        public void onPageStarted(final BridgeWebView holder, String url) {
            LogUtils2.debug("web onPageStarted");
            if (url.startsWith("http")) {
                syncCookies(url, holder.getWebView());
            }

            if (holder.getSpecialCallback() != null) {
                holder.getSpecialCallback().onPageStarted(holder, url);
            }
            if (communicator != null) {
                communicator.resetMoreView();
            }
        }

        @Override
        public void onPageFinished(BridgeWebView holder, String url) {
            LogUtils2.debug("web onPageFinished");
            // Script injection starts first and finishes asynchronously, so it may complete after
            // the special callback below has run.
            injectScripts(holder, url);
            if (holder.getSpecialCallback() != null) {
                holder.getSpecialCallback().onPageFinished(holder, url);
            }
            // The default-title check applies to active pages, or any page still showing the
            // default title. The URL list is read from config once per callback, with the default
            // being a single path followed by a comma.
            if (holder.isActivePage() || TextUtils.equals(holder.getWebTitle(),
                    ResourceStrings.getString2(R.string.bts_common_web_title))) {
                if (titleUrls == null) {
                    titleUrls = ParseUtils.splitToList(BtsDynamicConfig.getInstance().getValue("bts_web_title_url",
                            "url", "beatles/h5/driver/order/commentinfo,"));
                }
                if (titleUrls.size() > 0) {
                    for (String ss : titleUrls) {
                        // The title is cleared only if the URL contains a listed fragment and the
                        // title still equals the default. For example, a comment-info URL showing
                        // the default title ends up with an empty title. The loop stops at the
                        // first match.
                        if (url.contains(ss) &&
                                TextUtils.equals(holder.getWebTitle(), ResourceStrings.getString2(R.string.bts_common_web_title))) {
                            holder.setWebTitle("");
                            break;
                        }
                    }
                }
            }
        }

        @Override
        public void onUrlLoad(final BridgeWebView holder, String url, int progressType) {
            // The user agent gets " beatles" appended once; the contains check stops repeated
            // loads from stacking it. Flavor 2 also appends two tokens, one with the app version
            // name.
            String agent = holder.getWebView().getSettings().getUserAgentString();
            if (!agent.contains("beatles")) {
                agent = agent + " beatles";
                if (FwEnvironment.getFlavor() == 2) {
                    agent = agent + " blord";
                    agent = agent + " didi.blord/" + SystemUtil.getVersionName(holder.getContext());
                }
                holder.getWebView().getSettings().setUserAgentString(agent);
            }

            setGbkEncoding(holder, url);
            // A fixed 100% text zoom keeps the system font scale from resizing page text.
            holder.getWebView().getSettings().setTextZoom(100);
            // Media playback without a user gesture is allowed only on API 17 and higher, where
            // the setting exists.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                holder.getWebView().getSettings().setMediaPlaybackRequiresUserGesture(false);
            }

            // Third-party cookies are accepted only on API 21 and higher, where the method exists;
            // cookies are enabled on every level.
            CookieSyncManager.createInstance(AppServiceProvider.getAppContext());
            CookieManager instance = CookieManager.getInstance();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                instance.setAcceptThirdPartyCookies(holder.getWebView(), true);
            }
            instance.setAcceptCookie(true);

            // Only active pages sync cookies here; other pages sync in onPageStarted and
            // shouldOverrideUrl.
            if (holder.isActivePage()) {
                syncCookies(url, holder.getWebView());
            }

            if (holder.getSpecialCallback() != null) {
                holder.getSpecialCallback().onUrlLoad(holder, url, progressType);
            }
        }

        @Override
        public void onShareResult(BridgeWebView holder, String url, int code) {
            // Cookies are resynced with no scheme check; syncCookies itself does nothing for an
            // empty url.
            syncCookies(url, holder.getWebView());
        }

        /**
         * On API below 19 an error code of -10 stops default handling at once. Otherwise the
         * communicator's network check goes first, and the special callback is asked only if it
         * did not stop the default.
         */
        @Override
        public boolean onErrorAction(BridgeWebView holder, int type, int errorCode, String errorDesc) {
            boolean stopDefault = false;
            LogUtils2.info("onLoadError->" + errorCode + ", " + errorDesc);
            // error code -10 below API 19 is swallowed as a known fusion error
            if (Build.VERSION.SDK_INT < 19 && errorCode == -10) {
                LogUtils2.info("onLoadError hit fusion error");
                stopDefault = true;
            } else {
                if (communicator != null) {
                    stopDefault = communicator.checkNetAndFinish(type);
                }
                if (!stopDefault && holder.getSpecialCallback() != null) {
                    stopDefault = holder.getSpecialCallback().onErrorAction(holder, type, errorCode, errorDesc);
                }
            }
            return stopDefault;
        }

        @Override
        public void onVisibilityChanged(BridgeWebView holder, int ev, boolean realEvent) {
            // closeKey is tracked on every call for an active page, whatever the event value.
            if (holder.isActivePage() && !TextUtils.isEmpty(closeKey)) {
                OmegaTracker.trackEvent(closeKey);
            }
            if (holder.getSpecialCallback() != null) {
                holder.getSpecialCallback().onVisibilityChanged(holder, ev, realEvent);
            }
        }

        @Override
        public boolean onKeyDown(BridgeWebView holder, int keyCode, KeyEvent event) {
            boolean consumed = false;
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                consumed = communicator.onBackPressed();
            }
            if (!consumed && holder.getSpecialCallback() != null) {
                consumed = holder.getSpecialCallback().onKeyDown(holder, keyCode, event);
            }
            return consumed;
        }

        @Override
        public boolean onRetry(BridgeWebView holder, int code, @Nullable String url) {
            boolean consumed = false;
            if (holder.getSpecialCallback() != null) {
                consumed = holder.getSpecialCallback().onRetry(holder, communicator.pageType, url);
            }
            if (!consumed) {
                consumed = communicator.handleMoreAction(holder, url);
            }
            return consumed;
        }

        /**
         * The config value is read once per callback. The query is removed, then the URI's
         * authority is looked up as a substring of that list, and a match switches the default
         * text encoding to GBK. A missing authority or an unparsable URL throws; the exception is
         * logged and the encoding left unchanged.
         */
        private void setGbkEncoding(BridgeWebView holder, String url) {
            if (gbkSchemaList == null) {
                gbkSchemaList = BtsDynamicConfig.getInstance()
                        .getValue("bts_url_use_gbk", "schema", "");
            }
            if (!TextUtils.isEmpty(gbkSchemaList)) {
                try {
                    if (url.contains("?")) {
                        url = url.substring(0, url.indexOf("?"));
                    }
                    URI uri = new URI(url);
                    String schema = uri.getAuthority();
                    if (gbkSchemaList.contains(schema)) {
                        holder.getWebView().getSettings().setDefaultTextEncodingName("GBK");
                    }
                } catch (Exception e) {
                    LogUtils2.error(e);
                }
            }
        }

        /**
         * Loaded lazily on the first qualifying onPageFinished and kept for the callback's
         * lifetime.
         */
        private ArrayList<String> titleUrls;

        @Nullable
        @Override
        public String getOrderId(BridgeWebView holder) {
            // Returns whatever order id is current, which may be null if none was found.
            return orderId;
        }

        @Override
        public void onOrderIdChanged(BridgeWebView holder, String newOrderId) {
            // An empty new id leaves the stored id unchanged, but the special callback is still
            // told.
            if (!TextUtils.isEmpty(newOrderId)) {
                this.orderId = newOrderId;
            }

            if (holder.getSpecialCallback() != null) {
                holder.getSpecialCallback().onOrderIdChanged(holder, newOrderId);
            }
        }

        @Override
        public WebResourceResponse interceptRequest(BridgeWebView holder,
                                                    WebView webView, String url) {
            WebResourceResponse response = null;
            if (holder.getSpecialCallback() != null) {
                response = holder.getSpecialCallback().interceptRequest(holder, webView, url);
            }
            if (response != null) {
                return response;
            }
            return null;
        }

        /**
         * Flavor 1 opens URLs with the b scheme through an ACTION_VIEW activity. Flavor 2 rewrites
         * URLs with the base scheme to the b scheme and routes them internally. Everything else
         * refreshes cookies for http URLs and defers to the special callback, with false when none
         * exists.
         */
        @Override
        public boolean shouldOverrideUrl(BridgeWebView holder, WebView webView, String url) {
            String schemeb = ResourceStrings.getString2(R.string.bts_h5_scheme_b);
            LogUtils2.info(ReusableStringBuilder.getInstance()
                    .append(getClass().getSimpleName()).append("******shouldOverrideUrlLoading******")
                    .append(url).toString());
            try {
                if (!TextUtils.isEmpty(url) && url.startsWith(schemeb)
                        && FwEnvironment.getFlavor() == 1) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // If starting the activity throws, the error is logged and the URL falls
                    // through to the later checks instead of being consumed.
                    webView.getContext().startActivity(intent);
                    return true;
                }
            } catch (Exception e) {
                LogUtils2.error("WEB_COMPONENT", "pre scheme handler error.");
            }
            LogUtils2.debug(ReusableStringBuilder.getInstance()
                    .append("shouldOverrideUrlLoading->").append(url).toString());
            boolean consumed = false;
            String scheme = ResourceStrings.getString2(R.string.bts_h5_scheme);

            if (!TextUtils.isEmpty(url) && FwEnvironment.getFlavor() == 2
                    && url.startsWith(scheme)) {
                // replace swaps every occurrence of the base scheme string in the URL, not only
                // the prefix.
                String newUrl = url.replace(scheme, schemeb);
                DispatchRouter.getInstance().openUrl(holder.getContext(), newUrl);
                consumed = true;
            } else {
                if (url.startsWith("http")) {
                    syncCookies(url, holder.getWebView());
                }

                if (holder.getSpecialCallback() != null) {
                    consumed = holder.getSpecialCallback().shouldOverrideUrl(holder, webView, url);
                }
            }
            return consumed;
        }

        @Override
        public void setOrderId(BridgeWebView holder, String ethanolOrderId) {
            if (holder.getSpecialCallback() != null) {
                holder.getSpecialCallback().setOrderId(holder, ethanolOrderId);
            }
        }

        @Nullable
        @Override
        public AlertHandler getAlertHandler(BridgeWebView holder) {
            return new AlertHandler() {
                @Override
                public void showAlertWebView(final String url) {
                    if (holder.getContext() instanceof Activity) {
                        FullWebViewDialog dialog = new FullWebViewDialog(
                                (Activity) holder.getContext(), url);
                        dialog.show();
                    }
                }
            };
        }

        /**
         * The communicator's web listener sees every event before anything else. Then the special
         * callback may consume it, and only unconsumed event 512 falls back to the order-status
         * handling here.
         */
        @Override
        public boolean dispatchEvent(BridgeWebView holder, int event, Object data) {
            if (communicator.webListener != null) {
                communicator.webListener.onEvent(holder, event, data);
            }
            boolean consumed = false;
            if (holder.getSpecialCallback() != null) {
                consumed = holder.getSpecialCallback().dispatchEvent(holder, event, data);
            }
            if (!consumed && event == 512) {
                consumed = handleOrderStatusMsg(holder.getContext(), data);
            }
            return consumed;
        }

        /**
         * Any BtsOrderStatusChangedMsg counts as consumed and any other object does not. For a
         * matching order, a non-empty nav text is posted on the "e_push_msg_with_nav" tag, and
         * show == 2 opens a cancelable one-button dialog tagged "push_ok_dialog", with the context
         * cast to Activity. For a different order, the message shows its own default dialog.
         */
        private boolean handleOrderStatusMsg(Context c, Object message) {
            boolean consumed = true;
            if (message instanceof BtsOrderStatusChangedMsg) {
                BtsOrderStatusChangedMsg orderStatus = (BtsOrderStatusChangedMsg) message;

                if (TextUtils.equals(orderStatus.orderId, orderId)) {
                    if (!TextUtils.isEmpty(orderStatus.naviText)) {
                        EventBus.getDefault().post(orderStatus.naviText, "e_push_msg_with_nav");
                    }
                    if (orderStatus.show == 2) {
                        BtsDialogFactory.showOneButtonDialogCancelable((Activity) c,
                                orderStatus.getContent(),
                                ResourceStrings.getString2(R.string.bts_common_dlg_i_got_it), true, null)
                                .setTag("push_ok_dialog");
                    }
                } else {
                    orderStatus.handleDefaultDialog(c, null);
                }
            } else {
                consumed = false;
            }
            return consumed;
        }

        @Override
        public void showAlertWebView(String url) {
            // Uses the holder stored by onNewIntent, since this AlertHandler entry point receives
            // only the URL.
            AlertHandler handler = getAlertHandler(holder);
            if (handler != null) {
                handler.showAlertWebView(url);
            }
        }

        @Override
        public void handleAutoTripFailure(BtsAutoTripFailureMsg message) {
            // The dialog goes to the app's current activity, not necessarily this page's.
            message.showFailureDialog(AppContext.getCurrentActivity());
        }

        @Override
        public void handleOrderStatusChanged(BtsOrderStatusChangedMsg message) {
            // Pushes go through dispatchEvent as event 512, so the listener and special callback
            // see them before the built-in order-status handling.
            if (message != null) {
                this.dispatchEvent(holder, 512, message);
            }
        }

        /**
         * The config holds a JSON object mapping URL fragments to script sources. It is parsed on
         * the IO thread and results come back on the UI thread, where loadUrl is called. Every key
         * contained in the URL injects its script into document.head, so several scripts may load.
         * The inline try/catch keeps script errors off the page.
         */
        private void injectScripts(BridgeWebView holder, String url) {
            String injectListJson = BtsDynamicConfig.getInstance().getValue(
                    "beatles_config_client_web_js_inject",
                    "inject_list", "");
            if (!TextUtils.isEmpty(injectListJson)) {
                JsonEntry.parseJsonAsync(injectListJson, new JsonEntry.ParseCallback() {
                    @Override
                    public void onParsed(List<JsonEntry> entryList) {

                        if (entryList != null && entryList.size() > 0) {
                            for (JsonEntry entry : entryList) {
                                if (url.contains(entry.key)) {
                                    String injectJavascript = "javascript:" + "try{"
                                            + "if(document.head) {"
                                            + "var injectScript = document.createElement('script');"
                                            + "injectScript.src = '" + entry.value + "';"
                                            + "document.head.appendChild(injectScript);"
                                            + "}"
                                            + "}catch(e){}";
                                    WebView webView = holder.getWebView();
                                    if (webView != null) {
                                        webView.loadUrl(injectJavascript);
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * The cookie host is taken from the URL: the query is dropped, then everything from the first
     * slash after the first dot. If no such slash exists, substring throws and the query-less URL
     * is used. A logged-in user on a whitelisted URL gets nlogin=true plus ntoken with the current
     * token, and nothing is written if the cookie already holds that exact ntoken pair. Otherwise
     * nlogin=false and an empty ntoken are written, skipped when nlogin=false is already present.
     * Any failure is logged.
     */
    private static void syncCookies(String url, WebView webView) {
        try {
            LogUtils2.debug("BtsWebHolder synCookies");
            if (!TextUtils.isEmpty(url)) {
                CookieSyncManager.createInstance(AppServiceProvider.getAppContext());
                CookieManager instance = CookieManager.getInstance();
                String domain = url;
                int pos = url.indexOf("?");
                if (pos > 0) {
                    domain = url.substring(0, pos);
                }
                try {
                    domain = domain.substring(0, domain.indexOf("/", domain.indexOf(".")));
                } catch (Exception e) {
                    // ignore
                }
                LogUtils2.info(ReusableStringBuilder.getInstance()
                        .append("BtsWebHolder synCookies->").append(domain).toString());
                String key = "ntoken=";
                if (LoginFacade.isLoginNow()
                        && WebConfigStore.getInstance().isWhiteUrl(url, AppServiceProvider.getAppContext())) {
                    String toValidate = instance.getCookie(domain);
                    key = ReusableStringBuilder.getInstance().
                            append("ntoken=").append(LoginFacade.getToken()).toString();
                    if (!TextUtils.isEmpty(toValidate) && toValidate.contains(key)) {
                        return;
                    } else {
                        instance.setCookie(domain, "nlogin=true");
                    }
                } else {
                    String toValidate = instance.getCookie(domain);
                    if (!TextUtils.isEmpty(toValidate) && toValidate.contains("nlogin=false")) {
                        return;
                    } else {
                        instance.setCookie(domain, "nlogin=false");
                    }
                }
                // key is either the token pair from the logged-in branch or the bare "ntoken="
                // default, so logged-out pages get an empty token value.
                instance.setCookie(domain, key);
                // The sync flushes the written cookies before they are read back for the log line.
                CookieSyncManager.getInstance().sync();
                String cookie = instance.getCookie(domain);
                // the cookie holds the login token, so only its presence is logged
                LogUtils2.info(ReusableStringBuilder.getInstance()
                        .append("BtsWebHolder cookie->").append(TextUtils.isEmpty(cookie) ? "empty" : "set")
                        .toString());
            }
        } catch (Exception e) {
            LogUtils2.error(e);
        }
    }

    /**
     * Key/value pair taken from one top-level member of the injection config object.
     */
    static class JsonEntry {
        String key;
        String value;

        /**
         * Parses on the IO thread and always posts a non-null list to the UI thread. Values go
         * through toString, so numbers become text and nested objects become JSON text. Invalid
         * JSON fails in the constructor, leaving an empty list. With a null callback the parse
         * still runs but nothing is delivered.
         */
        static void parseJsonAsync(final String jsonString, final ParseCallback parseCallback) {
            IoThreader.execute(new Runnable() {
                @Override
                public void run() {
                    final List<JsonEntry> result = new ArrayList<>();
                    try {
                        JSONObject json = new JSONObject(jsonString);
                        Iterator<String> iterator = json.keys();
                        while (iterator.hasNext()) {
                            JsonEntry entry = new JsonEntry();
                            entry.key = iterator.next();
                            entry.value = json.opt(entry.key).toString();
                            result.add(entry);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (parseCallback != null) {
                        UiThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                parseCallback.onParsed(result);
                            }
                        });
                    }
                }
            });
        }

        /**
         * Called on the UI thread with the parsed entries, possibly an empty list.
         */
        public interface ParseCallback {
            void onParsed(List<JsonEntry> list);
        }
    }
}
