/*
 * Holds one trip's data as Gson reads it from JSON, with @SerializedName mapping snake_case keys
 * to fields; setUpTime, status and extraParams also accept alternate keys, and when several of
 * them are present Gson keeps the last one read. It is Serializable, and toString prints a subset
 * of fields for logs. Absent numeric keys leave their int fields at 0, while absent strings and
 * objects stay null.
 */
package com.didi.carmate.list.spr.model;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.model.order.BtsDisplayPrice;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 行程信息模型
 */
public class BtsListTripInfo implements BtsGsonStruct, Serializable {

    @SerializedName("is_timeout")
    public int isTimeout;

    @SerializedName("route_id")
    public String routeId;

    @SerializedName("order_id")
    public String orderId;

    @SerializedName("order_new_id")
    public String newId;

    @SerializedName("invite_id")
    public String inviteId;

    /**
     * 时间字段
     */
    @SerializedName(alternate = "text_setup_time", value = "text_setup_range")
    public String setUpTime;

    @SerializedName("from_name")
    public String fromName;

    @SerializedName("departure_distance")
    public String fromDistance;

    @SerializedName("to_name")
    public String toName;

    @SerializedName("to_departure_distance")
    public String toDistance;

    /**
     * 司机路线
     */
    @SerializedName("byway_degree")
    public int bywayDegree;

    @SerializedName("byway_degree_text")
    public BtsRichInfo bywayDegreeText;

    @SerializedName("state")
    public int state;

    @SerializedName("is_carpool_success")
    public int isCarpoolSuccess;

    /**
     * 乘客
     */
    @SerializedName("psg_num")
    public String psgNumTag; // 乘客人数

    @SerializedName("match_tag")
    public List<String> matchTags; // 匹配乘客标签

    @SerializedName("price")
    public BtsDisplayPrice price;

    /**
     * Read from status, route_status or invite_status; SprListAPsgPageModel.getOrderStatus reads
     * this field, where 10 and 11 select page states 4 and 3.
     */
    @SerializedName(alternate = {"route_status", "invite_status"}, value = "status")
    public int status;

    @SerializedName("detail_title_tag")
    public BtsRichInfo detailTitleTag;

    @SerializedName("order_type_tag")
    public BtsRichInfo orderTypeTag;

    @SerializedName("order_status")
    public String orderStatus;

    @SerializedName("modify_time_toast")
    public String modifyTimeToast;// 修改时间toast

    @SerializedName("modify_seat_toast")
    public String modifySeatToast;// 修改座位toast

    @SerializedName("invite_btn")
    public BtsRichInfo inviteBtn;

    /**
     * Filled from extra_params or extra_info_tag; writing back to JSON uses extra_params.
     */
    @SerializedName(alternate = "extra_info_tag", value = "extra_params")
    public String extraParams;

    /**
     * Separate from setUpTime, which reads text_setup_range or text_setup_time; this one comes
     * only from setup_time.
     */
    @SerializedName("setup_time")
    public String startTime;

    /**
     * hasCp, hasFam and tripCnt are kept as raw strings, unlike int flags such as isTimeout, so
     * any check on them compares strings.
     */
    @SerializedName("has_cp")
    public String hasCp;
    @SerializedName("has_fam")
    public String hasFam;
    @SerializedName("trip_cnt")
    public String tripCnt;
    @SerializedName("view_time")
    public int viewTime;

    @SerializedName("text_setup_time_rich")
    public BtsRichInfo setupTimeRich;

    @SerializedName("setup_time_tag")
    public BtsRichInfo setupTimeTag;

    @SerializedName("travel_setting_tags")
    public List<String> travelRemarks;

    @SerializedName("is_less_time")
    public String isLessTime;

    @Override
    public String toString() {
        // Prints psgNumTag under the label travelTags and leaves out orderStatus, the rich-text
        // tags, the toasts, inviteBtn, travelRemarks and isLessTime, so a logged line shows only
        // part of the model.
        return "BtsListTripInfo{" +
                "status=" + status +
                ", isTimeout=" + isTimeout +
                ", routeId='" + routeId + '\'' +
                ", orderId='" + orderId + '\'' +
                ", newId='" + newId + '\'' +
                ", inviteId='" + inviteId + '\'' +
                ", setUpTime='" + setUpTime + '\'' +
                ", fromName='" + fromName + '\'' +
                ", fromDistance='" + fromDistance + '\'' +
                ", toName='" + toName + '\'' +
                ", toDistance='" + toDistance + '\'' +
                ", bywayDegree=" + bywayDegree +
                ", bywayDegreeText=" + bywayDegreeText +
                ", isCarpoolSuccess=" + isCarpoolSuccess +
                ", travelTags=" + psgNumTag +
                ", matchTags=" + matchTags +
                ", price=" + price +
                ", extraParams='" + extraParams + '\'' +
                ", startTime='" + startTime + '\'' +
                ", hasCp='" + hasCp + '\'' +
                ", hasFam='" + hasFam + '\'' +
                ", tripCnt='" + tripCnt + '\'' +
                ", viewTime=" + viewTime +
                ", state=" + state +
                '}';
    }
}
