/*
 * Bridges calls from a hybrid web page to native features: a navigation intent, location and city
 * lookup, two login flows, payment, a payment page, sharing and face recognition. The constructor
 * resolves a PayFusionDelegate through ServiceLocator and fails if there is none; payByWX,
 * payByAli and commonAuthorize then hand their work to that delegate. commonPay only reads the
 * type and hands pay_params to payByWX or payByAli. Results go back through the page's JsCallback,
 * and the pay results are wrapped by wrapJSCallBack in an errno/errmsg/result envelope. mContext
 * and mFusionWebView come from FusionBridgeModule.
 */
package com.didi.carmate.blord.module;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.didi.carmate.blord.resource.R;
import com.didi.carmate.common.city.CityInfo;
import com.didi.carmate.common.location.HomeConfigLoader;
import com.didi.carmate.web.WebPageOpener;
import com.didi.carmate.gear.util.LogUtils;
import com.didi.carmate.gear.util.ServiceLocator;
import com.didi.carmate.gear.util.UiThreadUtils;
import com.didi.carmate.gear.login.LoginHelperFactory;
import com.didi.carmate.gear.login.LoginInfo;
import com.didi.carmate.widget.ui.dialog.DialogFactory;
import com.didi.didipay.pay.DidipayPageSDK;
import com.didi.didipay.pay.model.pay.DDPSDKCode;
import com.didi.didipay.pay.model.pay.DDPSDKPageParams;
import com.didi.didipay.pay.util.DidipayTransUtil;
import com.didi.drouter.annotation.Service;
import com.didi.onehybrid.container.WebContainer;
import com.didi.onehybrid.jsbridge.JsCallback;
import com.didi.sdk.apm.DialogTracker;
import com.didi.sdk.app.BtsMainActivityImpl;
import com.didi.sdk.device.DeviceInfo;
import com.didi.sdk.fusionbridge.module.FusionBridgeModule;
import com.didi.sdk.fusionbridge.module.ShareModule;
import com.didi.sdk.location.DIDILocation;
import com.didi.sdk.webview.WebActivity;
import com.didi.unifylogin.api.UnifyLogin;
import com.didichuxing.diface.jsbridge.FaceRecognizeModule;
import com.didichuxing.foundation.service.annotation.ServiceProvider;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

@ServiceProvider(alias = "DidiBridgeAdapter")
@Service(function = FusionBridgeModule.class)
public class BtsBlordFusionBridgeModule extends FusionBridgeModule {

    /**
     * 支付业务层委托
     */
    private PayFusionDelegate payFusionDelegate;

    /**
     * Default constructor
     */
    public BtsBlordFusionBridgeModule() {
        // Passes a null container, but checkDelegate still runs, so this constructor also throws
        // when no PayFusionDelegate is registered.
        this(null);
    }

    /**
     * Construct with the web container
     *
     * @param container web container
     */
    public BtsBlordFusionBridgeModule(WebContainer container) {
        super(container);
        // Resolving the delegate at construction lets every pay method use payFusionDelegate
        // without a null check; a missing registration fails here instead of partway through a
        // payment.
        checkDelegate();
    }

    /**
     * 检查业务委托缺失与否
     */
    private void checkDelegate() {
        // 支付
        payFusionDelegate = ServiceLocator.get(PayFusionDelegate.class);
        if (payFusionDelegate == null) {
            throw new IllegalStateException("No one PayFusionDelegate is found.");
        }
    }

    @Override
    public void toBizEntranceFromCoupon(JSONObject params, JsCallback jsCallback) {
        // 跳转
        UiThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread 200 ms after the call; params and jsCallback are ignored
                // and the page gets no reply.
                BtsMainActivityImpl.start(mContext);
            }
        }, 200);
        UiThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 300);
    }

    @Override
    public void launchNav(Object params, final JsCallback callBack) {
        // Any other params type returns silently, and callBack is never invoked by this method on
        // any path.
        if (!(params instanceof JSONObject)) {
            return;
        }
        JSONObject jsonObject = (JSONObject) params;
        Intent intent = new Intent("android.intent.action.VIEW");
        String toName = jsonObject.optString("toName");
        // A missing coordinate defaults to 0.0, so the URI then carries to_lat=0.0 or to_lng=0.0.
        double destLat = jsonObject.optDouble("toLat",0.0);
        double destLng = jsonObject.optDouble("toLng",0.0);

        // Only toName is URL-encoded; the doubles go in as Java's string form, so toName "A B" at
        // 39.9, 116.4 gives to_lat=39.9&to_lng=116.4&to_name=A%20B.
        intent.setData(Uri.parse("dhitch://com.didi.passengerapp/beatles_navpage?productid=259&to_lat=" + destLat
                + "&to_lng=" + destLng + "&to_name=" + Uri.encode(toName)));
        // startActivity throws if no activity handles the dhitch scheme; the exception is only
        // logged.
        try {
            mContext.startActivity(intent);
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }

    }

    @Override
    public JSONObject getLocationInfo(JSONObject jsonObject, JsCallback jsCallback) {

        // The same object is both sent to jsCallback and returned, so both callers see identical
        // fields.
        JSONObject json = new JSONObject();

        try {
            // When no location is known, lng and lat stay empty strings instead of being left out.
            String lng = "";
            String lat = "";
            DIDILocation location = HomeConfigLoader.getInstance(mContext).getLocation();
            if (location != null) {
                lng = "" + location.getLongitude();
                lat = "" + location.getLatitude();
            }
            // The city id is turned into a string, so the page always receives string values for
            // all four keys.
            String cityid = "" + CityInfo.getInstance(mContext).getCityId();
            String area = CityInfo.getInstance(mContext).getArea();

            json.put("lng", lng);
            json.put("lat", lat);
            json.put("city_id", cityid);
            json.put("area", area);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A null callback is allowed; the caller still gets the returned object.
        if (jsCallback != null) {
            jsCallback.onCallBack(json);
        }
        return json;

    }

    @Override
    public void callNativeLogin(JSONObject jsonObject, final JsCallback jsCallback) {
        // Starts login, finishes the current activity at once and replies to the page straight
        // away, without waiting for the login outcome.
        final LoginInfo loginInfo = LoginHelperFactory.getLoginInfo();
        loginInfo.addListener(new LoginInfo.LoginListener() {
            @Override
            public void onLoginSuccess() {
                // Removing the listener on the first event makes it one-shot, so repeated calls do
                // not pile up listeners on the shared LoginInfo.
                loginInfo.removeListener(this);
                // On success the page URL is read from mFusionWebView and reopened, after the
                // activity has already been finished.
                new WebPageOpener(mContext, mFusionWebView.getUrl()).open();
            }

            @Override
            public void onLoginFailed() {
                loginInfo.removeListener(this);
            }
        });
        loginInfo.login(mContext);

        // This runs right after login starts, so the empty JSON reply never reflects whether login
        // succeeded.
        mContext.finish();
        if (jsCallback != null) {
            jsCallback.onCallBack(new JSONObject());
        }
    }

    @Override
    public void callNativeLoginWithCallback(JSONObject jsonObject, final JsCallback jsCallback) {


        // Unlike callNativeLogin, the page stays open, is marked for reload, and gets its reply
        // only once login ends.
        if (mContext instanceof WebActivity) {
            ((WebActivity) mContext).setNeedReload(true);
        }
        final LoginInfo loginInfo = LoginHelperFactory.getLoginInfo();
        loginInfo.addListener(new LoginInfo.LoginListener() {
            @Override
            public void onLoginSuccess() {
                loginInfo.removeListener(this);
                sendResult(true);
            }

            @Override
            public void onLoginFailed() {
                loginInfo.removeListener(this);
                sendResult(false);
            }

            // Builds one reply for both outcomes: login_result is 0 on success and 1 on failure,
            // and userInfo is filled either way, with the token under both token and ticket.
            private void sendResult(boolean isSuccess) {

                if (mContext instanceof WebActivity) {
                    ((WebActivity) mContext).setNeedReload(true);
                }
                JSONObject result = new JSONObject();
                JSONObject userInfo = new JSONObject();

                try {
                    userInfo.put("phone", loginInfo.getPhone());
                    userInfo.put("token", loginInfo.getToken());
                    userInfo.put("uuid", DeviceInfo.getUuid());
                    userInfo.put("suuid", DeviceInfo.getSuuid());
                    userInfo.put("susig", DeviceInfo.getSusig());
                    userInfo.put("ticket", loginInfo.getToken());

                    if (isSuccess) {
                        result.put("login_result", 0);
                    } else {
                        result.put("login_result", 1);
                    }

                    result.put("userInfo", userInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsCallback.onCallBack(result);
            }
        });
        loginInfo.login(mContext);
    }

    /**
     * 支付
     */
    @Override
    public void commonPay(JSONObject params, JsCallback callback) {
        try {
            // getString and getJSONObject throw when type or pay_params is missing; the catch only
            // logs, so the page gets no reply.
            String payType = params.getString("type");
            JSONObject payParams = params.getJSONObject("pay_params");
            // Only "weixin" and "ali" are handled; any other type does nothing and sends no reply.
            if ("weixin".equals(payType)) {
                payByWX(payParams, callback);
            } else if ("ali".equals(payType)) {
                payByAli(payParams, callback);
            }

        } catch (JSONException e) {
            LogUtils.error("err:" + e.getMessage());
        }
    }

    /**
     * 微信支付
     */
    @Override
    public void payByWX(JSONObject params, final JsCallback callback) {
        // A null params returns without calling back.
        if (params == null) {
            return;
        }

        payFusionDelegate.payWx(mContext, params, new PayFusionDelegate.PayCallback() {
            @Override
            public void onResult(JSONObject ret) {
                if (callback != null) {
                    // The delegate's result is wrapped with errno 0 whatever it contains, so the
                    // page must inspect result for the real outcome.
                    callback.onCallBack(wrapJSCallBack(0, ret));
                }
            }
        });
    }

    /**
     * 支付宝支付
     */
    @Override
    public void payByAli(JSONObject params, final JsCallback callback) {
        if (params == null) {
            return;
        }

        // The delegate is only reached when checkAlipayAppInstalled finds the package; otherwise
        // the user sees an alert and the page gets a failure.
        if (checkAlipayAppInstalled(mContext)) {
            payFusionDelegate.payAli(mContext, params, new PayFusionDelegate.PayCallback() {
                @Override
                public void onResult(JSONObject ret) {
                    if (callback != null) {
                        callback.onCallBack(wrapJSCallBack(0, ret));
                    }
                }
            });
        } else {
            DialogFactory.createAlertDialog(mContext,
                    mContext.getResources().
                            getString(R.string.chuxing_pay_uninstall_or_lowversion_tip),
                    "确定", null).show("ali_uninstall_dlg");
            JSONObject ret = new JSONObject();
            try {
                // Produces
                // {"errno":1,"errmsg":"","result":{"pay_result":1,"pay_back":""},"fusion_packaged":true}
                // for the page.
                ret.put("pay_result", 1);
                ret.put("pay_back", "");
            } catch (JSONException e) {
                LogUtils.error("err:" + e.getMessage());
            }

            JSONObject result = wrapJSCallBack(1, ret);
            if (callback != null) {
                callback.onCallBack(result);
            }
        }
    }

    /**
     * 授权页面
     */
    @Override
    public void commonAuthorize(JSONObject params, final JsCallback callback) {
        if (params == null) {
            return;
        }

        // Unlike the pay paths, the delegate's result is passed on unwrapped, without the errno
        // envelope.
        payFusionDelegate.authorize(mContext, params, new PayFusionDelegate.PayCallback() {
            @Override
            public void onResult(JSONObject ret) {
                if (callback != null) {
                    callback.onCallBack(ret);
                }
            }
        });
    }

    @Override
    public void openVerifyComponent(JSONObject params, JsCallback callback) {
        // Without a FragmentActivity context the call returns before reading params, and no reply
        // is sent.
        if (!(mContext instanceof FragmentActivity)) {
            return;
        }


        // 获取入参
        String productLine = params.optString("productLine");
        params.optString("openVerifyComponentCallback");

        // productLine 需为整数，否则抛出异常
        Integer.parseInt(productLine);
        new JSONObject();
    }

    /**
     * JsCallback回调数据params包装和整理
     */
    private JSONObject wrapJSCallBack(int errNo, JSONObject result) {
        JSONObject data = new JSONObject();
        try {
            data.put("errno", errNo);
            data.put("errmsg", "");
            data.put("result", result);
            data.put("fusion_packaged", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 检测是否安装支付宝
     */
    private static boolean checkAlipayAppInstalled(Context context) {
        try {
            PackageInfo info = DialogTracker.getPackageInfo(context.getPackageManager(), "com.eg.android.AlipayGphone", 0);
            if (info != null) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    //--------------打开d支付19.0起收银台
    @Override
    public void open19PayPage(JSONObject params, final JsCallback callback) {
        // A null params is replaced so the token can still be added.
        if (params == null) {
            params = new JSONObject();
        }
        try {
            // put replaces any token the page sent with the current UnifyLogin token.
            params.put("token", UnifyLogin.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DDPSDKPageParams pageParams = DidipayTransUtil.getPageParams(params);
        DidipayPageSDK.openPageWithParams(mContext, pageParams, new DidipayPageSDK.PageCallBack() {
            @Override
            public void onComplete(DDPSDKCode ddpsdkCode, String s, Map map) {
                JSONObject result = new JSONObject();
                try {
                    result.put("resultCode", ddpsdkCode.getCode());
                    result.put("message", s);
                    JSONObject otherInfo = null;
                    if (map != null) {
                        otherInfo = new JSONObject();
                        Set<?> set = map.keySet();
                        for (Object o : set) {
                            // Keys are turned into strings with String.valueOf, so a null key
                            // becomes "null"; values are put unchanged.
                            otherInfo.put(String.valueOf(o), map.get(o));
                        }
                    }
                    if (otherInfo != null) {
                        result.put("otherInfo", otherInfo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.onCallBack(result);
            }
        });
    }

    //分享至微信朋友
    @Override
    public void shareWeixinAppmsg(JSONObject params, JsCallback callback) {
        // Looks up the ShareModule registered on the same web view; if none is found the share is
        // dropped and callback is never called, and each share method below follows this same
        // pattern.
        ShareModule shareModule = (ShareModule) mFusionWebView.getModule(ShareModule.class);
        if (shareModule != null) {
            shareModule.shareWeixinAppmsg(params, callback);
        }
    }

    //分享至微信朋友圈
    @Override
    public void shareWeixinTimeline(JSONObject params, JsCallback callback) {
        ShareModule shareModule = (ShareModule) mFusionWebView.getModule(ShareModule.class);
        if (shareModule != null) {
            shareModule.shareWeixinTimeline(params, callback);
        }
    }

    //分享至qq朋友
    @Override
    public void shareQqAppmsg(JSONObject params, JsCallback callback) {
        ShareModule shareModule = (ShareModule) mFusionWebView.getModule(ShareModule.class);
        if (shareModule != null) {
            shareModule.shareQqAppmsg(params, callback);
        }
    }

    //分享至qq空间
    @Override
    public void shareQzone(JSONObject params, JsCallback callback) {
        ShareModule shareModule = (ShareModule) mFusionWebView.getModule(ShareModule.class);
        if (shareModule != null) {
            shareModule.shareQzone(params, callback);
        }
    }

    //分享至支付宝朋友
    @Override
    public void shareAlipayFriend(JSONObject params, JsCallback callback) {
        ShareModule shareModule = (ShareModule) mFusionWebView.getModule(ShareModule.class);
        if (shareModule != null) {
            shareModule.shareAlipayFriend(params, callback);
        }
    }

    //分享至支付宝生活圈
    @Override
    public void shareAlipayLife(JSONObject params, JsCallback callback) {
        ShareModule shareModule = (ShareModule) mFusionWebView.getModule(ShareModule.class);
        if (shareModule != null) {
            shareModule.shareAlipayLife(params, callback);
        }
    }

    //人脸识别
    @Override
    public void faceRecognize(JSONObject params,JsCallback callback){
        // The token is always sent, while lat and lng are added only when a location is known; a
        // new FaceRecognizeModule is built for each call.
        Map<String,String> commons = new HashMap<>();
        commons.put("token",UnifyLogin.getInstance().getToken());

        DIDILocation location = HomeConfigLoader.getInstance(this.mContext).getLocation();
        if (location != null) {
            commons.put("lat", String.valueOf(location.getLatitude()));
            commons.put("lng", String.valueOf(location.getLongitude()));
        }

        FaceRecognizeModule faceRecognizeModule = new FaceRecognizeModule(this.mContext);
        faceRecognizeModule.recognize(params, commons, callback);
    }
}
