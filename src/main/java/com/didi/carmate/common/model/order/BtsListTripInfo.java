/*
 * Trip card data shared by the passenger (A) list and the driver (B) list, parsed by Gson and also
 * marked Serializable. Several fields accept more than one JSON key, so the same class can read
 * route, invite and order payloads. Many yes/no values arrive as ints or strings rather than
 * booleans. toString prints most fields, but not all of them, as one line of text.
 */
package com.didi.carmate.common.model.order;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 二合一接口返回，包含A乘客+B司机使用的相关数据
 * 需要设计多penel
 */
public class BtsListTripInfo implements BtsGsonStruct, Serializable {

    /**
     * Filled from status, route_status or invite_status, whichever key the response carries, so
     * route and invite payloads share one field; it is separate from state and orderStatus below.
     */
    @SerializedName(value = "status", alternate = {"route_status", "invite_status"})
    public int status;
    /**
     * An int tri-state, not a boolean. With no explicit constructor, a missing key leaves it at 0,
     * which reads as not timed out rather than -1.
     */
    @SerializedName("is_timeout")
    public int isTimeout;// -1 = 未处理 0=未超时 1=已超时
    @SerializedName("route_id")
    public String routeId;
    @SerializedName("order_id")
    public String orderId;
    /**
     * order_new_id is kept as newId next to orderId; the two are stored separately and neither
     * replaces the other.
     */
    @SerializedName("order_new_id")
    public String newId;
    @SerializedName("invite_id")
    public String inviteId;

    /**
     * 订单标签信息
     */
    @SerializedName("order_type_tag")
    public BtsRichInfo orderTypeTag;//降级用
    /**
     * 驾乘列表成员
     */
    @SerializedName("invite_btn")
    public BtsRichInfo inviteBtn;//含template类型，动效要按B服务方接口规范写内容

    /**
     * Reads text_setup_range or text_setup_time into one string. setupTimeRich holds the rich-text
     * form, and startTime comes from a different key, setup_time.
     */
    @SerializedName(value = "text_setup_range", alternate = "text_setup_time")
    public String setUpTime;
    //兼容富文本
    @SerializedName("text_setup_time_rich")
    public BtsRichInfo setupTimeRich;

    // 标签
    @SerializedName(value = "travel_tag", alternate = "tags")
    public List<String> travelTags;
    /**
     * travelTags just above also accepts the key tags, while matchTags has only the one key.
     */
    @SerializedName("match_tag")
    public List<String> matchTags;
    // 距离提示
    @SerializedName("departure_distance")
    public String fromDistance;
    /**
     * The names differ from the keys: departure_distance fills fromDistance and
     * to_departure_distance fills toDistance.
     */
    @SerializedName("to_departure_distance")
    public String toDistance;
    @SerializedName("from_name")
    public String fromName;
    @SerializedName("to_name")
    public String toName;

    // 高速费/通行费说明
    @SerializedName("toll_remind")
    public String tollRemind;

    // 判断绕路程度
    @SerializedName("byway_degree")
    public int bywayDegree;
    /**
     * Rich-text form shown alongside the numeric bywayDegree above.
     */
    @SerializedName("byway_degree_text")
    public BtsRichInfo bywayDegreeText;

    // 判断是否拼车成功
    @SerializedName("is_carpool_success")
    public int isCarpoolSuccess;

    // 订单价格
    @SerializedName("price")
    public BtsDisplayPrice price;

    // 是否有通讯录（用来让乘客端点击卡片关联至拨打电话或修改联系人）
    @SerializedName("has_cp")
    public String hasCp;

    //是否是家庭行程
    @SerializedName("has_fam")
    public String hasFam;

    //客态乘客行程数量
    @SerializedName("trip_cnt")
    public String tripCnt;

    /**
     * setup_time is a separate key from text_setup_time, which fills setUpTime above.
     */
    @SerializedName("setup_time")
    public String startTime;//出行时间

    /**
     * Kept as a raw string; this class never parses it.
     */
    @SerializedName("extra_params")
    public String extraParams;

    @SerializedName("is_less_time")
    public String isLessTime;

    //修改提示
    @SerializedName("modify_time_toast")
    public String modifyTimeToast;//修改时间,客户摁恢复或恢复常见的提示
    /**
     * Pairs with modifyTimeToast above, one toast text for a time change and one for a seat
     * change.
     */
    @SerializedName("modify_seat_toast")
    public String modifySeatToast;//修改座位数,客户摁恢复或恢复常见的提示

    /**
     * 卡片标题
     */
    @SerializedName("detail_title_tag")
    public BtsRichInfo detailTitleTag;

    //订单状态，乘客端用来判断行程结束，需要评价
    @SerializedName("order_status")
    public String orderStatus;
    /**
     * A端: trip状态      但是
     * B端: invite状态
     * 0=邀请中（没人抢单），1=邀请中（有人抢单）
     * 2=已下线
     * 3=状态异常（司机没有满足被搜到的条件）
     * 4=行程完成
     * 5=发单失败
     * 6=乘客取消
     * 7=B端撤销邀请
     * 8=未上车
     * 9=接送中(B端下线后剩余座位也被抢走)
     * 10=接送中
     * 11=搜索中
     * 12=司机接单中
     */
    @SerializedName("state")
    public int state;
    /**
     * Like state above, an int that stays 0 when its key is absent, so a missing state looks the
     * same as state 0 in the list above.
     */
    @SerializedName("view_time")
    public int viewTime;

    /**
     * Lists most fields but leaves out orderTypeTag, inviteBtn, setupTimeRich, tollRemind,
     * isLessTime, both toasts, detailTitleTag and orderStatus, so those never appear in this text.
     */
    @Override
    public String toString() {
        // Nested objects such as price and bywayDegreeText print through their own toString, and
        // null fields print as null.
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
                ", travelTags=" + travelTags +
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
