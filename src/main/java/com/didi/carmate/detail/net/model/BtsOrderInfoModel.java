/*
 * Gson model of one order as shown in detail views. It holds ids, status text and colour, price
 * display, and the start and end points with coordinates and business areas. It also carries time
 * tags, distances, and an optional complaint block. That block, CancelInfo, nests its buttons
 * (CancelBtn) and a rule (CancelRule), so a reader walks from cancelInfo down to complainBtns or
 * remitRule. Every key that is absent leaves the Java default: null, 0, 0.0 or false.
 */
package com.didi.carmate.detail.net.model;

import android.support.annotation.Nullable;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.carmate.common.model.order.BtsAlertInfo;
import com.didi.carmate.common.model.order.BtsDisplayPrice;
import com.didi.carmate.common.model.order.BtsTag;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BtsOrderInfoModel extends BtsOrderBaseModel {

    //==================订单id===================

    @SerializedName("order_id")
    public String orderId;

    @SerializedName("carpool_id")
    public String carpoolId;

    @SerializedName("country_iso_code")
    public String isoCode = "CN";

    //==================通用表达===================

    @SerializedName("order_new_status")
    public int status;

    @SerializedName("status_txt")
    public String statusText;

    @SerializedName("status_desc_color")
    public String statusTextColor;

    @SerializedName("price_display_detail")
    @Nullable
    public BtsDisplayPrice displayPrice;

    //==================Banner===================

    @Nullable
    @SerializedName("terminate_alert")
    public BtsAlertInfo alertInfo;

    @Nullable
    @SerializedName("departure_config")
    public BtsDepartureConfig departureConfig;

    @Nullable
    @SerializedName("complain_info")
    public CancelInfo cancelInfo;

    //==================出发地与时间===================

    @SerializedName("from_area_id")
    public int fromCityId;

    @SerializedName("from_name")
    public String fromName;

    @SerializedName("from_address")
    public String fromAddr;

    /**
     * Coordinates default to 0.0 when absent, which cannot be told apart from a real zero latitude
     * or longitude.
     */
    @SerializedName("from_lat")
    public double fromLat;

    @SerializedName("from_lng")
    public double fromLng;

    @SerializedName("from_business_area")
    public String fromBizArea;

    @SerializedName("departure_time")
    public String departureTime;

    //==================目的地===================

    @SerializedName("to_area_id")
    public int toCityId;

    @SerializedName("to_name")
    public String toName;

    @SerializedName("to_address")
    public String toAddr;

    @SerializedName("to_lat")
    public double toLat;

    @SerializedName("to_lng")
    public double toLng;

    @SerializedName("to_business_area")
    public String toBizArea;

    //==================附加信息===================

    @Nullable
    @SerializedName("time_desc_info")
    public List<BtsTag> timeDescTags;

    @Nullable
    @SerializedName("time_desc_icons")
    public List<BtsRichInfo> timeDescIcons;

    @SerializedName("is_carpool")
    public boolean isCarpool;

    /**
     * Distances are kept as the strings sent and are never parsed here.
     */
    @SerializedName("departure_distance")
    public String departureDistance;

    @SerializedName("arrival_distance")
    public String arrivalDistance;

    @SerializedName("iscan_delete")
    public boolean canDelete;


    public String price;

    public String multiple;

    public int coordinate;


    public boolean free;

    @SerializedName("setup_time")
    public String setupTime;

    @SerializedName("total_price")
    public String totalPrice;

    /**
     * Gson calls this constructor to create the instance, which is how the isoCode initializer
     * takes effect.
     */
    public BtsOrderInfoModel() {
        // never taken; only references Hack
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    static public class CancelInfo implements BaseModel2 {
        @SerializedName("complain_title")
        @Nullable
        public String complainTitle;

        @SerializedName("extra_title")
        @Nullable
        public BtsRichInfo extraTitle;

        @SerializedName("remit_rule")
        @Nullable
        public CancelRule remitRule;

        @SerializedName("complain_desc")
        @Nullable
        public BtsRichInfo complainDesc;

        @SerializedName("complain_actions")
        @Nullable
        public ArrayList<CancelBtn> complainBtns;

        public CancelInfo() {
            // never taken; only references Hack
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

    /**
     * One complaint action. type is read from the key "type" and uiType from ui_type, and both are
     * 0 when absent.
     */
    static public class CancelBtn implements BaseModel2 {
        public int type;
        @SerializedName("ui_type")
        public int uiType;

        @SerializedName("title_info")
        @Nullable
        public BtsRichInfo text;

        @SerializedName("alert_info")
        @Nullable
        public BtsAlertInfo alert;

        public CancelBtn() {
            // never taken; only references Hack
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

    /**
     * Rule attached to a complaint. confirm_type is kept as a String here, unlike the int type in
     * CancelBtn.
     */
    static public class CancelRule implements BaseModel2 {

        @SerializedName("confirm_type")
        public String type;

        @SerializedName("confirm_btn")
        public String text;

        @SerializedName("confirm_url")
        public String url;

        public CancelRule() {
            // never taken; only references Hack
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

}
