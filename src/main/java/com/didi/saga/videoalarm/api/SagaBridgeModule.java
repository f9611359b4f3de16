/*
 * Bridge module for a hybrid web container that exposes methods to page script by name through
 * @JsInterface. Most methods answer through the CallbackFunction with a JSON object when one is
 * given, and info calls wrap their payload as {errno: 0, data: {...}}. The constructor takes the
 * activity and web view from the container, installs a BridgeWebChromeClient on that view and
 * builds an ImageHelper. UI requests do not touch views here; they pass a target string and
 * arguments to the container's UpdateUIHandler and are skipped when that handler is null. The
 * video and image pickers reply later, from their completion callbacks.
 */
package com.didi.saga.videoalarm.api;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.didi.onehybrid.BaseHybridModule;
import com.didi.onehybrid.container.FusionWebView;
import com.didi.onehybrid.container.HybridContainer;
import com.didi.onehybrid.container.UpdateUIHandler;
import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didi.onehybrid.jsbridge.JsInterface;
import com.didi.saga.videoalarm.biz.VideoAlarmManager;
import com.didi.saga.videoalarm.media.image.ChooseResultNotifier;
import com.didi.saga.videoalarm.media.image.ImageHelper;
import com.didi.saga.videoalarm.media.videoCompressor.VideoCompressTool;
import com.didi.saga.videoalarm.util.Logger;
import com.didi.sdk.device.DeviceIdUtil;
import com.didi.sdk.util.SystemUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SagaBridgeModule extends BaseHybridModule {

    /**
     * Target keys passed as the first argument to UpdateUIHandler.updateUI; what each key does is
     * decided by the handler.
     */
    public static final String UI_TAGET_SHOW_FLOATING_BACK_BTN = "show_floating_back_btn";
    public static final String UI_TAGET_HIDE_FLOATING_BACK_BTN = "hide_floating_back_btn";
    public static final String UI_FRAGMENT_NATIVE_TICKET = "fragment_native_ticket";
    public static final String UI_HIDE_TITLE_BAR = "ui_hide_title_bar";
    public static final String UI_SHOW_TITLE_BAR = "ui_show_title_bar";

    public static final String UI_TAGET_SETTITLEANDSTATUS = "set_title_and_status_bg";

    /**
     * Keys of the data maps built by getSystemInfo and getUserInfo.
     */
    public static final String PARAM_IMEI = "imei";
    public static final String PARAM_UUID = "uuid";
    public static final String PARAM_SUUID = "suuid";
    public static final String PARAM_VCODE = "vcode";
    public static final String PARAM_APP_VERSION = "appversion";
    /**
     * getSystemInfo fills both this key and PARAM_DEVICE_ID_NEW with the same DeviceIdUtil value,
     * so pages reading either key get the id.
     */
    public static final String PARAM_DEVICE_ID = "dviceid";
    public static final String PARAM_DEVICE_ID_NEW = "deviceid";
    public static final String PARAM_MODEL = "model";
    public static final String PARAM_OS = "os";
    public static final String PARAM_ERROR_NO = "errno";
    public static final String PARAM_DATA = "data";

    /**
     * String.format pattern for a javascript: URL that calls a page function with no arguments;
     * for example, action "onShare" gives javascript:onShare().
     */
    public static final String PARAM_JS_CALLBACK = "javascript:%s()";

    public static final String PARAM_APP_KEY = "appKey";
    public static final String PARAM_MOBILE_PHONE = "mobilePhone";
    public static final String PARAM_TICKET = "ticket";
    public static final String PARAM_PHONE = "phone";
    public static final String PARAM_SUSIGN = "susig";
    public static final String PARAM_TOKEN = "token";
    public static final String PARAM_UID = "uid";
    public static final String PARAM_ROLE = "role";
    public static final String PARAM_NET_TYPE = "net_type";
    public static final String PARAM_NATIVE_TITLE = "navi_title";
    public static final String PARAM_TITLE = "title";


    /**
     * Keys read from setNavRight's params: the button text and the name of the page function to
     * call on click.
     */
    public static final String PARAM_TITLE_RT_TEXT = "text";
    public static final String PARAM_TITLE_ACTION = "action";

    public static final String UI_TARGET_BACK_PRESSED = "back_pressed";
    public static final String UI_TARGET_WEB_TITLE = "web_title";
    public static final String UI_TARGET_WEB_TITLE_RIGHT = "web_title_right";
    public static final String UI_TARGET_ADDWEB_BACKEVENT = "add_webback_event";

    public static final String UI_TARGET_HOLD_BACK_PRESS_EVENT = "hold_back_press_event";
    public static final String UI_TAGET_HIDE_TITLE_BAR = "hide_title_bar";
    public static final String UI_TAGET_SHOW_TITLE_BAR = "show_title_bar";

    /**
     * Taken once from the container in the constructor and used for the application context,
     * cookie sync and the pickers.
     */
    private Activity mActivity;
    /**
     * Protected so subclasses can drive the same web view; reload, script injection and cache
     * clearing all go through it.
     */
    protected FusionWebView mFusionWebView;
    private final ImageHelper mImageHelper;

    public SagaBridgeModule(HybridContainer container) {
        super(container);
        mActivity = container.getActivity();
        mFusionWebView = container.getWebView();
        // Replaces the web view's chrome client with one bound to the same view.
        container.getWebView().setWebChromeClient(new BridgeWebChromeClient(container.getWebView()));
        mImageHelper = new ImageHelper(container.getActivity());
    }

    /**
     * Collects device and app facts into a data map and replies {errno: 0, data}; it has no return
     * value, so a null callback means nothing is reported.
     */
    @JsInterface(value = "getSystemInfo")
    public void getSystemInfo(JSONObject params, CallbackFunction callback) {

        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put(PARAM_APP_VERSION,
                SystemUtil.getVersionName(mActivity.getApplicationContext()));
        // The version code is turned into a string by appending an empty string; for example, 123
        // becomes "123".
        dataMap.put(PARAM_VCODE, SystemUtil.getVersionCode() + "");
        dataMap.put(PARAM_DEVICE_ID, DeviceIdUtil.getDeviceId());
        dataMap.put(PARAM_DEVICE_ID_NEW, DeviceIdUtil.getDeviceId());
        dataMap.put(PARAM_MODEL, SystemUtil.getModel());
        dataMap.put(PARAM_OS, Build.VERSION.RELEASE);
        dataMap.put(PARAM_IMEI, SystemUtil.getIMEI());
        dataMap.put(PARAM_APP_KEY, "carmgtAndroid");
        dataMap.put(PARAM_NET_TYPE, SystemUtil.getNetworkType());

        Map<String, Object> reportData = new HashMap<String, Object>();
        reportData.put(PARAM_ERROR_NO, 0);
        reportData.put(PARAM_DATA, dataMap);
        // JSONObject(Map) also converts the nested dataMap, so data arrives as a JSON object.
        JSONObject result = new JSONObject(reportData);
        if (callback != null) {
            callback.onCallBack(result);
        }
    }


    /**
     * Same envelope as getSystemInfo, with token, uid and phone from the VideoAlarmManager user
     * and role always empty; the result is also returned as well as sent.
     */
    @JsInterface(value = "getUserInfo")
    public JSONObject getUserInfo(JSONObject params, CallbackFunction callback) {

        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put(PARAM_TOKEN, VideoAlarmManager.getInstance().getUser().getToken());
        dataMap.put(PARAM_UID, VideoAlarmManager.getInstance().getUser().getUid());
        dataMap.put(PARAM_PHONE, VideoAlarmManager.getInstance().getUser().getPhone());
        dataMap.put(PARAM_ROLE, "");


        Map<String, Object> reportData = new HashMap<String, Object>();
        reportData.put(PARAM_ERROR_NO, 0);
        reportData.put(PARAM_DATA, dataMap);
        JSONObject result = new JSONObject(reportData);
        if (callback != null) {
            callback.onCallBack(result);
        }
        return result;
    }

    /**
     * Accepts either a bare string or a JSON object; for an object it uses "title", falling back
     * to "navi_title" when that is empty, and any other type gives an empty title. For example,
     * {"navi_title":"Help"} sets "Help".
     */
    @JsInterface(value = "setTitle")
    public void setTitle(Object param, CallbackFunction callback) {
        String title = "";
        if (param instanceof String) {
            title = (String) param;
        } else if (param instanceof JSONObject) {
            JSONObject params = (JSONObject) param;
            title = params.optString(PARAM_TITLE);
            if (TextUtils.isEmpty(title)) {
                title = params.optString(PARAM_NATIVE_TITLE);
            }
        }
        // The title is sent to the handler before the empty reply, so a UI change made by the
        // handler happens before the page hears back.
        UpdateUIHandler updateUIHandler = mHybridContainer.getUpdateUIHandler();
        if (updateUIHandler != null) {
            updateUIHandler.updateUI(UI_TARGET_WEB_TITLE, title);
        }
        if (callback != null) {
            callback.onCallBack(new JSONObject());
        }
    }

    /**
     * Sets the right title-bar text; a click listener is made only when the text is non-empty,
     * otherwise null is passed along with the text.
     */
    @JsInterface(value = "setNavRight")
    public void setNavRight(JSONObject params, CallbackFunction callback) {
        // Declared final so the click lambda can capture it; it defaults to "" when the key is
        // missing.
        final String action = params.optString(PARAM_TITLE_ACTION, "");
        String text = params.optString(PARAM_TITLE_RT_TEXT);
        View.OnClickListener rightClickListener = null;
        if (!TextUtils.isEmpty(text)) {
            rightClickListener = v -> {
                // Built at click time from the captured action; for example, action "save" loads
                // javascript:save() in the same web view.
                String jsCallback = String.format(PARAM_JS_CALLBACK, action);
                mFusionWebView.loadUrl(jsCallback);
            };
        }
        UpdateUIHandler updateUIHandler = mHybridContainer.getUpdateUIHandler();
        if (updateUIHandler != null) {
            updateUIHandler.updateUI(UI_TARGET_WEB_TITLE_RIGHT, text, rightClickListener);
        }
        if (callback != null) {
            callback.onCallBack(new JSONObject());
        }
    }

    /**
     * Sends the finish request to the handler first, then replies with an empty object.
     */
    @JsInterface(value = "closePage")
    public void closePage(JSONObject params, CallbackFunction callback) {
        finish(params, callback);
        if (callback != null) {
            callback.onCallBack(new JSONObject());
        }
    }

    /**
     * Registered under two names, so both page spellings reach the same reload; the reply is sent
     * even when there is no web view to reload.
     */
    @JsInterface(value = {"refreshPage", "page_refresh"})
    public void refreshPage(JSONObject params, CallbackFunction callback) {
        if (mFusionWebView != null) {
            mFusionWebView.reload();
        }
        if (callback != null) {
            callback.onCallBack(new JSONObject());
        }
    }

    /**
     * Passes the whole params object to the handler, while showTitleBar passes only a title
     * string.
     */
    @JsInterface(value = "hideTitleBar")
    public void hideTitleBar(JSONObject params, CallbackFunction callback) {
        UpdateUIHandler updateUIHandler = mHybridContainer.getUpdateUIHandler();
        if (updateUIHandler != null) {
            updateUIHandler.updateUI(UI_HIDE_TITLE_BAR, params);
        }
        if (callback != null) {
            callback.onCallBack(new JSONObject());
        }
    }

    /**
     * The handler gets the "title" value, or "" when params is null or the key is missing.
     */
    @JsInterface(value = "showTitleBar")
    public void showTitleBar(JSONObject params, CallbackFunction callback) {
        UpdateUIHandler updateUIHandler = mHybridContainer.getUpdateUIHandler();
        if (updateUIHandler != null) {
            updateUIHandler.updateUI(UI_SHOW_TITLE_BAR, params != null ? params.optString(PARAM_TITLE, "") : "");
        }
        if (callback != null) {
            callback.onCallBack(new JSONObject());
        }
    }

    /**
     * Clears cookies, the HTTP cache, two WebView database files and the current page's
     * localStorage, then replies {"clear_result": "0"}, which is not the errno envelope.
     */
    @JsInterface(value = "clearCache")
    public void clearCache(JSONObject params, CallbackFunction callback) {
        // CookieSyncManager.getInstance needs a prior createInstance, so this call must stay
        // before the sync below.
        CookieSyncManager.createInstance(mActivity.getApplicationContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
        mFusionWebView.clearCache(true);//清除网页访问留下的缓存
        mActivity.getApplicationContext().deleteDatabase("WebView.db");
        mActivity.getApplicationContext().deleteDatabase("WebViewCache.db");
        // localStorage can only be cleared from inside the page, so it is done by running script
        // in the loaded document.
        String url = "javascript:window.localStorage.clear()";
        mFusionWebView.loadUrl(url);

        JSONObject resultJson = new JSONObject();
        // put with a non-null key and a string value does not throw in practice; the checked
        // exception only has to be caught.
        try {
            resultJson.put("clear_result", "0");
        } catch (JSONException e) {
        }
        if (callback != null) {
            callback.onCallBack(resultJson);
        }
    }

    /**
     * Passes the callback itself to the handler under the hold-back target instead of calling it;
     * this method sends no reply.
     */
    @JsInterface(value = "addH5HoldBackEvent")
    public void addH5HoldBackEvent(JSONObject params, CallbackFunction callback) {
        UpdateUIHandler updateUIHandler = mHybridContainer.getUpdateUIHandler();
        if (updateUIHandler != null) {
            updateUIHandler.updateUI(UI_TARGET_HOLD_BACK_PRESS_EVENT, callback);
        }
    }

    /**
     * Sends the same target as addH5HoldBackEvent but with no callback argument, and sends no
     * reply.
     */
    @JsInterface(value = "removeH5HoldBackEvent")
    public void removeH5HoldBackEvent(JSONObject params, CallbackFunction callback) {
        UpdateUIHandler updateUIHandler = mHybridContainer.getUpdateUIHandler();
        if (updateUIHandler != null) {
            updateUIHandler.updateUI(UI_TARGET_HOLD_BACK_PRESS_EVENT);
        }
    }

    /**
     * Forwards a back press to the handler; nothing is sent back to the page.
     */
    @JsInterface(value = "onBackPress")
    public void onBackPress(JSONObject params, CallbackFunction callback) {
        UpdateUIHandler updateUIHandler = mHybridContainer.getUpdateUIHandler();
        if (updateUIHandler != null) {
            updateUIHandler.updateUI(UI_TARGET_BACK_PRESSED);
        }
    }

    /**
     * Null params skips the picker, and no reply is ever sent. onStart and onProgress only log,
     * while onSuccess and onFail each send one reply.
     */
    @JsInterface(value = "chooseVideo")
    public void chooseVideo(JSONObject params, CallbackFunction callback) {
        if (params != null) {
            VideoCompressTool.chooseVideo(mActivity, params,new CompressCallback() {
                @Override
                public void onStart() {
                    Logger.log("SagaBridgeModule", "jsbridge chooseVideo, compress video onStart() ");
                }

                @Override
                public void onSuccess(String videoPath, int frames, String imagePath) {
                    Logger.log("SagaBridgeModule", "jsbridge chooseVideo, compress video onSuccess() " + videoPath);
                    HashMap<String, Object> callbackMap = new HashMap<String, Object>();
                    HashMap<String, Object> dataMap = new HashMap<String, Object>();
                    dataMap.put("video", videoPath);
                    // The frames value from the compressor is reported under the key "duration".
                    dataMap.put("duration", frames);
                    dataMap.put("image", imagePath);
                    callbackMap.put("errno", 0);
                    callbackMap.put("data", dataMap);
                    JSONObject returnJson = new JSONObject(callbackMap);
                    callback.onCallBack(returnJson);
                }

                @Override
                public void onFail() {
                    Logger.log("SagaBridgeModule", "jsbridge chooseVideo, compress video onFail() ");
                    HashMap<String, Object> callbackMap = new HashMap<String, Object>();
                    HashMap<String, Object> dataMap = new HashMap<String, Object>();
                    dataMap.put("video", "");
                    callbackMap.put("errno", 1);
                    callbackMap.put("data", dataMap);
                    JSONObject returnJson = new JSONObject(callbackMap);
                    callback.onCallBack(returnJson);
                }

                @Override
                public void onProgress(float percent) {
                    Logger.log("SagaBridgeModule", "jsbridge chooseVideo, compress video onProgress()" + percent);
                }
            });
        }
    }

    /**
     * Only non-null params start the image chooser; the page is answered once, from onImage, with
     * {errno: 0, data: {image}}.
     */
    @JsInterface(value = "chooseImage")
    public void chooseImage(JSONObject params, CallbackFunction callback) {
        if (params!=null){
            ChooseResultNotifier.chooseImage(mActivity, params, new ImageHelper.ImageCallback() {
                @Override
                public void onImage(String image) {
                    HashMap<String, Object> callbackMap = new HashMap<String, Object>();
                    HashMap<String, Object> dataMap = new HashMap<String, Object>();
                    dataMap.put("image", image);
                    callbackMap.put("errno", 0);
                    callbackMap.put("data", dataMap);
                    JSONObject returnJson = new JSONObject(callbackMap);
                    callback.onCallBack(returnJson);
                }
            });
        }
    }


    /**
     * Asks the handler to finish with the literal target "target_finish", passing params and
     * callback along; closePage also replies itself after this call.
     */
    private void finish(JSONObject params, CallbackFunction callback) {
        UpdateUIHandler updateUIHandler = mHybridContainer.getUpdateUIHandler();
        if (updateUIHandler != null) {
            updateUIHandler.updateUI("target_finish", params, callback);
        }
    }

}
