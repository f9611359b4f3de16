/*
 * A Gson-mapped model of one point drawn on the trip map. It holds a coordinate plus its marker
 * kind, the style of line to the next point, label text and colour, image, rich info, countdown,
 * avatar bubble and an optional server route to the next point. getLatLng builds a LatLng from lat
 * and lng once and caches it. equals and hashCode use the same fields: coordinates, collision
 * level, eta, the five type, style, text, colour and image strings, info text and countdown.
 * orderId, isSctxViaPt, trackType, bubbleInfo, ptArray and isReverse are ignored, so points that
 * differ only in those compare equal.
 */
package com.didi.carmate.common.map.model;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.common.map.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MapPoint implements BaseModel2 {

    public static final String TYPE_P_START = "p_start";
    public static final String TYPE_P_END =   "p_end";
    public static final String TYPE_P_UP =    "p_up";
    public static final String TYPE_P_DOWN =  "p_down";
    public static final String TYPE_D_START = "d_start";
    public static final String TYPE_D_END =   "d_end";

    public static final String PT_TYPE_COMMON = "common";
    public static final String PT_TYPE_DOT_START = "dot_start";
    public static final String PT_TYPE_DOT_END = "dot_end";
    public static final String PT_TYPE_PIN_START = "pin_start";
    public static final String PT_TYPE_PIN_END = "pin_end";
    public static final String PT_TYPE_PIN_UP = "pin_up";
    public static final String PT_TYPE_PIN_DOWN = "pin_down";

    public static final String LINE_TYPE_COMMON = "common";
    public static final String LINE_TYPE_LIGHT_START = "light_start";
    public static final String LINE_TYPE_LIGHT_END = "light_end";

    @SerializedName("type")
    public String type;

    @SerializedName("lat")
    public double lat;
    @SerializedName("lng")
    public double lng;

    @SerializedName("collision_level")
    public int collisionLevel;

    @SerializedName("point_type")
    public String pointType;//标记点类型
    @SerializedName("line_type")
    public String lineType;//连线类型
    @SerializedName("text")
    public String text;//文字
    @SerializedName("eta")
    public int eta;
    @SerializedName("text_color")
    public String textColor;//文字颜色

    @SerializedName("image_url")
    public String imgUrl;

    @SerializedName("info_text")
    public BtsRichInfo infoText;
    @SerializedName("count_down")
    public CountDown countDown;//倒计时

    @SerializedName("order_id")
    public String orderId;
    @SerializedName("is_sctx_via_pt")
    public String isSctxViaPt;//"1" 为司乘同显途经点
    @SerializedName("track_type")
    public int trackType;//1 起点，2 终点
    @SerializedName("bubble_info")
    public BubbleInfo bubbleInfo;//头像气泡
    /**
     * Gson leaves this null when pt_array is absent from the JSON, so check it before iterating.
     */
    @SerializedName("pt_array")
    public List<CoorPt> ptArray;//到下一点的路线(服务端给出)
    /**
     * transient, so Gson skips it both when reading and writing JSON; it is only set in code.
     */
    public transient boolean isReverse;

    /**
     * Filled on the first getLatLng call and never refreshed.
     */
    private LatLng latLng;

    /**
     * The first call freezes the coordinate: with lat 39.9, a later change of lat to 40.0 still
     * returns the 39.9 point.
     */
    public LatLng getLatLng() {
        if (latLng == null) {
            latLng = new LatLng(lat, lng);
        }
        return latLng;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The getClass comparison means an instance of a subclass never equals a plain MapPoint.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        MapPoint mapPoint = (MapPoint) o;

        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
        // the doubleToLongBits values used in hashCode.
        if (Double.compare(mapPoint.lat, lat) != 0) {
            return false;
        }
        if (Double.compare(mapPoint.lng, lng) != 0) {
            return false;
        }
        if (collisionLevel != mapPoint.collisionLevel) {
            return false;
        }
        if (eta != mapPoint.eta) {
            return false;
        }
        // These checks handle null: two nulls are equal, and null against a non-null value is
        // unequal.
        if (type != null ? !type.equals(mapPoint.type) : mapPoint.type != null) {
            return false;
        }
        if (pointType != null ? !pointType.equals(mapPoint.pointType) : mapPoint.pointType != null) {
            return false;
        }
        if (lineType != null ? !lineType.equals(mapPoint.lineType) : mapPoint.lineType != null) {
            return false;
        }
        if (text != null ? !text.equals(mapPoint.text) : mapPoint.text != null) {
            return false;
        }
        if (textColor != null ? !textColor.equals(mapPoint.textColor) : mapPoint.textColor != null) {
            return false;
        }
        if (imgUrl != null ? !imgUrl.equals(mapPoint.imgUrl) : mapPoint.imgUrl != null) {
            return false;
        }
        if (infoText != null ? !infoText.equals(mapPoint.infoText) : mapPoint.infoText != null) {
            return false;
        }
        return countDown != null ? countDown.equals(mapPoint.countDown) : mapPoint.countDown == null;

    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        // Each double's 64-bit pattern is folded to an int by XOR of its high and low halves, then
        // combined with the usual multiply-by-31 chain over the same fields equals compares.
        temp = Double.doubleToLongBits(lat);
        result = (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(lng);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (pointType != null ? pointType.hashCode() : 0);
        result = 31 * result + (lineType != null ? lineType.hashCode() : 0);
        result = 31 * result + (text != null ? text.hashCode() : 0);
        result = 31 * result + (textColor != null ? textColor.hashCode() : 0);
        result = 31 * result + collisionLevel;
        result = 31 * result + eta;
        result = 31 * result + (imgUrl != null ? imgUrl.hashCode() : 0);
        result = 31 * result + (infoText != null ? infoText.hashCode() : 0);
        result = 31 * result + (countDown != null ? countDown.hashCode() : 0);
        return result;
    }

    /**
     * Countdown shown on a point; equality uses leftTime, totalTime and text, and hashCode covers
     * the same three fields in a different order.
     */
    public static class CountDown implements BaseModel2 {
        // 剩余时间
        @SerializedName("time")
        public int leftTime;
        @SerializedName("total_time")
        public int totalTime;
        @SerializedName("text")
        public String text;

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            CountDown countDown = (CountDown) o;

            if (leftTime != countDown.leftTime) {
                return false;
            }
            if (totalTime != countDown.totalTime) {
                return false;
            }
            return text != null ? text.equals(countDown.text) : countDown.text == null;

        }

        @Override
        public int hashCode() {
            int result = leftTime;
            result = 31 * result + (text != null ? text.hashCode() : 0);
            result = 31 * result + totalTime;
            return result;
        }
    }

    /**
     * Has no equals override and is left out of MapPoint equality.
     */
    public static class BubbleInfo implements BaseModel2 {
        @SerializedName("head_url")
        public String headUrl;
    }
}
