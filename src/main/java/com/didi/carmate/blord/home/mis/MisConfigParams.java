/*
 * Builds the form-encoded query for the menu configuration request and declares the RPC interface
 * that carries it. buildRequestParams gathers app version, stored config version, coordinates,
 * coordinate type, login token and screen size into a HashMap and then passes it through
 * CommonParams.append, while the base URL is read once from GearConfig.
 */
package com.didi.carmate.blord.home.mis;

import android.content.Context;
import android.text.TextUtils;

import com.didi.carmate.blord.net.CommonParams;
import com.didi.carmate.gear.GearConfig;
import com.didi.carmate.gear.login.LoginHelperFactory;
import com.didi.sdk.util.ScreenUtil;
import com.didi.sdk.util.SystemUtil;
import com.didichuxing.foundation.codec.FormSerializer;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.rpc.RpcCallbacks;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.util.HashMap;

/**
 * 获取服务器配置的参数
 */
public final class MisConfigParams {
    /**
     * A static final field set at class initialization, so a later change to GearConfig.baseUrl
     * does not reach it.
     */
    public static final String baseUrl = getBaseUrl();

    /**
     * Parameters are form-serialized into the query, and the reply is deserialized with Gson into
     * the String callback, which is annotated to run on a worker thread.
     */
    public interface MisConfigService extends RpcCallbacks {
        @Path(value = "homeapi/home/user/blordmenu")
        @Serialization(value = FormSerializer.class)
        @Deserialization(value = GsonDeserializer.class)
        Object getMisConfigFromNet(@QueryParameter(value = "")
                                   HashMap<String, Object> args,
                                   @TargetThread(value = ThreadType.WORKER)
                                   RpcCallbacks.RpcCallback<String> callback);
    }

    public static String getBaseUrl() {
        return GearConfig.baseUrl;
    }

    public static HashMap<String, Object> buildRequestParams(String mapType, double lat, double lng, String curVersion, Context context) {
        HashMap<String, Object> params = new HashMap<>();
        // 设置app版本
        String version = SystemUtil.getVersionName();
        if (!TextUtils.isEmpty(version)) {
            // Everything from the first hyphen is dropped, so "5.2.8-debug" is sent as "5.2.8". A
            // version without a hyphen, or an empty one, is put unchanged.
            int indexOf = version.indexOf('-');
            if (indexOf != -1) {
                version = version.substring(0, indexOf);
            }
        }
        params.put("appVersion", version);
        // 配置版本号
        if (!TextUtils.isEmpty(curVersion)) {
            // When no version is stored yet, the key is left out entirely rather than sent empty.
            params.put("curVersion", curVersion);
        }
        // 纬度
        params.put("lat", lat);
        // 经度
        params.put("lng", lng);
        //地图类型
        params.put("maptype", mapType);
        // token 用户TOKEN
        params.put("token", LoginHelperFactory.getHelper().getToken());

        // Sent as "width*height", for example "1080*1920".
        String sb = String.valueOf(ScreenUtil.getScreenWidth(context)) + "*" + ScreenUtil.getScreenHeight(context);
        params.put("pixels", sb);
        // 追加其他数据
        params = CommonParams.append(params, context);

        // The map returned is the one CommonParams.append handed back, which need not be the
        // instance filled above.
        return params;
    }

}
