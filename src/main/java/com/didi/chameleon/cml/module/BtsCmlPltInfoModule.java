/*
 * Answers three platform queries from a page: system info, user info and last known location. Each
 * fills a JSONObject from app and device helpers and passes it to the callback, and all three are
 * declared off the UI thread. A JSONException stops filling at the failing key, and the callback
 * still gets the partial object.
 */
package com.didi.chameleon.cml.module;

import android.os.Build;

import com.didi.carmate.common.location.GeoUtils;
import com.didi.carmate.common.location.HomeConfigLoader;
import com.didi.carmate.common.layer.func.config.vm.GlobalConfigVm;
import com.didi.carmate.common.utils.user.UserInfoUtils;
import com.didi.carmate.framework.AppContextHolder;
import com.didi.chameleon.sdk.ICmlInstance;
import com.didi.chameleon.sdk.module.CmlCallback;
import com.didi.chameleon.sdk.module.CmlMethod;
import com.didi.chameleon.sdk.module.CmlModule;
import com.didi.sdk.location.DIDILocation;
import com.didi.sdk.device.DeviceUtils;
import com.didi.sdk.util.SystemUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * getSystemInfo AppVersion versionCode deviceId phoneModel phoneVersion appKey = "taxiPassengerAndroid" IMEI 附近信息(getLocationInfo) lng, lat, area, city_id, getUserInfo phone, token, uid, ticket
 */
@CmlModule(alias = BtsCmlOldProModule.PLATFORM_ALIAS)
public class BtsCmlPltInfoModule {
    public static final String PARAM_UUID = "uuid";

    private static final String PARAM_MODEL = "model"; // 手机型号
    private static final String PARAM_OS = "os";    //操作系统
    private static final String PARAM_IMEI = "imei"; //手机唯一识别号
    private static final String PARAM_APP_KEY = "appKey";
    private static final String PARAM_APP_VERSION = "appversion";      //App版本
    private static final String PARAM_VCODE = "vcode";             //App版本
    private static final String PARAM_DEVICE_ID = "dviceid";        //设备的di'd
    private static final String PARAM_DEVICE_ID_NEW = "deviceid";        //设备的di'd
    private static final String PARAM_NET_TYPE = "net_type";        //网络状态
    private static final String PARAM_CARRIER = "carrier";          //运营商
    private static final String PARAM_PHONE = "phone";        //手机号码
    private static final String PARAM_TOKEN = "token";            //用户token(登入)
    private static final String PARAM_SUUID = "suuid";
    private static final String PARAM_SUSIGN = "susig";
    private static final String PARAM_TICKET = "ticket";       //用户ticket(登入)
    private static final String PARAM_UID = "uid";            //用户uid(登入)

    // locationInfo参数
    private static final String P_LNG = "lng";
    private static final String P_LAT = "lat";
    private static final String P_CITY_ID = "city_id";
    private static final String P_AREA = "area";

    @CmlMethod(alias = "getSystemInfo", uiThread = false)
    public void getSystemInfo(ICmlInstance instance, CmlCallback<JSONObject> callback) {
        JSONObject json = new JSONObject();
        try {
            // appVersion
            json.put(PARAM_APP_VERSION, SystemUtil.getVersionName(instance.getContext()));
            // versionCode
            json.put(PARAM_VCODE, SystemUtil.getVersionCode() + "");
            // deviceId
            json.put(PARAM_DEVICE_ID, DeviceUtils.getDeviceId());
            // The same device id goes under both key spellings, so a page may read either.
            json.put(PARAM_DEVICE_ID_NEW, DeviceUtils.getDeviceId());
            // phoneModel
            json.put(PARAM_MODEL, SystemUtil.getModel());
            // phoneVersion
            json.put(PARAM_OS, Build.VERSION.RELEASE);
            // IMEI
            json.put(PARAM_IMEI, SystemUtil.getIMEI());
            // appKey
            json.put(PARAM_APP_KEY, "taxiPassengerAndroid");
            // net type
            json.put(PARAM_NET_TYPE, SystemUtil.getNetworkType());
            // carrier
            json.put(PARAM_CARRIER, SystemUtil.getServiceProvider(instance.getContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.onCallback(json);
    }

    @CmlMethod(alias = "getUserInfo", uiThread = false)
    public void getUserInfo(CmlCallback<JSONObject> callback) {
        JSONObject json = new JSONObject();
        try {
            // phone
            json.put(PARAM_PHONE, UserInfoUtils.getPhone());
            // token
            json.put(PARAM_TOKEN, UserInfoUtils.getToken());
            // suuid
            json.put(PARAM_SUUID, DeviceUtils.getSuuid());
            json.put(PARAM_SUSIGN, DeviceUtils.getSusig());
            // uid 和 ticket
            json.put(PARAM_TICKET, UserInfoUtils.getTicket());
            json.put(PARAM_UID, UserInfoUtils.getUid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.onCallback(json);
    }

    @CmlMethod(alias = "getLocationInfo", uiThread = false)
    public void getLocationInfo(CmlCallback<JSONObject> callback) {
        JSONObject json = new JSONObject();
        try {
            DIDILocation location = HomeConfigLoader.getInstance(
                    AppContextHolder.getContext()).getLastLocation();
            // Coordinates come from the last location cached by HomeConfigLoader; no new fix is
            // requested here.
            json.put(P_LNG, GeoUtils.getLng(location));
            json.put(P_LAT, GeoUtils.getLat(location));
            // The city id comes from global config, not from the location above, and area is
            // always an empty string.
            json.put(P_CITY_ID, GlobalConfigVm.getInstance().getCityInfo().getCityId());
            json.put(P_AREA, "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.onCallback(json);
    }
}
