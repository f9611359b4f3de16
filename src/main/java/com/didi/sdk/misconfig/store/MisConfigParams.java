/*
 * Builds the request for the menu configuration endpoint. The nested service interface describes
 * the RPC, createParams assembles its query map, and getUrl chooses the base address. Callers pass
 * the map from createParams to getMisConfigFromNet along with a String callback.
 */
package com.didi.sdk.misconfig.store;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.didi.hotpatch.Hack;
import com.didi.one.login.LoginFacade;
import com.didi.one.login.net.LoginAPI;
import com.didi.sdk.app.DIDIBaseApplication;
import com.didi.sdk.developermode.DevModePreference;
import com.didi.sdk.util.CommonParamsUtil;
import com.didi.sdk.util.SystemUtil;
import com.didi.sdk.util.Utils;
import com.didi.sdk.util.WindowUtil;
import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.io.StringDeserializer;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.util.HashMap;

public class MisConfigParams {

    private static final String TAG = "MisConfigParams";

    /**
     * RPC at the path homeapi/home/user/blordmenu: the parameter map is sent under a
     * QueryParameter with an empty name, the reply body is turned into a String, and the callback
     * runs on a worker thread.
     */
    public interface MisConfigService extends RpcService {
        @Path("homeapi/home/user/blordmenu")
        @Serialization(GsonSerializer.class)
        @Deserialization(StringDeserializer.class)
        Object getMisConfigFromNet(@QueryParameter("") HashMap<String, Object> params,
                                   @TargetThread(ThreadType.WORKER) Callback<String> callback);
    }

    public static final String PARAM_VERSION = "appVersion";
    public static final String PARAM_CUR_VERSION = "curVersion";
    public static final String PARAM_TEST = "test";
    public static final String PARAM_TOKEN = "token";
    public static final String PARAM_LAT = "lat";
    public static final String PARAM_LNG = "lng";
    public static final String PARAM_MAP_TYPE = "maptype";
    public static final String PARAM_PIXEL = "pixels";
    /**
     * Evaluated once during static initialization through getUrl, so the developer URL override is
     * read only once per process and needs the application context to be available by then.
     */
    public static final String URL = getUrl();

    public MisConfigParams() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * @param lat 纬度
     * @param lng 经度
     */
    public static HashMap<String, Object> createParams(String mapType, double lat, double lng,
                                                String currentVersion, Context context) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        String versionName = SystemUtil.getVersionName();
        if (!TextUtils.isEmpty(versionName)) {
            // Drops everything from the first hyphen, so a version name of 5.2.0-beta becomes
            // 5.2.0. A name without a hyphen is sent unchanged, and an empty or null name is put
            // as is.
            int index = versionName.indexOf('-');
            if (index != -1) {
                versionName = versionName.substring(0, index);
            }
        }
        paramsMap.put(PARAM_VERSION, versionName);

        //当本地有缓存数据时上传curVersion参数,去掉本地数据时不上传
        if (!TextUtils.isEmpty(currentVersion)) {
            paramsMap.put(PARAM_CUR_VERSION, currentVersion);
        }

        paramsMap.put(PARAM_LAT, lat);
        paramsMap.put(PARAM_LNG, lng);
        paramsMap.put(PARAM_MAP_TYPE, mapType);

        // test=1 is added only when the developer-mode test flag is set; otherwise the key is
        // absent rather than set to 0.
        boolean isTest = DevModePreference.getMisConfigTestFlag(context);
        if (isTest) {
            paramsMap.put(PARAM_TEST, 1);
        }

        paramsMap.put(PARAM_TOKEN, LoginFacade.getToken());
        // Sent as width*height; a 1080 by 1920 window gives 1080*1920.
        paramsMap.put(PARAM_PIXEL, String.valueOf(WindowUtil.getWindowWidth(context) +
                "*" + WindowUtil.getWindowHeight(context)));

        // The map built here is passed to CommonParamsUtil.addCommonParam, and whatever that
        // returns is the final parameter map.
        return CommonParamsUtil.addCommonParam(paramsMap, context);
    }

    /**
     * Picks the base address in priority order. A non-empty developer-mode URL wins first. Next
     * comes the pre-release host when the login layer is in test mode or the app is debuggable.
     * Otherwise the production host is used.
     */
    public static String getUrl() {
        Application context = DIDIBaseApplication.getAppContext();

        if (!TextUtils.isEmpty(DevModePreference.getMisConfigUrl(context))) {
            return DevModePreference.getMisConfigUrl(context);
        }
        if (LoginAPI.isTestNow() || Utils.isDebug(context)) {
            return "http://apipre.rideshare.example/jicheng/v5/beatles/";
        } else {
            return "https://api.rideshare.example/beatles/";
        }
    }


}
