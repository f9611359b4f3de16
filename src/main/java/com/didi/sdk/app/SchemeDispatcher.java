/*
 * An Activity that receives deep-link intents, reads the URI scheme and host, turns each one into
 * broadcasts, business switches or web pages, and then finishes itself. onCreate sends a
 * push-click action to a pluggable handler and everything else to handleScheme, which branches by
 * scheme to the passenger-host, one-travel, push, trip-card, common-URL and geo paths. Most paths
 * make sure the main activity is running and then send an EXTERNAL_INTENT broadcast that carries
 * the launching intent. Business paths also send switch-context and notification broadcasts, some
 * of them delayed on the UI thread. The activity stays open only when the trip-card path starts a
 * login; onActivityResult then resumes that flow and finishes.
 */
package com.didi.sdk.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.didi.one.login.LoginFacade;
import com.didi.one.login.store.LoginListeners;
import com.didi.passenger.sdk.R;
import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.component.protocol.ComponentLoadUtil;
import com.didi.sdk.external.ExternalData;
import com.didi.sdk.fusionbridge.FusionWebActivity;
import com.didi.sdk.home.model.BusinessInfo;
import com.didi.sdk.lbs.store.ReverseLocationStore;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.login.LoginHelper;
import com.didi.sdk.misconfig.model.tab.FirstTabInfo;
import com.didi.sdk.misconfig.store.MisConfigStore;
import com.didi.sdk.sidebar.web.FoundWebPlugin;
import com.didi.sdk.sidebar.web.WalletWebPlugin;
import com.didi.sdk.util.SystemUtil;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.sdk.util.Utils;
import com.didi.sdk.webview.WebActivity;
import com.didi.sdk.webview.WebViewModel;
import com.didi.sdk.webview.store.WebConfigStore;
import com.didi.travel.psnger.utils.NumberUtil;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Set;

/**
 * 外部调起Activity  Scheme跳转解析
 * <p/>
 * 1. dhitch://nova
 * 2. dhitch://didi_apk_intalled_scheme
 * 3. 华为语音助手 Scheme
 * dhitch://didi_apk_installed_scheme_extend
 */
public class SchemeDispatcher extends Activity {

    /**
     * Scheme for passenger hosts, matched case-insensitively; it is also the "scheme" extra of the
     * broadcasts sent from those hosts.
     */
    public static final String SCHEME_DIDIPASNGER = "dhitch";

    /**
     * Default one-travel scheme; matching goes through getSchemeOneTravel, so a subclass can
     * change it.
     */
    public static final String SCHEME_ONE_TRAVEL = "OneTravelBlord";

    /**
     * Scheme whose intents go whole to the component handler's handleSchemeOfPush.
     */
    public static final String SCHEME_PUSH = "PushTravel";

    /**
     * Trip-card scheme; its first occurrence in the URI text is replaced with "http" to form the
     * wallet page address, both directly and after login.
     */
    public static final String SCHEME_DIDITRIPCARD = "diditripcard";

    /**
     * Default common-URL scheme, read through getSchemeDidicommon.
     */
    public static final String SCHEME_DIDICOMMON = "didicommon";

    /**
     * Request code for the login started by openTravelWallet; onActivityResult acts only on this
     * code.
     */
    private static final int LOGIN_REQUEST_CODE = 130;

    /**
     * Set only when openTravelWallet starts a login for result; while true, onCreate does not
     * finish, so onActivityResult can still arrive here.
     */
    private boolean waitingForLogin;

    /**
     * Static so that the nested static BizSwitchListener can log through it.
     */
    private static Logger LOGGER = LoggerFactory.getLogger("SchemeDispatcher");

    /**
     * Host forwarded as a broadcast whose destination host is "trydrive".
     */
    public static final String HOST_NOVA = "nova";

    /**
     * 支付相关回调
     */
    public static final String HOST_DIDI_APK_INTALLED_SCHEME = "didi_apk_intalled_scheme";

    /**
     * Host accepted only when the calling assistant package's signature matches signatureHash.
     */
    public static final String HOST_DIDI_APK_INSTALLED_SCHEME_EXTEND = "didi_apk_installed_scheme_extend";

    /**
     * This host and the next two are payment callbacks; each is forwarded as an EXTERNAL_INTENT
     * broadcast without a destination host.
     */
    public static final String HOST_ALIPAY_SIGN_BACK = "alipay_sign_back";

    public static final String HOST_QQ_SIGN_BACK = "qqpay_sign_back";

    public static final String HOST_ALIPAY_PAY_BACK = "alipay_pay_back";

    public static final String HOST_ALIPAY_BIND_BACK = "alipay_bind_back";

    /**
     * Host whose "business" query parameter picks the business to switch to.
     */
    public static final String HOST_COMMON_MARKETING_HOST = "common_marketing_host";

    /**
     * The only host handled under the common-URL scheme; its "url" parameter opens a web page.
     */
    public static final String HOST_DIDI_COMMON_URL = "didi_common_url";

    /**
     * One-travel hosts "one" and "pay" become broadcasts; any other non-empty host goes through
     * dispatchBusinessTravel.
     */
    public static final String HOST_ONE = "one";

    public static final String HOST_PAY = "pay";

    /**
     * Host that opens an O2O web page, only while the home page is showing.
     */
    public static final String HOST_O2O = "didi_o2o_host";

    /**
     * Compared against the scheme, not the host, and case-sensitively, unlike the other schemes.
     */
    public static final String HOST_GEO = "geo";

    /**
     * Expected signature digest for HUAWEI_ASSISTANT_PACKAGE, compared case-insensitively with the
     * value from Utils.getSign.
     */
    private static String signatureHash = "BB7BCE1B1090FC3A6B67EBC88701ACDD";

    private static String HUAWEI_ASSISTANT_PACKAGE = "com.huawei.vassistant";

    /**
     * Three outcomes: no intent finishes at once, the push-click action goes to the component
     * handler, and anything else is routed by URI scheme.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        com.didi.sdk.log.Logger.easylog("SchemeDispatcher", "onCreate");

        Intent intent = getIntent();
        if (intent == null) {
            finish();
        } else if ("com.didi.br.fcm.msg.click".equals(intent.getAction())) {
            tryToStartMainActivity();
            ISchemeDispatcherHandler schemeDispatcherHandler = ComponentLoadUtil.getComponent(ISchemeDispatcherHandler.class);
            if (schemeDispatcherHandler != null) {
                schemeDispatcherHandler.handleClickOfPush(intent.getStringExtra("payload"), this);
            }
            finish();
        } else {
            handleScheme(intent);
            // handleScheme may have started a login for result, so finishing is skipped then.
            if (!waitingForLogin) {
                finish();
            }
        }
    }

    /**
     * The schemes are checked in a fixed order and the first match wins; an unknown scheme does
     * nothing, and onCreate then finishes.
     */
    protected void handleScheme(Intent intent) {
        Uri data = intent.getData();
        // An intent without data ends here without any dispatch.
        if (data == null) {
            finish();
        } else {
            String scheme = data.getScheme();

            com.didi.sdk.log.Logger.easylog("SchemeDispatcher", "scheme -> " + scheme);

            if (SCHEME_DIDIPASNGER.equalsIgnoreCase(scheme)) {
                dispatchPassengerHost(data.getHost());
            } else if (getSchemeOneTravel().equalsIgnoreCase(scheme)) {
                dispatchOneTravelHost(data.getHost());
            } else if (SCHEME_PUSH.equalsIgnoreCase(scheme)) {
                handleSchemeOfPush(intent);
            } else if (SCHEME_DIDITRIPCARD.equalsIgnoreCase(scheme)) {
                openTravelWallet(data);
            } else if (getSchemeDidicommon().equalsIgnoreCase(scheme)) {
                handleStartUrlScheme(data);
            } else if (HOST_GEO.equals(scheme)) {
                Uri uri = buildGeoUri();
                if (uri == null) {
                    com.didi.sdk.log.Logger.easylog("SchemeDispatcher", "geo request uri is null");
                } else {
                    dispatchBusinessTravel(uri);
                }
            }
        }
    }

    /**
     * Starts the main activity when it is not running, then gives the whole intent to the optional
     * component handler.
     */
    protected void handleSchemeOfPush(Intent intent) {
        tryToStartMainActivity();
        ISchemeDispatcherHandler schemeDispatcherHandler = ComponentLoadUtil.getComponent(ISchemeDispatcherHandler.class);
        if (schemeDispatcherHandler != null) {
            schemeDispatcherHandler.handleSchemeOfPush(intent, this);
        }
    }

    /**
     * A null host or an unlisted host is ignored; each listed host either broadcasts or goes to a
     * dedicated handler.
     */
    private void dispatchPassengerHost(String host) {
        com.didi.sdk.log.Logger.easylog("SchemeDispatcher", "handleSchemeOfPasnger host=" + host);

        if (host != null) {
            switch (host) {
                case HOST_NOVA:
                    handleNovaHost();
                    break;
                case HOST_DIDI_APK_INTALLED_SCHEME:
                    handleApkInstalled();
                    break;
                case HOST_DIDI_APK_INSTALLED_SCHEME_EXTEND:
                    handleApkInstalledExtend();
                    break;
                case HOST_ALIPAY_SIGN_BACK:
                    // The sign-back host is forwarded only when the component handler exists and
                    // getNewGuideSign() is false; without a handler nothing is sent and the main
                    // activity is not started.
                    ISchemeDispatcherHandler newGuideHandler = ComponentLoadUtil.getComponent(ISchemeDispatcherHandler.class);
                    if (newGuideHandler != null && !newGuideHandler.getNewGuideSign()) {
                        sendBroadcast(null, SCHEME_DIDIPASNGER, host, getIntent());
                        tryToStartMainActivity();
                    }
                    break;
                // These three hosts share one path: broadcast without a destination host, then
                // make sure the main activity runs.
                case HOST_ALIPAY_PAY_BACK:
                case HOST_ALIPAY_BIND_BACK:
                case HOST_QQ_SIGN_BACK:
                    sendBroadcast(null, SCHEME_DIDIPASNGER, host, getIntent());
                    tryToStartMainActivity();
                    break;
                case HOST_COMMON_MARKETING_HOST:
                    handleMarketingHost();
                    break;
                case HOST_O2O:
                    handleO2OHost();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * An empty host is ignored; an unlisted host calls dispatchBusinessTravel with null, so the
     * launching intent's own URI is used.
     */
    private void dispatchOneTravelHost(String host) {
        if (!TextUtil.isEmpty(host)) {
            switch (host) {
                case HOST_PAY:
                    sendOneTravelBroadcast(HOST_PAY);
                    break;
                case HOST_ONE:
                    sendOneTravelBroadcast(HOST_ONE);
                    break;
                default:
                    dispatchBusinessTravel((Uri) null);
                    break;
            }
        }
    }

    private Uri buildGeoUri() {
        Uri uri = null;

        // The feature toggle is read up front; when present, its experiment parameter "to_biz"
        // replaces the default host "flash".
        IToggle flashToggleDirect = Apollo.getToggle("deeplink_to_biz");
        Intent intent = getIntent();
        if (intent != null) {
            String uriStr = intent.getData().toString();
            int colonIndex = uriStr.indexOf(":");
            if (colonIndex == -1) {
                com.didi.sdk.log.Logger.easylog("SchemeDispatcher", "handleSchemeOfGeo: geo request no colon");
            } else {
                int commaIndex = uriStr.indexOf(",");
                if (commaIndex == -1) {
                    com.didi.sdk.log.Logger.easylog("SchemeDispatcher", "handleSchemeOfGeo: geo request no comma");
                } else {
                    float lat = NumberUtil.parseFloat(uriStr.substring(colonIndex + 1, commaIndex));
                    float lng;
                    // Without a "?" the longitude runs to the end of the string and no extra
                    // parameters are added.
                    int queryIndex = uriStr.indexOf("?");
                    String paramStr = "";
                    if (queryIndex == -1) {
                        lng = NumberUtil.parseFloat(uriStr.substring(commaIndex + 1));
                    } else {
                        lng = NumberUtil.parseFloat(uriStr.substring(commaIndex + 1, queryIndex));
                        paramStr = uriStr.substring(queryIndex + 1);
                        // A leading "&" lets the original query follow the dlon parameter
                        // directly.
                        if (!TextUtils.isEmpty(paramStr)) {
                            paramStr = "&" + paramStr;
                        }
                    }

                    String host = "flash";

                    if (null != flashToggleDirect) {
                        host = flashToggleDirect.getExperiment().getParam("to_biz", "flash");
                        com.didi.sdk.log.Logger.easylog("SchemeDispatcher", "handleSchemeOfGeo: to_biz = " + host);
                    }
                    com.didi.sdk.log.Logger.easylog("SchemeDispatcher", "handleSchemeOfGeo: host = " + host);

                    uriStr = "OneTravel://" + host + "/sendorder?dlat=" + lat + "&dlon=" + lng + paramStr;
                    com.didi.sdk.log.Logger.easylog("SchemeDispatcher", "handleSchemeOfGeo: uriStr = " + uriStr);
                    uri = Uri.parse(uriStr);
                }
            }
        }
        return uri;
    }

    /**
     * Picks one of four cases from the main activity's state and the current business, then sends
     * switch and notify broadcasts for the URI's host; an empty host does nothing.
     */
    private void dispatchBusinessTravel(Uri uri) {
        com.didi.sdk.log.Logger.easylog("SchemeDispatcher", "handleBusinessTravel");

        Intent intent = getIntent();
        // A null argument means the launching intent's data, as the one-travel default case
        // passes.
        final Uri travelUri = (uri == null ? intent.getData() : uri);
        final String host = travelUri.getHost();
        if (!TextUtils.isEmpty(host)) {
            boolean needPost = false;
            boolean needNotify = false;
            BusinessContext businessContext = BusinessContextManager.getInstance().getCurBusinessContext();
            // Case 1: the main activity is not running, so it is started and both broadcasts go
            // out at once.
            if (!ActivityLifecycleManager.getInstance().isMainActivityRunning()) {
                //1.启动首页
                Intent in = new Intent(this, MainActivity.class);
                startActivity(in);
                needPost = true;
                needNotify = true;
            } else if (BusinessContextManager.getInstance().isInHomePage()) {
                //2.已经打开在首页了直接跳转
                needPost = true;
                needNotify = true;
            } else if (businessContext == null || businessContext.getBusinessInfo() == null) {
                //3.在二级页面
                needPost = false;
                needNotify = false;
            } else {
                //4.需要切换到首页
                UiThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent i = new Intent(SchemeDispatcher.this, MainActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        SchemeDispatcher.this.startActivity(i);
                    }
                }, 200l);
                UiThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendSwitchBroadcasts(true, true, host, intent, travelUri);
                    }
                }, 300l);
                return;
            }
            com.didi.sdk.log.Logger.easylog("SchemeDispatcher",
                    "handleBusinessTravel needPost = " + needPost +
                            " needNotify = " + needNotify +
                            "  host:" + host +
                            " data:" + travelUri.toString());
            sendSwitchBroadcasts(needPost, needNotify, host, intent, travelUri);
        }
    }

    /**
     * Returns true only when the configured tab list holds a menu id "unitaxi"; a missing config
     * or list gives false.
     */
    private boolean isUnitaxiAvailable() {
        if (null != MisConfigStore.getInstance().getMisConfigInfo() && null != MisConfigStore.getInstance().getMisConfigInfo().getData()) {
            Iterator<FirstTabInfo> iterator = MisConfigStore.getInstance().getMisConfigInfo().getData().iterator();
            while (iterator.hasNext()) {
                if ("unitaxi".equals(iterator.next().getMenuId())) {
                    return true;
                }
            }
        }
        return false;
    }

    private void sendSwitchBroadcasts(boolean needPost, boolean needNotify, String host, Intent intent, Uri travelUri) {
        if (isUnitaxiAvailable() && "dache".equals(host)) {
            host = "unitaxi";
            travelUri = travelUri.buildUpon().authority(host).build();
        }
        if (needPost) {
            IBroadcastSender broadcastSender = BroadcastSender.getInstance(this);
            // Copies the launching intent so its extras travel along, then replaces data and
            // action, and removes categories before sending.
            Intent switchIntent = new Intent(intent);
            switchIntent.setData(Uri.parse("OneReceiver://"
                    + host + "/entrance"));
            switchIntent.setAction("com.xiaojukeji.action.SWITCH_CONTEXT");
            clearCategories(switchIntent);
            broadcastSender.sendBroadcast(switchIntent);
        }

        if (needNotify) {
            Intent notifyIntent = new Intent(intent);
            notifyIntent.setAction("com.xiaojukeji.action.X_NOTIFICATION");
            notifyIntent.setData(Uri.parse("OneReceiver://"
                    + host + "/notification"));

            // The notify broadcast carries the possibly rewritten travel URI as the "uri" extra.
            final Uri newUri = travelUri;

            notifyIntent.putExtra("uri", newUri);
            clearCategories(notifyIntent);

            BroadcastSender.getInstance(getApplicationContext()).sendBroadcast(notifyIntent);
        }
        // Runs whatever the two flags are, so every call schedules the delayed external broadcast.
        postNoticationOnSwitchBusiness(intent, travelUri);
    }

    /**
     * After 500 ms, sends an EXTERNAL_INTENT broadcast named by the travel URI's scheme and host,
     * with no destination host, carrying the launching intent.
     */
    protected void postNoticationOnSwitchBusiness(final Intent intent, final Uri travelUri) {
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String dstScheme = travelUri.getScheme();
                String dstHost = travelUri.getHost();
                sendBroadcast(null, dstScheme, dstHost, intent);
            }
        }, 500l);
    }

    /**
     * 当前已有业务时直接发送广播，否则等业务切换后再发送
     */
    private void sendBizBroadcast(Intent intent, String businessId) {
        // Any non-null current business id allows an immediate send, even if it differs from
        // businessId; otherwise a listener waits for businessId.
        LOGGER.debug("sendBizBroadcast()...");
        final BusinessInfo info = BusinessContextManager.getInstance().getCurrentBusinessInfo();
        if (info != null) {
            String currentBizId = info.getBusinessId();
            if (currentBizId != null) {
                BroadcastSender.getInstance(getApplicationContext()).sendBroadcast(intent);
                LOGGER.debug("发送广播...");
                return;
            }
        }

        BusinessContextManager.getInstance().addBusinessContextChangedListener(new BizSwitchListener(getApplicationContext(), intent, businessId));
    }

    /**
     * Waits for a context change whose business id equals its businessId (ignoring case), then
     * unregisters itself and sends the stored broadcast once.
     */
    public static class BizSwitchListener implements IBusinessContextChangedListener {
        private Context context;

        private Intent intent;

        private String businessId;

        public BizSwitchListener(Context context, Intent intent, String businessId) {
            this.context = context;
            this.intent = intent;
            this.businessId = businessId;
        }

        @Override
        public void onBusinessContextChanged(BusinessContext previousContext, BusinessContext currentContext) {
            // A change without business info or id is skipped, and the listener stays registered
            // for later changes.
            BusinessInfo info = currentContext.getBusinessInfo();
            if (info == null) {
                LOGGER.debug("businessInfo == null");
                return;
            }

            String curId = info.getBusinessId();
            if (curId == null) {
                LOGGER.debug("businessId == null");
                return;
            }

            LOGGER.debug("businessId -> %s, this.businessId -> %s", curId, this.businessId);

            if (curId.equalsIgnoreCase(this.businessId)) {
                BusinessContextManager.getInstance().removeBusinessContextChangedListener(this);
                BroadcastSender.getInstance(context).sendBroadcast(intent);
                LOGGER.debug("发送广播...");
            }
        }
    }

    /**
     * Empties the set returned by getCategories; a null intent, a null set or an empty set is left
     * alone.
     */
    private static void clearCategories(Intent intent) {
        if (intent != null) {
            Set<String> categories = intent.getCategories();
            if (categories != null && !categories.isEmpty()) {
                categories.clear();
            }
        }
    }

    /**
     * 处理支付回调：重置支付并通知业务层
     */
    private void handleApkInstalled() {
        // The "openid" and "code" query parameters may be null; they go to resetPay before the
        // main activity is ensured and the broadcast is sent.
        Uri data = getIntent().getData();
        if (data != null) {
            String openId = data.getQueryParameter("openid");
            String code = data.getQueryParameter("code");

            ISchemeDispatcherHandler payHandler = ComponentLoadUtil.getComponent(ISchemeDispatcherHandler.class);
            if (payHandler != null) {
                payHandler.resetPay(this, openId, code);
            }
            tryToStartMainActivity();

            sendBroadcast(null, SCHEME_DIDIPASNGER, HOST_DIDI_APK_INTALLED_SCHEME, getIntent());
        }
    }

    /**
     * 处理华为语音助手调起
     */
    private void handleApkInstalledExtend() {
        // String.valueOf turns a null signature into the text "null", which cannot match, so a
        // missing or different signature returns silently.
        if (!signatureHash.equalsIgnoreCase(String.valueOf(Utils.getSign(this, HUAWEI_ASSISTANT_PACKAGE)))) {
            return;
        }
        // Extras become ExternalData; without extras nothing is switched or sent.
        ExternalData externalData = extractExternalData(getIntent().getExtras());
        if (externalData != null) {
            getIntent().putExtra("external_data", externalData);
            // The target business is "unitaxi" when that tab exists, otherwise "dache".
            switchBusinessAndSend(isUnitaxiAvailable() ? "unitaxi" : "dache", SCHEME_DIDIPASNGER, HOST_DIDI_APK_INSTALLED_SCHEME_EXTEND, getIntent());
            tryToStartMainActivity();
        }
    }

    /**
     * 市场推广来源展示
     */
    private void handleMarketingHost() {
        Intent intent = getIntent();
        Uri data = intent.getData();
        String category = data.getQueryParameter("business");
        // "business" 0 to 4 maps to dache, premium, flash, galrotra and driverservice, so
        // "business=2" switches to "flash"; a missing or non-numeric value gives -1, no switch,
        // but the main activity is still ensured.
        switch (parseCategory(category)) {
            case 0:
                switchBusinessAndSend("dache", SCHEME_DIDIPASNGER, HOST_COMMON_MARKETING_HOST, getIntent());
                break;
            case 1:
                switchBusinessAndSend("premium", SCHEME_DIDIPASNGER, HOST_COMMON_MARKETING_HOST, getIntent());
                break;
            case 2:
                switchBusinessAndSend("flash", SCHEME_DIDIPASNGER, HOST_COMMON_MARKETING_HOST, getIntent());
                break;
            case 3:
                switchBusinessAndSend("galrotra", SCHEME_DIDIPASNGER, HOST_COMMON_MARKETING_HOST, getIntent());
                break;
            case 4:
                switchBusinessAndSend("driverservice", SCHEME_DIDIPASNGER, HOST_COMMON_MARKETING_HOST, getIntent());
                break;
            default:
                break;
        }
        tryToStartMainActivity();
    }

    /**
     * Integer.parseInt throws NumberFormatException for null as well as for bad text, so both map
     * to -1.
     */
    private static int parseCategory(String category) {
        try {
            return Integer.parseInt(category);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * 处理 nova 请求地址（send a broadcast）
     */
    private void handleNovaHost() {
        sendBroadcast("trydrive", SCHEME_DIDIPASNGER, HOST_NOVA, getIntent());
        tryToStartMainActivity();
    }

    /**
     * 处理 支付宝 支付签约 后的解析（send a broadcast）
     */
    private void handleAlipaySignBack() {
        sendBroadcast(null, SCHEME_DIDIPASNGER, HOST_ALIPAY_SIGN_BACK, getIntent());
        tryToStartMainActivity();
    }

    /**
     * 处理O2O
     */
    private void handleO2OHost() {
        // Off the home page the request is dropped. A logged-in user gets the page at once;
        // otherwise a one-shot login listener opens it after a successful login.
        if (!BusinessContextManager.getInstance().isInHomePage()) {
            return;
        }
        if (LoginFacade.isLoginNow()) {
            openO2OWebPage();
        } else {
            DIDILocationManager locationManager = DIDILocationManager.getInstance(this);
            DIDILocation location = locationManager.getLastKnownLocation();
            Bundle bundle = new Bundle();
            if (null != location) {
                String lat = String.valueOf(location.getLatitude());
                String lng = String.valueOf(location.getLongitude());
                bundle.putString("key_lat", lat);
                bundle.putString("key_lng", lng);
            }
            LoginFacade.addLoginListener(new LoginListeners.LoginListener() {
                @Override
                public void onSucc() {
                    // Both callbacks unregister the listener, so it fires at most once per login
                    // attempt.
                    LoginFacade.removeLoginListener(this);
                    openO2OWebPage();
                }

                @Override
                public void onFail() {
                    LoginFacade.removeLoginListener(this);
                }
            });
            LoginHelper.Login(this);
        }
    }

    private void openTravelWallet(Uri data) {
        boolean isLogin = LoginFacade.isLoginNow();
        if (isLogin) {
            String uri = data.toString();
            uri = uri.replaceFirst(SCHEME_DIDITRIPCARD, "http");
            WalletWebPlugin.moveToTravelWalletActivity(this, uri);
        } else {
            Bundle bundle = new Bundle();
            waitingForLogin = true;
            LoginFacade.go2LoginActivityForResult(this, LOGIN_REQUEST_CODE, getPackageName(), bundle);
        }
    }

    /**
     * Only the didi_common_url host is handled; a null or other host does nothing.
     */
    private void handleStartUrlScheme(Uri data) {
        String host = data.getHost();
        com.didi.sdk.log.Logger.easylog("SchemeDispatcher", "handleSchemeOfStartUrl host=" + host);

        if (host != null) {
            switch (host) {
                case HOST_DIDI_COMMON_URL:
                    openCommonUrl(data);
                    break;
            }
        }
    }

    /**
     * A null or blank "url" does nothing. Double quotes are stripped from every parameter; title
     * and addparam default to empty, and type, speechtype and paramtype default to "0", where any
     * other value turns the flag on.
     */
    private void openCommonUrl(Uri data) {
        String urlParam = data.getQueryParameter("url");
        if (urlParam != null) {
            if (android.text.TextUtils.isEmpty(urlParam.trim())) {
                urlParam = "";
            } else {
                urlParam = urlParam.replace("\"", "");
            }
            if (!"".equals(urlParam.trim())) {
                try {
                    // Only a white-listed URL gets the login token appended.
                    if (WebConfigStore.getInstance().isWhiteUrl(urlParam, SchemeDispatcher.this)) {
                        urlParam = appendTokenParam(urlParam);
                    }

                    String titleParam = data.getQueryParameter("title");
                    titleParam = TextUtils.isEmpty(titleParam) ? "" : titleParam.replace("\"", "");

                    String addparamParam = data.getQueryParameter("addparam");
                    addparamParam = TextUtils.isEmpty(addparamParam) ? "" : addparamParam.replace("\"", "");

                    String typeParam = data.getQueryParameter("type");
                    typeParam = TextUtils.isEmpty(typeParam) ? "0" : typeParam.replace("\"", "");

                    String speechtypeParam = data.getQueryParameter("speechtype");
                    speechtypeParam = TextUtils.isEmpty(speechtypeParam) ? "0" : speechtypeParam.replace("\"", "");

                    String paramtypeParam = data.getQueryParameter("paramtype");
                    paramtypeParam = TextUtils.isEmpty(paramtypeParam) ? "0" : paramtypeParam.replace("\"", "");

                    tryToStartMainActivity();
                    WebViewModel webViewModel = new WebViewModel();
                    webViewModel.isCommonModel = true;
                    webViewModel.url = urlParam;
                    webViewModel.isSuportJs = !typeParam.equals("0");
                    webViewModel.isSuportSpeechJs = !speechtypeParam.equals("0");
                    webViewModel.isAddCommonParam = !paramtypeParam.equals("0");

                    // A non-blank title is fixed, so the page cannot replace it.
                    if (!"".equals(titleParam.trim())) {
                        webViewModel.title = titleParam.trim();
                        webViewModel.canChangeWebViewTitle = false;
                    }

                    if (!"".equals(addparamParam.trim())) {
                        webViewModel.customparams = addparamParam.trim();
                    }

                    // A URL containing "fusion=true" opens FusionWebActivity; every other URL
                    // opens WebActivity.
                    Class target = TextUtils.isEmpty(urlParam) ? WebActivity.class : (urlParam.contains("fusion=true") ? FusionWebActivity.class : WebActivity.class);
                    Intent intent = new Intent(SchemeDispatcher.this, target);
                    intent.putExtra("web_view_model", webViewModel);
                    startActivity(intent);
                } catch (Exception e) {
                    com.didi.sdk.log.Logger.easylog("SchemeDispatcher", "handleHostOfCommonForURL exception");
                }
            }
        }
    }

    private String appendTokenParam(String urlParam) {
        String token = LoginFacade.getToken();
        if (!TextUtils.isEmpty(token)) {
            if (TextUtils.isEmpty(token.trim())) {
                token = "";
            } else {
                token = URLEncoder.encode(token);
            }
        }

        String tokenParam = "token=" + token;
        if (!"".equals(urlParam)) {
            if (urlParam.endsWith("?")) {
                urlParam += tokenParam;
            } else if (urlParam.contains("?")) {
                if (urlParam.endsWith("&")) {
                    urlParam += tokenParam;
                } else {
                    urlParam += "&" + tokenParam;
                }
            } else {
                urlParam += "?" + tokenParam;
            }
        }
        return urlParam;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful login for LOGIN_REQUEST_CODE on a trip-card URI reopens the wallet;
        // every result, including cancel, finishes the activity.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case LOGIN_REQUEST_CODE:
                    if (getIntent() != null && getIntent().getData() != null)
                        if (SCHEME_DIDITRIPCARD.equals(getIntent().getData().getScheme())) {
                            String uri = getIntent().getData().toString();
                            uri = uri.replaceFirst(SCHEME_DIDITRIPCARD, "http");
                            WalletWebPlugin.moveToTravelWalletActivity(this, uri);
                        }
                    break;
                default:
                    break;
            }
        }
        finish();
    }

    private void openO2OWebPage() {
        Uri data = getIntent().getData();
        final String webUrl = data.getQueryParameter("o2ourl");
        // Only a white-listed page gets the user's location, address, ticket and plugin.
        final boolean whiteUrl = isWhiteO2OUrl(webUrl);
        Address address = whiteUrl ? ReverseLocationStore.getsInstance().getCurAddress() : null;
        String addrStr = address == null ? "" : address.getDisplayName();
        DIDILocationManager locationManager = DIDILocationManager.getInstance(SchemeDispatcher.this);
        DIDILocation location = whiteUrl ? locationManager.getLastKnownLocation() : null;

        // Builds "entry_type=100&lat=..&lng=..&ticket=..&addr=..&appversion=.."; a
        // non-white-listed URL gets lat and lng "0" and an empty ticket and address.
        StringBuilder comParams = new StringBuilder();
        comParams.append("entry_type=100").append("&");
        comParams.append("lat=").append(location != null ? location.getLatitude() : "0").append("&");
        comParams.append("lng=").append(location != null ? location.getLongitude() : "0").append("&");
        comParams.append("ticket=").append(whiteUrl ? LoginFacade.getToken() : "").append("&");
        comParams.append("addr=").append(addrStr).append("&");
        comParams.append("appversion=").append(SystemUtil.getVersionName());
        WebViewModel webViewModel = new WebViewModel();
        // The page shows a share text, posts base parameters and redirects to the main activity.
        webViewModel.rightTextResId = R.string.webview_share_txt;
        webViewModel.redirectClassName = MainActivity.class.getName();
        webViewModel.isPostBaseParams = true;
        webViewModel.customparams = comParams.toString();
        webViewModel.url = webUrl;
        if (whiteUrl) {
            webViewModel.injectWebPlugin("com.didi.sdk.sidebar.web.FoundWebPlugin", FoundWebPlugin.class.getName());
        }
        final Intent webIntent = new Intent(SchemeDispatcher.this, WebActivity.class);
        webIntent.putExtra("web_view_model", webViewModel);
        startActivity(webIntent);
    }

    /**
     * An empty URL or any exception from the white-list check counts as not white-listed.
     */
    private boolean isWhiteO2OUrl(String webUrl) {
        if (TextUtils.isEmpty(webUrl)) {
            return false;
        }
        try {
            return WebConfigStore.getInstance().isWhiteUrl(webUrl, SchemeDispatcher.this);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns null for null extras. Missing keys fall back to Bundle defaults, null or 0, and a
     * non-zero order_type clears the voice path and time.
     */
    private ExternalData extractExternalData(Bundle bundle) {
        ExternalData externalData = null;
        if (bundle != null) {
            externalData = new ExternalData();
            externalData.voicePath = bundle.getString("didi_voice_path");
            externalData.localLng = bundle.getString("didi_local_lng");
            externalData.localLat = bundle.getString("didi_local_lat");
            externalData.source = bundle.getString("didi_source");
            externalData.voiceTime = bundle.getLong("didi_voice_time");
            externalData.locationType = bundle.getString("location_type");
            externalData.orderType = bundle.getInt("order_type");
            if (externalData.orderType != 0) {
                externalData.voicePath = null;
                externalData.voiceTime = 0;
            }
        }
        return externalData;
    }

    /**
     * Hook so a subclass can match a different common-URL scheme.
     */
    protected String getSchemeDidicommon() {
        return SCHEME_DIDICOMMON;
    }

    /**
     * Hook so a subclass can match, and broadcast under, a different one-travel scheme.
     */
    protected String getSchemeOneTravel() {
        return SCHEME_ONE_TRAVEL;
    }

    /**
     * 发送广播给业务层
     *
     * @param targetBizId 作为广播 host 的业务标识
     */
    private void sendOneTravelBroadcast(String targetBizId) {
        // The host extra is the business id itself, for example "pay" or "one", and no destination
        // host is set.
        String scheme = getSchemeOneTravel();
        String host = targetBizId;

        sendBroadcast(null, scheme, host, getIntent());
        tryToStartMainActivity();
    }

    /**
     * An empty uriDstHost leaves the broadcast without data; the scheme, host and launching intent
     * always travel as extras.
     */
    protected void sendBroadcast(String uriDstHost, String scheme, String host, Intent intent) {
        com.didi.sdk.log.Logger.easylog("SchemeDispatcher", "sendBroadcast: " + uriDstHost + "|" + scheme + "|" + host + "|" + intent);

        Intent broadCastIntent = new Intent();
        broadCastIntent.setAction("com.xiaojukeji.action.EXTERNAL_INTENT");
        if (!TextUtils.isEmpty(uriDstHost)) {
            broadCastIntent.setData(Uri.parse("OneReceiver://"
                    + uriDstHost + "/external_intent"));
        }
        broadCastIntent.putExtra("scheme", scheme);
        broadCastIntent.putExtra("host", host);
        broadCastIntent.putExtra("intent", intent);
        BroadcastSender.getInstance(SchemeDispatcher.this).sendBroadcast(broadCastIntent);
    }

    /**
     * Starts the main activity in a new task with SINGLE_TOP only when it is not already running.
     */
    protected void tryToStartMainActivity() {
        if (!ActivityLifecycleManager.getInstance().isMainActivityRunning()) {
            com.didi.sdk.log.Logger.easylog("SchemeDispatcher", "MainActivity is not running, start it.");
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
    }

    private void switchBusiness(String businessId) {
        com.didi.sdk.log.Logger.easylog("SchemeDispatcher", "switchBusiness: " + businessId);

        // A running main activity must be on the home page or the switch is dropped; when it is
        // not running, the switch broadcast is still sent.
        if (ActivityLifecycleManager.getInstance().isMainActivityRunning()) {
            if (!BusinessContextManager.getInstance().isInHomePage()) {
                com.didi.sdk.log.Logger.easylog("SchemeDispatcher", "switchBusiness failed, isInHomePage == false");
                return;
            }
        }

        IBroadcastSender broadcastSender = BroadcastSender.getInstance(this);
        Intent switchIntent = new Intent();
        // Uses the "intern" switch action, unlike the "SWITCH_CONTEXT" action that
        // sendSwitchBroadcasts sends.
        switchIntent.setAction("com.xiaojukeji.intern.action.SWITCH_CONTEXT");
        switchIntent.setData(Uri.parse("OneTravel"
                + "://" + businessId + "/entrance"));
        broadcastSender.sendBroadcast(switchIntent);
    }

    private void switchBusinessAndSend(String businessId, String scheme, String host, Intent intent) {
        if (!TextUtils.isEmpty(businessId)) {
            switchBusiness(businessId);
        }

        /*
         * 发送广播
         */
        Intent broadCastIntent = new Intent();
        broadCastIntent.setAction("com.xiaojukeji.action.EXTERNAL_INTENT");

        if (!TextUtils.isEmpty(businessId)) {
            broadCastIntent.setData(Uri.parse("OneReceiver://"
                    + businessId + "/external_intent"));
        }
        broadCastIntent.putExtra("scheme", scheme);
        broadCastIntent.putExtra("host", host);
        broadCastIntent.putExtra("intent", intent);
        sendBizBroadcast(broadCastIntent, businessId);
    }
}
