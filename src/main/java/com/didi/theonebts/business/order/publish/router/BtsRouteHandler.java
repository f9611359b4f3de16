/*
 * Handles deep-link URIs for the passenger create-order and driver publish-route paths. dispatch
 * maps the path to a route type and calls one of two redirect methods. Each redirect reads query
 * parameters into a PublishAddressInfo, stores it in the matching passenger or driver store
 * singleton, posts a change_role event on the EventBus and then starts the matching publish
 * Activity. Parse failures are logged so that the Activity still starts, with needShowPage set to
 * false when the outer block fails. Query keys and the PublishAddressInfo fields they fill do not
 * share names, so each mapping has to be read from the code.
 */
package com.didi.theonebts.business.order.publish.router;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.didi.galrotra.common.dispatcher.RouteParams;
import com.didi.galrotra.common.push.model.BtsChangeRoleMsg;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.carmate.common.utils.ParseUtils;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.business.order.publish.BtsPubDrvActivity;
import com.didi.theonebts.business.order.publish.BtsPubPsgActivity;
import com.didi.theonebts.business.order.publish.model.PublishAddressInfo;
import com.didi.theonebts.business.order.publish.store.BtsPubDrvStore;
import com.didi.theonebts.business.order.publish.store.BtsPubPsgStore;

import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.EventBus;

/**
 * 位于bts_publish组件内部的路由字段解析、映射
 */
class BtsRouteHandler implements RouteParams {
    BtsRouteHandler() {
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
        boolean hasHandled = false;
        if (!TextUtils.isEmpty(path)) {
            int routeType;
            switch (path) {
                // Unknown paths get -1, which the second switch ignores without opening any page.
                default:
                    routeType = -1;
                    break;
                case "/beatles/passenger_createorder":
                    routeType = 0;
                    break;
                case "/beatles/driver_publishroute":
                    routeType = 1;
                    break;
            }
            // 路径非空即视为已处理
            hasHandled = true;
            switch (routeType) {
                case 0:
                    redirectToPassengerCreate(context, uri);
                    break;
                case 1:
                    redirectToDriverPublish(context, uri);
                    break;
                default:
                    break;
            }
        }
        // False only for a null or empty path; /beatles/unknown returns true even though nothing
        // is opened.
        return hasHandled;
    }

    private static <T> T parseParam(String key, String content, T defaultValue) {
        // The default both fixes the result type T and is the fallback handed to ParseUtils; for
        // example, 0 gives an Integer and 0L a Long. The key is passed only as a "key: name"
        // label.
        return ParseUtils.parseWithType(content, defaultValue, "key: " + key);
    }

    /**
     * Only the exact string "1" is true, so "true", "0" or "yes" give false; a missing or empty
     * parameter gives defaultVal. For example, an absent is_reorder gives true and is_reorder=0
     * gives false.
     */
    private static boolean getBoolParam(Uri uri, String key, boolean defaultVal) {

        String data = uri.getQueryParameter(key);
        if (!TextUtils.isEmpty(data)) {
            return TextUtils.equals("1", data);
        } else {
            return defaultVal;
        }
    }

    /**
     * Reads the passenger create-order parameters, stores them and opens the passenger publish
     * page. isCross and addressFrom are read before the try blocks because the Activity start at
     * the end needs them even if parsing fails; addressFrom also goes to the store at once.
     */
    private static void redirectToPassengerCreate(Context context, Uri uri) {
        boolean needShowPage;
        LogUtils2.debug("kmt, @redirectToPsngerCreateOrderAtivity, uri: " + uri.toString());
        String data = uri.getQueryParameter("iscrosscity");
        // Only "1" marks the route as cross-city; an absent or other value means it is not.
        boolean isCross = "1".equals(data);

        data = uri.getQueryParameter("address_from");
        int addressFrom = parseParam("address_from", data, 0);
        BtsPubPsgStore.getInstance().setAddressFrom(addressFrom);

        try {
            PublishAddressInfo orderInfo = new PublishAddressInfo();
            // If a line in this inner try throws, the fields after it keep their defaults, but the
            // name and address fields below are still read.
            try {
                data = uri.getQueryParameter("from_city_id");
                orderInfo.startCityId = parseParam("from_city_id", data, 0);

                data = uri.getQueryParameter("to_city_id");
                orderInfo.endCityId = parseParam("to_city_id", data, 0);

                orderInfo.startName = uri.getQueryParameter("starting_poi_id");
                orderInfo.endName = uri.getQueryParameter("dest_poi_id");

                orderInfo.startLat = ParseUtils.toDouble(uri.getQueryParameter("from_lat"));
                orderInfo.startLng = ParseUtils.toDouble(uri.getQueryParameter("from_lng"));

                orderInfo.endLat = ParseUtils.toDouble(uri.getQueryParameter("to_lat"));
                orderInfo.endLng = ParseUtils.toDouble(uri.getQueryParameter("to_lng"));

                orderInfo.remark = uri.getQueryParameter("passenger_route_id");
                orderInfo.extraInfo = uri.getQueryParameter("passenger_date_id");
                orderInfo.routeId = uri.getQueryParameter("old_oid");
                orderInfo.startCity = uri.getQueryParameter("cancel_id");

                data = uri.getQueryParameter("passenger_num");
                orderInfo.orderType = parseParam("passenger_num", data, 0);

                orderInfo.endCity = uri.getQueryParameter("psg_num_info");
                data = uri.getQueryParameter("is_modify_share_store");
                // The fallback passed is 1, so when ParseUtils falls back isUrgent is true; any
                // other parsed value makes it false.
                orderInfo.isUrgent = parseParam("is_modify_share_store", data, 1) == 1;

                // sourceType is set only when isCarPooling is present: 0 gives 1 and any other
                // parsed value gives 2; otherwise the field keeps its initial value.
                if (uri.getQueryParameter("isCarPooling") != null) {
                    data = uri.getQueryParameter("isCarPooling");
                    if (parseParam("isCarPooling", data, 1) == 0) {
                        orderInfo.sourceType = 1;
                    } else {
                        orderInfo.sourceType = 2;
                    }
                }

                data = uri.getQueryParameter("coordinate_type");
                orderInfo.regionCode = parseParam("coordinate_type", data, 0);

                data = uri.getQueryParameter("show_time_picker");
                // show_time_picker and show_num_picker become true only for the parsed value 1.
                orderInfo.isPregnant = parseParam("show_time_picker", data, 0) == 1;

                data = uri.getQueryParameter("show_num_picker");
                orderInfo.isRoundTrip = parseParam("show_num_picker", data, 0) == 1;
                data = uri.getQueryParameter("setup_time");
                // Multiplied by 1000, so for example 1500 becomes 1500000: setup_time is taken as
                // seconds and stored as milliseconds.
                orderInfo.publishTime = parseParam("setup_time", data, 0L) * 1000L;
            } catch (Exception e) {
                LogUtils2.error("BtsPublishLauncher", "@psgCreate param parse failed because:\n" + e.getMessage());
            }
            orderInfo.startAddress = uri.getQueryParameter("from_name");
            orderInfo.startSubAddress = uri.getQueryParameter("from_address");

            orderInfo.endAddress = uri.getQueryParameter("to_name");
            orderInfo.endSubAddress = uri.getQueryParameter("to_address");

            data = uri.getQueryParameter("peer_uid");
            // peer_uid is parsed as a long into expireTime, and a positive value triggers the
            // tracking event below.
            orderInfo.expireTime = parseParam("peer_uid", data, 0L);

            orderInfo.startTips = uri.getQueryParameter("peer_name");
            orderInfo.endTips = uri.getQueryParameter("peer_icon");

            orderInfo.startPoiId = uri.getQueryParameter("from_country_iso_code");
            orderInfo.endPoiId = uri.getQueryParameter("to_country_iso_code");

            // A failure in this second inner try loses only the coupon fields, and the store
            // update below still runs.
            try {
                data = uri.getQueryParameter("get_coupon_status");
                orderInfo.passengerNum = parseParam("get_coupon_status", data, 0);
                orderInfo.driverNote = uri.getQueryParameter("get_coupon_success_info");
            } catch (Exception e) {
                LogUtils2.error("BtsPublishLauncher", "@psgCreate home param parse failed because:\n" + e.getMessage());
            }

            // Tracked only when a positive peer_uid was parsed, with op 2 for cross-city and 1
            // otherwise.
            if (orderInfo.expireTime > 0) {
                Map<String, Object> customParam = new HashMap<>(2);
                customParam.put("op", isCross ? 2 : 1);
                OmegaTracker.trackEventWithParams("beat_p_x_im_plus_ck", customParam);
            }

            // The store receives the info even when parsing stopped part-way, with the unread
            // fields at their initial values.
            BtsPubPsgStore.getInstance().applyOrderInfo(orderInfo);

            needShowPage = getBoolParam(uri, "is_reorder", true);
        } catch (Exception e) {
            needShowPage = false;
            LogUtils2.error("BtsPublishLauncher", "@psgCreate redirect BtsPassengerPublishActivity failed because:\n"
                                                  + e.getMessage());
        }

        // The switch to target role 1 is posted on the change_role tag before the Activity is
        // started.
        BtsChangeRoleMsg btsChangeRoleMsg = new BtsChangeRoleMsg();
        btsChangeRoleMsg.targetRole = 1;
        EventBus.getDefault().post(btsChangeRoleMsg, "change_role");
        // The fallbacks are -1 for page_source and false for is_popup and is_jump_sug; these are
        // read outside the try, so a parse failure above does not affect them.
        BtsPubPsgActivity.start(context,
                needShowPage, isCross,
                getBoolParam(uri, "is_popup", false),
                addressFrom, parseParam("page_source", uri.getQueryParameter("page_source"), -1), getBoolParam(uri, "is_jump_sug", false));
    }

    /**
     * Driver counterpart of the passenger redirect. Only seat_count has its own try, so if any
     * other parse here throws, the rest of the block, including the store update, is skipped and
     * needShowPage becomes false.
     */
    private static void redirectToDriverPublish(Context context, Uri uri) {
        String data;
        boolean needShowPage;

        try {
            PublishAddressInfo orderInfo = new PublishAddressInfo();

            data = uri.getQueryParameter("from_city_id");
            orderInfo.startCityId = parseParam("from_city_id", data, 0);

            data = uri.getQueryParameter("to_city_id");
            orderInfo.endCityId = parseParam("to_city_id", data, 0);

            data = uri.getQueryParameter("from_lat");
            orderInfo.startLat = parseParam("from_lat", data, 0.0);

            data = uri.getQueryParameter("from_lng");
            orderInfo.startLng = parseParam("from_lng", data, 0.0);

            data = uri.getQueryParameter("to_lat");
            orderInfo.endLat = parseParam("to_lat", data, 0.0);

            data = uri.getQueryParameter("to_lng");
            orderInfo.endLng = parseParam("to_lng", data, 0.0);

            try {
                data = uri.getQueryParameter("seat_count");
                // seat_count is stored in orderStatus; a failure leaves that field at its initial
                // value and parsing goes on.
                orderInfo.orderStatus = parseParam("seat_count", data, 0);
            } catch (Exception ignored) {
                // 解析失败时忽略
            }

            data = uri.getQueryParameter("coordinate_type");
            orderInfo.regionCode = parseParam("coordinate_type", data, 0);

            orderInfo.startPoiId = uri.getQueryParameter("from_country_iso_code");
            orderInfo.endPoiId = uri.getQueryParameter("to_country_iso_code");
            orderInfo.startAddress = uri.getQueryParameter("from_name");
            orderInfo.startSubAddress = uri.getQueryParameter("from_address");
            orderInfo.endAddress = uri.getQueryParameter("to_name");
            orderInfo.endSubAddress = uri.getQueryParameter("to_address");

            data = uri.getQueryParameter("setup_time");
            // Seconds to milliseconds, as on the passenger path.
            orderInfo.publishTime = parseParam("setup_time", data, 0L) * 1000L;

            orderInfo.startDistrict = uri.getQueryParameter("old_route_id");
            orderInfo.endDistrict = uri.getQueryParameter("timepicker_operation");

            // 保存信息
            BtsPubDrvStore.getDrvInstance().applyOrderInfo(orderInfo);

            // The fallback is true, so the page is shown unless is_reorder is present and not "1".
            needShowPage = getBoolParam(uri, "is_reorder", true);
        } catch (Exception e) {
            needShowPage = false;
            LogUtils2.error("BtsPublishLauncher", "@driverPub redirect BtsDriverPublishActivity failed because:\n"
                                                  + e.getMessage());
        }

        // Read after the try, unlike the passenger path, but it still reaches the Activity when
        // the try fails.
        data = uri.getQueryParameter("iscrosscity");
        boolean isCross = "1".equals(data);

        BtsChangeRoleMsg btsChangeRoleMsg = new BtsChangeRoleMsg();
        // Target role 2 for the driver side, against 1 on the passenger path.
        btsChangeRoleMsg.targetRole = 2;
        EventBus.getDefault().post(btsChangeRoleMsg, "change_role");
        // addressFrom only goes to the Activity here; unlike the passenger path, no store receives
        // it.
        int addressFrom = parseParam("address_from", uri.getQueryParameter("address_from"), 0);
        int pageSource = parseParam("page_source", uri.getQueryParameter("page_source"), -1);
        BtsPubDrvActivity.start(context, needShowPage, isCross, getBoolParam(uri, "is_jump_sug", false), addressFrom, pageSource);
    }
}
