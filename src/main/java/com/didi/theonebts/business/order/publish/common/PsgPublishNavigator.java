/*
 * Opens passenger and driver pages after publishing by building a query map and handing it to
 * DispatchRouter along with a page path. The two passenger publish methods read the BtsPubPsgStore
 * singleton at call time, so they send whatever the publish flow last stored there. The order
 * waitlist and driver list methods take every value from the info object passed in. Nothing is
 * kept between calls, and each method either redirects once or does nothing.
 */
package com.didi.theonebts.business.order.publish.common;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.carmate.common.map.model.Address;
import com.didi.galrotra.common.utils.DateUtil;
import com.didi.galrotra.detail.callback.DetailListener;
import com.didi.galrotra.framework.service.BtsServiceProvider;
import com.didi.theonebts.business.list.api.BtsOrderListRouteInfo;
import com.didi.theonebts.business.order.publish.api.BtsPsgCreateOrderInfo;
import com.didi.theonebts.business.order.publish.store.BtsPubPsgStore;

import java.util.HashMap;
import java.util.Map;

public class PsgPublishNavigator {

    public static void openReserveList(Context context) {
        // Acts only while the store reports the time as unset; in every other state the method
        // returns without navigating.
        if (BtsPubPsgStore.getInstance().isTimeUnset()) {

            HashMap<String, Object> queryInfo = new HashMap<String, Object>();

            // getAddress(true) gives the start and getAddress(false) the end. Either may be null,
            // and then its four from_ or to_ keys are left out of the map rather than sent with
            // null values.
            Address startAddress = BtsPubPsgStore.getInstance().getAddress(true);
            Address endAddress = BtsPubPsgStore.getInstance().getAddress(false);
            if (startAddress != null) {
                queryInfo.put("from_city_id", startAddress.getCityId());
                queryInfo.put("from_lat", startAddress.getLat());
                queryInfo.put("from_lng", startAddress.getLng());
                queryInfo.put("from_name", startAddress.getDisplayName());
            }
            if (endAddress != null) {
                queryInfo.put("to_city_id", endAddress.getCityId());
                queryInfo.put("to_lat", endAddress.getLat());
                queryInfo.put("to_lng", endAddress.getLng());
                queryInfo.put("to_name", endAddress.getDisplayName());
            }
            queryInfo.put("psg_num_info", BtsPubPsgStore.getInstance().getPassengerNumInfo());
            queryInfo.put("passenger_num", BtsPubPsgStore.getInstance().getSelectedNumber());
            queryInfo.put("setup_time", BtsPubPsgStore.getInstance().getSetupTime());
            // formatDateMinute gives a time to the minute, and ":00" appends a seconds field, so a
            // value ending in 08:30 is sent as 08:30:00.
            queryInfo.put("end_time",
                    DateUtil.formatDateMinute(BtsPubPsgStore.getInstance().getLatestTimeStamp()) + ":00");

            // The key isCarPooling carries the store's carpool fee value exactly as the store
            // returns it.
            queryInfo.put("isCarPooling", BtsPubPsgStore.getInstance().getCarpoolFee());

            // The page_source codes in this file, such as 49 and 99, are fixed literals passed
            // through to the target page.
            queryInfo.put("page_source", 49);

            DispatchRouter.getInstance().redirect(context, "/beatles/psg_reserve_list", queryInfo);
        }
    }

    public static void openCurrentOrderDetail(Context context, String parasJsonStr) {
        // Opens the detail page only when the store holds a non-empty cancel order id. If the id
        // is null or empty, or no DetailListener service is registered, nothing happens.
        String cancelOid = BtsPubPsgStore.getInstance().getCancelOid();
        if (!TextUtils.isEmpty(cancelOid)) {
            DetailListener dl = BtsServiceProvider.getService(DetailListener.class);
            if (null != dl) {
                // Uses role 1 and source 34 when the store reports valid info, 35 otherwise.
                // parasJsonStr is passed on unchanged as the extra params.
                dl.createBuilder(context)
                        .setRole(1)
                        .setOrderId(cancelOid)
                        .setSource(BtsPubPsgStore.getInstance().isValidInfo() ? 34 : 35)
                        .setExtraParams(parasJsonStr)
                        .start();
            }
        }
    }

    // psg
    public static void openOrderWaitlist(Context context, @NonNull final BtsPsgCreateOrderInfo info) {
            // info.orderInfo is dereferenced without a check, so it must be present or this line
            // throws a NullPointerException.
            String orderId = info.orderInfo.orderId;
            // A privateOrderFlag of exactly 1 opens the order detail page with three entries; any
            // other value opens the passenger waitlist.
            if (1 == info.privateOrderFlag) {
                Map<String, Object> param = new HashMap<String, Object>(3);
                param.put("orderid", orderId);
                param.put("page_source", 99);
                param.put("private_order", 1);
                //详情页
                DispatchRouter.getInstance().redirect(context, "/beatles_passenger_orderdetail", param);
            } else {
                Map<String, Object> param = new HashMap<String, Object>(5);
                param.put("orderid", orderId);
                // The value is 1 when the from and to area ids differ (for example 10 and 12) and
                // 0 when they are equal.
                param.put("is_cross_city", info.orderInfo.fromAreaId != info.orderInfo.toAreaId ? 1 : 0);
                param.put("model_type", 1);
                param.put("model_type_force", 1);
                param.put("page_source", 49);
                param.put("country_iso_code", info.orderInfo.isoCode);
                DispatchRouter.getInstance().redirect(context, "/beatles/passenger_waitlist", param);
            }
    }

    // driver
    public static void openDriverOneWayList(Context context, @NonNull final BtsOrderListRouteInfo info) {
        Map<String, Object> queryInfo = new HashMap<String, Object>(7);
        queryInfo.put("type", 0);
        queryInfo.put("routeid", info.routeId);
        queryInfo.put("dateid", 0);
        // Cross-city is decided here by comparing city ids, not area ids as in the passenger
        // waitlist.
        queryInfo.put("is_cross_city", info.fromCityId != info.toCityId ? 1 : 0);
        queryInfo.put("model_type", 1);
        queryInfo.put("model_type_force", 1);
        queryInfo.put("page_source", 49);
        queryInfo.put("country_iso_code", info.isoCode);
        DispatchRouter.getInstance().redirect(context, "/beatles/driver_onewaylist", queryInfo);
    }
}
