/*
 * Sends analytics events for the order publish screens, reading most parameters from the shared
 * passenger and driver publish stores at send time, so the result depends on what those stores
 * hold when a method runs. Most methods build an OmegaTracker event, add optional keys only when a
 * value is present or differs from a sentinel such as 0 or -1, and send it at once.
 * buildOrderParams, addCityIds, buildBaseEvent and timeRangeEvent instead return the builder for
 * the caller to extend and send. The methods after the picker-name comment forward to the earlier
 * tracking methods under picker-facing names.
 */
package com.didi.theonebts.business.order.publish.common;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;

import com.didi.carmate.common.map.model.Address;
import com.didi.galrotra.common.utils.BtsUtils;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.framework.FrameworkServiceCache;
import com.didi.galrotra.framework.api.platform.PlatformService;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ParamFormatter;
import com.didi.theonebts.business.order.publish.api.picker.BtsTimePickerApiInfo;
import com.didi.theonebts.business.order.publish.model.BtsPubPsgInfo;
import com.didi.theonebts.business.order.publish.store.BtsPubBaseStore;
import com.didi.theonebts.business.order.publish.store.BtsPubDrvStore;
import com.didi.theonebts.business.order.publish.store.BtsPubPsgStore;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.HashMap;
import java.util.Map;

public class PublishTracker {
    public static final String TAG = PublishTracker.class.getSimpleName();

    public static void trackCreateOrder(String orderId) {
        // A null id is sent as an empty string, so the formatted orderId= parameter is always
        // present.
        if (orderId == null) {
            orderId = "";
        }
        FrameworkServiceCache.loadImpl(PlatformService.class).reportAlways("259", 2,
                "bts_p_create_order", ParamFormatter.format("orderId=", orderId));
    }

    public static void putViewAttrs(View v) {
        BtsPubPsgInfo info = BtsPubPsgStore.getInstance().getPsgInfo();
        // carpool is sent one below the stored value, so a stored 2 is reported as 1. in_or_cross
        // is the cross-town flag passed through BtsUtils.boolToInt.
        OmegaSDK.putViewAttr(v, "mode_type", info.mModeType);
        OmegaSDK.putViewAttr(v, "in_or_cross", BtsUtils.boolToInt(info.isCrossTown()));
        OmegaSDK.putViewAttr(v, "carpool", info.mCarpool - 1);
    }

    public static void putPageInOrCross(Context context) {
        // The page attribute depends on the driver store's validity check, not the passenger
        // store. Valid driver info gives cross, otherwise in.
        OmegaSDK.putPageAttr(context, "in_or_cross",
                BtsPubDrvStore.getDrvInstance().isValidInfo() ? "cross" : "in");
    }

    public static void trackEvent(String key) {
        OmegaTracker.createEventBuilder(key).send();
    }

    public static void trackEventWithSource(String key, int pageSource) {
        OmegaTracker.createEventBuilder(key).putParam("page_source", pageSource).send();
    }

    public static void trackSendOrderStatus(String orderId, int status) {
        // response and orderid come from the caller, while business_id is fixed at 259 on every
        // send.
        OmegaTracker.createEventBuilder("p_requireDlg_sendOrderStatus_ck")
                .putParam("response", status)
                .putParam("orderid", orderId)
                .putParam("business_id", 259)
                .send();
    }

    public static void trackCarpoolOp(int op) {
        // Maps the picker op to the reported value: 2 becomes 1, 1 becomes 0, and any other op
        // becomes -1, which sends nothing.
        int finalOp;
        if (2 == op) {
            finalOp = 1;
        } else if (1 == op) {
            finalOp = 0;
        } else {
            finalOp = -1;
        }
        if (-1 != finalOp) {
            // order id
            String orderId = BtsPubPsgStore.getInstance().getOldOid();
            // Falls back to the cancel order id when no old order id is set. If both are empty, an
            // empty string is sent rather than null.
            if (TextUtils.isEmpty(orderId)) {
                orderId = BtsPubPsgStore.getInstance().getCancelOid();
            }
            // last_op is read from the store as-is, without the mapping that was applied to op.
            OmegaTracker.createEventBuilder("beat_p_x_trip_carpool_ck")
                    .putParam("op", finalOp)
                    .putParam("last_op", BtsPubPsgStore.getInstance().getOriginCarpool())
                    .putParam("order_id", TextUtils.isEmpty(orderId) ? "" : orderId)
                    .send();
        }
    }

    public static void trackNovaTripMode(int from) {
        OmegaTracker.createEventBuilder("beat_p_nova_trip_mode_ck")
                .putParam("mode", from)
                .send();
    }

    public static void trackNovaEducation(int from) {
        OmegaTracker.createEventBuilder("beat_p_nova_education_ck")
                .putParam("op", from)
                .send();
    }

    /**
     * op:
     * 0: 行程入口点击
     * 1：行程弹窗取消按钮点击
     * 2：行程弹窗确认按钮点击, 参数airline：确认后的航班号
     */
    public static void trackAirline(int op, String airline) {
        // Any op other than 0, 1 or 2 sends no event, and airline is attached only for op 2.
        switch (op) {
            case 0:
                OmegaTracker.createEventBuilder("beat_p_airline_ck")
                        .send();
                break;
            case 1:
                OmegaTracker.createEventBuilder("beat_p_airline_text_cls_ck")
                        .send();
                break;
            case 2:
                OmegaTracker.createEventBuilder("beat_p_airline_text_sure_ck")
                        .putParam("airline", airline)
                        .send();
                break;
            default:
                break;
        }
    }

    public static OmegaTracker.EventBuilder addCityIds(OmegaTracker.EventBuilder builder, boolean isPassenger) {
        // Adds from_city_id and to_city_id from the chosen role's store, skipping a key when that
        // address is null. It returns the same builder unsent so callers can chain further keys
        // and send.
        Address fromAddr = BtsPubBaseStore.getInstance(isPassenger).getAddress(true);
        if (fromAddr != null) {
            builder.putParam("from_city_id", fromAddr.getCityId());
        }

        Address toAddr = BtsPubBaseStore.getInstance(isPassenger).getAddress(false);
        if (toAddr != null) {
            builder.putParam("to_city_id", toAddr.getCityId());
        }

        return builder;
    }

    public static void trackTripNum(int newPNum) {
        // The new count goes under new_p_num, followed by both passenger city ids.
        OmegaTracker.EventBuilder builder = OmegaTracker.createEventBuilder("beat_p_x_trip_num_ck")
                .putParam("new_p_num", newPNum);
        addCityIds(builder, true).send();
    }

    public static void trackTripType(boolean isPassenger, String eventId) {
        OmegaTracker.createEventBuilder(eventId)
                .putParam("trty", BtsPubBaseStore.getInstance(isPassenger).isValidInfo()
                        ? 2 : 1)
                .send();
    }

    public static void trackPassengerNum(String eventId) {
        OmegaTracker.createEventBuilder(eventId)
                .putParam("passenger_num", BtsPubPsgStore.getInstance().getSelectedNumber())
                .send();
    }

    public static void trackTripToIn() {
        OmegaTracker.createEventBuilder("beat_p_x_trip_toin_ck")
                .putParam("source_from", BtsPubPsgStore.getInstance().getAddressFrom())
                .putParam("from", 1).send();
    }

    public static void trackWaitMin() {
        BtsTimePickerApiInfo.BtsTimePrefer preference = BtsPubPsgStore.getInstance().getTimePrefer();
        // No event is sent when there is no time preference or when it has no segment
        // configuration.
        if (preference == null || preference.segmentConfList == null
                || preference.segmentConfList.size() == 0) {
            return;
        }
        OmegaTracker.createEventBuilder("beat_p_x_order_waitmin_ck")
                .putParam("default", preference.checked ? 1 : 0)
                .putParam("choose",
                        3 == BtsPubPsgStore.getInstance().getTimeTagIndex() ? 1 : 0).send();
    }

    public static void trackTripOrderSwitch() {
        int pageSource = BtsPubPsgStore.getInstance().getPageSource();
        // Sent only when the page source is set (not -1) or the page came from the special entry.
        // In the special case with a page source of -1, the event goes out without page_source.
        if (-1 != pageSource || BtsPubPsgStore.getInstance().isPageFromSpecial()) {
            OmegaTracker.EventBuilder builder = OmegaTracker.createEventBuilder("beat_p_x_trip_order_sw");
            int addrFrom = BtsPubPsgStore.getInstance().getAddressFrom();
            // An address-from value of 0 is treated as unset and left out.
            if (addrFrom != 0) {
                builder.putParam("source_from", addrFrom);
            }

            Address from = BtsPubPsgStore.getInstance().getAddress(true);
            if (from != null) {
                builder.putParam("from_lat", from.getLat())
                        .putParam("from_lng", from.getLng())
                        .putParam("from_city_id", from.getCityId());
            }
            Address to = BtsPubPsgStore.getInstance().getAddress(false);
            if (to != null) {
                builder.putParam("to_lat", to.getLat())
                        .putParam("to_lng", to.getLng())
                        .putParam("to_city_id", to.getCityId());
            }

            if (-1 != pageSource) {
                builder.putParam("page_source", pageSource);
            }

            builder.send();
        }
    }

    public static void trackTripAddress(boolean isFrom, int from) {
        OmegaTracker.EventBuilder builder;
        // The event name and coordinate keys follow isFrom, and coordinates are omitted when that
        // address is null. source_from and from are added in both cases.
        if (isFrom) {
            builder = OmegaTracker.createEventBuilder("beat_p_x_trip_from_ck");
            Address addr = BtsPubPsgStore.getInstance().getAddress(true);
            if (addr != null) {
                builder.putParam("new_from_lat", addr.getLat())
                        .putParam("new_from_lng", addr.getLng());
            }
        } else {
            builder = OmegaTracker.createEventBuilder("beat_p_x_trip_to_ck");
            Address addr = BtsPubPsgStore.getInstance().getAddress(false);
            if (addr != null) {
                builder.putParam("new_to_lat", addr.getLat())
                        .putParam("new_to_lng", addr.getLng());
            }
        }
        builder.putParam("source_from", BtsPubPsgStore.getInstance().getAddressFrom())
                .putParam("from", from)
                .send();
    }

    public static OmegaTracker.EventBuilder buildOrderParams(String event, String orderId) {
        OmegaTracker.EventBuilder builder = OmegaTracker.createEventBuilder(event);
        BtsPubPsgInfo info = BtsPubPsgStore.getInstance().getPsgInfo();
        // A mode type of 0, a non-positive station price type and a page source of -1 are all
        // treated as absent and not sent.
        if (info.mModeType != 0) {
            builder.putParam("mode", info.mModeType);
        }
        if (info.mStationPriceType > 0) {
            builder.putParam("show", info.mStationPriceType);
        }
        if (info.pageSource != -1) {
            builder.putParam("page_source", info.pageSource);
            LogUtils2.debug(TAG, "mflPS=" + info.pageSource);
        }
        // For a reorder, the store's old id and the given id are both sent, e.g. old 111 and new
        // 222. Otherwise a non-empty given id goes under old_order_id and no new_order_id is sent.
        if (info.isReorder) {
            builder.putParam("old_order_id", info.oldOid)
                    .putParam("new_order_id", orderId);
        } else if (!TextUtils.isEmpty(orderId)) {
            builder.putParam("old_order_id", orderId);
        }
        // Returns the builder unsent. waitmin_show and waitmin_choose are 1 only when their stored
        // values equal 3.
        return addCityIds(builder, true)
                .putParam("trty", info.isCrossTown() ? 2 : 1)
                .putParam("source_from", info.addressFrom)
                .putParam("have_driver", info.mIsHaveDriver ? 1 : 0)
                .putParam("waitmin_show", info.setupDescOfTime == 3 ? 1 : 0)
                .putParam("waitmin_choose", info.timeTagIndex == 3 ? 1 : 0);
    }

    public static void trackPrice(String price) {
        BtsPubPsgInfo info = BtsPubPsgStore.getInstance().getPsgInfo();
        // Until the info is ready to publish, the price is reported under the anticipated-price
        // event. After that it goes under the final-price event, which adds the nodriver, tohome
        // and station flags.
        boolean isAntic = !info.isReadyToPublish();
        String event = isAntic ? "beat_p_x_antic_price_sw" : "beat_p_x_final_price_sw";
        OmegaTracker.EventBuilder builder = OmegaTracker.createEventBuilder(event);
        if (info.selectedNumber > 0) {
            builder.putParam("p_num", info.selectedNumber);
        }
        // Loop-capable orders report first_time and last_time, others only setup_time, and any
        // stamp that is not positive is skipped.
        if (BtsPubPsgStore.getInstance().supportsLoop()) {
            if (info.setupTimeStamp > 0) {
                builder.putParam("first_time", info.setupTimeStamp);
            }
            if (info.latestTimeStamp > 0) {
                builder.putParam("last_time", info.latestTimeStamp);
            }
        } else {
            if (info.setupTimeStamp > 0) {
                builder.putParam("setup_time", info.setupTimeStamp);
            }
        }

        // cp_op, computed by getCarpoolMode(false), is added only when a carpool value is set.
        if (info.mCarpool != 0) {
            builder.putParam("cp_op", info.getCarpoolMode(false));
        }

        if (info.mStationPriceType > 0) {
            builder.putParam("show", info.mStationPriceType);
        }

        if (!isAntic) {
            // nodriver_op is inverted, so having a driver sends 0.
            builder.putParam("nodriver_op", info.mIsHaveDriver ? 0 : 1);
            builder.putParam("tohome_op", info.mShowOnCallPrice ? 1 : 0);
            builder.putParam("station_op", info.mShowStationPrice ? 1 : 0);
        }

        // The area ids here come from the info's own addresses, while addCityIds below adds
        // from_city_id and to_city_id read from the passenger store.
        Address fromAddr = info.getFromAddress();
        if (fromAddr != null) {
            builder.putParam("from_area_id", fromAddr.getCityId())
                    .putParam("from_lng", fromAddr.getLng())
                    .putParam("from_lat", fromAddr.getLat());
        }

        Address toAddr = info.getToAddress();
        if (toAddr != null) {
            builder.putParam("to_area_id", toAddr.getCityId())
                    .putParam("to_lng", toAddr.getLng())
                    .putParam("to_lat", toAddr.getLat());
        }

        builder.putParam("mode", info.mModeType).putParam("price", price)
                .putParam("source_from", info.addressFrom);
        addCityIds(builder, true).send();
    }

    public static void addOrderAttrs(OmegaTracker.EventBuilder builder) {
        Address fromAddr = BtsPubPsgStore.getInstance().getAddress(true);
        if (fromAddr != null && !TextUtils.isEmpty(fromAddr.getPoiId())) {
            builder.putParam("from_poi", fromAddr.getPoiId());
        }

        Address toAddr = BtsPubPsgStore.getInstance().getAddress(false);
        if (toAddr != null && !TextUtils.isEmpty(toAddr.getPoiId())) {
            builder.putParam("to_poi", toAddr.getPoiId());
        }
        int selectedNumber = BtsPubPsgStore.getInstance().getSelectedNumber();
        if (selectedNumber > 0) {
            builder.putParam("p_num", selectedNumber);
        }
        int carpoolFee = BtsPubPsgStore.getInstance().getCarpoolFee();
        // A carpool fee value of 2 is left out. Any other value, including 0, is sent as
        // carpool_op.
        if (carpoolFee != 2) {
            builder.putParam("carpool_op", carpoolFee);
        }
        // Follows the same loop rule as trackPrice: first_time and last_time for loop-capable
        // orders, setup_time otherwise, skipping stamps that are not positive.
        final long mSetupTimeStamp = BtsPubPsgStore.getInstance().getSetupTimeStamp();
        if (BtsPubPsgStore.getInstance().supportsLoop()) {
            if (mSetupTimeStamp > 0) {
                builder.putParam("first_time", mSetupTimeStamp);
            }
            long mLatestTimeStamp = BtsPubPsgStore.getInstance().getLatestTimeStamp();
            if (mLatestTimeStamp > 0) {
                builder.putParam("last_time", mLatestTimeStamp);
            }
        } else {
            if (mSetupTimeStamp > 0) {
                builder.putParam("setup_time", mSetupTimeStamp);
            }
        }
        // extra_info is 0 while the fee is showing and 1 otherwise. thanktip is 1 only for an
        // added price above 0.
        builder.putParam("order_op", BtsPubPsgStore.getInstance().getModeType())
                .putParam("extra_info", BtsPubPsgStore.getInstance().isFeeShowing() ? 0 : 1)
                .putParam("thanktip", BtsPubPsgStore.getInstance().getAddedPrice() <= 0 ? 0 : 1);
    }

    public static void trackAutoWay(String event) {
        // autoway_status is 1 only when the driver store's auto-match status is 2.
        int auto = BtsPubDrvStore.getDrvInstance().getAutoMatchStatus();
        OmegaTracker.createEventBuilder(event)
                .putParam("autoway_status", 2 == auto ? 1 : 0)
                .send();
    }

    public static void trackYlwSearchOrder(int from) {
        Address startAdd = BtsPubDrvStore.getDrvInstance().getAddress(true);
        Address endAdd = BtsPubDrvStore.getDrvInstance().getAddress(false);
        int pageSource = BtsPubDrvStore.getDrvInstance().getPageSource();
        // Returns early only when an address is missing and the page source is 0. For example,
        // with a start address, no end address and page source 5, the event is still sent with
        // page_source 5 and trty but no coordinates.
        if ((startAdd == null || endAdd == null) && pageSource == 0) {
            return;
        }
        OmegaTracker.EventBuilder builder = OmegaTracker.createEventBuilder("beat_d_ylw_srch_order_sw");
        // Coordinates and city ids are sent only when both addresses are present.
        if (startAdd != null && endAdd != null) {
            builder.putParam("from_lat", startAdd.getLat());
            builder.putParam("from_lng", startAdd.getLng());
            builder.putParam("to_lat", endAdd.getLat());
            builder.putParam("to_lng", endAdd.getLng());
            builder.putParam("from_city_id", startAdd.getCityId());
            builder.putParam("to_city_id", endAdd.getCityId());
        }

        if (pageSource != 0) {
            builder.putParam("page_source", pageSource);
        }

        if (from != 0) {
            builder.putParam("source_from", from);
        }
        builder.putParam("trty", BtsPubDrvStore.getDrvInstance().isValidInfo() ? 2 : 1)
                .send();
    }

    /**
     * Shared base for driver events: trty comes from the driver store, and page_source and
     * source_from are added only when non-zero. The caller sends the result.
     */
    private static OmegaTracker.EventBuilder buildDriverParams(String event, int from) {
        OmegaTracker.EventBuilder builder = OmegaTracker.createEventBuilder(event)
                .putParam("trty", BtsPubDrvStore.getDrvInstance().isValidInfo()
                        ? 2 : 1);
        int pageSource = BtsPubDrvStore.getDrvInstance().getPageSource();
        if (pageSource != 0) {
            builder.putParam("page_source", pageSource);
        }

        if (from != 0) {
            builder.putParam("source_from", from);
        }

        return builder;
    }

    public static void trackSearchCall(int from) {
        buildDriverParams("beat_d_ylw_srch_call_ck", from).send();
    }

    public static void trackSearchClosest(int res, int from) {
        // code carries the raw result, while status is 1 only for a result of 0.
        buildDriverParams("beat_d_ylw_srch_clsts_ck", from)
                .putParam("code", res)
                .putParam("status", res == 0 ? 1 : 0).send();
    }

    public static void trackSearchFrom(int from) {
        OmegaTracker.createEventBuilder("beat_d_ylw_srch_from_ck")
                .putParam("trty", BtsPubDrvStore.getDrvInstance().isValidInfo()
                        ? 2 : 1)
                .putParam("from", from)
                .send();
    }

    public static void trackAreaIds(String event) {
        Address from = BtsPubPsgStore.getInstance().getAddress(true);
        // A missing address is reported as area id 0 rather than left out.
        int fromId = from == null ? 0 : from.getCityId();

        Address to = BtsPubPsgStore.getInstance().getAddress(false);
        int toId = to == null ? 0 : to.getCityId();
        OmegaTracker.createEventBuilder(event)
                .putParam("from_area_id", fromId)
                .putParam("to_area_id", toId)
                .putParam("mode", BtsPubPsgStore.getInstance().getModeType())
                .send();
    }

    public static void trackYlwTripPassengers(@NonNull SparseIntArray passengers, boolean isPregnant) {
        // SparseIntArray.get returns 0 for absent keys, so a missing count is sent as 0. Keys 1, 2
        // and 3 feed the adult, child and kid counts.
        OmegaTracker.EventBuilder builder = OmegaTracker.createEventBuilder("beat_p_ylw_trip_num_sw")
                .putParam("adult_num", passengers.get(1))
                .putParam("child_num", passengers.get(2))
                .putParam("kid_num", passengers.get(3))
                .putParam("pregnant_op", isPregnant ? 1 : 0);
        addCityIds(builder, true).send();
    }

    public static void trackTripPassengers(@NonNull SparseIntArray passengers, boolean isPregnant) {
        // Same payload as trackYlwTripPassengers, but under the trip number click event that
        // trackTripNum also uses.
        OmegaTracker.EventBuilder builder = OmegaTracker.createEventBuilder("beat_p_x_trip_num_ck")
                .putParam("adult_num", passengers.get(1))
                .putParam("child_num", passengers.get(2))
                .putParam("kid_num", passengers.get(3))
                .putParam("pregnant_op", isPregnant ? 1 : 0);
        addCityIds(builder, true).send();
    }

    public static void trackTripNumCancel() {
        Map<String, Object> params = new HashMap<>();
        // order_id is always sent empty here.
        params.put("order_id", "");
        OmegaTracker.trackEventWithParams("beat_p_x_trip_numcancel_ck", params);
    }

    public static void trackTripTime(long newSetupTime) {
        OmegaTracker.EventBuilder builder = OmegaTracker.createEventBuilder("beat_p_x_trip_time_ck");
        // A page source of 20 adds odr_type 4, the store's old order id and a new order id of 0.
        if (20 == BtsPubPsgStore.getInstance().getPageSource()) {
            builder.putParam("odr_type", 4)
                    .putParam("old_order_id", BtsPubPsgStore.getInstance().getOldOid())
                    .putParam("new_order_id", "0");
        }
        // orig_setup_time is read from the store when this runs, so the call must come before the
        // store takes the new time if the two values are to differ.
        builder.putParam("orig_setup_time", BtsPubPsgStore.getInstance().getSetupTimeStamp())
                .putParam("new_setup_time", newSetupTime);
        addCityIds(builder, true).send();
    }

    public static void trackTripTimeOp(String msg, long time, boolean canceled) {
        // show_type is fixed at 1, and time_op is attached only when the action was not canceled.
        if (canceled) {
            buildBaseEvent(msg, 1).send();
        } else {
            buildBaseEvent(msg, 1).putParam("time_op", time).send();
        }
    }

    public static void trackExtraInfo(int showType) {
        buildBaseEvent("beat_p_x_extra_info_ck", showType).send();
    }

    public static void trackTripTimeSw() {
        OmegaTracker.EventBuilder builder = OmegaTracker.createEventBuilder("beat_p_x_trip_time_sw");
        if (20 == BtsPubPsgStore.getInstance().getPageSource()) {
            builder.putParam("odr_type", 4);
        }
        builder.putParam("order_id", BtsPubPsgStore.getInstance().getCancelOid());
        addCityIds(builder, true).send();
    }

    public static void trackExtraThanktip(int showType) {
        buildBaseEvent("beat_p_x_extra_thanktip_ck", showType)
                .putParam("show_from", 1).send();
    }

    public static OmegaTracker.EventBuilder buildBaseEvent(String event, int showType) {
        // Returns an unsent builder with source, page source, show type and an always-empty
        // order_id. Callers add keys and send.
        return OmegaTracker.createEventBuilder(event)
                .putParam("source_from", BtsPubPsgStore.getInstance().getAddressFrom())
                .putParam("page_source", BtsPubPsgStore.getInstance().getPageSource())
                .putParam("show_type", showType)
                .putParam("order_id", "");
    }

    // 以下为选择器（PickerController）用的埋点名，转给上面对应的埋点。

    /** event里的*按角色换成p（乘客）或d（车主） */
    public static void track(boolean isPassenger, String event) {
        // String.replace swaps every asterisk, so beat_*_x_ck becomes beat_p_x_ck for a passenger
        // and beat_d_x_ck for a driver.
        trackEvent(event.replace("*", isPassenger ? "p" : "d"));
    }

    public static void trackTimePointShow() {
        trackTripTimeSw();
    }

    public static OmegaTracker.EventBuilder timeRangeEvent(String event, int showType) {
        // The builder from buildBaseEvent comes back unsent, so the caller must send it.
        return buildBaseEvent(event, showType);
    }

    public static void trackMessagePickerShow(int showType) {
        trackExtraInfo(showType);
    }

    public static void trackAddedPriceShow(int showType) {
        trackExtraThanktip(showType);
    }

    public static void trackVehicleAction(int op, String airline) {
        trackAirline(op, airline);
    }

    public static void trackSeatSelected(int seatNum) {
        // The seat count is reported as new_p_num under the trip number click event.
        trackTripNum(seatNum);
    }

    public static void trackTypeNumConfirmed(@NonNull SparseIntArray passengers, boolean isPregnant) {
        // A confirmed selection goes to the trip number click event.
        trackTripPassengers(passengers, isPregnant);
    }

    public static void trackTypeNumChanged(@NonNull SparseIntArray passengers, boolean isPregnant) {
        // A changed selection goes to the ylw trip number show event instead.
        trackYlwTripPassengers(passengers, isPregnant);
    }

    public static void trackSetupTimeChanged(long newSetupTime) {
        trackTripTime(newSetupTime);
    }

    public static void trackPsgSeatAction() {
        trackTripNumCancel();
    }

    public static void trackCarpoolIconClick(int op) {
        trackCarpoolOp(op);
    }

    public static void trackTimeAction(String msg, long time, boolean canceled) {
        trackTripTimeOp(msg, time, canceled);
    }
}
