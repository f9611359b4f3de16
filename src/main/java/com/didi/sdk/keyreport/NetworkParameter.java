/*
 * Builds the request parameter maps that the key-report feature sends, and creates the RPC
 * services those maps travel through. Each public builder fills a fresh HashMap from FixInfo,
 * RealTimeInfo, ReportItem or MapParameter. Shared helpers then add the device location, account
 * keys and selected sub-type fields. Several builders call putNewFourDepartmentAcckey last, so its
 * productid and acckey replace any earlier entries. The RPC factory methods wrap each generated
 * service in a dynamic proxy whose ProxyLogService handler forwards every call to the real
 * service.
 */
package com.didi.sdk.keyreport;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.didi.common.map.model.LatLng;
import com.didi.sdk.keyreport.apolloparameter.ItemShowInfo;
import com.didi.sdk.keyreport.reportparameter.input.FixInfo;
import com.didi.sdk.keyreport.reportparameter.input.RealTimeInfo;
import com.didi.sdk.keyreport.tools.CommonUtil;
import com.didi.sdk.keyreport.tools.LogUtils;
import com.didi.sdk.keyreport.tools.RpcServiceEventVote;
import com.didi.sdk.keyreport.tools.RpcServiceFetchConfig;
import com.didi.sdk.keyreport.tools.RpcServiceReport;
import com.didi.sdk.keyreport.ui.MapParameter;
import com.didi.sdk.keyreport.unity.ReportItem;
import com.didi.sdk.keyreport.unity.ReverseParam;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.google.gson.Gson;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 所有用到的网络请求的参数。
 */
public class NetworkParameter {

    /**
     * Parameters for fetching report history: op "getreportinfo", at most 50 entries, info type 2.
     * The productid and acckey come from putNewFourDepartmentAcckey rather than from the caller.
     */
    public static HashMap<String, Object> getReportHistoryParameter(String orderId, String imei) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("op", "getreportinfo");
        params.put("maxnum", 50);
        params.put("imei", imei);
        params.put("orderid", orderId);
        params.put("infotype", 2);
        putNewFourDepartmentAcckey(params);
        return params;
    }

    /**
     * Same keys as getReportHistoryParameter but with op "getreportnumber" and no maxnum, so the
     * server gets a count request for the same order and imei.
     */
    public static HashMap<String, Object> getReportHistoryCountParameter(String orderId, String imei) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("op", "getreportnumber");
        params.put("orderid", orderId);
        params.put("imei", imei);
        params.put("infotype", 2);
        putNewFourDepartmentAcckey(params);
        return params;
    }

    /**
     * Builds the "didiappupdate" request for an existing report; the context argument is not read.
     * mapParameter must be non-null because its fields are read directly, unlike
     * getReportParameter, which tolerates a null mapParameter.
     */
    public static HashMap<String, Object> getUpdateParameter(Context context,
                                                             ReportItem info,
                                                             String orderId,
                                                             String imei,
                                                             String description,
                                                             MapParameter mapParameter) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("op", "didiappupdate");
        params.put("srcid", info.extraInfo.mScId);
        params.put("imei", imei);
        params.put("description", description);
        // An empty address, or the literal text "null", is left out instead of sent; poiname below
        // has no such filter and is always put.
        if (!TextUtils.isEmpty(mapParameter.address) && !"null".equals(mapParameter.address)) {
            params.put("address", mapParameter.address);
        }
        params.put("poiname", mapParameter.addressAmend);
        // locationx carries the longitude and locationy the latitude, the same pairing putLocation
        // uses.
        params.put("locationx", mapParameter.longitude);
        params.put("locationy", mapParameter.latitude);
        params.put("reportid", orderId);
        LogUtils.e("ReportAlex", "address:%s, latitude:%s, longitude:%s", mapParameter.address, mapParameter.latitude, mapParameter.longitude);
        // reporttype starts as the item's own type and may then be replaced by a selected
        // sub-type, as described at checkToReplaceWithSubTypeAndAddSpecialParameter.
        params.put("reporttype", info.showInfo.report_type);
        checkToReplaceWithSubTypeAndAddSpecialParameter("reporttype", info, params);

        // Runs after every other put so its fixed productid and acckey win over any same-named key
        // set above.
        putNewFourDepartmentAcckey(params);
        return params;
    }

    /**
     * Reads the "group_name" parameter of an Apollo experiment; true selects the first toggle name
     * and false the second. It returns "empty" when the toggle is missing, not allowed, or has no
     * experiment, so callers always get a non-null value.
     */
    private static String getGroupName(boolean isPassenger) {
        IToggle toggle;
        if (isPassenger) {
            toggle = Apollo.getToggle("one_key_driver_512_version_Android");
        } else {
            toggle = Apollo.getToggle("onekey_report_520_version_Android");
        }
        String groupName = "empty";
        if (toggle != null && toggle.allow()) {
            final IExperiment experiment = toggle.getExperiment();
            if (experiment != null) {
                groupName = experiment.getParam("group_name", "empty");
            }
        }
        return groupName;
    }

    /**
     * Builds the config-fetch request. The product id is sent under both "product_id" and
     * "productid", and the account key under both "acckey" and "acc_key", so either spelling is
     * present in the request.
     */
    public static HashMap getFetchConfigParameter(FixInfo fixInfo, RealTimeInfo realTimeInfo) {
        HashMap params = new HashMap();
        params.put("city_id", realTimeInfo.getCityCode());
        params.put("entrance_id", realTimeInfo.getCurrentPageId());
        params.put("platform", 2);
        params.put("requester_type", fixInfo.getRequesterType());
        params.put("product_id", fixInfo.getProductid());
        params.put("productid", fixInfo.getProductid());
        // usertype is 1 for a driver client. Otherwise it is 1 only when the sub user type is
        // exactly "1", and 2 for anything else, including null.
        if (CommonUtil.isDriverClient(fixInfo)) {
            params.put("usertype", 1);
        } else {
            if ("1".equals(fixInfo.getSubUserType())) {
                params.put("usertype", 1);
            } else {
                params.put("usertype", 2);
            }
        }

        String acckey = fixInfo.getAccKey();
        // Fallback only. When FixInfo has no key, the product id is parsed and mapped through
        // bizIdToAcckey. A non-numeric product id makes Integer.valueOf throw
        // NumberFormatException here, and an id with no mapping yields "".
        if (TextUtils.isEmpty(acckey)) {
            acckey = bizIdToAcckey(Integer.valueOf(fixInfo.getProductid()));
        }
        params.put("acckey", acckey);
        params.put("acc_key", acckey);
        String orderStatus = realTimeInfo.getOrderStatus();
        // A missing order status is sent as "0", so order_status is always present.
        if (TextUtils.isEmpty(orderStatus)) {
            params.put("order_status", "0");
        } else {
            params.put("order_status", orderStatus);
        }

        if (!TextUtils.isEmpty(realTimeInfo.getOrderType())) {
            params.put("order_type", realTimeInfo.getOrderType());
        }

        if (!TextUtils.isEmpty(realTimeInfo.carpoolType())) {
            params.put("carpool", realTimeInfo.carpoolType());
        }

        params.put("app_version", fixInfo.getAppver());
        // Passes whether this is a driver client to getGroupName, which uses it to pick the
        // toggle.
        params.put("group_name", getGroupName(CommonUtil.isDriverClient(fixInfo)));
        params.put("imei", fixInfo.getImei());
        params.put("phone", fixInfo.getPhonenum());

        return params;
    }

    /**
     * 用户或者司机获得投票事件详情
     */
    public static HashMap<String, Object> getEventDetailParameter(FixInfo fixInfo, String eventid) {
        return getFetchEventVoteParameter(fixInfo, eventid, "");
    }

    /**
     * 用户哦或者司机投票
     */
    public static HashMap<String, Object> getEventVoteResultParameter(FixInfo fixInfo, String eventid, String op) {
        return getFetchEventVoteParameter(fixInfo, eventid, op);
    }

    /**
     * Shared by the event-detail and vote builders. An empty eventid or op is omitted, so
     * getEventDetailParameter, which passes "", sends no op key. acc_key falls back to
     * bizIdToAcckey the same way as in getFetchConfigParameter.
     */
    private static HashMap<String, Object> getFetchEventVoteParameter(FixInfo fixInfo, String eventid, String op) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(eventid)) {
            params.put("eventid", eventid);
        }
        if (!TextUtils.isEmpty(op)) {
            params.put("op", op);
        }
        params.put("userid", fixInfo.getUserid());
        params.put("product_id", fixInfo.getProductid());
        String acckey = fixInfo.getAccKey();
        if (TextUtils.isEmpty(acckey)) {
            acckey = bizIdToAcckey(Integer.valueOf(fixInfo.getProductid()));
        }
        params.put("acc_key", acckey);
        params.put("lang", "zh-CN");
        params.put("app_version", fixInfo.getAppver());
        params.put("platform", 2);
        params.put("app_id", "YOUR_APP_ID");
        params.put("requester_type", fixInfo.getRequesterType());
        params.put("productid", fixInfo.getProductid());
        params.put("imei", fixInfo.getImei());
        params.put("phone", fixInfo.getPhonenum());

        return params;
    }

    /**
     * 更新乘客或者司机 投票事件
     */
    public static HashMap<String, Object> getEventUpdateParameter(FixInfo fixInfo,
                                                                  String eventid,
                                                                  String reporttype,
                                                                  String updatetype,
                                                                  String description) {
        // Unlike getFetchEventVoteParameter, this method always puts eventid, even when it is
        // empty, fixes srcid at 1 and uses op "detailupdate". The empty-key fallback to
        // bizIdToAcckey throws NumberFormatException for a non-numeric product id.
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("product_id", fixInfo.getProductid());
        String acckey = fixInfo.getAccKey();
        if (TextUtils.isEmpty(acckey)) {
            acckey = bizIdToAcckey(Integer.valueOf(fixInfo.getProductid()));
        }
        params.put("acc_key", acckey);
        params.put("app_version", fixInfo.getAppver());
        params.put("platform", 2);
        params.put("app_id", "YOUR_APP_ID");
        params.put("requester_type", fixInfo.getRequesterType());
        params.put("description", description);
        params.put("lang", "zh-CN");
        params.put("eventid", eventid);
        params.put("srcid", 1);
        params.put("op", "detailupdate");
        params.put("report_type", reporttype);
        params.put("button_type", updatetype);
        params.put("userid", fixInfo.getUserid());
        params.put("imei", fixInfo.getImei());
        params.put("phone", fixInfo.getPhonenum());

        return params;
    }

    /**
     * 上报问题的参数
     */
    public static HashMap getReportParameter(Context context,
                                             ReportItem reportItem,
                                             FixInfo fixInfo,
                                             RealTimeInfo realTimeInfo) {
        // Builds the main report submission. Optional fields are added only when non-empty, while
        // imei, userid, phonenum, appver and businessid are always put and may hold null. The
        // order near the end matters: reporttype is set and possibly replaced, location is added,
        // then the fixed productid and acckey, and only then does the debug check inspect the
        // finished map.
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("entrance_id", realTimeInfo.getCurrentPageId());

        params.put("op", reportItem.extraInfo.mOp);
        params.put("srcid", reportItem.extraInfo.mScId);
        params.put("platform", reportItem.extraInfo.mPlatform);


        // Same usertype rule as getFetchConfigParameter: a driver client or sub user type "1"
        // gives 1, and anything else gives 2.
        if (CommonUtil.isDriverClient(fixInfo)) {
            params.put("usertype", 1);
        } else {
            if ("1".equals(fixInfo.getSubUserType())) {
                params.put("usertype", 1);
            } else {
                params.put("usertype", 2);
            }

        }
        // mapParameter may be null here. Each of address, poiname and poiid is skipped when it is
        // empty or equals the text "null".
        if (reportItem.mapParameter != null) {
            if (!TextUtils.isEmpty(reportItem.mapParameter.address) && !"null".equals(reportItem.mapParameter.address)) {
                params.put("address", reportItem.mapParameter.address);
            }
            if (!TextUtils.isEmpty(reportItem.mapParameter.addressAmend) && !"null".equals(reportItem.mapParameter.addressAmend)) {
                params.put("poiname", reportItem.mapParameter.addressAmend);
            }
            if (!TextUtils.isEmpty(reportItem.mapParameter.poiid) && !"null".equals(reportItem.mapParameter.poiid)) {
                params.put("poiid", reportItem.mapParameter.poiid);
            }
        }

        if (!TextUtils.isEmpty(fixInfo.getSdkver())) {
            params.put("sdkver", fixInfo.getSdkver());
        }
        params.put("imei", fixInfo.getImei());
        params.put("userid", fixInfo.getUserid());
        params.put("phonenum", fixInfo.getPhonenum());
        if (!TextUtils.isEmpty(fixInfo.getNickname())) {
            params.put("nickname", fixInfo.getNickname());
        }
        params.put("appver", fixInfo.getAppver());
        params.put("businessid", fixInfo.getProductid());
        if (!TextUtils.isEmpty(realTimeInfo.getOrderAddressStart())) {
            params.put("orderstart", realTimeInfo.getOrderAddressStart());
        }
        if (!TextUtils.isEmpty(realTimeInfo.getOrderAddressEnd())) {
            params.put("orderend", realTimeInfo.getOrderAddressEnd());
        }

        if (!TextUtils.isEmpty(realTimeInfo.getCityCode())) {
            params.put("citycode", realTimeInfo.getCityCode());
        }
        if (!TextUtils.isEmpty(realTimeInfo.getRouteID())) {
            params.put("routeid", realTimeInfo.getRouteID());
        }
        if (!TextUtils.isEmpty(realTimeInfo.getOrderID())) {
            params.put("orderid", realTimeInfo.getOrderID());
        }
        if (!TextUtils.isEmpty(realTimeInfo.getTravelID())) {
            params.put("travelid", realTimeInfo.getTravelID());
        }
        if (!TextUtils.isEmpty(realTimeInfo.getDirection())) {
            params.put("direction", realTimeInfo.getDirection());
        }
        params.put("reporttype", reportItem.showInfo.report_type);
        checkToReplaceWithSubTypeAndAddSpecialParameter("reporttype", reportItem, params);

        // The boolean flag is sent as 1 or 0.
        params.put("updateable", reportItem.extraInfo.driverNeedUpdateToast ? 1 : 0);
        if (!TextUtils.isEmpty(reportItem.extraInfo.mDescription)) {
            params.put("description", reportItem.extraInfo.mDescription);
        }
        // Adds locationx and locationy only when a location is available. Otherwise the keys are
        // absent, and checkParameter does not check them.
        putLocation(context, params);
        putNewFourDepartmentAcckey(params);

        // checkParameter throws ReportException when a required value is null, so in debug mode
        // this method can throw instead of returning.
        if (Constant.DEBUG_MODE) {
            checkParameter(reportItem, params, fixInfo);
        }

        return params;

    }

    /**
     * A productid that is null or not an integer falls back to 260. For example, "abc" gives 260
     * and "262" gives 262. Only productid and the reverse coordinates are set; every other
     * ReverseParam field keeps its initial value.
     */
    private static ReverseParam getRevereParam(LatLng userLatLng, String productid) {
        ReverseParam param = new ReverseParam();
        try {
            param.productid = Integer.parseInt(productid);
        } catch (NumberFormatException e) {
            param.productid = 260;
        }
        param.reverseLat = userLatLng.latitude;
        param.reverseLng = userLatLng.longitude;
        return param;
    }

    /**
     * 逆地址请求
     */
    public static HashMap<String, Object> getReverseParameter(Context context,
                                                              LatLng userLatLng,
                                                              String productid) {
        // Builds a reverse-geocoding request around userLatLng. The boolean flags are sent as 1 or
        // 0 through convertBoolean.
        ReverseParam reverseParam = getRevereParam(userLatLng, productid);
        HashMap<String, Object> map = new HashMap<String, Object>();
        if (reverseParam == null) {
            return map;
        }
        map.put("if_version", 1);

        map.put("productid", reverseParam.productid);
        map.put("datatype", reverseParam.isPassenger);
        map.put("maptype", reverseParam.mapType);

        map.put("from_lng", reverseParam.reverseLng);
        map.put("from_lat", reverseParam.reverseLat);

        map.put("plng", reverseParam.userLng);
        map.put("plat", reverseParam.userLat);

        map.put("is_history", convertBoolean(reverseParam.isHistory));
        map.put("is_filter_recom", convertBoolean(reverseParam.isFilterRecom));
        map.put("is_fence", convertBoolean(reverseParam.isFence));

        map.put("phone", reverseParam.phoneNum);
        map.put("passengerid", reverseParam.passengerId);
        map.put("strategy", reverseParam.strategy);
        map.put("sdkmaptype", reverseParam.mapSdkType);

        // The key is derived from the resolved productid, so the 260 fallback in getRevereParam
        // also selects the key mapped for 260.
        map.put("acckey", bizIdToAcckey(reverseParam.productid));

        // Replaces the datatype value put from isPassenger above, so this request always sends
        // "1".
        map.put("datatype", "1");
        // ANDROID_ID and the device model are read from the system on each call.
        String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        map.put("android_id", android_id);
        String model = Build.MODEL;
        map.put("model", model);

        // maplevel is sent only when it is non-empty.
        if (reverseParam.maplevel != null && !TextUtils.isEmpty(reverseParam.maplevel)) {
            map.put("maplevel", reverseParam.maplevel);
        }

        return map;
    }

    /**
     * Writes productid 30000 and a fixed acckey, overwriting any earlier values for those two
     * keys; callers invoke it after their own puts.
     */
    private static void putNewFourDepartmentAcckey(HashMap params) {
        params.put("productid", 30000);
        params.put("acckey", "YOUR_ACCKEY_30000");
    }

    /**
     * CommonUtil.getLocation may return null, and in that case no location keys are written.
     */
    private static void putLocation(Context context,HashMap<String,Object> params) {
        DIDILocation location = CommonUtil.getLocation(context);
        if (location != null){
            params.put("locationx", location.getLongitude());
            params.put("locationy", location.getLatitude());
        }

    }

    /**
     * Maps a business id to its account key. Ids 262 and 274 share one key, and any id without a
     * case returns "" rather than null.
     */
    public static String bizIdToAcckey(int bizId) {
        String acckey = "";
        switch (bizId) {
            case 262:
            case 274:
                acckey = "YOUR_ACCKEY_262";
                break;

            case 270:
                acckey = "YOUR_ACCKEY_270";
                break;

            case 260:
                acckey = "YOUR_ACCKEY_260";
                break;

            case 269:
                acckey = "YOUR_ACCKEY_269";
                break;

            case 277:
                acckey = "YOUR_ACCKEY_277";
                break;

            case 273:
                acckey = "YOUR_ACCKEY_273";
                break;

            case 256:
                acckey = "YOUR_ACCKEY_256";
                break;

            case 268:
                acckey = "YOUR_ACCKEY_268";
                break;

            case 258:
                acckey = "YOUR_ACCKEY_258";
                break;

            case 259:
                acckey = "YOUR_ACCKEY_259";
                break;

            case 257:
                acckey = "YOUR_ACCKEY_257";
                break;

            case 278:
                acckey = "YOUR_ACCKEY_278";
                break;

            case 261:
                acckey = "YOUR_ACCKEY_261";
                break;

            case 271:
                acckey = "YOUR_ACCKEY_271";
                break;

            case 276:
                acckey = "YOUR_ACCKEY_276";
                break;

            case 307:
                acckey = "YOUR_ACCKEY_307";
                break;

            default:
                break;
        }
        return acckey;
    }

    private static int convertBoolean(boolean value) {
        return value ? 1 : 0;
    }

    /**
     * Returns false and leaves the map untouched when multi-select is supported or the item has no
     * parallel list. Otherwise it searches the selected items. A non-empty sub-type replaces the
     * value under key, while a null or "" result keeps the original report type. Special
     * parameters may still have been added to the map when it returns false.
     */
    private static boolean checkToReplaceWithSubTypeAndAddSpecialParameter(String key,
                                                              ReportItem reportItem,
                                                              HashMap<String, Object> parameter) {
        if (Constant.SUPPORT_MULTI_SELECT ||
            reportItem.showInfo.parallel_list.isEmpty()) {
            return false;
        }

        String subReportType = getSubTypeIDAndSpecialParameter(parameter, reportItem.showInfo.parallel_list);
        LogUtils.e("ReportAlex", "subReportType:" + subReportType);
        if (!TextUtils.isEmpty(subReportType)) {
            parameter.put(key, subReportType);
            return true;
        }
        return false;
    }

    /**
     * Depth-first search over selected items. The first selected item with a non-empty
     * parallel_list is searched recursively, and that result is returned at once. A selected leaf
     * with a parameter_name adds that name mapped to its sub_report_type, and the search goes on.
     * The first selected leaf without a name returns its sub_report_type. Example: leaves A (name
     * "x", sub "5") then B (no name, sub "7") put x=5 and return "7".
     */
    private static String getSubTypeIDAndSpecialParameter(HashMap<String, Object> parameter, ArrayList<ItemShowInfo.ParallelItemInfo>list) {
        if (list == null || list.isEmpty()) {
            LogUtils.e("ReportAlex", "Get sub item it error.");
            return "";
        }

        for (ItemShowInfo.ParallelItemInfo infoList : list){
            // Groups without a report list are skipped rather than ending the search.
            if (infoList.report_list == null || infoList.report_list.isEmpty()) continue;

            for (ItemShowInfo.EventItemInfo info : infoList.report_list){
                if (info == null || !info.is_selected) continue;

                if (info.parallel_list != null && !info.parallel_list.isEmpty()){
                    return getSubTypeIDAndSpecialParameter(parameter, info.parallel_list);
                } else {
                    if (!TextUtils.isEmpty(info.parameter_name)) {
                        parameter.put(info.parameter_name, info.sub_report_type);
                        LogUtils.e("ReportAlex", "Get special parameter:%s, value:%s", info.parameter_name, info.sub_report_type);
                    } else {
                        return info.sub_report_type;
                    }
                }
            }
        }

        // Reached when no selected leaf without a parameter_name exists; callers treat null like
        // "" and keep the original value.
        return null;
    }




    /**
     *
     * RPC
     */
    public static RpcServiceFetchConfig getRpcService(final Context context, Class<? extends RpcService> itf,
                                                        String url) {
        // Creates the generated service for itf and url, then wraps it in a proxy that implements
        // every interface of the generated class. The cast to RpcServiceFetchConfig succeeds only
        // if that interface is among them; otherwise a ClassCastException is thrown here.
        RpcServiceFactory factory = new RpcServiceFactory(context);
        RpcService rpcService = factory.newRpcService(itf, url);
        ProxyLogService proxy = new ProxyLogService(rpcService);
        Object o = Proxy.newProxyInstance(rpcService.getClass().getClassLoader(), rpcService.getClass().getInterfaces(),
                proxy);
        return (RpcServiceFetchConfig) o;
    }

    /**
     * Same construction as the RpcServiceFetchConfig variant, but the proxy is cast to
     * RpcServiceEventVote instead.
     */
    public static RpcServiceEventVote getEventVoteRpcService(final Context context, Class<? extends RpcService> itf,
                                                  String url) {
        RpcServiceFactory factory = new RpcServiceFactory(context);
        RpcService rpcService = factory.newRpcService(itf, url);
        ProxyLogService proxy = new ProxyLogService(rpcService);
        Object o = Proxy.newProxyInstance(rpcService.getClass().getClassLoader(), rpcService.getClass().getInterfaces(),
                proxy);
        return (RpcServiceEventVote) o;
    }

    /**
     * Always builds an RpcServiceReport, so no interface argument is needed and the cast matches
     * the created service.
     */
    public static RpcServiceReport getRpcService(final Context context, String url) {
        RpcServiceFactory factory = new RpcServiceFactory(context);
        RpcService rpcService = factory.newRpcService(RpcServiceReport.class, url);
        ProxyLogService proxy = new ProxyLogService(rpcService);
        Object o = Proxy.newProxyInstance(rpcService.getClass().getClassLoader(), rpcService.getClass().getInterfaces(),
                proxy);
        return (RpcServiceReport) o;
    }

    /**
     * Invocation handler that forwards each proxied call, with its original arguments, to the
     * wrapped service instance.
     */
    public static class ProxyLogService implements InvocationHandler {

        private Object sub;

        public ProxyLogService(Object sub) {
            this.sub = sub;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // Exceptions from the target come back wrapped in InvocationTargetException and are
            // unwrapped before being rethrown.
            try {
                return method.invoke(sub, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }

        /**
         * A null argument array counts as length 0.
         */
        private static int size(Object[] data) {
            return data == null ? 0 : data.length;
        }

        private void showParamsLog(Method m, Object[] args) {
            String methodName = m == null ? "" : m.getName();
            int length = size(args);
            if (length > 0) {
                Gson gson = new Gson();
                for (int i = 0; i < length; i++) {
                    if (args[i] == null || args[i] instanceof RpcService.Callback) {
                        continue;
                    }
                    Log.d("ProxyLogService", "request:" + methodName + "--" + gson.toJson(args[i]));
                }
            }
        }
    }

    /**
     * Debug check on a finished report map. It logs the map's size and every entry, then throws
     * ReportException if imei, reporttype, orderid, locationx, locationy or citycode is present
     * with a null value. Absent keys are not checked, so a map without citycode passes.
     */
    private static void checkParameter(ReportItem reportItem, HashMap<String, Object> params, FixInfo fixInfo) {
        LogUtils.d("ReportAlex", "Params size:%d", params.size());
        if (Constant.DEBUG_MODE) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                LogUtils.d("ReportAlex", "parameters:(" + key + ":" + value + ")");
            }
        }

        String[] items = {"imei", "reporttype", "orderid", "locationx", "locationy", "citycode"};
        List<String> list = Arrays.asList(items);
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (list.contains(key)) {
                if (value == null) {
                    throw new ReportException(ReportException.ERROR_CODE_PARAMETER, key + " should not be null.");
                }
            }
        }
    }

}
