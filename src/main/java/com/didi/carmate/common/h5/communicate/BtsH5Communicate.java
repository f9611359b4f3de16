/*
 * Bridges a hybrid page and native code in both directions. JSON messages from the page enter
 * dispatchCommunicate, which drops an equal message repeated within 500 ms and switches on the
 * event key to open native screens, post bus events or change page state. It then forwards the
 * message to the registered listener instances and to any extra handler registered for that key.
 * Native replies, bus subscribers, login and face-check results all go back to the page as
 * H5EventMessage objects through callJs or sendToWeb. Fields such as pageReady, loginCallback,
 * jsCallback and imSessionId are set by one page message and read by later callbacks, and destroy
 * undoes the bus and login registrations made in the constructor.
 */
package com.didi.carmate.common.h5.communicate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.didi.beatles.im.access.IMEngine;
import com.didi.beatles.im.module.IMSessionUnreadCallback;
import com.didi.carmate.common.CountryManager2;
import com.didi.carmate.common.R;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.events.EmptyEvent;
import com.didi.galrotra.common.events.EventCenter;
import com.didi.galrotra.common.h5.BtsQrCodeScanActivity;
import com.didi.galrotra.common.h5.BtsWXInfoHelper;
import com.didi.galrotra.common.h5.H5Utils;
import com.didi.galrotra.common.h5.model.H5EventMessage;
import com.didi.galrotra.common.h5.model.H5Param;
import com.didi.carmate.common.h5.picture.BtsPicTakeActivity;
import com.didi.galrotra.common.h5.picture.PictureCompressHelper;
import com.didi.galrotra.common.im.IMChatLauncher;
import com.didi.galrotra.common.location.LocationHelper;
import com.didi.carmate.common.model.BaseModel2;
import com.didi.carmate.common.model.BtsConfiguration;
import com.didi.carmate.common.model.BtsMenuModel;
import com.didi.carmate.common.model.order.BtsAlertInfo;
import com.didi.galrotra.common.navi.CallStateService;
import com.didi.galrotra.common.operation.OperateController;
import com.didi.galrotra.common.operation.model.BtsOperateModel;
import com.didi.galrotra.common.pay.PayVerifyHelper;
import com.didi.galrotra.common.prefs.AppPrefs;
import com.didi.carmate.common.push.model.BtsOrderStatusChangedMsg;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.store.BtsFaceDetectStore;
import com.didi.carmate.common.user.BtsUserInfoStore;
import com.didi.carmate.common.utils.ParseUtils;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.galrotra.common.utils.login.LoginUtils;
import com.didi.galrotra.common.image.ImageLoaderFactory;
import com.didi.galrotra.common.video.BtsFullVideoPlayerActivity;
import com.didi.galrotra.common.widget.MoreMenuPopup;
import com.didi.galrotra.framework.FrameworkServiceCache;
import com.didi.galrotra.framework.api.app.AppBridge;
import com.didi.galrotra.framework.api.sidebar.SidebarApi;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.galrotra.framework.ui.dialog.BtsDialogFactory;
import com.didi.galrotra.framework.utils.BtsPermissionUtil;
import com.didi.galrotra.framework.utils.JsonUtils;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.NetworkUtils;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.galrotra.framework.web.BridgeWebView;
import com.didi.galrotra.framework.web.BtsWebActivity;
import com.didi.carmate.framework.web.BtsWebView;
import com.didi.carmate.framework.web.ContainerCallback;
import com.didi.carmate.flexbox.FlexBox;
import com.didi.galrotra.framework.web.ShareItem;
import com.didi.one.login.LoginFacade;
import com.didi.one.login.store.LoginListeners;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.util.UiThreadHandler;
import com.didichuxing.diface.core.DiFaceResult;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import com.didi.galrotra.common.h5.communicate.FaceVerifyCallback;
import com.didi.galrotra.common.h5.communicate.H5CommunicateListener;

/**
 * [H5 Java通讯]
 */
public final class BtsH5Communicate implements
        BtsWXInfoHelper.LoginResultListener, FaceVerifyCallback,
        LoginListeners.LoginListener {
    /**
     * Created in the constructor and public so the hosting container can route its numeric events
     * (1 to 4, see WebEventListener) into this instance.
     */
    @Nullable
    public WebEventListener webListener;
    private static final int EVENT_SHOW_ERROR_TOAST = 4;
    /**
     * Set by the "initPushType" message and read by handleMoreAction to choose what the more
     * button does; 0 means no special behaviour, and resetMoreView puts it back to 0.
     */
    public int pageType;
    /**
     * Every native action and every reply to the page goes through this component; the FlexBox
     * constructor wraps a FlexBox so it can stand here too.
     */
    private BridgeWebView webComponent;
    /**
     * Stays null until loadCommunicators finds at least one registered class; otherwise holds one
     * instance per class that could be created.
     */
    private Set<H5CommunicateListener> communicators;
    /**
     * True once the page sends "pageReady"; while true and the URL has not changed, back and close
     * presses are offered to the page as "clickBack" instead of being handled natively.
     * "closePageReady", "confirmBack" and a native history step clear it.
     */
    private boolean pageReady;
    /**
     * URL captured when the page reported ready; checkBack and onBackPressed compare it with the
     * live URL so a page that navigated away without re-reporting readiness is handled natively.
     */
    private String currentUrl;
    /**
     * Created lazily by the first float layer message and released in destroy.
     */
    private OperateController operationLayer;
    /**
     * Page opened by handleMoreAction when pageType is 5; set from "edit_url" in "initPushType".
     */
    private String editUrl;
    /**
     * One-shot callback key from "callNativeLogin"; notifyLoginResult sends to it once and then
     * clears it.
     */
    private String loginCallback;
    /**
     * Last accepted message and its time, used by dispatchCommunicate to drop quick repeats.
     */
    private H5EventMessage lastRequest;
    private long lastRequestTime;
    /**
     * Callback key from "weixinLogin"; onRegisterResult reports the result to it and keeps it for
     * later results.
     */
    private String weixinCallback;
    /**
     * Handlers keyed by event key; a later registration with the same key replaces the earlier
     * one.
     */
    private Map<String, ShareItem.ItemHandler> extraHandlers = new HashMap<>();
    /**
     * Enables pageLifeCycleChange; set by the "pagelifecycle" message.
     */
    private boolean lifecycleOpen;
    private BtsWXInfoHelper weixinHelper;
    /**
     * Set by "listenUrlParams"; they decide whether city and language bus events make the page
     * refresh its parameters.
     */
    private boolean cityListening;
    private boolean langListening;
    /**
     * Session id kept as text so refreshUnreadCount and onNewIMMessage can query the same session
     * again.
     */
    private String imSessionId;
    /**
     * Remembers whether the last "clickBack" offered to the page came from the close button, so
     * that "confirmBack" finishes the same action.
     */
    private boolean pendingClose = false;
    /**
     * Menu parsed from "initPushType"; handleMoreAction shows it when pageType is 7.
     */
    private BtsMenuModel menuModel;
    /**
     * Set by container event 4; only after that does checkNetAndFinish show the failure toast.
     */
    private boolean errorToastShown = false;
    /**
     * Set first in destroy; asynchronous parse callbacks check it so they show no UI afterwards.
     */
    private boolean destroyed = false;
    /**
     * More-button modes compared against pageType; modes 6 and 7 are handled by literal values in
     * handleMoreAction.
     */
    private static final int PAGE_TYPE_ACTIVITY = 2;
    private static final int PAGE_TYPE_WEB = 5;
    /**
     * Action strings that notifyLoginResult passes to the page in the "action" body field.
     */
    public static final String EVENT_LOGIN_SUCCESS = "login_success";
    public static final String EVENT_LOGIN_FAIL = "login_fail";
    public static final String EVENT_LOGOUT = "logout";
    public static final String EVENT_USER_MARK = "user_mark";
    public static final String EVENT_EXTRA_SPECIAL = "extra_special";
    /**
     * Container event codes; checkNetAndFinish treats these two as not being load failures.
     */
    public static final int EVENT_CLEAR_LOGIN_CALLBACK = 1;
    public static final int EVENT_ENABLE_ERROR_TOAST = 4;
    /**
     * Used both as a body field in callLoginJs and as the fallback callback key when the page
     * registered no login callback.
     */
    private static final String ON_LOGIN_CHANGE_KEY = "onLoginChange";
    private static final String ACTION_KEY = "action";
    private static final String REMARK_KEY = "remark";
    private static final String USER_MARK_KEY = "user_mark";
    private static final String DRIVER_PREFER_KEY = "driver_prefer";
    private static final String COMMENT_DESCRIPTION_KEY = "comment_description";
    /**
     * While true, onSucc sends no login-success notice to the page.
     */
    private boolean loginCallbackSuppressed = false;
    /**
     * Set by the "backAsFinish" message so the back button closes the page; a native history step
     * in checkBack clears it.
     */
    private boolean backAsFinish;
    /**
     * Callback key for more-button modes 6 and 7 and for order status pushes; empty by default and
     * reset to empty by resetMoreView.
     */
    private String jsCallback = "";

    /**
     * A null or empty array is ignored. Each item's handler is stored under its key, and
     * dispatchCommunicate calls it after the built-in handling, returning its result to the
     * caller.
     */
    public void registerExtraHandlers(ShareItem[] extraItems) {
        if (extraItems != null && extraItems.length > 0) {
            for (ShareItem extraItem : extraItems) {
                this.extraHandlers.put(extraItem.key, extraItem.handler);
            }
        }
    }

    /**
     * Registers with the event bus and the login facade so the subscriber methods and
     * onSucc/onFail start arriving; destroy must be called to remove both registrations. Listener
     * instances are loaded once here.
     */
    public BtsH5Communicate(BridgeWebView webView) {
        this.webComponent = webView;
        this.webListener = new WebEventListener();
        EventBus.getDefault().register(this);
        LoginFacade.addLoginListener(this);
        loadCommunicators();
    }

    /**
     * Weex / Chameleon 页面：消息经 flexBox 的 Writer 回写
     */
    public BtsH5Communicate(FlexBox flexBox) {
        // Wraps the FlexBox in a BridgeWebView adapter so the rest of the class works with it
        // through the same type.
        this(new FlexBoxBridgeWebView(flexBox));
    }

    /**
     * 旧协议消息（同 dispatchCommunicate）
     */
    public JSONObject handleMessage(FlexBox flexBox, JSONObject json) {
        // Takes the same path as a web message; the result is null unless an extra handler
        // answers.
        return dispatchCommunicate(json);
    }

    /**
     * Creates one instance of each registered class through its no-argument constructor. A class
     * that fails is logged and skipped so the others still load. An empty registry leaves the
     * field as it was, which is null on the first call.
     */
    private void loadCommunicators() {
        Set<Class<? extends H5CommunicateListener>> set = H5Utils.getRegisteredCommunicates();
        if (!set.isEmpty()) {
            communicators = new HashSet<>();
            for (Class<? extends H5CommunicateListener> aClass : set) {
                try {
                    communicators.add(aClass.newInstance());
                } catch (InstantiationException e) {
                    LogUtils2.logException(e);
                } catch (IllegalAccessException e) {
                    LogUtils2.logException(e);
                }
            }
        }
    }

    /**
     * Marks the instance destroyed before anything else so callbacks still pending see the flag.
     * It then releases the float layer and login helper, tells each listener the page closed, and
     * unregisters from the bus and the login facade.
     */
    public void destroy() {
        destroyed = true;
        if (operationLayer != null) {
            operationLayer.release();
        }
        if (weixinHelper != null) {
            weixinHelper.release();
        }
        if (communicators != null) {
            for (H5CommunicateListener c : communicators) {
                c.onClose();
            }
        }
        EventBus.getDefault().unregister(this);
        LoginFacade.removeLoginListener(this);
    }

    /**
     * Handles one message from the page and returns a JSON answer, which is null unless an extra
     * handler for the key returns one. A null input or missing component returns null at once.
     */
    public JSONObject dispatchCommunicate(JSONObject json) {
        if (json == null || webComponent == null) return null;
        final H5EventMessage message = new H5EventMessage();
        message.parseHeader(json);

        long curTime = System.currentTimeMillis();
        // Drops an equal message that arrives within 500 ms of the last accepted one. The time is
        // only updated when a message is accepted: one accepted at 1000 ms makes a repeat at 1300
        // ms dropped and a repeat at 1600 ms accepted.
        if (lastRequest != null && lastRequest.equals(message) && curTime - lastRequestTime < 500L) {
            return null;
        }
        lastRequestTime = curTime;
        lastRequest = message;
        LogUtils2.debug(ReusableStringBuilder.getInstance().append("dispatchCommunicate->").append(json.toString()).toString());
        final String eventKey = message.eventKey;
        // An empty key returns before the switch, so neither the listeners nor the extra handlers
        // see it.
        if (TextUtils.isEmpty(eventKey)) return null;
        LogUtils2.info(ReusableStringBuilder.getInstance().append("BtsH5Communicate handleCm: ").append(eventKey).toString());
        switch (eventKey) {
            // Returns the four comment fields to the host as an OK (-1) result. optString gives an
            // empty string for any missing field.
            case "submitComment_driver":// 提交评价
                if (message.body == null) {
                    break;
                }
                String remark = message.body.optString(REMARK_KEY);
                String user_mark = message.body.optString(USER_MARK_KEY);
                String driver_prefer = message.body.optString(DRIVER_PREFER_KEY);
                String comment_description = message.body.optString(COMMENT_DESCRIPTION_KEY);
                Intent intentSubmit = new Intent();
                intentSubmit.putExtra(REMARK_KEY, remark);
                intentSubmit.putExtra(USER_MARK_KEY, user_mark);
                intentSubmit.putExtra(DRIVER_PREFER_KEY, driver_prefer);
                intentSubmit.putExtra(COMMENT_DESCRIPTION_KEY, comment_description);
                LogUtils2.debug("BtsAddPriceWebActivity --> leaveDriverMsg");
                webComponent.onResult(-1, intentSubmit);
                break;
            // Starts the chat, or sends the user to login first, and closes the page with an OK
            // result when is_close is 1. from defaults to -1.
            case "registerIM":// 开启IM会话
                if (message.body == null) {
                    break;
                }
                final String orderId = message.body.optString("orderId");
                String routeId = message.body.optString("routeId");
                String userId = message.body.optString("userId");
                String sessionId = message.body.optString("sessionId");
                int from = message.body.optInt("from", -1);
                String sceneMsg = message.body.optString("sceneMsg");
                String imSrt = message.body.optString("im_srt");
                boolean isExit = message.body.optInt("is_close", 0) == 1;

                onDetail(orderId, userId, sessionId, sceneMsg, routeId, imSrt, from);
                if (isExit) {
                    webComponent.onResult(-1, null);
                }
                break;
            case "registerPhone":// 发起电话
                if (message.body == null) {
                    break;
                }
                String phoneNumber = message.body.optString("phoneNumber");
                // Passes the number straight to the dialer service.
                onFail2(phoneNumber);
                break;
            // Marks the page ready and installs the back and close listeners (see onCancel).
            case "pageReady":// js页面加载完成
                onCancel();
                break;
            case "closePageReady":
                pageReady = false;
                break;
            case "pageRefresh":// js页面自刷新
                // A missing body returns at once, which skips notifyCommunicators and the extra
                // handlers; the cases that only break still reach them.
                if (message.body == null) {
                    return null;
                }
                String key = message.body.optString("page_key");
                String value = message.body.optString("page_value");
                onSuccess(key, value);
                break;
            // The "token" field is passed on as bizCode and "face_data" as the session id. The
            // numeric "bizcode" defaults to -1.
            case "faceDetect":// 人脸检测
                if (message.body == null) {
                    return null;
                }
                String bizCode = message.body.optString("token");
                String ssid = message.body.optString("face_data");
                int bizCodeNo = message.body.optInt("bizcode", -1);
                onFailWithCode(bizCode, bizCodeNo, ssid);
                break;
            case "getFaceSSID":// 人脸检测
                if (message.body == null) {
                    return null;
                }
                // Replies to the page's callback with the current face-check state and session id
                // (see onToken).
                String identifier = message.body.optString("callback");
                onToken(identifier);
                break;
            case "add_thanksfee":// 加小费
                // These three only post bus events with an empty payload; whoever subscribes to
                // each tag does the work.
                EventBus.getDefault().post("", "event_js_add_thanks_price");
                break;
            case "change_strarttime":// 修改出发时间
                EventBus.getDefault().post("", "event_js_modify_time");
                break;
            case "cancel_order":// 取消行程
                EventBus.getDefault().post("", "event_js_cancel_order");
                break;
            case "changeOrderListTab":// 切换订单列表tab
                if (message.body != null) {
                    // Defaults to tab status 2 when the page sends none.
                    int orderStatus = message.body.optInt("orderStatus", 2);
                    EventBus.getDefault().post(orderStatus, "event_js_jump_to_station_tab");
                }
                break;
            // Optional "tips" are parsed into rich info for the camera screen. A failed parse
            // still takes the photo, just without tips.
            case "btsTakePhoto":// 拍照
                if (message.body == null) {
                    ToastHelper.showShortInfo(
                            webComponent.getContext(),
                            ResourceStrings.getString2(R.string.bts_h5_js_fail));
                } else {
                    JSONObject jsonTips = message.body.optJSONObject("tips");
                    if (jsonTips == null) {
                        takePhoto(message, null);
                    } else {
                        JsonUtils.parse(jsonTips.toString(), BtsRichInfo.class,
                                new JsonUtils.JsonCallback<BtsRichInfo>() {
                                    @Override
                                    public void onParsed(@Nullable BtsRichInfo richInfo) {
                                        takePhoto(message, richInfo);
                                    }

                                    @Override
                                    public void onParseFailed() {
                                        takePhoto(message, null);
                                    }
                                });
                    }
                }
                break;
            case "scanQRCode":// 二维码扫描
                if (message.body == null) {
                    ToastHelper.showShortInfo(
                            webComponent.getContext(),
                            ResourceStrings.getString2(R.string.bts_h5_js_fail));
                } else {
                    // startQrCodeScan does nothing when callback is empty, since the scan result
                    // would have nowhere to go.
                    String title = message.body.optString("title");
                    String tips = message.body.optString("tips");
                    String callback = message.body.optString("callback");
                    startQrCodeScan(title, tips, callback);
                }
                break;
            case "openNativeWebPage":// web跳转native页面
                if (message.body == null) {
                    ToastHelper.showShortInfo(
                            webComponent.getContext(),
                            ResourceStrings.getString2(R.string.bts_h5_js_fail));
                    return null;
                } else {
                    // close_web may be the boolean true or the string "1". The target URL is
                    // opened before the page is closed.
                    String url = message.body.optString("url");
                    DispatchRouter.getInstance().openUrl(webComponent.getContext(), url);
                    boolean close = message.body.optBoolean("close_web");
                    if (TextUtils.equals("1", message.body.optString("close_web"))) {
                        close = true;
                    }
                    if (close) {
                        webComponent.onResult(-1, null);
                    }
                }
                break;
            case "openNativeBtsPage":// bts跳转native页面
                if (message.body == null) {
                    ToastHelper.showShortInfo(
                            webComponent.getContext(),
                            ResourceStrings.getString2(R.string.bts_h5_js_fail));
                } else {
                    // An optional flag first posts a close notice on the bus, then the same
                    // open-and-maybe-close steps as the case above follow.
                    if (message.body.optBoolean("close_diver_automatch_guide_view")) {
                        EventBus.getDefault().post("", "event_js_close_page_notify");
                    }

                    String url = message.body.optString("url");
                    boolean close = message.body.optBoolean("close_web");
                    if (TextUtils.equals("1", message.body.optString("close_web"))) {
                        close = true;
                    }
                    DispatchRouter.getInstance().openUrl(webComponent.getContext(), url);
                    if (close) {
                        webComponent.onResult(-1, null);
                    }
                }
                break;
            case "showOperationFloatLayer":// 运营活动浮层
                if (message.body == null) {
                    ToastHelper.showShortInfo(
                            webComponent.getContext(),
                            ResourceStrings.getString2(R.string.bts_h5_js_fail));
                } else {
                    // The callback checks destroyed, so a layer that arrives after destroy is not
                    // shown. A new layer is ignored while one is already showing.
                    JsonUtils.parse(message.body.toString(), FloatLayerData.class,
                            new JsonUtils.JsonCallback<FloatLayerData>() {
                                @Override
                                public void onParsed(@Nullable final FloatLayerData layer) {
                                    if (layer == null || destroyed) {
                                        return;
                                    }
                                    if (operationLayer == null) {
                                        // Requires the component's context to be an Activity; the
                                        // cast fails otherwise.
                                        operationLayer = new OperateController((Activity) webComponent.getContext());
                                    }
                                    if (!operationLayer.isShowing()) {
                                        operationLayer.setOperateModel(layer.operateData);
                                        if (operationLayer.hasModel()) {
                                            // Clicks report type "0" for the ad image and "1" for
                                            // the more button to the page's callback; a click on
                                            // any other view sends the callback with no type.
                                            operationLayer.showWithClick(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    int id = v.getId();
                                                    H5EventMessage backMsg = new H5EventMessage();
                                                    backMsg.eventKey = layer.callback;
                                                    // 广告点击回调
                                                    if (id == R.id.bts_ad_img) {
                                                        backMsg.putBody("type", "0");

                                                        // 更多点击回调
                                                    } else if (id == R.id.bts_more) {
                                                        backMsg.putBody("type", "1");
                                                    }
                                                    callJs(backMsg);
                                                }
                                            });
                                        }
                                    }
                                }

                                @Override
                                public void onParseFailed() {
                                    // Do nothing
                                }
                            });
                }
                break;
            case "getLocalVideo":// 本地视频路径获取
                if (message.body != null) {
                    H5EventMessage backMsg = new H5EventMessage();
                    backMsg.eventKey = message.body.optString("callback");

                    // The stored path is looked up by the video URL. A path whose file is missing
                    // or is not a regular file is removed from storage and reported as "". The
                    // reply also carries the network type code.
                    String videoUrl = message.body.optString("video_url");
                    String videoPath = AppPrefs.getInstance(
                            webComponent.getContext()).getPrefString(videoUrl);
                    if (TextUtils.isEmpty(videoPath)) {
                        videoPath = "";
                    } else {
                        File file = new File(videoPath);
                        if (!file.exists() || !file.isFile()) {
                            AppPrefs.getInstance(webComponent.getContext())
                                    .removePref(videoUrl);
                            videoPath = "";
                        }
                    }
                    backMsg.putBody("video_path", videoPath);
                    backMsg.putBody("network_status", NetworkUtils.getNetworkTypeCode(webComponent.getContext()));
                    callJs(backMsg);
                }
                break;
            case "playLocalVideo":// 用native播放本地视频路径
                if (message.body != null) {
                    // The player starts only when a path is stored for this URL, and nothing is
                    // sent back to the page.
                    String videoUrl = message.body.optString("video_url");
                    String videoPath = AppPrefs.getInstance(
                            webComponent.getContext()).getPrefString(videoUrl);
                    if (!TextUtils.isEmpty(videoPath)) {
                        Intent intent = new Intent(webComponent.getContext(), BtsFullVideoPlayerActivity.class);
                        intent.putExtra("path", videoPath);
                        webComponent.getContext().startActivity(intent);
                    }
                }
                break;
            // Refreshes the login profile and the user store, then tells other screens by bus.
            case "profile_refresh":// 刷新登录后的用户信息
                LoginFacade.fetchUserInfo(null);
                BtsUserInfoStore.getInstance().refreshUserInfo();
                EventBus.getDefault().post("", "refresh_user_info");
                break;
            case "weixinLogin":// 微信登录
                if (message.body == null) {
                    ToastHelper.showShortInfo(
                            webComponent.getContext(),
                            ResourceStrings.getString2(R.string.bts_h5_js_fail));
                    return null;
                } else {
                    // A callback is required because onRegisterResult replies only to it; the
                    // helper is created once with this instance as its listener and reused after
                    // that.
                    weixinCallback = message.body.optString("callback");
                    if (TextUtils.isEmpty(weixinCallback)) {
                        ToastHelper.showShortInfo(
                                webComponent.getContext(),
                                ResourceStrings.getString2(R.string.bts_h5_js_fail));
                        return null;
                    } else {
                        // 微信登录
                        if (weixinHelper == null) {
                            weixinHelper = new BtsWXInfoHelper((FragmentActivity) webComponent.getContext(), this);
                        }
                        weixinHelper.onClickWeixinLogin();
                    }
                }
                break;
            case "backAsFinish":// 为true时，点击返回关闭webview
                // Replaces the back listener so back closes the page while the flag holds. If
                // checkBack later clears the flag, the listener does nothing until onCancel
                // installs another one.
                backAsFinish = true;
                webComponent.setBackClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (backAsFinish) {
                            webComponent.onResult(-1, null);
                        }
                    }
                });
                break;
            case "updateUserInfo":// 只更新用户信息
            {
                BtsUserInfoStore.getInstance().refreshUserInfo();
                break;
            }
            case "driverAuthState":// h5认证状态改变调用该方法抛出信息更新页面
            {
                if (message.body != null) {
                    // Posts only when a state is given and it differs from the stored one. With
                    // stored 1, a page value of 2 posts "2" and refreshes the store; a value of 1
                    // or a missing state (-1) does nothing.
                    int curState = message.body.optInt("state", -1);
                    LogUtils2.info(ReusableStringBuilder.getInstance().append("driverAuthState->").append(curState).append(", curState->").append(BtsUserInfoStore.getInstance().getDriverAuthState()).toString());
                    if (curState != -1 && curState != BtsUserInfoStore.getInstance().getDriverAuthState()) {
                        EventCenter.post2(String.valueOf(curState), "bts_driver_auth_finish");
                        BtsUserInfoStore.getInstance().refreshUserInfo();
                    }
                }
                break;
            }
            case "confirmBack":// 返回确认
                // The page accepted the back or close. Clearing pageReady first makes checkBack
                // take a native branch, and pendingClose repeats whichever button started the
                // exchange.
                pageReady = false;
                checkBack(pendingClose);
                break;
            case "callNativeLogin":// 如果未登录，则native接管登录
                if (message.body == null) {
                    break;
                }
                // The key is stored even if no login screen opens here; the answer arrives later
                // through onSucc, onFail or container event 3.
                loginCallback = message.body.optString("callback");
                LogUtils2.debug("mLoginCallBack->" + loginCallback);
                Context context = this.webComponent.getContext();
                // Login is only started when the host bridge cannot handle the activity. Request
                // code 112 is used while a URL is loading, otherwise the generic login route is
                // used.
                if (!FrameworkServiceCache.loadImpl(AppBridge.class).canHandleActivity(context)) {
                    if (this.webComponent.isLoadingUrl()) {
                        LoginFacade.go2LoginActivityForResult((Activity) this.webComponent.getContext(), 112, this.webComponent.getContext().getPackageName(), null);
                    } else {
                        LoginUtils.goToLogin(context);
                    }
                }
                break;
            case "initPushType":
                if (message.body == null) {
                    break;
                }
                String icon = message.body.optString("icon");
                // pagetype defaults to 0, which turns the more-button modes off. The callback and
                // edit URL change only when their keys are present.
                pageType = message.body.optInt("pagetype");
                if (message.body.has("callback")) {
                    jsCallback = message.body.optString("callback");
                }
                if (message.body.has("edit_url")) {
                    editUrl = message.body.optString("edit_url");
                }
                if (message.body.has("init_data")) {
                    // The presence of "init_data" triggers parsing of the whole body, not just
                    // that field, into the menu model.
                    JsonUtils.parse(message.body.toString(), BtsMenuModel.class, new JsonUtils.JsonCallback<BtsMenuModel>() {
                        @Override
                        public void onParsed(@Nullable BtsMenuModel model) {
                            menuModel = model;
                        }

                        @Override
                        public void onParseFailed() {
                            // Do nothing
                        }
                    });
                }
                ImageView moreView = webComponent.getMoreView();
                // A non-empty icon clears the more button's padding, background and image before
                // loading the icon, so the default look is gone; resetMoreView restores it.
                if (moreView != null && !TextUtils.isEmpty(icon)) {
                    moreView.setPadding(0, 0, 0, 0);
                    moreView.setBackgroundDrawable(null);
                    moreView.setImageResource(0);
                    moreView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    ViewUtils2.show(moreView);
                    ImageLoaderFactory.getLoader(webComponent.getContext())
                            .load(icon, moreView);
                }
                break;
            case "getIMUnreadnum":// 获取IM未读数
                if (message.body == null) {
                    break;
                }
                String uid = message.body.optString("uid");
                // A uid wins over an explicit sessionId. The resulting id is kept so later
                // refreshes and IM updates query the same session.
                if (!TextUtils.isEmpty(uid)) {
                    imSessionId = "" + IMChatLauncher.getSessionId(uid);
                } else {
                    imSessionId = message.body.optString("sessionId");
                }
                loadImUnreadCount(imSessionId);
                break;
            case "ensureOrder": {// 接单
                // Result code 10 with the ensureOrder flag tells the host an order was accepted.
                if (webComponent != null) {
                    Intent intent = new Intent();
                    intent.putExtra("ensureOrder", true);
                    webComponent.onResult(10, intent);
                }
                break;
            }
            case "striveOrder": {// 抢单
                if (message.body == null) {
                    ToastHelper.showShortInfo(
                            webComponent.getContext(),
                            ResourceStrings.getString2(R.string.bts_h5_js_fail));
                    return null;
                } else {
                    // Posts the order id, which is empty if missing, for the order screen's
                    // subscriber.
                    String lastOrderId = message.body.optString("orderId");
                    EventBus.getDefault().post(lastOrderId, "bts_strive_order");
                }
                break;
            }
            case "reconfirmPublishRouter": {// 再次调用自动接单
                EventBus.getDefault().post("", "bts_auto_publish");
                break;
            }
            case "showAlert":// 弹窗
                if (message.body == null) {
                    ToastHelper.showShortInfo(
                            webComponent.getContext(),
                            ResourceStrings.getString2(R.string.bts_h5_js_fail));
                    return null;
                } else {
                    // The dialog shows only if parsing succeeds and the instance is still alive,
                    // and it needs a FragmentActivity context.
                    JsonUtils.parse(message.body.toString(), BtsAlertInfo.class,
                            new JsonUtils.JsonCallback<BtsAlertInfo>() {
                                @Override
                                public void onParsed(@Nullable BtsAlertInfo info) {
                                    if (info == null || destroyed) {
                                        return;
                                    }
                                    BtsDialogFactory.showOneButtonDialogCancelable(
                                            (FragmentActivity) webComponent.getContext(),
                                            info.message,
                                            info.confirmBtn,
                                            false,
                                            null)
                                            .show("showAlert");
                                }

                                @Override
                                public void onParseFailed() {
                                    // Do nothing
                                }
                            });
                }
                break;
            case "payVerify":// 发起协议支付过程
                // Starts the payment verification flow on the hosting FragmentActivity.
                PayVerifyHelper.verifyPay((FragmentActivity) webComponent.getContext());
                break;
            case "pagelifecycle":// 页面生命周期
                if (message.body == null) {
                    ToastHelper.showShortInfo(
                            webComponent.getContext(),
                            ResourceStrings.getString2(R.string.bts_h5_js_fail));
                    return null;
                } else {
                    // Only 1 turns lifecycle notices on; any other value, including a missing one,
                    // turns them off.
                    lifecycleOpen = message.body.optInt("open") == 1;
                }
                break;
            case "noticeNative":// 通知Native刷新泉子基地列表
                if (message.body == null) {
                    ToastHelper.showShortInfo(
                            webComponent.getContext(),
                            ResourceStrings.getString2(R.string.bts_h5_js_fail));
                    return null;
                } else {
                    String type = message.body.optString("type");
                    // Only the "update_quanzi_station" type closes with result code 10; other
                    // types change nothing.
                    boolean isRefreshList = type.equals("update_quanzi_station");
                    if (webComponent != null && isRefreshList) {
                        Intent intent = new Intent();
                        webComponent.onResult(10, intent);
                    }
                }
                break;
            case "listenUrlParams": // 监听城市、语言变化
                if (message.body == null) {
                    return null;
                } else {
                    String result = message.body.optString("listenType");
                    // Checked by substring: "12" enables both city and language, "2" only
                    // language, and "" neither.
                    if (result.contains("1")) {
                        cityListening = true;
                    } else {
                        cityListening = false;
                    }
                    if (result.contains("2")) {
                        langListening = true;
                    } else {
                        langListening = false;
                    }
                }
                break;
            case "reloadUrl":
                // A missing body or empty URL returns early; otherwise the component loads the new
                // URL.
                if (message.body == null || TextUtils.isEmpty(message.body.optString("loadUrl"))) {
                    return null;
                } else {
                    webComponent.loadUrl2(message.body.optString("loadUrl"));
                }
                break;
            case "readDriverTask":
                if (message.body == null) {
                    return null;
                } else {
                    JSONArray jsonArray = null;
                    try {
                        jsonArray = message.body.optJSONArray("readlist");
                        if (jsonArray != null) {
                            ArrayList<String> arrayList = new ArrayList<>();
                            // Each element is turned into text with String.valueOf. get can throw
                            // JSONException, which is caught, and the list is then not posted.
                            for (int i = 0, len = jsonArray.length(); i < len; i++) {
                                arrayList.add(String.valueOf(jsonArray.get(i)));
                            }
                            EventBus.getDefault().post(arrayList, "bts_home_driver_task_new_read");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default: {
                break;
            }
        }
        // Every message that reaches here goes to the listeners, unknown keys included, and then
        // to the matching extra handler, whose result becomes the return value.
        notifyCommunicators(message);
        if (extraHandlers.size() > 0 && extraHandlers.get(eventKey) != null) {
            return ((ShareItem.ItemHandler) extraHandlers.get(eventKey))
                    .handle(message.body);
        }

        return null;
    }

    /**
     * Asks for the camera permission first. The scan listener is set on the scan activity before
     * it starts, and the result goes to the page under "data" through sendToWeb.
     */
    private void startQrCodeScan(final String title, final String tips, final String callback) {
        if (TextUtils.isEmpty(callback)) {
            return;
        }
        BtsPermissionUtil.requestPermissions2(
                (FragmentActivity) webComponent.getContext(),
                new BtsPermissionUtil.PermissionCallback() {
                    @Override
                    public void onGranted(@Nullable String... permissions) {
                        Intent intent = new Intent(webComponent.getContext(),
                                BtsQrCodeScanActivity.class);
                        intent.putExtra("title", title);
                        intent.putExtra("tips", tips);
                        BtsQrCodeScanActivity.setScanListener(new BtsQrCodeScanActivity.ScanResultListener() {
                            @Override
                            public void onScanResult(String result) {
                                LogUtils2.info("BtsUploadCallback onSuccess call js");
                                H5EventMessage message = new H5EventMessage();
                                message.eventKey = callback;
                                message.putBody("data", result);
                                sendToWeb(webComponent, message);
                            }
                        });
                        webComponent.getContext().startActivity(intent);
                    }

                    @Override
                    public void onDenied(@Nullable String... permissions) {
                        BtsPermissionUtil.showErrorToast(
                                webComponent.getContext(),
                                ResourceStrings.getString2(R.string.bts_camera_permission_warn));
                    }
                },
                new String[]{"android.permission.CAMERA"});
    }

    /**
     * A null body returns before any permission request. Size, quality, guide image and
     * front-camera options come from the body, and is_front must be 1 for the front camera.
     */
    private void takePhoto(final H5EventMessage message, final BtsRichInfo richInfo) {
        if (message.body == null) return;
        BtsPermissionUtil.requestPermissions2(
                (FragmentActivity) webComponent.getContext(),
                new BtsPermissionUtil.PermissionCallback() {
                    @Override
                    public void onGranted(@Nullable String... permissions) {
                        final String callback = message.body.optString("callback");
                        Intent intent = new Intent(webComponent.getContext(), BtsPicTakeActivity.class);
                        intent.putExtra("width", message.body.optInt("outputWidth"));
                        intent.putExtra("height", message.body.optInt("outputHeight"));
                        intent.putExtra("quality", message.body.optInt("quality"));
                        intent.putExtra("guide", message.body.optString("guide_img"));
                        intent.putExtra("front", message.body.optInt("is_front", 0) == 1);
                        if (richInfo != null) {
                            intent.putExtra("tips", richInfo);
                        }
                        // The result callback is set on the compress helper before the camera
                        // starts. Success posts to the UI thread and sends the image with type
                        // "jpeg" and photograph_result 0; cancel sends photograph_result 1.
                        PictureCompressHelper.setCallback(new PictureCompressHelper.PictureResultCallback() {
                            @Override
                            public void onResult(final String image) {
                                LogUtils2.info("BtsUploadCallback onSuccess call");
                                UiThreadHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        LogUtils2.info("BtsUploadCallback onSuccess call js");
                                        H5EventMessage jsMessage = new H5EventMessage();
                                        jsMessage.eventKey = callback;
                                        jsMessage.putBody("image", image);
                                        jsMessage.putBody("type", "jpeg");
                                        jsMessage.putBody("photograph_result", 0);
                                        sendToWeb(webComponent, jsMessage);
                                    }
                                });
                            }

                            @Override
                            public void onCancel() {
                                LogUtils2.info("BtsUploadCallback onFail call");
                                UiThreadHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        LogUtils2.info("BtsUploadCallback onFail call js");
                                        H5EventMessage jsMessage = new H5EventMessage();
                                        jsMessage.eventKey = callback;
                                        jsMessage.putBody("photograph_result", 1);
                                        sendToWeb(webComponent, jsMessage);
                                    }
                                });
                            }
                        });
                        webComponent.getContext().startActivity(intent);
                    }

                    @Override
                    public void onDenied(@Nullable String... permissions) {
                        BtsPermissionUtil.showErrorToast(
                                webComponent.getContext(),
                                ResourceStrings.getString2(R.string.bts_camera_permission_warn));
                    }
                },
                new String[]{"android.permission.CAMERA"});
    }

    /**
     * Reloads the instances when the registry size differs from the instance count. Each listener
     * gets the web view only when a BtsWebView reports a back press; otherwise it gets null.
     */
    private void notifyCommunicators(H5EventMessage message) {
        if (communicators != null && H5Utils.getRegisteredCommunicates().size() != communicators.size()) {
            communicators.clear();
            loadCommunicators();
        }
        if (communicators == null || communicators.isEmpty()) {
            return;
        }
        for (H5CommunicateListener c : communicators) {
            boolean back = false;
            if (webComponent instanceof BtsWebView) {
                back = ((BtsWebView) webComponent).isBackPressed();
            }
            c.onMessage(webComponent, message.eventKey,
                    message.body, back ? webComponent.getWebView() : null);
        }
    }

    /**
     * Returns true when pageType selects a special action, even when mode 7 has no menu items to
     * show, and false so the caller falls back to its default.
     */
    public boolean handleMoreAction(final BridgeWebView view, @Nullable String action) {
        Context context = view.getContext();
        switch (pageType) {
            case PAGE_TYPE_ACTIVITY:
                if (context instanceof Activity) {
                    // Opens the account screen for result with request code 1001 and a slide
                    // animation; this needs an Activity context, but true is returned either way.
                    Class cls = FrameworkServiceCache.loadImpl(SidebarApi.class).getMyAccountActivity();
                    Intent intent = new Intent(view.getContext(), cls);
                    ((Activity) context).startActivityForResult(intent, 1001);
                    ((Activity) context).overridePendingTransition(R.anim.bts_right_slide_in, R.anim.bts_slide_left_out);
                }
                return true;
            case PAGE_TYPE_WEB:
                new BtsWebActivity.LaunchBuilder(context, editUrl)
                        .setSupportCache(true)
                        .start();
                return true;
            // Mode 6 calls the page's bridge directly on the given view with the stored callback
            // key and an empty body.
            case 6: {
                H5EventMessage message = new H5EventMessage();
                message.eventKey = jsCallback;
                view.evaluateJs("DidiBeatlesJSBridge._beatlesCommunicate", message.toJson());
                return true;
            }
            case 7: {
                // A missing or empty menu shows nothing but still counts as handled.
                if (menuModel == null || menuModel.items == null
                        || menuModel.items.size() <= 0) {
                    return true;
                }
                MoreMenuPopup popup = new MoreMenuPopup(
                        view.getContext(),
                        menuModel,
                        view.getMoreView());
                popup.setCompact(true);
                popup.setListener(new MoreMenuPopup.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(BtsMenuModel.Item item) {
                        // A chosen item's type is sent to the page as "id" under the stored
                        // callback key.
                        H5EventMessage message = new H5EventMessage();
                        message.eventKey = jsCallback;
                        message.putBody("id", item.type);
                        sendToWeb(view, message);
                    }
                });
                popup.show();
                return true;
            }
            default:
                return false;
        }
    }

    /**
     * Does nothing when no mode is set. Otherwise it restores 5 dp padding and the default more
     * icon, then clears pageType and jsCallback.
     */
    public void resetMoreView() {
        if (pageType == 0 || webComponent == null) {
            return;
        }
        ImageView moreView = webComponent.getMoreView();
        if (moreView != null) {
            int padding = ScreenUtils.dp2px(5.0F);
            moreView.setPadding(padding, padding, padding, padding);
            moreView.setImageResource(
                    R.drawable.webview_common_title_bar_btn_more_selector);
        }
        pageType = 0;
        jsCallback = "";
    }

    /**
     * While the page is ready on the same URL, the back press is offered to the page as
     * "clickBack" without is_close and is consumed. Otherwise it returns false so the caller
     * handles it.
     */
    public boolean onBackPressed() {
        String callUrl = webComponent.getWebView().getUrl();
        if (pageReady && TextUtils.equals(currentUrl, callUrl)) {
            sendPageEvent("clickBack");
            return true;
        }
        return false;
    }

    @Override
    public void onCancel() {
        // Records the URL at ready time; checkBack compares against it.
        pageReady = true;
        currentUrl = webComponent.getWebView().getUrl();
        LogUtils2.debug("Js onPageReady->" + currentUrl);
        // Back offers a plain back and close offers a close to the page; checkBack decides whether
        // the page or native code handles each.
        webComponent.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBack(false);
            }
        });
        webComponent.setCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBack(true);
            }
        });
    }

    @Override
    public void onDetail(final String orderId,
                         String userId,
                         String sessionId,
                         String sceneMsg,
                         String routeId,
                         String imSrt,
                         int from) {
        // 未登录时先跳转登录
        if (!LoginFacade.isLoginNow()) {
            LoginUtils.goToLogin(webComponent.getContext());
            return;
        }

        IMChatLauncher.startChat(webComponent.getContext(), userId, orderId, routeId, sceneMsg, imSrt, from);
    }

    @Override
    public void onFail2(String phoneNumber) {
        // Hands the number to the call service; the page gets no reply.
        CallStateService.dialPhone(webComponent.getContext(), phoneNumber);
    }

    @Override
    public void onSuccess(String key, String type) {
        // An empty key is ignored. Otherwise the key and value are posted together as one H5Param
        // for page-refresh subscribers.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        H5Param param = new H5Param();
        param.key = key;
        param.value = type;
        EventBus.getDefault().post(param, "EVENT_JS_PAGE_REFRESH");
    }


    @Override
    public void onFailWithCode(final String bizCode, int bizCodeNo, String ssid) {
        // Needs a FragmentActivity context. Any other context throws only when debug is enabled
        // and is otherwise ignored.
        if (webComponent.getContext() instanceof FragmentActivity) {
            LogUtils2.info("***********startFaceDetect***********");
            BtsFaceDetectStore.getInstance().startFaceDetect(
                    (FragmentActivity) webComponent.getContext(),
                    bizCode, bizCodeNo, ssid);
        } else if (FwEnvironment.debugEnabled) {
            LogUtils2.error("***********startFaceDetect error!!!!!!!!!!!");
            throw new IllegalStateException("Wrong context get through WebComponent,"
                    + " should be sub-class of FragmentActivity");
        }
    }

    @Override
    public void onToken(final String identifier) {
        // An empty identifier sends nothing, because the reply needs a callback key.
        if (!TextUtils.isEmpty(identifier)) {
            H5EventMessage message = new H5EventMessage();
            message.eventKey = identifier;
            message.putBody("is_new_face",
                    BtsFaceDetectStore.getInstance().getDetectState());
            message.putBody("face_ssid",
                    BtsFaceDetectStore.getInstance().getSessionId());
            callJs(message);
        }
    }

    @Override
    public void onResult(DiFaceResult.ResultCode result) {
        if (result == null) {
            LogUtils2.error("onFaceDetectResult ret is null.");
            return;
        }
        H5EventMessage message = new H5EventMessage();
        message.eventKey = "onFaceDetectResult";
        String ssid = BtsFaceDetectStore.getInstance().getSessionId();
        // A user cancel reports session "-1" instead of the stored session id.
        message.putBody("session_id",
                result == DiFaceResult.ResultCode.USER_CANCEL
                        ? "-1" : ssid);
        message.putBody("is_new_face",
                BtsFaceDetectStore.getInstance().getDetectState());
        // The leading "" makes this text concatenation, so codes 1 and 0 give "10" rather than a
        // sum.
        message.putBody("result_code",
                "" + result.resultCode
                        + result.subCode);
        LogUtils2.info("***********onFaceDetectResult params***********" + message.toJson());
        LogUtils2.info("***********onFaceDetectResult***********" + result.resultCode + ":" + result.subCode);
        callJs(message);
    }

    @Override
    public void onRegisterResult(boolean succ) {
        if (!TextUtils.isEmpty(weixinCallback)) {
            H5EventMessage message = new H5EventMessage();
            message.eventKey = weixinCallback;
            // The page receives 0 for success and 1 for failure.
            if (succ) {
                message.putBody("succ", 0);
            } else {
                message.putBody("succ", 1);
            }
            callJs(message);
            LogUtils2.info("weixin onWeixinLogin->" + succ);
        }
    }

    public void refreshUnreadCount() {
        loadImUnreadCount(imSessionId);
    }

    /**
     * An empty id queries nothing. The id is parsed to a long, and the count comes back
     * asynchronously as "setIMUnreadnum".
     */
    private void loadImUnreadCount(String sessionId) {
        if (!TextUtils.isEmpty(sessionId)) {
            long session = ParseUtils.toLong(sessionId);
            LogUtils2.debug("getImUnreadNum->" + sessionId);
            IMEngine.getUnreadMessageCount(session, new IMSessionUnreadCallback() {
                @Override
                public void unReadCount(int i) {
                    LogUtils2.debug("unReadCount->" + i);
                    H5EventMessage message = new H5EventMessage();
                    message.eventKey = "setIMUnreadnum";
                    message.putBody("number", i);
                    callJs(message);
                }
            });
        }
    }

    /**
     * Builds a message from the key and body without sending it.
     */
    public H5EventMessage buildRequest(String eventKey, JSONObject json) {
        H5EventMessage message = new H5EventMessage();
        message.eventKey = eventKey;
        message.body = json;
        return message;
    }

    private void sendPageEvent(String key) {
        H5EventMessage message = new H5EventMessage();
        message.eventKey = key;
        callJs(message);
    }

    /**
     * Replies to this instance's own component; sendToWeb targets any given view.
     */
    private void callJs(final H5EventMessage msg) {
        H5Utils.dispatch(webComponent, msg);
    }

    /**
     * Sends the action together with a snapshot of token, country, language, location and city.
     * onLoginChange carries the token, or "" when there is none.
     */
    private void callLoginJs(String callbackKey, String jsonStr) {
        LogUtils2.debug("View calcallLoginJslLoginJs->" + callbackKey + "->" + jsonStr);
        H5EventMessage message = new H5EventMessage();
        message.eventKey = callbackKey;
        message.putBody(ACTION_KEY, jsonStr);
        message.putBody(ON_LOGIN_CHANGE_KEY,
                TextUtils.isEmpty(LoginFacade.getToken()) ? "" : LoginFacade.getToken());
        message.putBody("token", LoginFacade.getToken());
        message.putBody("TripCountry", CountryManager2.getInstance().getCountryIsoCode());
        message.putBody("country_iso_code",
                CountryManager2.getInstance().getCountryIsoCode());
        message.putBody("lang",
                FrameworkServiceCache.loadImpl(SidebarApi.class).getLocaleCode2());
        message.putBody("lat", LocationHelper.getLatitudeString());
        message.putBody("lng", LocationHelper.getLongitudeString());
        message.putBody("cur_coord_type", LocationHelper.getCoordinateTypeCode());
        message.putBody("city_id", BtsConfiguration.getInstance().getCityId());
        callJs(message);
    }

    /**
     * The page ready on the same URL gets "clickBack" with is_close "1" or "0". Otherwise a close,
     * or a back with no history, finishes with an OK result, and a back with history steps back
     * natively.
     */
    private void checkBack(boolean isClose) {
        String callUrl = webComponent.getWebView().getUrl();
        LogUtils2.debug("Js checkBack->" + callUrl);
        if (pageReady && TextUtils.equals(currentUrl, callUrl)) {
            pendingClose = isClose;
            H5EventMessage message = new H5EventMessage();
            // Close跳转方式: 0 - 返回，1 - 关闭，
            message.eventKey = "clickBack";
            if (isClose) {
                message.putBody("is_close", "1");
            } else {
                message.putBody("is_close", "0");
            }
            callJs(message);
        } else if (isClose || !webComponent.getWebView().canGoBack()) {
            webComponent.onResult(Activity.RESULT_OK, null);
        } else {
            // Stepping back clears ready state and back-as-finish, so the previous page must send
            // "pageReady" again before it can handle back.
            pageReady = false;
            backAsFinish = false;
            webComponent.hideEntrance();
            webComponent.getWebView().goBack();
        }
    }

    /**
     * Pushes an order id and status to the page; payment completion sends an empty status.
     */
    public void syncOrderStatus(final String status, String orderId) {
        H5EventMessage message = new H5EventMessage();
        message.eventKey = "syncOrderStatus";
        message.putBody("order_id", orderId);
        message.putBody("order_status", status);
        callJs(message);
    }

    public void pageLifeCycleChange(final int status) {
        // Sends only when the URL is non-empty, contains the given marker and the page turned
        // notices on. Container event 2 supplies 5 for foreground and 6 for background.
        if (webComponent != null
                && !TextUtils.isEmpty(webComponent.getURL())
                && webComponent.getURL().contains("didialift")
                && lifecycleOpen) {
            H5EventMessage message = new H5EventMessage();
            message.eventKey = "pageLifeCycleChange";
            message.putBody("type", status);
            callJs(message);
        }
    }

    /**
     * 页面状态（同 pageLifeCycleChange）
     */
    public void notifyPageState(int status) {
        pageLifeCycleChange(status);
    }

    /**
     * 页面回到前台
     */
    public void onPageResumed() {
        refreshUnreadCount();
    }

    private void clearLoginCallback() {
        loginCallback = null;
    }

    /**
     * A stored callback is used once and then cleared, so a later login change goes to the
     * fallback "onLoginChange" key.
     */
    private void notifyLoginResult(String action) {
        if (!TextUtils.isEmpty(loginCallback)) {
            callLoginJs(loginCallback, action);
            loginCallback = null;
        } else {
            callLoginJs(ON_LOGIN_CHANGE_KEY, action);
        }
    }

    @Override
    public void onSucc() {
        // Skipped while no title bar is shown or while success notices are suppressed.
        if (webComponent.isShowingTitle() && !loginCallbackSuppressed) {
            notifyLoginResult(EVENT_LOGIN_SUCCESS);
        }
    }

    @Override
    public void onFail() {
        // The failure notice is sent only while the title bar is shown.
        if (webComponent.isShowingTitle()) {
            notifyLoginResult(EVENT_LOGIN_FAIL);
        }
    }

    @Keep
    @Subscriber(tag = EVENT_LOGOUT)
    public void onLogout(EmptyEvent event) {
        // Bus logout is forwarded only while the title bar is shown, with the same callback rules.
        if (webComponent.isShowingTitle()) {
            notifyLoginResult(EVENT_LOGOUT);
        }
    }

    @Keep
    @Subscriber(tag = "order_pay_finish")
    public void onOrderPayFinish(String orderId) {
        // Sends the order with an empty status so the page refreshes it.
        syncOrderStatus("", orderId);
    }

    @Keep
    @Subscriber(tag = "payMarginSuccess")
    public void onMarginPayFinish(EmptyEvent event) {
        H5EventMessage message = new H5EventMessage();
        message.eventKey = "payMarginSuccess";
        callJs(message);
    }

    @Keep
    @Subscriber(tag = "payUniversalSuccess")
    public void onUniversalPayFinish(String orderId) {
        H5EventMessage message = new H5EventMessage();
        message.eventKey = "payUniversalSuccess";
        message.putBody("order_id", orderId);
        callJs(message);
    }

    @Keep
    @Subscriber(tag = "order_status_changed")
    public void onOrderStatusEvent(BtsOrderStatusChangedMsg msg) {
        // Forwarded only when the container reports an order id; the new status is sent as text.
        if (msg != null && jsCallback != null
                && !TextUtils.isEmpty(webComponent.getOrderId())) {
            syncOrderStatus("" + msg.orderNewStatus, msg.orderId);
        }
    }

    @Keep
    @Subscriber(tag = "im_message_for_update")
    public void onNewIMMessage(Long sessionId) {
        // Compared as text with the stored id, so a null imSessionId never matches.
        if (TextUtils.equals(imSessionId, String.valueOf(sessionId))) {
            loadImUnreadCount(imSessionId);
        }
    }

    @Keep
    @Subscriber(tag = "payVerifySuccess")
    public void onPayVerifySuccess(String orderId) {
        // The page gets a bare "payVerifySuccess" event; the order id is not forwarded.
        sendPageEvent("payVerifySuccess");
    }

    public boolean checkNetAndFinish(int what) {
        // Codes 1 and 4 never close the page, and neither does a URL still loading. With what 2
        // and nothing loading, the page closes with OK and true is returned; the toast appears
        // only after event 4 has set errorToastShown.
        if (what != EVENT_CLEAR_LOGIN_CALLBACK && what != EVENT_ENABLE_ERROR_TOAST &&
                !webComponent.isLoadingUrl()) {
            webComponent.onResult(Activity.RESULT_OK, null);
            if (webComponent.getContext() != null && errorToastShown) {
                ToastHelper.showShortInfo(
                        webComponent.getContext(),
                        ResourceStrings.getString2(R.string.bts_common_web_failed));
            }
            return true;
        }
        return false;
    }

    /**
     * Maps container events: 1 clears the login callback, 2 reports foreground (Boolean arg), 3
     * forwards a login action (String arg), and 4 enables the failure toast. Every code, unknown
     * ones included, returns true.
     */
    public class WebEventListener implements ContainerCallback {
        @Override
        public boolean handleEvent(BridgeWebView webView, int what, Object arg) {
            switch (what) {
                case EVENT_CLEAR_LOGIN_CALLBACK:
                    clearLoginCallback();
                    break;
                case 2:
                    // The arg must be a non-null Boolean; anything else fails the cast or
                    // unboxing.
                    boolean fore = (Boolean) arg;
                    pageLifeCycleChange(
                            fore ? 5 : 6);
                    break;
                case 3:
                    String action = (String) arg;
                    notifyLoginResult(action);
                    break;
                case EVENT_ENABLE_ERROR_TOAST:
                    errorToastShown = true;
                    break;
                default:
                    break;
            }
            return true;
        }
    }

    /**
     * Parsed from the float layer message body: callback is the key clicks are reported to, and
     * the layer model comes from "float_layer".
     */
    private static class FloatLayerData implements BaseModel2 {
        public String callback;
        @SerializedName("float_layer")
        public BtsOperateModel operateData;
    }

    public static void sendToWeb(BridgeWebView view, H5EventMessage message) {
        // Null view or message is ignored. Otherwise the message JSON goes to the page's
        // communicate function on that view.
        if (view != null && message != null) {
            view.evaluateJs("DidiBeatlesJSBridge._beatlesCommunicate", message.toJson());
        }
    }

    @Keep
    @Subscriber(tag = "bts_city_change_event")
    public void onCityChange(String city) {
        // Only pages that asked through "listenUrlParams" get the refresh.
        if (cityListening) {
            refreshWithNewParams();
        }
    }

    @Keep
    @Subscriber(tag = "bts_lang_change_event")
    public void onLangChange(String lang) {
        if (langListening) {
            refreshWithNewParams();
        }
    }

    private void refreshWithNewParams() {
        // Sends the same environment fields as callLoginJs, without action or onLoginChange, so
        // the page can rebuild its parameters.
        H5EventMessage message = new H5EventMessage();
        message.eventKey = "refreshWithNewParams";
        message.putBody("token", LoginFacade.getToken());
        message.putBody("TripCountry", CountryManager2.getInstance().getCountryIsoCode());
        message.putBody("country_iso_code",
                CountryManager2.getInstance().getCountryIsoCode());
        message.putBody("lang", FrameworkServiceCache.loadImpl(SidebarApi.class).getLocaleCode2());
        message.putBody("lat", LocationHelper.getLatitudeString());
        message.putBody("lng", LocationHelper.getLongitudeString());
        message.putBody("cur_coord_type", LocationHelper.getCoordinateTypeCode());
        message.putBody("city_id", BtsConfiguration.getInstance().getCityId());
        callJs(message);
    }
}
