/*
 * Gson model of an intention order that pairs a passenger with a driver. It holds the route,
 * invite and date ids, start and end names with business areas, and time tags. Separate route info
 * and POI endpoints are kept for the passenger and the driver, followed by distances, departure
 * config and price display. The nested POI type is reused for all four endpoints.
 */
package com.didi.carmate.detail.net.model;

import android.support.annotation.Nullable;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.carmate.common.model.order.BtsDisplayPrice;
import com.didi.carmate.common.model.order.BtsTag;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 意向单-信息
 */
public class BtsPreOrderInfo extends BtsOrderBaseModel {

    /**
     * Endpoint address read from the key "address". left and right have no annotation, so they
     * read keys of those same names.
     */
    static public class POI implements BaseModel2 {

        @SerializedName("address")
        public String addr;
        public String left;
        public String right;

        public POI() {
            // never taken; only references Hack
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

    /**
     * Read from the key "status", unlike BtsOrderInfoModel, whose status comes from
     * order_new_status.
     */
    public int status;

    @SerializedName("driver_route_id")
    public String driverRouteId;

    @SerializedName("invite_id")
    public String inviteId;

    @SerializedName("date_id")
    public String dateId;


    //==================出发地与时间===================
    @SerializedName("from_name")
    public String fromName;

    @SerializedName("from_business_area")
    public String fromBizArea;

    @SerializedName("departure_time")
    public String departureTime;

    //==================目的地===================
    @SerializedName("to_name")
    public String toName;

    @SerializedName("to_business_area")
    public String toBizArea;

    //==================附加信息===================
    @Nullable
    @SerializedName("time_desc_icons")
    public List<BtsRichInfo> timeDescIcons;

    @SerializedName("time_desc_info")
    public List<BtsTag> timeDescTags;

    /**
     * Both routes reuse BtsDetailModel.RouteInfo, one per side, and each is null if its key is
     * absent.
     */
    @SerializedName("passenger_route_info")
    public BtsDetailModel.RouteInfo psngerRouteInfo;
    @SerializedName("driver_route_info")
    public BtsDetailModel.RouteInfo driverRouteInfo;

    /**
     * The four POIs keep passenger and driver endpoints apart, so code must choose the side before
     * reading addr, left or right.
     */
    @SerializedName("passenger_from")
    public POI psngerFrom;
    @SerializedName("passenger_to")
    public POI psngerTo;

    @SerializedName("driver_from")
    public POI driverFrom;
    @SerializedName("driver_to")
    public POI driverTo;

    @SerializedName("from_distance")
    public String fromDistance;
    @SerializedName("to_distance")
    public String toDistance;

    @SerializedName("setup_time")
    public String setupTime;

    @SerializedName("departure_config")
    public BtsDepartureConfig departureCfg;

    @SerializedName("price_display_detail")
    public BtsDisplayPrice displayPrice;

    public BtsPreOrderInfo() {
        // never taken; only references Hack
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
