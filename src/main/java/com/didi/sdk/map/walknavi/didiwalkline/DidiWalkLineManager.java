/*
 * Requests walking routes from a remote RPC service and hands them to a caller-supplied callback
 * as NaviRoute objects. calculateDidiWalkLine builds a parameter map from the start and end points
 * plus the common init parameters, then calls the service; if the map cannot be built, the
 * callback gets onFinishToSearch(null) at once. The asynchronous result arrives in
 * walkLineCallback, which sends successes through handleSearchResult to wrap each WalkLine in a
 * WalkLineDelegate and forwards network failures. The callback field is read only when a result
 * arrives, so it must be set before a response comes back for that response to be reported.
 */
package com.didi.sdk.map.walknavi.didiwalkline;

import android.content.Context;

import com.didi.common.map.MapVendor;
import com.didi.common.navigation.data.NaviRoute;
import com.didi.sdk.map.walknavi.didiwalkline.convert.WalkLineDelegate;
import com.didi.sdk.map.walknavi.didiwalkline.entity.DidiWalkLineResult;
import com.didi.sdk.map.walknavi.didiwalkline.entity.WalkLine;
import com.didi.sdk.map.walknavi.reversegeotop.ReverseEntrance;
import com.didi.sdk.util.SystemUtil;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 自研步行线路入口管理类
 * </br>1.该类用于对外提供自研线路搜索功能支持
 * </br>2.见{@link #calculateDidiWalkLine(DidiWalkLineSearchOptions)}
 * </br>3.见{@link #setDidiWalkLineSearchCallback(IDidiWalkLineSearchCallback)}
 */
public class DidiWalkLineManager {

    /**
     * Sent as product_id on every request.
     */
    private static final int PRODUCT_ID = 30001;
    private static final String ACC_KEY = "YOUR_ACC_KEY";

    /**
     * 测试url
     */
    private static final String TEST_URL = "http://203.0.113.10:8096/mapapi";
    /**
     * 正式url
     */
    private static final String DEFAULT_URL = "https://routes.example/mapapi";
    /**
     * 默认使用正式环境
     */
    private static String serviceUrl = DEFAULT_URL;

    /**
     * 用户公共参数
     */
    private CommonInitParams commonParams;

    /**
     * 搜索结果监听
     */
    private IDidiWalkLineSearchCallback searchCallback = null;

    /**
     * Holds the application context rather than the caller's, so keeping it in this manager does
     * not tie it to a short-lived component.
     */
    private Context context;

    /**
     * context must be non-null. params may be null, but then every search ends with
     * onFinishToSearch(null) because buildRequestParams refuses to build.
     */
    public DidiWalkLineManager(Context context, CommonInitParams params) {
        // 保存用户公共参数
        commonParams = params;
        // 保存全局上下文
        this.context = context.getApplicationContext();
        // 初始化全局上下文
        SystemUtil.init(this.context);
    }

    /**
     * 获取线路
     *
     * @param searchOption 搜线路限制条件
     */
    public void calculateDidiWalkLine(DidiWalkLineSearchOptions searchOption) {
        // Returns immediately; results come later through the callback set with
        // setDidiWalkLineSearchCallback.
        searchWalkLine(searchOption);
    }

    /**
     * 设置线路搜索结果监听
     */
    public void setDidiWalkLineSearchCallback(IDidiWalkLineSearchCallback callback) {
        // Requests already sent also report to whatever callback is set when their response
        // arrives, or to none if it was cleared.
        searchCallback = callback;
    }

    /**
     * 搜索线路实现逻辑
     */
    private void searchWalkLine(DidiWalkLineSearchOptions searchOption) {
        // A new service and proxy are built on every search; serviceUrl is static, so its value
        // applies to all instances.
        RpcServiceWalkLine walkService = getRpcService(context, serviceUrl);

        HashMap<String, Object> paramsMap = buildRequestParams(context, searchOption);

        // Missing common params, options or either endpoint end the search here with a null route
        // list rather than onFailure; with no callback set nothing is reported.
        if (paramsMap == null) {
            if (searchCallback != null) {
                searchCallback.onFinishToSearch(null);
            }
        } else {
            walkService.fetchDidiWalkLine(paramsMap, walkLineCallback);
        }
    }

    /**
     * One handler serves every request from this instance, so a response carries nothing tying it
     * to the options that produced it.
     */
    private RpcService.Callback<DidiWalkLineResult> walkLineCallback
            = new RpcService.Callback<DidiWalkLineResult>() {
        @Override
        public void onSuccess(DidiWalkLineResult searchResult) {
            handleSearchResult(searchResult);
        }

        @Override
        public void onFailure(IOException e) {
            // Network failures reach the listener unchanged; they are dropped if no callback is
            // set.
            if (searchCallback != null) {
                searchCallback.onFailure(e);
            }
        }
    };

    /**
     * 处理搜索结果
     */
    private void handleSearchResult(DidiWalkLineResult searchResult) {
        // With no listener nothing is reported; a null result is reported as a failure.
        if (searchCallback == null) {
            return;
        }
        if (searchResult == null) {
            searchCallback.onFailure(new IOException("empty search result"));
            return;
        }
        // A null or empty result list is reported as success with an empty route list, unlike a
        // null result, which is reported as a failure.
        ArrayList<WalkLine> walkLines = searchResult.getResult();
        ArrayList<NaviRoute> naviRoutes = new ArrayList<NaviRoute>();
        if (walkLines == null || walkLines.size() <= 0) {
            searchCallback.onFinishToSearch(naviRoutes);
            return;
        }
        // Null entries are skipped, so 3 lines with one null give 2 routes.
        for (WalkLine walkLine : walkLines) { // 适配
            if (walkLine == null) {
                continue;
            }
            WalkLineDelegate walkLineConvert = new WalkLineDelegate(walkLine);
            naviRoutes.add(new NaviRoute(walkLineConvert));
        }
        searchCallback.onFinishToSearch(naviRoutes);
    }

    /**
     * 初始化rpc实现
     */
    public static RpcServiceWalkLine getRpcService(Context context, String urlPath) {
        // Builds the service for the given URL, then wraps it in a dynamic proxy whose
        // InvocationHandler is ProxyLogService, so every call on the returned interface goes
        // through that handler; the proxy exposes the interfaces of the service's runtime class,
        // which must include RpcServiceWalkLine for the cast to succeed.
        RpcService rpcService = new
                RpcServiceFactory(context).newRpcService(RpcServiceWalkLine.class, urlPath);
        Object objectService = new ReverseEntrance.ProxyLogService(rpcService);
        return (RpcServiceWalkLine) Proxy.newProxyInstance(rpcService.getClass().getClassLoader(), rpcService.getClass().getInterfaces(), (InvocationHandler) objectService);
    }

    /**
     * 构建只含语言的请求参数
     */
    private HashMap<String, Object> buildLangParams(Context context, DidiWalkLineSearchOptions searchOption) {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("lang", "ch-z");
        return paramsMap;
    }

    /**
     * 构建请求参数，内容包括
     * <p/>
     * 1.基础参数
     * 2.用户传入的数据
     */
    private HashMap<String, Object> buildRequestParams(Context context, DidiWalkLineSearchOptions searchOption) {

        // Returning null here makes searchWalkLine report onFinishToSearch(null) instead of
        // sending a request.
        if (commonParams == null) {
            return null;
        }
        if (searchOption == null || searchOption.walkStartPoint == null
                || searchOption.walkEndPoint == null) {
            return null;
        }

        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        // 客户端参数，由客户端请求带入
        paramsMap.put("start_walk_lng", searchOption.walkStartPoint.longitude);
        paramsMap.put("start_walk_lat", searchOption.walkStartPoint.latitude);
        paramsMap.put("end_walk_lng", searchOption.walkEndPoint.longitude);
        paramsMap.put("end_walk_lat", searchOption.walkEndPoint.latitude);
        // 公共参数，固定参数
        paramsMap.put("product_id", PRODUCT_ID);
        paramsMap.put("acc_key", ACC_KEY);
        paramsMap.put("app_version", SystemUtil.getVersionName(context));
        paramsMap.put("platform", "2");
        paramsMap.put("app_id", SystemUtil.getAndroidID());
        // mapType chooses both map_type and coordinate_type: the vendor mapped to gmap is sent
        // with wgs84, the other two named vendors with gcj02, and a null or any other vendor with
        // empty strings for both.
        paramsMap.put("map_type", getMapTypeName(commonParams.mapType)); // tmap， gmap, dmap
        paramsMap.put("requester_type", "1");
        paramsMap.put("lang", "zh-CN");
        paramsMap.put("coordinate_type", getCoordinateType(commonParams.mapType));
        // 用户个人信息，由客户端初始化时传入
        paramsMap.put("user_loc_lng", searchOption.walkStartPoint.longitude);
        paramsMap.put("user_loc_lat", searchOption.walkStartPoint.latitude);
        paramsMap.put("phone", commonParams.phoneNum);
        paramsMap.put("token", commonParams.passportToken);
        paramsMap.put("imei", SystemUtil.getIMEI());

        return paramsMap;
    }

    private String getMapTypeName(MapVendor mapVendor) {
        if (mapVendor == null ) {
            return "";
        }
        // Vendors with no case fall through to the empty string below, as a null vendor does.
        switch (mapVendor) {
            case TENCENT:
                return "tmap";
            case DIDI:
                return "dmap";
            case GOOGLE:
                return "gmap";
        }
        return "";
    }

    private String getCoordinateType(MapVendor mapVendor) {
        if (mapVendor == null ) {
            return "";
        }
        // The first two vendor cases share gcj02; only the third uses wgs84.
        switch (mapVendor) {
            case TENCENT:
            case DIDI:
                return "gcj02";
            case GOOGLE:
                return "wgs84";
        }
        return "";
    }
}
