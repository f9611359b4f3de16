/*
 * Gson model of the safety ball response: a list of display frames, analytics params, basic order
 * info and a delayed callback model. Helpers read order id and status null-safely and pick the
 * first frame carrying danger info. initTitle must run on the model before frames are shown,
 * because each frame's showTitle is transient, is not filled by Gson, and stays null until
 * initTitle derives it from the danger info or the server title.
 */
package com.didi.carmate.common.safe.center.model;

import android.text.SpannableString;
import android.text.TextUtils;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.model.BtsUserAction;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.safe.helper.DangerTitleHelper;
import com.didi.sdk.util.collection.CollectionUtils;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BtsSafeCenterBallModel extends BtsBaseObject implements BtsGsonStruct {

    @SerializedName("data")
    public List<Frame> frameList;

    @SerializedName("ana_params")
    public String anaParams;

    @SerializedName("order_info")
    public OrderInfo orderInfo; // 订单基本信息

    @SerializedName("delay_cb")
    public BtsSafeCenterDelayCbModel delayCb;

    public String getOrderId() {
        if (orderInfo != null) {
            return orderInfo.orderId;
        }
        return null;
    }

    public String getOrderStatus() {
        if (orderInfo != null) {
            return orderInfo.orderStatus;
        }
        return null;
    }

    /**
     * Scans frames in order and returns the first non-null dangerInfo; null or empty lists and
     * lists with no danger frame give null.
     */
    public BtsDangerInfo getDangerInfo() {
        if (CollectionUtils.isEmpty(frameList)) {
            return null;
        }

        for (int i = 0; i < frameList.size(); i++) {
            Frame word = frameList.get(i);
            if (word == null) {
                continue;
            }

            if (word.dangerInfo != null) {
                return word.dangerInfo;
            }
        }

        return null;
    }

    /**
     * Null frames are skipped; calling it again recomputes every showTitle from the current data.
     */
    public void initTitle() {
        if (CollectionUtils.isEmpty(frameList)) {
            return;
        }

        for (int i = 0; i < frameList.size(); i++) {
            Frame frame = frameList.get(i);
            if (frame == null) {
                continue;
            }
            frame.initTitle();
        }
    }

    /**
     * Transient, so Gson neither reads nor writes it; it stays false unless code sets it.
     */
    public transient boolean isDefaultData = false;

    public static class OrderInfo implements BtsGsonStruct {
        @SerializedName("order_status")
        public String orderStatus;

        @SerializedName("order_id")
        public String orderId;
    }

    public static class Frame implements BtsGsonStruct {
        /**
         * Danger levels; the ball view maps 2 to orange, 3 to red and the rest to blue.
         */
        public static final int SAFE_TYPE_DEFAULT = 0; // 默认
        public static final int SAFE_TYPE_NORMAL = 1;
        public static final int SAFE_TYPE_MIDDLE = 2;
        public static final int SAFE_TYPE_HIGH = 3;

        /**
         * Values of showType that pick the ball icon; ICON_NORMAL is also the only value for which
         * showContent returns true.
         */
        public static final int ICON_NORMAL = 0;
        public static final int ICON_RUNNING = 1;
        public static final int ICON_RUNNING_DANGER = 2;
        public static final int ICON_RUNNING_HIGH_DANGER = 3;
        public static final int ICON_RECORDING = 4;
        public static final int ICON_RECORDING_DANGER = 5;
        public static final int ICON_RECORDING_HIGH_DANGER = 6;

        @SerializedName("title")
        public BtsRichInfo title;

        public transient BtsRichInfo showTitle;

        @SerializedName("desc")
        public BtsRichInfo desc;

        @SerializedName("type")
        public int type;

        @SerializedName("duration")
        public int duration;

        @SerializedName("background")
        public String background;

        @SerializedName("icon_type")
        public int iconType;

        @SerializedName("extra_data")
        public String extraData;

        @SerializedName("buttons")
        public List<BtsUserAction> buttons;

        @SerializedName("danger_info")
        public BtsDangerInfo dangerInfo;

        @SerializedName("show_type")
        public int showType;

        /**
         * Uses the danger title built by DangerTitleHelper when it is non-empty, as plain white
         * text without its spans; otherwise showTitle falls back to the server title, which may be
         * null.
         */
        public void initTitle() {
            SpannableString titleSpan = DangerTitleHelper.getDangerTitle(dangerInfo);
            if (TextUtils.isEmpty(titleSpan)) {
                showTitle = title;
            } else {
                showTitle = new BtsRichInfo(titleSpan.toString());
                showTitle.msgColor = "#FFFFFF";
            }
        }

        public boolean showContent() {
            return this.showType == 0;
        }

    }
}
