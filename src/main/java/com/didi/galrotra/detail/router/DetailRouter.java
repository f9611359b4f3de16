/*
 * Registers URI paths with the app's DispatchRouter on lazy init and turns each matching URI into
 * a screen launch. onInitTrigger maps twelve paths to one shared DetailRouteHandler, which holds
 * no fields. When dispatch is later called, the handler switches on the URI path and reads query
 * parameters. Most paths fill a BtsDetailLauncher.Builder with a target code, ids and a source id,
 * then launch it. Navigation, live record, private passenger orders and the custom open-url path
 * go to other activities or services instead, and the open-url path reads a shared static Bundle
 * from DetailStateManager at dispatch time.
 */
package com.didi.galrotra.detail.router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.dispatcher.RouteParams;
import com.didi.galrotra.common.dispatcher.UriParams;
import com.didi.galrotra.common.recorder.BtsAudioRecordActivity;
import com.didi.carmate.common.utils.ParseUtils;
import com.didi.carmate.detail.action.BtsDetailLauncher;
import com.didi.galrotra.detail.store.DetailStateManager;
import com.didi.galrotra.detail.view.BtsDetailPageActivity;
import com.didi.galrotra.detail.view.BtsNaviActivity;
import com.didi.galrotra.framework.AppContext;
import com.didi.galrotra.framework.init.LazyInit;
import com.didi.galrotra.framework.service.BtsServiceProvider;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.common.map.model.LatLng;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.business.list.api.BtsOrderListService;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Discovered as a LazyInit service provider, so route registration happens only when the framework
 * fires onInitTrigger; URIs dispatched before that have no handler from this class.
 */
@ServiceProvider(LazyInit.class)
public class DetailRouter implements LazyInit {

    /**
     * A compile-time constant, which is what lets it serve both as a registered route key and as a
     * switch case label in dispatch.
     */
    public static final String CUSTOM_OPENURL_PATH = "/detail_page_custom_openurl";

    public DetailRouter() {
        // Boolean.FALSE unboxes to false, so this block never runs and construction has no other
        // effect.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void onInitTrigger(Context context) {
        // All paths share one handler instance; this works because the handler has no fields, and
        // the path string is the only thing that selects its behaviour.
        Map<String, RouteParams> map = new HashMap<>();
        DetailRouteHandler handler = new DetailRouteHandler();
        map.put("/beatles_driver_orderdetail", handler);
        map.put("/beatles_passenger_orderdetail", handler);
        //预约成功
        map.put("/beatles_passenger_inviteconfirm", handler);
        //乘客invite
        map.put("/beatles/passenger_invite", handler);
        //司机invite
        map.put("/beatles/driver_invite_confirm", handler);
        //司机invite
        map.put("/beatles_driver_invitepassenger", handler);
        //乘客订单详情到司机详情
        map.put("/beatles/passenger/driverdetail", handler);
        //导航页
        map.put("/beatles_navpage", handler);
        //拼车三方分享
        map.put("/beatles/share_location", handler);
        //订单状态变更
        map.put("/beatles/order_status_change", handler);
        // url
        map.put(CUSTOM_OPENURL_PATH, handler);
        // 电话录音详情
        map.put("/beatles/live_record", handler);
        // Registration replaces nothing locally; the map is handed to the DispatchRouter
        // singleton, which calls dispatch for these paths.
        DispatchRouter.getInstance().registerRoutes(map);
    }

    /**
     * Stateless dispatcher: each call reads everything from the URI (and, for the open-url path,
     * DetailStateManager) and returns whether it handled the URI.
     */
    public static class DetailRouteHandler implements RouteParams {

        public DetailRouteHandler() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        @Override
        public boolean dispatch(Context context, Uri uri) {
            String path = uri.getPath();
            // Guards the switch below, since switching on a null String throws
            // NullPointerException; an empty or missing path reports the URI as not handled.
            if (TextUtils.isEmpty(path)) {
                return false;
            }

            // Every case either launches something or returns early; apart from the empty-path
            // check and the navigation case with missing coordinates, the result is true.
            switch (path) {
                case "/beatles_driver_orderdetail": {
                    // 1. 司机订单详情(重要，请勿随意变更)
                    String oid = UriParams.getOrderId(uri);
                    String rid = UriParams.getRouteId(uri);
                    String sid = uri.getQueryParameter("sourceid");
                    String scene = uri.getQueryParameter("scene_msg");
                    String isPack = uri.getQueryParameter("is_pack");
                    String packOid = uri.getQueryParameter("pkg_order_id");
                    String packScene = uri.getQueryParameter("pkg_scene_msg");
                    String extraParams = uri.getQueryParameter("extra_params");
                    String carpoolId = uri.getQueryParameter("carpool_id");
                    String backUrl = uri.getQueryParameter("backUrl");
                    String countryIsoCode = uri.getQueryParameter("country_iso_code");
                    // Default source id for this route when sourceid is absent or not digits only;
                    // for example "12" becomes 12, while "-3" or "1.5" fail isDigitsOnly and keep
                    // 99.
                    int src = 99;
                    if (!TextUtils.isEmpty(sid) && TextUtils.isDigitsOnly(sid)) {
                        src = ParseUtils.toInt(sid);
                    }
                    // model_type falls back to 1 when missing, as in the other routes that read
                    // it.
                    int modelType = UriParams.getParam(
                            "model_type", uri, 1);
                    BtsDetailLauncher.Builder builder = new BtsDetailLauncher.Builder(context)
                            .target(2).fromRouter().orderId(oid).routeId(rid).sourceId(src)
                            .sceneMsg(scene).modelType(modelType).carpoolId(carpoolId).backUrl(backUrl)
                            .countryIsoCode(countryIsoCode)
                            .extraParams(extraParams);
                    // Pack fields are applied only when is_pack is exactly "1"; any other value,
                    // or none, launches a plain order detail with pkg_order_id and pkg_scene_msg
                    // ignored.
                    if ("1".equals(isPack)) {
                        builder.packOrderId(packOid)
                                .packSceneMsg(packScene)
                                .asPackOrder();
                    }
                    builder.build().launch();
                    return true;
                }
                case "/beatles_passenger_orderdetail": {
                    // 2. 乘客订单详情(重要，请勿随意变更)
                    String oid = UriParams.getOrderId(uri);
                    String sid = uri.getQueryParameter("sourceid");
                    // Same default of 99 as the driver route; it is also the source id passed to
                    // the order list page below.
                    int src = 99;
                    if (!TextUtils.isEmpty(sid) && TextUtils.isDigitsOnly(sid)) {
                        src = ParseUtils.toInt(sid);
                    }
                    // 乘客拼车跳转到私单订单列表
                    try {
                        int isPrivateOrder = 0;
                        String s = uri.getQueryParameter("private_order");
                        if (!TextUtils.isEmpty(s)) {
                            isPrivateOrder = ParseUtils.toInt(s);
                        }
                        // Only the value 1 diverts to the order list; 0, absent or any other
                        // number continues to the detail page.
                        if (isPrivateOrder == 1) {
                            // The order list opens from the current activity taken from
                            // AppContext, not from the context passed into dispatch.
                            BtsServiceProvider
                                    .getService(BtsOrderListService.class)
                                    .openOrderListPage(
                                            AppContext.getCurrentActivity(), oid, src);
                            return true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String countryIsoCode = uri.getQueryParameter("country_iso_code");
                    int modelType = UriParams.getParam(
                            "model_type", uri, 1);
                    new BtsDetailLauncher.Builder(context)
                            .target(1).fromRouter().orderId(oid).sourceId(src).modelType(modelType)
                            .countryIsoCode(countryIsoCode)
                            .build().launch();
                    return true;
                }
                case "/beatles_passenger_inviteconfirm": {
                    //3. 预约成功页，预下单成功页(重要，请勿随意变更)
                    String inviteId = uri.getQueryParameter("invite_id");
                    String oid = UriParams.getOrderId(uri);
                    String pRid = uri.getQueryParameter("passenger_route_id");
                    String dRid = uri.getQueryParameter("driver_route_id");
                    String dateId = uri.getQueryParameter("date_id");
                    String scene = uri.getQueryParameter("scene_msg");
                    String sid = uri.getQueryParameter("sourceid");
                    // This route defaults the source id to 0 rather than 99.
                    int src = 0;
                    if (!TextUtils.isEmpty(sid) && TextUtils.isDigitsOnly(sid)) {
                        src = ParseUtils.toInt(sid);
                    }
                    int modelType = UriParams.getParam(
                            "model_type", uri, 1);
                    // The target depends on the model type: model_type=2 gives target 8, while an
                    // absent model_type (defaulted to 1) or any other value gives target 3.
                    int target = modelType == 2
                            ? 8 : 3;
                    String countryIsoCode = uri.getQueryParameter("country_iso_code");
                    new BtsDetailLauncher.Builder(context)
                            .target(target).inviteId(inviteId).orderId(oid).passengerRouteId(pRid)
                            .driverRouteId(dRid).dateId(dateId).sceneMsg(scene).sourceId(src)
                            .modelType(modelType).countryIsoCode(countryIsoCode)
                            .fromRouter().build().launch();
                    return true;
                }
                case "/beatles/passenger_invite": {
                    // 4. 乘客invite(重要，请勿随意变更)
                    String oid = UriParams.getOrderId(uri);
                    String rid = uri.getQueryParameter("passenger_route_id");
                    String dRid = uri.getQueryParameter("driver_route_id");
                    String dateId = uri.getQueryParameter("date_id");
                    String isOrder = uri.getQueryParameter("is_order");
                    String directDegree = uri.getQueryParameter("direct_degree");
                    String extraParams = uri.getQueryParameter("extra_params");
                    String sid = uri.getQueryParameter("sourceid");
                    // Defaults to 0 for this route when sourceid is missing or not digits only.
                    int src = 0;
                    if (!TextUtils.isEmpty(sid) && TextUtils.isDigitsOnly(sid)) {
                        src = ParseUtils.toInt(sid);
                    }
                    int modelType = UriParams.getParam(
                            "model_type", uri, 1);
                    String countryIsoCode = uri.getQueryParameter("country_iso_code");
                    // notOrdered is true only when is_order is exactly "0"; a missing is_order or
                    // any other value gives false.
                    new BtsDetailLauncher.Builder(context)
                            .target(6).sourceId(src).orderId(oid).passengerRouteId(rid)
                            .driverRouteId(dRid).directDegree(directDegree).notOrdered(TextUtils.equals(isOrder, "0"))
                            .dateId(dateId).extraParams(extraParams).sourceId(src)
                            .modelType(modelType).countryIsoCode(countryIsoCode)
                            .fromRouter().build().launch();
                    return true;
                }
                case "/beatles/driver_invite_confirm": {
                    // 5. 司机invite(重要，请勿随意变更)
                    String inviteId = uri.getQueryParameter("invite_id");
                    String directDegree = uri.getQueryParameter("direct_degree");
                    String sid = uri.getQueryParameter("sourceid");
                    // This route alone defaults the source id to 10 when sourceid is missing or
                    // not digits only.
                    int src = 10;
                    if (!TextUtils.isEmpty(sid) && TextUtils.isDigitsOnly(sid)) {
                        src = ParseUtils.toInt(sid);
                    }
                    int modelType = UriParams.getParam(
                            "model_type", uri, 1);
                    String countryIsoCode = uri.getQueryParameter("country_iso_code");
                    new BtsDetailLauncher.Builder(context)
                            .target(7).sourceId(src).inviteId(inviteId)
                            .directDegree(directDegree).modelType(modelType).countryIsoCode(countryIsoCode)
                            .fromRouter().build().launch();
                    return true;
                }
                case "/beatles_driver_invitepassenger": {
                    // 6. 乘客Invite(重要，请勿随意变更)
                    String inviteId = uri.getQueryParameter("invite_id");
                    String pRid = uri.getQueryParameter("passenger_route_id");
                    String dRid = uri.getQueryParameter("driver_route_id");
                    String dateId = uri.getQueryParameter("date_id");
                    String directDegree = uri.getQueryParameter("direct_degree");
                    String sid = uri.getQueryParameter("sourceid");
                    // Defaults to 0, as in the other invite routes except driver_invite_confirm.
                    int src = 0;
                    if (!TextUtils.isEmpty(sid) && TextUtils.isDigitsOnly(sid)) {
                        src = ParseUtils.toInt(sid);
                    }
                    int modelType = UriParams.getParam(
                            "model_type", uri, 1);
                    String countryIsoCode = uri.getQueryParameter("country_iso_code");
                    new BtsDetailLauncher.Builder(context)
                            .target(4).inviteId(inviteId)
                            .passengerRouteId(pRid).driverRouteId(dRid).dateId(dateId).directDegree(directDegree)
                            .sourceId(src)
                            .modelType(modelType).countryIsoCode(countryIsoCode)
                            .fromRouter().build().launch();
                    return true;
                }
                case "/beatles/passenger/driverdetail": {
                    // 7. 乘客订单详情到司机详情(重要，请勿随意变更)
                    String dRid = uri.getQueryParameter("driver_rid");
                    String pRid = uri.getQueryParameter("psnger_rid");
                    String oid = UriParams.getOrderId(uri);
                    String directDegree = uri.getQueryParameter("direct_degree");
                    String dateId = uri.getQueryParameter("date_id");
                    String sid = uri.getQueryParameter("sourceid");
                    int src = 0;
                    if (!TextUtils.isEmpty(sid) && TextUtils.isDigitsOnly(sid)) {
                        src = ParseUtils.toInt(sid);
                    }
                    String countryIsoCode = uri.getQueryParameter("country_iso_code");
                    // The driver route id is passed both as routeId and as driverRouteId, and no
                    // model type is set, so the builder keeps whatever default it has.
                    new BtsDetailLauncher.Builder(context)
                            .target(5).routeId(dRid).driverRouteId(dRid)
                            .passengerRouteId(pRid).orderId(oid).directDegree(directDegree).dateId(dateId)
                            .sourceId(src)
                            .countryIsoCode(countryIsoCode)
                            .fromRouter().build().launch();
                    return true;
                }
                case "/beatles_navpage": {
                    // 导航页
                    String lat = uri.getQueryParameter("to_lat");
                    String lng = uri.getQueryParameter("to_lng");
                    String toName = uri.getQueryParameter("to_name");
                    // Both coordinates must be present; with either missing the URI is reported as
                    // not handled.
                    if (!TextUtils.isEmpty(lat)
                            && !TextUtils.isEmpty(lng)) {
                        // If parsing throws NumberFormatException it is swallowed, nothing is
                        // launched, and the method still returns true because the coordinates were
                        // present.
                        try {
                            double dlat = ParseUtils.toDouble(lat);
                            double dlng = ParseUtils.toDouble(lng);
                            BtsNaviActivity.start(context, null, null,
                                    new LatLng(dlat, dlng), toName, true);
                        } catch (NumberFormatException e) {
                        }
                        return true;
                    }
                    return false;
                }
                case "/beatles/share_location": {
                    // 8. 三方分享用(重要，请勿随意变更)
                    String oid = UriParams.getOrderId(uri);
                    String role = uri.getQueryParameter("role");
                    // Unlike the routes above, sourceid is read through UriParams.getParam with 99
                    // as the fallback instead of the isDigitsOnly check.
                    int src = UriParams.getParam(
                            "sourceid", uri, 99);
                    BtsDetailLauncher.Builder builder =
                            new BtsDetailLauncher.Builder(context);
                    builder.fromShare();
                    builder.orderId(oid);
                    builder.sourceId(src);
                    // Here role "1" selects target 1 and "2" selects target 2; any other role
                    // leaves the target unset on the builder.
                    if ("1".equals(role)) {
                        builder.target(1);
                    } else if ("2".equals(role)) {
                        builder.target(2);
                    }
                    builder.fromRouter().build().launch();
                    return true;
                }
                case "/beatles/order_status_change": {
                    // 9. 订单状态变更(重要，请勿随意变更)
                    String oid = UriParams.getOrderId(uri);
                    String rid = UriParams.getRouteId(uri);
                    String role = uri.getQueryParameter("role");
                    int src = UriParams.getParam(
                            "sourceid", uri, 99);
                    int modelType = UriParams.getParam(
                            "model_type", uri, 1);
                    String countryIsoCode = uri.getQueryParameter("country_iso_code");
                    BtsDetailLauncher.Builder builder = new BtsDetailLauncher.Builder(context)
                            .orderId(oid).routeId(rid).sourceId(src).modelType(modelType).countryIsoCode(countryIsoCode);
                    // This route uses a different role scheme from share_location: role "0"
                    // selects target 1 and "1" selects target 2, and other values leave the target
                    // unset.
                    if (String.valueOf(0).equals(role)) {
                        builder.target(1);
                    } else if (String.valueOf(1).equals(role)) {
                        builder.target(2);
                    }
                    builder.fromRouter().build().launch();
                    return true;
                }
                case "/beatles/live_record": {
                    String bid = uri.getQueryParameter("record_id");
                    // The role parameter is parsed to an int and passed to the recorder screen as
                    // its biz argument.
                    int biz = ParseUtils.toInt(uri.getQueryParameter("role"));
                    String protocolView = uri.getQueryParameter("protocol_view");
                    String complainUrl = uri.getQueryParameter("complain_url");
                    BtsAudioRecordActivity.launch(context, bid, biz, complainUrl, protocolView,
                            null);
                    return true;
                }
                // Handles the registered open-url path, and also any path not matched by the cases
                // above.
                case CUSTOM_OPENURL_PATH:
                default: {
                    Intent intent = new Intent(context, BtsDetailPageActivity.class);
                    // setFlags replaces all flags, so it has to run before the NEW_TASK addFlags
                    // below; in the reverse order, CLEAR_TOP would erase NEW_TASK. With both
                    // parameters true the final flags are CLEAR_TOP, SINGLE_TOP and NEW_TASK.
                    if (uri.getBooleanQueryParameter("CLEAR_TOP", false)) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    }
                    if (uri.getBooleanQueryParameter("NEW_TASK", false)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    // Static state shared with DetailStateManager; whatever Bundle is stored there
                    // at dispatch time becomes the page's extras, and with null the page starts
                    // without them.
                    Bundle currentBdl = DetailStateManager.extraBundle;
                    if (currentBdl != null) {
                        intent.putExtras(currentBdl);
                        // Logs the TARGET int from the shared bundle to trace which detail page
                        // was opened through the open-url path.
                        LogUtils2.info("BtsDetail", ReusableStringBuilder.getInstance()
                                .append("CUSTOM_OPENURL, biz = ")
                                .append(currentBdl.getInt("TARGET"))
                                .toString());
                    } else {
                        LogUtils2.info("BtsDetail", "CUSTOM_OPENURL BtsDetailGlobalStore.args empty");
                    }

                    // The intent is started with the context given to dispatch.
                    context.startActivity(intent);
                }
            }
            // Reached only after the default branch, which has no return of its own; the explicit
            // cases all return before this line.
            return true;
        }
    }

    @Override
    public void onViewDestroy() {
    }

    @Override
    public String getShareTag() {
        // Fixed tag string returned to the LazyInit framework for this provider.
        return "BtsRouter";
    }
}
