/*
 * Hosts a payment web page in an Activity and exposes native features to its JavaScript through
 * named bridge handlers. onCreate reads the launch parameters, resolves location data and a
 * ticket, sets up the title bar and top offset, registers the handlers on the web view's bridge
 * module and then loads the URL with location parameters added. The handlers are inner classes
 * that share the activity's fields (ticket, bizParam, params, the title views and the completion
 * callback). Most of them answer either by returning a JSONObject or later through their bridge
 * callback via sendResultToCallback. Outcomes reach the caller through the SDK completion callback
 * when one is set and otherwise through setResult, and finish reports cancel if the callback is
 * still pending.
 */
package com.didi.didipay.web;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.cardscan.CardScanResult;
import com.didi.cardscan.DidiCardScanner;
import com.didi.cardscan.ScanCallback;
import com.didi.cardscan.util.PermissionUtil;
import com.didi.commoninterfacelib.statusbar.StatusBarUtil;
import com.didi.didipay.R;
import com.didi.didipay.pay.DidipayPageSDK;
import com.didi.didipay.pay.IBizParam;
import com.didi.didipay.pay.IDidiPayInitService;
import com.didi.didipay.pay.UserManager;
import com.didi.didipay.pay.event.EventBus;
import com.didi.didipay.pay.model.WebViewModel;
import com.didi.didipay.pay.model.pay.DDPSDKCode;
import com.didi.didipay.pay.model.pay.DDPSDKVerifyPwdPageParams;
import com.didi.didipay.pay.model.pay.DidipayWebParams;
import com.didi.didipay.pay.model.pay.PageType;
import com.didi.didipay.pay.net.NetRequestManager;
import com.didi.didipay.pay.net.TicketStore;
import com.didi.didipay.pay.service.WebPageOpener;
import com.didi.didipay.pay.util.ChannelUtil;
import com.didi.didipay.pay.util.ClipboardUtil;
import com.didi.didipay.pay.util.DidipayTransUtil;
import com.didi.didipay.pay.util.ExtraParamsUtil;
import com.didi.didipay.pay.util.Logger;
import com.didi.didipay.pay.util.SystemUtil;
import com.didi.didipay.pay.util.UrlUtils;
import com.didi.didipay.web.hybird.DidipayWebIntent;
import com.didi.didipay.web.hybird.DidipayWebView;
import com.didi.didipay.web.hybird.config.DidipayBridgeModule;
import com.didi.didipay.web.hybird.config.DidipayCallbackFunction;
import com.didi.didipay.web.hybird.config.DidipayJSBridgeAdapter;
import com.didi.didipay.web.widget.RightButton;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.util.ThreadUtils;
import com.didichuxing.diface.DiFace;
import com.didichuxing.diface.DiFaceConfig;
import com.didichuxing.diface.DiFaceParam;
import com.didichuxing.diface.core.DiFaceResult;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DidipayWebActivity extends Activity {
    private LinearLayout titleBackView;
    private LinearLayout rightContainer;
    private TextView titleView;
    private View offsetView;
    /**
     * Launch parameters. The setup steps below read url, ticket, pageType and the extInfo keys
     * presentMode, page_topOffset and title from it.
     */
    private DidipayWebParams params;
    /**
     * Taken from the SDK's static slot in onCreate and cleared together with it in onDestroy. When
     * it is null, handlers fall back to setResult or to logging only.
     */
    private DidipayPageSDK.CompletableCallBack completionCallback;
    private DidipayWebView webView;
    /**
     * These two handlers are kept in fields, unlike the others, because handleBack needs the back
     * listener's callback and onActivityResult needs the third-party page handler's callback.
     */
    private RegisterBackListenerFunction backListener;
    private OpenThirdpartH5PageFunction thirdpartH5Function;

    /**
     * Only the registerBackListener bridge sets this. While it is true, back presses go to the
     * page instead of stepping back through the web history.
     */
    private boolean backIntercepted = false;

    /**
     * Resolved once in initTicket, then handed to JavaScript and to the face, password and native
     * web flows.
     */
    private String ticket;
    private IBizParam bizParam;

    /**
     * Bridge names that isSupport and getAllSupport report. It is filled separately from
     * registerBridgeFunctions, so a handler added there must also be listed here to be advertised.
     */
    private static final Map<String, Boolean> supportedBridges = new HashMap<>();

    static {
        supportedBridges.put("bindCardCallback", true);
        supportedBridges.put("forgetPwdCallback", true);
        supportedBridges.put("setUserinterfaceDisabled", true);
        supportedBridges.put("getNativeData", true);
        supportedBridges.put("getSystemInfo", true);
        supportedBridges.put("getLocationInfo", true);
        supportedBridges.put("getUserInfo", true);
        supportedBridges.put("setWebTitle", true);
        supportedBridges.put("faceRecognize", true);
        supportedBridges.put("openContainerWebView", true);
        supportedBridges.put("registerBackListener", true);
        supportedBridges.put("openThirdpartH5Page", true);
        supportedBridges.put("verifyPayPwdCallback", true);
        supportedBridges.put("closeWebView", true);
        supportedBridges.put("verifyPayPassword", true);
        supportedBridges.put("openNativeWebPage", true);
        supportedBridges.put("setRightButtons", true);
        supportedBridges.put("ocrRecognizeBankCard", true);
        supportedBridges.put("isSupportOCRRecognizeBankCard", true);
        supportedBridges.put("hasPermissions", true);
        supportedBridges.put("isSupport", true);
        supportedBridges.put("getAllSupport", true);
        supportedBridges.put("getPasteInfo", true);
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        //8.0禁止oritation操作，之后再做
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.didipay_web_activity);
        // The activity requires its parameters under this extra. Without them onCreate returns
        // here: the layout stays blank, no handlers are registered, no URL is loaded and the
        // completion callback is never picked up.
        params = (DidipayWebParams) getIntent().getSerializableExtra("didipay_extra_key_model");
        if (params == null) {
            return;
        }

        // Picks up the callback the SDK stored before starting this page. onDestroy clears that
        // static slot again.
        completionCallback = DidipayPageSDK.getCallBack();

        // bizParam and the ticket must be ready before registerBridgeFunctions, because
        // buildLoadUrl appends bizParam's location and the handlers read both fields.
        initBizParam();
        initTicket();
        SystemUtil.init(this);
        // The enter transition is chosen while the activity is still being created so that it
        // applies to this activity's opening.
        applyPresentModeEnterAnim();
        applyTopOffset();
        initTitleViews();
        registerBridgeFunctions();
        setSecureFlagIfNeeded();
    }

    private void initBizParam() {
        // A value that is already set is kept; otherwise it is read from UserManager. A null
        // result is only logged, after which no location parameters are appended and the location
        // and phone lookups return less data.
        if (bizParam == null) {
            bizParam = UserManager.getBizParam();
        }
        if (bizParam == null) {
            Logger.error("DidipayWebActivity", "find BizParam failed, didipay will not work correctly.");
        }
    }

    /**
     * presentMode picks the enter animation. "0" slides in from the bottom, "1" or an empty value
     * from the right, and "2" gives no animation. Any other value, or a missing extInfo map,
     * leaves the system default transition.
     */
    private void applyPresentModeEnterAnim() {
        String presentModeStr;
        if (params.extInfo != null) {
            presentModeStr = params.extInfo.get("presentMode");
            if (TextUtils.isEmpty(presentModeStr)) {
                presentModeStr = "1";
            }
            switch (presentModeStr) {
                case "0":
                    overridePendingTransition(R.anim.didipay_anim_bottom_in, 0);
                    break;
                case "1":
                    overridePendingTransition(R.anim.didipay_anim_right_in, 0);
                    break;
                case "2":
                    overridePendingTransition(0, 0);
                    break;
                default:
                    break;
            }
        }
    }

    private void applyTopOffset() {
        offsetView = findViewById(R.id.didipay_web_activity_offset);
        // 1 is both the default and a marker that means "use the status bar height". A missing or
        // non-numeric page_topOffset makes Integer.valueOf throw (a null string gives
        // NumberFormatException), and the catch resets the value to 1.
        int topOffset = 1;
        if (params != null && params.extInfo != null) {
            try {
                topOffset = Integer.valueOf(params.extInfo.get("page_topOffset"));
            } catch (Exception e) {
                e.printStackTrace();
                topOffset = 1;
            }
        }
        // On API 23 and later, 1 becomes the status bar height with a white strip and a white
        // status bar. Any other value keeps its own pixel height (for example "0" hides the strip)
        // and only switches to a light status bar. Below API 23 the value is used directly as a
        // height in pixels.
        if (Build.VERSION.SDK_INT >= 23) {
            if (topOffset == 1) {
                topOffset = ChannelUtil.getStatusBarHeight(this);
                offsetView.setBackgroundResource(R.color.color_FFFFFF);
                StatusBarUtil.setStatusBarColor(this, true, getResources().getColor(R.color.color_FFFFFF));
            } else {
                StatusBarUtil.setLightStatusBar(this, true);
            }
        }
        // The offset view is set to full width with the computed height in pixels.
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, topOffset);
        offsetView.setLayoutParams(layoutParams);
    }

    private void initTitleViews() {
        titleBackView = findViewById(R.id.didipay_web_activity_title_back);
        rightContainer = findViewById(R.id.didipay_web_activity_right);
        titleView = findViewById(R.id.didipay_web_activity_title_text);
        // Cleared first so the title stays empty unless extInfo supplies a non-empty one. The
        // setWebTitle bridge can replace it later.
        titleView.setText("");
        if (params != null && params.extInfo != null) {
            String title = params.extInfo.get("title");
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }
        }
        // The title back button takes the same path as the system back key, including the page's
        // back interception.
        titleBackView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
    }

    private void setSecureFlagIfNeeded() {
        // 此处对支付相关页面的截屏进行统一的拦截
        if (UrlUtils.needSecureFlag(params.url)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    private void registerBridgeFunctions() {
        // The web view is looked up before the URL check so that handleBack can still use it when
        // no page is loaded.
        webView = (DidipayWebView) findViewById(R.id.didipay_web_acitivity_webview);
        // With an empty URL no bridge handler is registered and no page is loaded.
        if (TextUtils.isEmpty(params.url)) {
            return;
        }

        // The module class must be exported before getBridgeModule can return an instance to add
        // functions to. Each addFunction call below fetches that instance from the web view again.
        DidipayJSBridgeAdapter.export("didipay_DidiBridgeAdapter", DidipayBridgeModule.class);
        // Each name here is the string the page's JavaScript calls. The same names appear in
        // supportedBridges.
        getBridgeModule().addFunction("bindCardCallback", new BindCardCallbackFunction());
        getBridgeModule().addFunction("forgetPwdCallback", new ForgetPwdCallbackFunction());
        getBridgeModule().addFunction("setUserinterfaceDisabled", new SetUserInterfaceDisabledFunction());
        getBridgeModule().addFunction("getNativeData", new GetNativeDataFunction());
        getBridgeModule().addFunction("getSystemInfo", new GetSystemInfoFunction());
        getBridgeModule().addFunction("getLocationInfo", new GetLocationInfoFunction());
        getBridgeModule().addFunction("getUserInfo", new GetUserInfoFunction());
        getBridgeModule().addFunction("setWebTitle", new SetWebTitleFunction());
        getBridgeModule().addFunction("faceRecognize", new FaceRecognizeFunction());
        getBridgeModule().addFunction("openContainerWebView", new OpenContainerWebViewFunction());
        backListener = new RegisterBackListenerFunction();
        getBridgeModule().addFunction("registerBackListener", backListener);
        thirdpartH5Function = new OpenThirdpartH5PageFunction();
        getBridgeModule().addFunction("openThirdpartH5Page", thirdpartH5Function);
        getBridgeModule().addFunction("verifyPayPwdCallback", new VerifyPayPwdCallbackFunction());
        getBridgeModule().addFunction("closeWebView", new CloseWebViewFunction());
        getBridgeModule().addFunction("verifyPayPassword", new VerifyPayPasswordFunction());
        getBridgeModule().addFunction("openNativeWebPage", new OpenNativeWebPageFunction());
        getBridgeModule().addFunction("setRightButtons", new SetRightButtonsFunction());
        getBridgeModule().addFunction("ocrRecognizeBankCard", new OcrRecognizeBankCardFunction());
        getBridgeModule().addFunction("isSupportOCRRecognizeBankCard", new IsSupportOcrRecognizeFunction());
        getBridgeModule().addFunction("hasPermissions", new HasPermissionsFunction());
        getBridgeModule().addFunction("isSupport", new IsSupportFunction());
        getBridgeModule().addFunction("getAllSupport", new GetAllSupportFunction());
        getBridgeModule().addFunction("getPasteInfo", new PasteInfoFunction());

        // 拼装 URL 参数
        String url = buildLoadUrl(params.url);
        // Location parameters are appended before loading; buildLoadUrl keeps any fragment in its
        // place.
        webView.loadUrl(url);
    }

    /**
     * Adds lat, lng and cityId to the query while keeping any fragment where it was. The case is
     * chosen from the positions of the first "?" and the first "#": fragment before the query,
     * fragment with no query or after the query, or no fragment at all.
     */
    protected String buildLoadUrl(String url) {
        int queryIndex = -1;
        int segmentIndex = -1;
        queryIndex = url.indexOf("?");
        segmentIndex = url.indexOf("#");
        if (queryIndex != -1 && segmentIndex != -1 && segmentIndex < queryIndex) {
            // 在此情况下当前判断为：url 的 fragment 创建先于 query
            // 解决的思路为，在进行位置参数拼接的时候把它作为特殊字母相处理就行了
            String moodUrl = url;
            if (moodUrl.contains("#/")) {
                moodUrl = moodUrl.replace("#/", "$$");
            }
            url = appendLocationParams(moodUrl);
            if (url.contains("$$")) {
                url = url.replace("$$", "#/");
            }
        } else if (segmentIndex != -1) {
            // 此时判断为 fragment 位于 query 后，拼接参数，则变为拼接按 query 处理即可
            String segment = url.substring(segmentIndex);
            url = url.substring(0, segmentIndex);
            url = appendLocationParams(url) + segment;
        } else {
            url = appendLocationParams(url);
        }
        return url;
    }

    private String appendLocationParams(String url) {
        if (bizParam != null) {
            StringBuilder stringBuilder = new StringBuilder(url);
            if (!url.contains("?")) {
                stringBuilder.append("?");
            }
            if (!url.endsWith("?")) {
                stringBuilder.append("&");
            }
            stringBuilder.append("lat=");
            stringBuilder.append(bizParam.lat());
            stringBuilder.append("&lng=");
            stringBuilder.append(bizParam.lng());
            stringBuilder.append("&cityId=");
            stringBuilder.append(bizParam.cityId());
            return stringBuilder.toString();
        } else {
            return url;
        }
    }

    /**
     * Order of sources: a non-empty ticket in the launch parameters wins, then
     * NetRequestManager's, then TicketStore's. The field stays empty or null if all three are.
     */
    private void initTicket() {
        //init by user input
        if (!TextUtils.isEmpty(params.ticket)) {
            this.ticket = params.ticket;
            return;
        }

        //otherwise, fall back to the other ticket sources.
        ticket = NetRequestManager.getInstance().getTicket();
        // TicketStore is asked only when NetRequestManager returned null or an empty string.
        if (TextUtils.isEmpty(ticket)) {
            ticket = TicketStore.getInstance().getTicket();
        }
    }

    /**
     * Fetches the exported module instance from the web view on every call. It only works after
     * the export step in registerBridgeFunctions.
     */
    private DidipayBridgeModule getBridgeModule() {
        return (DidipayBridgeModule) webView.getExportModuleInstance(DidipayBridgeModule.class);
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * Shared by the system back key and the title back button. With interception on, the page's
     * registered callback receives 0 and the activity stays open; if no callback has been captured
     * yet, the activity finishes instead. With interception off, the web history is popped when
     * possible and otherwise the activity finishes, which includes the case where the web view was
     * never looked up.
     */
    public void handleBack() {
        if (backIntercepted) {
            if (backListener == null || backListener.getCallback() == null) {
                finish();
            } else {
                backListener.getCallback().onCallBack(0);
            }
            return;
        }

        if (webView == null || !webView.canGoBack()) {
            finish();
        } else {
            webView.goBack();
        }
    }

    /**
     * Hands an outcome to the SDK callback if there is one. Otherwise the outcome is only logged,
     * with otherinfo serialized to JSON by Gson.
     */
    private void notifyCompletion(DDPSDKCode code, String message, Map<String, String> otherinfo) {
        if (completionCallback != null) {
            completionCallback.onComplete(code, message, otherinfo);
            return;
        }

        String otherInfoStr = new Gson().toJson(otherinfo);
        LoggerFactory.getLogger("DidipayWebActivity").d("onCompleteCallback " + " completionCallBack is null ,code=" + code + " ,message=" + message + " ,otherInfoStr=" + otherInfoStr);
    }

    /**
     * True when at least one activity matches the intent with the default category. It is checked
     * before startActivityForResult so that an unhandled third-party page turns into a fail
     * result.
     */
    private boolean canResolveIntent(Intent intent) {
        List<ResolveInfo> list = this.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * Accepts any non-empty string that starts with "http"; null or empty gives false.
     */
    private boolean isHttpUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            return url.startsWith("http") || url.startsWith("https");
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null when registerBridgeFunctions never ran; sendResultToCallback then sends nothing.
        DidipayCallbackFunction callback = thirdpartH5Function == null ? null : thirdpartH5Function.getCallback();
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // 从Intent中得到需要的数据
                int backCode = data.getIntExtra("close_page_code", 0);
                if (backCode == 10001) {
                    String resultData = data.getStringExtra("result_data");
                    // result_data arrives as a string and is placed under data as it is.
                    sendResultToCallback(DDPSDKCode.DDPSDKCodeSuccess, getResources().getString(R.string.didipay_result_success), resultData, callback);
                } else {
                    sendResultToCallback(DDPSDKCode.DDPSDKCodeFail, getResources().getString(R.string.didipay_result_fail), null, callback);
                }
            } else {
                sendResultToCallback(DDPSDKCode.DDPSDKCodeFail, getResources().getString(R.string.didipay_result_fail), null, callback);
            }
        } else {
            sendResultToCallback(DDPSDKCode.DDPSDKCodeFail, getResources().getString(R.string.didipay_result_fail), null, callback);
        }

    }

    @Override
    public void finish() {
        super.finish();
        applyPresentModeExitAnim();
        if (completionCallback != null && !completionCallback.isCompleted()) {
            completionCallback.onComplete(DDPSDKCode.DDPSDKCodeCancel, getResources().getString(R.string.didipay_result_cancel), null);
        }
    }

    /**
     * Mirrors the enter animation. "0" slides out to the bottom, "1" or an empty value to the
     * right, and "2" gives no animation; other values or a missing extInfo keep the default.
     */
    private void applyPresentModeExitAnim() {
        if (params != null && params.extInfo != null) {
            String presentModeStr = params.extInfo.get("presentMode");
            if (TextUtils.isEmpty(presentModeStr)) {
                presentModeStr = "1";
            }
            switch (presentModeStr) {
                case "0":
                    overridePendingTransition(0, R.anim.didipay_anim_bottom_out);
                    break;
                case "1":
                    overridePendingTransition(0, R.anim.didipay_anim_right_out);
                    break;
                case "2":
                    overridePendingTransition(0, 0);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The SDK's static callback slot is cleared so that a later page cannot reuse this one.
        // The screen-shot event is posted with false on teardown.
        super.onDestroy();
        completionCallback = null;
        DidipayPageSDK.clearCallBack();
        EventBus.getInstance().post("didipay_event_screen_shot", false);
    }

    /**
     * Ends a card-binding page. result maps as follows: 0 is cancel, 1 is success (fail when the
     * page type is SIGNCARD), 2 is success, 3 is fail and anything else is unknown; a missing
     * result reads as 0. With an SDK callback the outcome is reported there, otherwise the
     * matching setResult code is set. The activity finishes in both cases.
     */
    final class BindCardCallbackFunction extends DidipayBridgeModule.JsHandler {

        @Override
        public JSONObject handle(JSONObject jsonObject) {
            Logger.debug("BindCardFunction jsonObject: " + jsonObject);
            // A null payload returns without finishing or reporting anything.
            if (jsonObject == null) {
                return null;
            }
            int result = jsonObject.optInt("result");
            String message = jsonObject.optString("msg");
            if (completionCallback != null) {
                if (result == 0) {
                    completionCallback.onComplete(DDPSDKCode.DDPSDKCodeCancel, message, null);
                } else if (result == 1) {
                    if (params.pageType == PageType.SIGNCARD) {
                        completionCallback.onComplete(DDPSDKCode.DDPSDKCodeFail, message, null);
                    } else {
                        completionCallback.onComplete(DDPSDKCode.DDPSDKCodeSuccess, message, null);
                    }
                } else if (result == 2) {
                    completionCallback.onComplete(DDPSDKCode.DDPSDKCodeSuccess, message, null);
                } else if (result == 3) {
                    completionCallback.onComplete(DDPSDKCode.DDPSDKCodeFail, message, null);
                } else {
                    completionCallback.onComplete(DDPSDKCode.DDPSDKCodeUnknow, message, null);
                }
                finish();
                return null;
            }

            // Fallback when there is no SDK callback. The branches match the ones above, and 1 on
            // a SIGNCARD page shares its result code with 3.
            switch (result) {
                case 0:
                    setResult(131073);
                    break;
                case 1:
                    if (params.pageType == PageType.SIGNCARD) {
                        setResult(131075);
                    } else {
                        setResult(131074);
                    }
                    break;
                case 2:
                    setResult(131074);
                    break;
                case 3:
                    setResult(131075);
                    break;
                default:
                    setResult(131076);
                    break;
            }
            finish();
            return null;
        }
    }

    /**
     * Ends a forgot-password page. Here 2 means fail, unlike in bindCardCallback: 0 is cancel, 1
     * is success, 2 is fail and anything else is unknown. Both a setResult code carrying the
     * sessionId extra and notifyCompletion are issued, and then the activity finishes.
     */
    final class ForgetPwdCallbackFunction extends DidipayBridgeModule.JsHandler {

        @Override
        public JSONObject handle(JSONObject jsonObject) {
            LoggerFactory.getLogger("DidipayWebActivity").d("ForgotPsdFunction jsonObject: " + jsonObject);
            if (jsonObject == null) {
                return null;
            }

            int result = jsonObject.optInt("result");
            String message = jsonObject.optString("msg");
            JSONObject info = jsonObject.optJSONObject("info");
            // sessionId becomes "" when info is absent (optString also gives "" for a missing
            // key), so the key is present in both the map and the Intent.
            String sessionId = info == null ? "" : info.optString("sessionId");
            Map<String, String> otherInfo = new HashMap<>();
            otherInfo.put("sessionId", sessionId);

            Intent intent = new Intent();
            intent.putExtra("sessionId", sessionId);

            switch (result) {
                case 0:
                    setResult(131073, intent);
                    notifyCompletion(DDPSDKCode.DDPSDKCodeCancel, message, otherInfo);
                    break;
                case 1:
                    setResult(131074, intent);
                    notifyCompletion(DDPSDKCode.DDPSDKCodeSuccess, message, otherInfo);
                    break;
                case 2:
                    setResult(131075, intent);
                    notifyCompletion(DDPSDKCode.DDPSDKCodeFail, message, otherInfo);
                    break;
                default:
                    setResult(131076, intent);
                    notifyCompletion(DDPSDKCode.DDPSDKCodeUnknow, message, otherInfo);
                    break;
            }

            LoggerFactory.getLogger("DidipayWebActivity").d("ForgotPsdFunction DidipayWebActivity.this.finish(), jsonObject=" + jsonObject);
            finish();
            return null;
        }
    }

    /**
     * Only the clickability of the title back view changes; the system back key still goes through
     * handleBack.
     */
    final class SetUserInterfaceDisabledFunction extends DidipayBridgeModule.JsHandler {

        @Override
        public JSONObject handle(JSONObject jsonObject) {
            Logger.debug("SetTitleFunction jsonObject: " + jsonObject);
            if (jsonObject == null) {
                return null;
            }
            int backDisabled = jsonObject.optInt("backDisabled");//0-可用；1-不可用；
            int closeDisabled = jsonObject.optInt("closeDisabled");//0-可用；1-不可用；
            String msg = jsonObject.optString("msg");

            if (backDisabled == 1) {
                titleBackView.setClickable(false);
            } else {
                titleBackView.setClickable(true);
            }

            if (closeDisabled == 1) {
                titleBackView.setClickable(false);
            } else {
                titleBackView.setClickable(true);
            }
            return null;
        }
    }

    /**
     * Returns device, app, location and ticket data synchronously. bizParam is read fresh from
     * UserManager rather than from the field, so phone and location are left out when it is null.
     * Extra params are added last and overwrite any key of the same name above. A failure partway
     * through is swallowed and the partly filled object is returned.
     */
    final class GetNativeDataFunction extends DidipayBridgeModule.JsHandler {

        @Override
        public JSONObject handle(JSONObject jsonObject) {
            JSONObject returnJson = new JSONObject();
            try {
                returnJson.put("sdk_version", "0.5.3");
                returnJson.put("os_version", SystemUtil.getOsVersion());
                returnJson.put("bundle_version", SystemUtil.getVersionName());
                returnJson.put("device_mode", SystemUtil.getModel());
                returnJson.put("imei", SystemUtil.getIMEI());

                IBizParam bizParam = UserManager.getBizParam();
                if (bizParam != null) {
                    returnJson.put("phone", bizParam.phone());
                    returnJson.put("lat", bizParam.lat());
                    returnJson.put("lng", bizParam.lng());
                    returnJson.put("city_id", bizParam.cityId());
                }

                returnJson.put("ticket", ticket);

                Map<String, String> map = ExtraParamsUtil.getExtraParams(DidipayWebActivity.this);
                for (Map.Entry<String, String> entry: map.entrySet()) {
                    returnJson.put(entry.getKey(), entry.getValue());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger.debug("GetNativeDataFuncticoon returnJson: " + returnJson.toString());
            return returnJson;
        }
    }

    /**
     * A synchronous subset of getNativeData, without location, ticket or extra params.
     */
    final class GetSystemInfoFunction extends DidipayBridgeModule.JsHandler {

        @Override
        public JSONObject handle(JSONObject jsonObject) {
            JSONObject returnJson = new JSONObject();
            try {
                returnJson.put("device_mode", SystemUtil.getModel());
                returnJson.put("bundle_version", SystemUtil.getVersionName());
                returnJson.put("sdk_version", "0.5.3");
                returnJson.put("os_version", SystemUtil.getOsVersion());
                returnJson.put("imei", SystemUtil.getIMEI());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return returnJson;
        }
    }

    /**
     * Uses the bizParam field and returns an empty object when it is null.
     */
    final class GetLocationInfoFunction extends DidipayBridgeModule.JsHandler {

        @Override
        public JSONObject handle(JSONObject jsonObject) {
            JSONObject returnJson = new JSONObject();
            if (bizParam != null) {
                try {
                    returnJson.put("city_id", bizParam.cityId());
                    returnJson.put("lng", bizParam.lng());
                    returnJson.put("lat", bizParam.lat());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return returnJson;
        }
    }

    /**
     * The ticket key is left out when the ticket is null, because JSONObject.put removes a name
     * whose value is null. The phone is added only when bizParam exists.
     */
    final class GetUserInfoFunction extends DidipayBridgeModule.JsHandler {

        @Override
        public JSONObject handle(JSONObject jsonObject) {
            JSONObject returnJson = new JSONObject();
            try {
                returnJson.put("ticket", ticket);
                if (bizParam != null) {
                    returnJson.put("phone", bizParam.phone());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return returnJson;
        }
    }

    final class SetWebTitleFunction extends DidipayBridgeModule.JsHandler {
        @Override
        public JSONObject handle(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            // opt returns null for a missing key, so the concatenation shows the text "null". A
            // number is shown in its string form.
            titleView.setText("" + jsonObject.opt("title"));

            return null;
        }
    }

    /**
     * Starts face recognition and returns null at once; the outcome arrives later through the
     * bridge callback with code 1. DiFace is initialized with this activity on every call. The
     * ticket becomes the token, the page's sessionId is passed through, and the data string
     * carries only the IMEI.
     */
    final class FaceRecognizeFunction extends DidipayBridgeModule.JsHandler {
        @Override
        public JSONObject handle(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }


            //设置APP 配置 FaceId
            DiFaceConfig.Builder configBuilder = new DiFaceConfig.Builder()
                                                            .setContext(DidipayWebActivity.this)
                                                            .setDebug(false);

            DiFaceConfig config = configBuilder.build();
            DiFace.initialize(config);

            //设置人脸识别请求参数
            DiFaceParam params = new DiFaceParam();
            int bizCode = jsonObject.optInt("");
            params.setBizCode(bizCode);
            params.setToken(ticket);
            // 从H5 回调 客户端的 sessionID
            String sessionIdFromH5 = jsonObject.optString("sessionId");
            params.setSessionId(sessionIdFromH5);

            JSONObject deviceJson = new JSONObject();
            try {
                // 设置设备的 imei
                deviceJson.put("imei", SystemUtil.getIMEI());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            params.setData(deviceJson.toString());
            final JSONObject returnObj = new JSONObject();
            DiFace.recognize(params, new DiFace.FaceResultListener() {

                @Override
                public void onResult(DiFaceResult diFaceResult) {
                    // A missing result or a missing result code still answers the page, with an
                    // empty object. Otherwise the code, message and session id are nested under
                    // result.
                    if (diFaceResult != null && diFaceResult.resultCode != null) {
                        try {
                            JSONObject resultJson = new JSONObject();
                            resultJson.put("faceResultCode", diFaceResult.resultCode.getCode());
                            resultJson.put("resultMessage", diFaceResult.resultCode.getMessage());
                            resultJson.put("sessionId", diFaceResult.getSessionId());
                            returnObj.put("result", resultJson);
                            getCallback().onCallBack(1, returnObj);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        getCallback().onCallBack(1, returnObj);
                    }
                }
            });

            return null;
        }
    }

    /**
     * Opens a URL in a container provided by the host app. An IDidiPayInitService implementation
     * found by ServiceLoader is preferred, then a WebPageOpener. When neither is found, nothing
     * happens and no answer is sent. This activity stays open either way.
     */
    final class OpenContainerWebViewFunction extends DidipayBridgeModule.JsHandler {
        @Override
        public JSONObject handle(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            String url = jsonObject.optString("url");

            IDidiPayInitService service = com.didichuxing.foundation.spi.ServiceLoader.load(IDidiPayInitService.class).get();
            if (service != null) {
                service.openContainerWebView(DidipayWebActivity.this, url);
            } else {
                WebPageOpener openWeb = com.didichuxing.foundation.spi.ServiceLoader.load(WebPageOpener.class).get();
                if (openWeb != null) {
                    openWeb.open(DidipayWebActivity.this, url);
                }
            }

            return null;
        }
    }

    /**
     * Turns back interception on only when willTaken is 1; any other value, including a missing
     * key, turns it off. handleBack later invokes the callback that this handler holds.
     */
    final class RegisterBackListenerFunction extends DidipayBridgeModule.JsHandler {
        @Override
        public JSONObject handle(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            int willTaken = jsonObject.optInt("willTaken");
            if (willTaken == 1) {
                backIntercepted = true;
            } else {
                backIntercepted = false;
            }

            return null;
        }
    }

    /**
     * Opens an external http(s) page and reports its outcome to this handler's callback. If the
     * host registered a WebViewListener, it receives a WebViewModel and the result comes back in
     * onActivityResult. Otherwise the built-in web intent is started for a result, or fail is sent
     * when no activity resolves it. A URL that is not http gets unknown.
     */
    final class OpenThirdpartH5PageFunction extends DidipayBridgeModule.JsHandler {

        @Override
        public JSONObject handle(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }

            String url = jsonObject.optString("URL");

            // N个字段拼成一串
            JSONObject query = jsonObject.optJSONObject("query");
            // The query object is flattened into one string. It is added after "?" only when the
            // URL has no "?" yet.
            String queryArg = DidipayTransUtil.getQueryParam(query);
            if (!TextUtils.isEmpty(queryArg)) {
                if (url.contains("?")) {
                    url += queryArg;
                } else {
                    url += "?" + queryArg;
                }
            }


            boolean closeWapPage = jsonObject.optBoolean("closeDiDiPay", false);
            // optString gives "" for a missing URL, so a missing URL also fails this check and
            // gets unknown.
            if (!TextUtils.isEmpty(url) && isHttpUrl(url)) {
                DidipayPageSDK.WebViewListener webviewListener = DidipayPageSDK.getWebListener();
                // 如果支付跳转WebViewActivity回调的url不为空，表示用户拥有自定义的WebView活动
                if (webviewListener != null) {
                    WebViewModel webModel = new WebViewModel();
                    webModel.setUrl(url);
                    // These values must match what onActivityResult reads: request code 10000,
                    // close_page_code equal to 10001 for success, and the data under result_data.
                    webModel.setRequestCode(10000);
                    webModel.setResultCode(10001);
                    webModel.setParamKey("result_data");
                    webModel.setClosePageCode("close_page_code");
                    webModel.setContext(DidipayWebActivity.this);
                    webviewListener.onWebViewEvent(webModel);
                } else {
                    DidipayWebIntent wapIntent = new DidipayWebIntent();
                    wapIntent.setWebUrl(url);
                    if (canResolveIntent(wapIntent)) {
                        startActivityForResult(wapIntent, 10000);
                    } else {
                        sendResultToCallback(DDPSDKCode.DDPSDKCodeFail, getResources().getString(R.string.didipay_result_fail), null, getCallback());
                    }
                }


                // When closeDiDiPay is true, this page finishes right after the launch, whichever
                // launch path was taken.
                if (closeWapPage) {
                    finish();
                }
            } else {
                sendResultToCallback(DDPSDKCode.DDPSDKCodeUnknow, getResources().getString(R.string.didipay_result_unknow), null, getCallback());
            }
            return null;
        }
    }

    /**
     * Opens the native payment-password page with the ticket as token and the page's usageScene.
     * Its outcome is forwarded unchanged to this handler's callback, with otherInfo turned into a
     * JSONObject when it is present.
     */
    final class VerifyPayPasswordFunction extends DidipayBridgeModule.JsHandler {

        @Override
        public JSONObject handle(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }

            int usageScene = jsonObject.optInt("usageScene");
            JSONObject extJson = jsonObject.optJSONObject("");

            DDPSDKVerifyPwdPageParams sdkParams = new DDPSDKVerifyPwdPageParams();
            sdkParams.token = ticket;
            sdkParams.extInfo = DidipayTransUtil.getExtInfo(extJson);
            sdkParams.usageScene = usageScene;

            DidipayPageSDK.verifyPwdNativeWithParams(DidipayWebActivity.this, sdkParams, new DidipayPageSDK.PageCallBack() {
                @Override
                public void onComplete(DDPSDKCode DDPSDKCode, String message, Map otherInfo) {
                    sendResultToCallback(DDPSDKCode, message, otherInfo == null ? null : new JSONObject(otherInfo), getCallback());
                }
            });

            return null;
        }
    }

    /**
     * Reports a password check from the page to the SDK callback: 0 is cancel, 1 is success and 2
     * is fail. Other values, or a missing SDK callback, report nothing. Unlike the other result
     * handlers, it does not finish the activity.
     */
    final class VerifyPayPwdCallbackFunction extends DidipayBridgeModule.JsHandler {

        @Override
        public JSONObject handle(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            int result = jsonObject.optInt("result");
            String message = jsonObject.optString("msg");
            JSONArray extInfo = jsonObject.optJSONArray("info");
            Map<String, String> otherInfo = null;
            if (extInfo != null) {
                // The info array is passed to getExtInfo as its JSON text.
                otherInfo = DidipayTransUtil.getExtInfo(extInfo.toString());
            }

            if (completionCallback != null) {
                if (result == 0) {
                    completionCallback.onComplete(DDPSDKCode.DDPSDKCodeCancel, message, otherInfo);
                } else if (result == 1) {
                    completionCallback.onComplete(DDPSDKCode.DDPSDKCodeSuccess, message, otherInfo);
                } else if (result == 2) {
                    completionCallback.onComplete(DDPSDKCode.DDPSDKCodeFail, message, otherInfo);
                }
            }

            return null;
        }
    }

    /**
     * Closes the page with an outcome. The code scale differs from bindCardCallback: 1 is cancel,
     * 2 is success, 3 is fail, and 0 or anything else is unknown. With an SDK callback, data is
     * turned into a map. Otherwise the JSON text of data goes into the extraData extra with a
     * setResult code. finish runs even for a null payload.
     */
    final class CloseWebViewFunction extends DidipayBridgeModule.JsHandler {

        @Override
        public JSONObject handle(JSONObject jsonObject) {
            if (jsonObject != null) {
                int code = jsonObject.optInt("code");
                String message = jsonObject.optString("msg");
                JSONObject data = jsonObject.optJSONObject("data");

                if (completionCallback != null) {
                    completionCallback.onComplete(toSdkCode(code), message, DidipayTransUtil.getExtInfo(data));
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("extraData", data != null ? data.toString() : null);
                    switch (code) {
                        case 0:
                            // 0 shares its result code with the default branch, just as toSdkCode
                            // maps both to unknown.
                            setResult(131076, intent);
                            break;
                        case 1:
                            setResult(131073, intent);
                            break;
                        case 2:
                            setResult(131074, intent);
                            break;
                        case 3:
                            setResult(131075, intent);
                            break;
                        default:
                            setResult(131076, intent);
                            break;
                    }
                }
            }

            finish();
            return null;
        }

        /**
         * Only 1, 2 and 3 get their own outcome; any other int, including the 0 that a missing
         * code reads as, is unknown.
         */
        private DDPSDKCode toSdkCode(int input) {
            if (input == 1) {
                return DDPSDKCode.DDPSDKCodeCancel;
            } else if (input == 2) {
                return DDPSDKCode.DDPSDKCodeSuccess;
            } else if (input == 3) {
                return DDPSDKCode.DDPSDKCodeFail;
            } else {
                return DDPSDKCode.DDPSDKCodeUnknow;
            }
        }
    }

    /**
     * Replaces the title bar's right buttons. The container is emptied first, so each call shows
     * only the new list, and an empty or missing array just clears it.
     */
    final class SetRightButtonsFunction extends DidipayBridgeModule.JsHandler {

        @Override
        public JSONObject handle(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }

            rightContainer.removeAllViews();
            try {
                JSONArray buttons = jsonObject.optJSONArray("buttons");
                if (buttons != null && buttons.length() > 0) {
                    for (int i = 0; i < buttons.length(); i++) {
                        JSONObject indexObj = buttons.getJSONObject(i);
                        String icon = indexObj.optString("icon");
                        String text = indexObj.optString("text");
                        String textColor = indexObj.optString("textColor");
                        // Entries with neither icon nor text are skipped and take no slot. The
                        // index sent on a click therefore counts only the buttons shown: for [{},
                        // {text:"A"}], tapping A sends index 0.
                        if (!TextUtils.isEmpty(icon) || !TextUtils.isEmpty(text)) {
                            RightButton button = new RightButton(DidipayWebActivity.this);
                            button.setIconAndText(icon, text);
                            button.setTextColor(textColor);
                            rightContainer.addView(button);
                            button.setOnClickListener(new View.OnClickListener(){
                                @Override
                                public void onClick(View v) {
                                    if (getCallback() != null ) {
                                        try {
                                            JSONObject returnJson = new JSONObject();
                                            // The index is read from the container at click time
                                            // and sent with callback code 0.
                                            returnJson.put("index", rightContainer.indexOfChild(v));
                                            getCallback().onCallBack(0, returnJson);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Opens a URL in one of three ways, chosen by target. "native" hands it to the system with
     * ACTION_VIEW and reports success right away. "self" loads it into this web view and sends no
     * answer. Any other target, including a missing one, opens a new SDK web page with presentMode
     * (default 1) and title and forwards that page's outcome. An empty URL does nothing.
     */
    final class OpenNativeWebPageFunction extends DidipayBridgeModule.JsHandler {

        @Override
        public JSONObject handle(JSONObject jsonObject) {
            if (jsonObject != null) {
                String target = jsonObject.optString("target");
                String url = jsonObject.optString("url");
                String title = jsonObject.optString("title");
                int presentMode = jsonObject.optInt("presentMode", 1);
                if (!TextUtils.isEmpty(url)) {
                    switch (target == null ? "" : target) {
                        case "native":
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            Uri contentUrl = Uri.parse(url);
                            intent.setData(contentUrl);
                            startActivity(intent);

                            sendResultToCallback(DDPSDKCode.DDPSDKCodeSuccess, getResources().getString(R.string.didipay_result_success), null, getCallback());
                            break;
                        case "self":
                            webView.loadUrl(url);
                            break;
                        default:
                            Map<String, String> extInfo = new HashMap<>();
                            extInfo.put("presentMode", String.valueOf(presentMode));
                            extInfo.put("title", title);

                            // The new page receives this page's ticket; its result goes to this
                            // handler's callback, with otherInfo turned into a JSONObject.
                            DidipayPageSDK.openNativeWeb(DidipayWebActivity.this, url, ticket, extInfo, new DidipayPageSDK.PageCallBack() {
                                @Override
                                public void onComplete(DDPSDKCode DDPSDKCode, String message, Map otherInfo) {
                                    sendResultToCallback(DDPSDKCode, message, otherInfo == null ? null : new JSONObject(otherInfo), getCallback());
                                }
                            });
                            break;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Answers asynchronously. Once detector initialization reports back, the main thread sends
     * result 1 if the detector says it is available and 0 otherwise, with callback code 1. The
     * boolean passed to onInitResult is not used.
     */
    final class IsSupportOcrRecognizeFunction extends DidipayBridgeModule.JsHandler {
        @Override
        public JSONObject handle(JSONObject jsonObject) {
            final com.didi.aoe.ocr.CardOcrDetector detector =  new com.didi.aoe.ocr.CardOcrDetector(getApplicationContext());
            detector.init(false, new com.didi.aoe.core.AoeEngine.InitListener() {
                @Override
                public void onInitResult(boolean b) {
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject returnJsonObject = new JSONObject();
                            try {
                                returnJsonObject.put("result", detector.isAvailable() ? 1 : 0);
                                getCallback().onCallBack(1, returnJsonObject);
                            } catch (Exception e) {
                                // If building the answer throws, the object is sent anyway,
                                // possibly without a result key.
                                getCallback().onCallBack(1, returnJsonObject);
                            }
                        }
                    });

                }
            });
            return null;
        }
    }

    /**
     * Scans a bank card, passing the optional cardholder name. The scanner is a shared instance,
     * so its callback is replaced on every call before the scan starts. resultCode 0 sends success
     * with the card number and expiry, 1 sends cancel, and anything else sends fail. With no
     * bridge callback or a null result, nothing is sent.
     */
    final class OcrRecognizeBankCardFunction extends DidipayBridgeModule.JsHandler {
        @Override
        public JSONObject handle(JSONObject jsonObject) {
            String username = null;
            if (jsonObject != null) {
                username = jsonObject.optString("cardHolderName");
            }

            DidiCardScanner.getInstance().setScanCallback(new ScanCallback() {
                @Override
                public void onScanResult(CardScanResult result) {
                    DidipayCallbackFunction callback = getCallback();

                    if (callback != null && result != null) {
                        if (result.resultCode == 0) {
                            JSONObject params = new JSONObject();
                            try {
                                params.put("cardNumber", result.cardNumber);
                                params.put("expiryMonth", result.expiryMonth);
                                params.put("expiryYear", result.expiryYear);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            sendResultToCallback(DDPSDKCode.DDPSDKCodeSuccess, getResources().getString(R.string.didipay_result_success), params, callback);

                        } else if (result.resultCode == 1) {
                            sendResultToCallback(DDPSDKCode.DDPSDKCodeCancel, getResources().getString(R.string.didipay_result_cancel), null, callback);
                        } else {
                            sendResultToCallback(DDPSDKCode.DDPSDKCodeFail, getResources().getString(R.string.didipay_result_fail), null, callback);
                        }
                    }
                }
            });
            DidiCardScanner.getInstance().scan(DidipayWebActivity.this, username);
            return null;
        }
    }

    /**
     * Replies through the callback with code 1 and an enabled flag; the handler itself returns
     * null.
     */
    final class HasPermissionsFunction extends DidipayBridgeModule.JsHandler {
        @Override
        public JSONObject handle(JSONObject jsonObject) {
            String[] permissionGroup = new String[]{};
            boolean hasPermission = PermissionUtil.hasPermissions(DidipayWebActivity.this, permissionGroup);

            JSONObject params = new JSONObject();
            try {
                params.put("enabled", hasPermission);
            } catch (Exception e) {
                e.printStackTrace();
            }
            getCallback().onCallBack(1, params);
            return null;
        }
    }

    /**
     * Answers synchronously whether bridgeName is in supportedBridges. A null payload or a missing
     * bridgeName throws inside the try, and the answer becomes false.
     */
    final class IsSupportFunction extends DidipayBridgeModule.JsHandler {
        @Override
        public JSONObject handle(JSONObject jsonObject) {
            JSONObject jsonObj = new JSONObject();
            try {
                String bridgeName = jsonObject.getString("bridgeName");
                jsonObj.put("result", DidipayWebActivity.supportedBridges.keySet().contains(bridgeName));
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    jsonObj.put("result", false);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            return jsonObj;
        }
    }

    /**
     * Returns the whole supportedBridges table under result.
     */
    final class GetAllSupportFunction extends DidipayBridgeModule.JsHandler {
        @Override
        public JSONObject handle(JSONObject jsonObject) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("result", DidipayWebActivity.supportedBridges);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return jsonObj;
        }
    }

    /**
     * Returns the clipboard text under info. If that text is null, the key is absent, because put
     * removes a name whose value is null.
     */
    final class PasteInfoFunction extends DidipayBridgeModule.JsHandler {
        @Override
        public JSONObject handle(JSONObject jsonObject) {
            JSONObject jsonObj = new JSONObject();
            try {
                String info = ClipboardUtil.getClipboardText(DidipayWebActivity.this);
                jsonObj.put("info", info);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return jsonObj;
        }
    }

    /**
     * Wraps an outcome as {code, msg, data} and sends it with callback code 1. A null message or
     * null data drops that key, because JSONObject.put removes a name whose value is null. extData
     * may be a JSONObject or a string, as it is from onActivityResult. With a null callback
     * nothing is sent.
     */
    private void sendResultToCallback(DDPSDKCode code, String message, Object extData, DidipayCallbackFunction callback) {
        JSONObject returnJson = new JSONObject();
        try {
            returnJson.put("code", code.getCode());
            returnJson.put("msg", message);
            returnJson.put("data", extData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (callback != null) {
            callback.onCallBack(1, returnJson);
        }
    }
}
