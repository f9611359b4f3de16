/*
 * Sends a reverse-geocoding request for a location to a fixed POI service endpoint and hands the
 * ReverseResult to the caller's callback. A ReverseParam, the current map vendor and device
 * details from SystemUtil are flattened into a parameter map. The call goes through an RPC client
 * that is built for each request and wrapped in a dynamic proxy, which forwards every call to it.
 * SystemUtil.init runs before the parameters are built because buildParams reads several
 * SystemUtil values.
 */
package com.didi.sdk.map.walknavi.reversegeotop;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.didi.common.map.Map;
import com.didi.common.map.MapVendor;
import com.didi.sdk.util.SidConverter;
import com.didi.sdk.util.SystemUtil;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.google.gson.Gson;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;

public class ReverseEntrance {
    /**
     * This endpoint is used for every request made by this class, although getRpcService itself
     * accepts any URL.
     */
    private final static String serviceUrl = "https://poi.map.example/poiservice";
    public ReverseEntrance(Context context) {

    }

    /**
     * 发起逆地理请求，结果通过callback返回
     */
    public void checkIfNoNeedToDrawWalkLine(Context context, Map map, ReverseParam reverseReq,
                                            final RpcService.Callback<ReverseResult> callback) {
        // Runs before requestReverseLocation, so the SystemUtil getters in buildParams (version,
        // IMEI, channel, Android ID, model) are read after initialization.
        SystemUtil.init(context);

        requestReverseLocation(context, map, reverseReq, callback);
    }

    /**
     * 执行逆地理请求
     */
    private void requestReverseLocation(Context context, Map map, ReverseParam reverseReq, final RpcService.Callback<ReverseResult> callback) {
        // This method returns nothing. The outcome reaches the caller only through the callback.
        getRpcService(context, serviceUrl).fetchReverseLocation(buildParams(context, map, reverseReq), callback);
    }

    public static RpcServiceReverse getRpcService(Context context, String url) {
        // A new RPC service and a new proxy are built on every call; nothing is cached.
        RpcService mSevice = new RpcServiceFactory(context).newRpcService(RpcServiceReverse.class, url);

        ProxyLogService proxyLogService = new ProxyLogService(mSevice);
        // The proxy implements every interface of the concrete service class, so the cast succeeds
        // only when RpcServiceReverse is among them.
        RpcServiceReverse proxySevice = (RpcServiceReverse) Proxy.newProxyInstance(mSevice.getClass().getClassLoader(),
                mSevice.getClass().getInterfaces(), proxyLogService);

        return proxySevice;
    }

    public static class ProxyLogService implements InvocationHandler {

        private Object target;

        public ProxyLogService(Object target) {
            this.target = target;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // Passes each call straight through. Exceptions thrown by the target come back wrapped
            // in InvocationTargetException, as Method.invoke does.
            return method.invoke(target, args);
        }

        private static int countArgs(Object[] args) {
            return args == null ? 0 : args.length;
        }

        private void logRequest(Method method, Object[] args) {
            String methodName = method == null ? "" : method.getName();
            int argCount = countArgs(args);
            if (argCount > 0) {
                Gson gson = new Gson();
                Object arg;
                for (int i = 0; i < argCount; i++, arg = null) {
                    arg = args[i];
                    if (arg != null && !(arg instanceof RpcService.Callback)) {
                        Log.d("ProxyLogService","request:" + methodName + "--" + gson.toJson(arg));
                    }
                }
            }
        }
    }

    /**
     * 拼装参数
     */
    private HashMap<String, Object> buildParams(Context context, Map map, ReverseParam reverseReq) {
        // With a null reverseReq the map stays empty, and the request is sent with no parameters.
        HashMap<String, Object> params = new HashMap<>();
        if(reverseReq != null) {

            //版本号 固定为1
            params.put("if_version", 1);
            params.put("productid", reverseReq.productid);
            params.put("datatype", reverseReq.isPassenger);
            params.put("maptype", "soso");   //地图类型，固定soso
            params.put("from_lng", reverseReq.reverseLng);    //反查的位置经度
            params.put("from_lat", reverseReq.reverseLat);     //反查的位置纬度
            params.put("plng", reverseReq.userLng);     //用户经度
            params.put("plat", reverseReq.userLat);      //用户纬度
            // Booleans are sent as 1 or 0 through toInt.
            params.put("is_history", toInt(reverseReq.isHistory));        //是否需要历史记录
            params.put("is_filter_recom", toInt(reverseReq.isFilterRecom));
            params.put("is_fence", toInt(reverseReq.isFence));
            params.put("phone", reverseReq.phoneNum);
            params.put("passengerid", reverseReq.passengerId);  //pid
            params.put("strategy", reverseReq.strategy);
            params.put("sdkmaptype", getMapTypeName(map));   //当前地图sdk类型
            params.put("appversion", SystemUtil.getVersionName(context));
            params.put("imei", SystemUtil.getIMEI());
            params.put("channel", SystemUtil.getChannelId());

            // An access key derived from productid takes priority. reverseReq.accKey is used only
            // when that conversion returns null or an empty string.
            String acckeyFromSid = SidConverter.bizIdToAcckey(reverseReq.productid);
            params.put("acckey", TextUtils.isEmpty(acckeyFromSid) ? reverseReq.accKey: acckeyFromSid);

            params.put("loc_accuracy", reverseReq.accuracy);
            params.put("loc_provider", reverseReq.provider);
            // Replaces the datatype value put earlier from isPassenger, so the map always carries
            // "1" under that key.
            params.put("datatype", "1");
            params.put("android_id", SystemUtil.getAndroidID());
            params.put("model", SystemUtil.getModel());

            // maplevel is added only when it is non-empty; otherwise the key is absent rather than
            // blank.
            if(reverseReq.maplevel != null && !TextUtils.isEmpty(reverseReq.maplevel)) {
                params.put("maplevel",reverseReq.maplevel);
            }

        }

        return params;
    }

    private int toInt(boolean bool) {
        return bool ? 1 : 0;
    }
    private String getMapTypeName(Map maps) {
        if (maps == null) return "";
        String name = "";
        MapVendor vendor = maps.getMapVendor();
        // Vendors other than TENCENT, DIDI and GOOGLE leave the name as "".
        switch (vendor) {
            case TENCENT:
                name = "tmap";
                break;
            case DIDI:
                name = "dmap";
                break;
            case GOOGLE:
                name = "gmap";
                break;
        }
        return name;
    }
}
