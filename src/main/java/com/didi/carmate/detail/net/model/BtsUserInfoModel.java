/*
 * Gson model of the other party in an order, whether driver or passenger. It holds id, avatar,
 * names, car plate, tags, and coordinates for the start, the end and the strive point. It also
 * carries call and IM permissions with their disabled messages, plus credit, level and IM action
 * data. The nested Thumb groups a compact summary with its own CarInfo, and CarInfo.isEmpty tells
 * whether any plate text was sent.
 */
package com.didi.carmate.detail.net.model;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.carmate.common.model.order.BtsImTip;
import com.didi.carmate.common.model.order.BtsTag;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BtsUserInfoModel implements BaseModel2 {

    static public class CarInfo implements BaseModel2 {
        public String province;
        public String number;

        public CarInfo() {
            // never taken; only references Hack
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        /**
         * True only when both parts are null or empty. For example, province "" with number null
         * gives true, while province "A" with number "" gives false.
         */
        public boolean isEmpty() {
            return TextUtils.isEmpty(province) && TextUtils.isEmpty(number);
        }
    }

    /**
     * Summary block read from thumb_info. Its carInfo is separate from the top-level carInfo, so
     * the two may differ or be null independently.
     */
    public static class Thumb implements BaseModel2 {
        @SerializedName("car_info")
        public CarInfo carInfo;

        @SerializedName("departure_time")
        public String departureTime;

        @SerializedName("note_info")
        public BtsRichInfo noteInfo;

        @Nullable
        @SerializedName("time_desc_info")
        public List<BtsTag> descInfo;

        @SerializedName("tags_list")
        public List<BtsRichInfo> tagList;

        public Thumb() {
            // never taken; only references Hack
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

    /**
     * Gson fills id from driver_id, passenger_id or user_id, and writes it back as driver_id. If
     * several of these keys appear, the last one read wins.
     */
    @SerializedName(alternate = {"passenger_id", "user_id"},
            value = "driver_id")
    public String id;

    @SerializedName("head_img_url")
    public String avatar;

    @SerializedName("nick_name")
    public String name;

    @Nullable
    @SerializedName("car_info")
    public CarInfo carInfo;

    @SerializedName("sub_title")
    public String lastLine;

    @SerializedName("user_tag")
    public List<BtsRichInfo> userTag;

    @SerializedName("thumb_info")
    public Thumb thumb;

    /**
     * Starts as an empty list and stays so when icon_list is absent, but an explicit JSON null
     * still sets it to null.
     */
    @Nullable
    @SerializedName("icon_list")
    public List<String> iconList = new ArrayList<>();

    @SerializedName("from_lat")
    public double fromLat;

    @SerializedName("from_lng")
    public double fromLng;

    @SerializedName("to_lat")
    public double toLat;

    @SerializedName("to_lng")
    public double toLng;

    @SerializedName("strive_lat")
    public double striveLat;

    @SerializedName("strive_lng")
    public double striveLng;

    /**
     * can_call and can_im default to false when absent, so calling and IM are disabled unless the
     * reply enables them. failCallMsg and failImMsg hold the matching messages.
     */
    @SerializedName("can_call")
    public boolean canCall;

    @SerializedName("call_disabled_msg")
    public String failCallMsg;

    /**
     * Defaults to true, unlike canIm, so a missing show_im keeps this flag set.
     */
    @SerializedName("show_im")
    public boolean showIm = true;

    @SerializedName("can_im")
    public boolean canIm;

    @SerializedName("im_disabled_msg")
    public String failImMsg;

    @SerializedName("can_im_tip")
    public boolean canImTip;

    @SerializedName("im_upgrade_tip")
    public BtsImTip imTip;

    @SerializedName("im_srt")
    public String imSrt;

    /**
     * No annotation, so the key is "gender". It is 0 when absent.
     */
    public int gender = 0;

    @Nullable
    @SerializedName("free_add_btn")
    public BtsOrderBtnModel freeAddBtn;

    @SerializedName("note_info")
    public BtsRichInfo noteInfo;

    @SerializedName("tail_num")
    public String tailNum;

    /** 前置页 IM 入口. */
    @SerializedName("im_info")
    public com.didi.carmate.common.pre.model.BtsPreImInfo imInfo;

    /** 打开私信时带给 IM 的附加信息 */
    public String getIMExtra() {
        // Returns imSrt unchanged, which is null when im_srt was not sent.
        return imSrt;
    }

    @SerializedName("zhima_info")
    public com.didi.carmate.common.widget.zhima.BtsZhimaInfo zhimaInfo;

    @SerializedName("nick")
    public String nick;

    @SerializedName("credit_info")
    public BtsRichInfo creditInfo;

    @SerializedName("driver_level")
    public com.didi.carmate.common.drvlevel.model.BtsDriverLevelTipModel driverLevel;

    /** IM 入口的操作(点开时 type 为 "im"). */
    @SerializedName("im")
    public com.didi.carmate.common.model.BtsUserAction im;

    public BtsUserInfoModel() {
        // never taken; only references Hack
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
