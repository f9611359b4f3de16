/*
 * Gson and Serializable model of one danger event: its type code, start timestamp, a detail block
 * with map position, car icon and count-up text, and a safety-center block carrying its own
 * count-up text. Nested classes mirror the JSON objects one to one, and only getLatLng adds
 * behavior.
 */
package com.didi.carmate.common.safe.center.model;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.common.map.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BtsDangerInfo implements BtsGsonStruct, Serializable {

    /**
     * Values that the type field may carry; none of these constants is checked in this class.
     */
    public static final int TYPE_STAY = 1;
    public static final int TYPE_DISAPPEAR = 2;
    public static final int TYPE_DESTINATION_STAY = 3;
    public static final int TYPE_OFFSET = 4;
    public static final int TYPE_ABNORMAL_OVER = 5;

    @SerializedName("type")
    public int type;

    /**
     * The JSON start_ts key is stored in timestamp.
     */
    @SerializedName("start_ts")
    public long timestamp;

    @SerializedName("detail")
    public DangerDetail dangerDetail;

    @SerializedName("safe_ctr")
    public SafeCtr safeDetail;

    public static class DangerDetail implements BtsGsonStruct, Serializable {
        @SerializedName("geo")
        public DangerGeo geo;

        @SerializedName("car_icon")
        public String icon;

        @SerializedName("count_up_info")
        public CountUpInfo countUp;
    }

    public static class DangerGeo implements BtsGsonStruct, Serializable {
        @SerializedName("lat")
        public double lat;

        @SerializedName("lng")
        public double lng;

        @SerializedName("icon")
        public String iconUrl;

        /**
         * Builds a new LatLng on each call from the current fields, so later changes to lat or lng
         * show up in the next call.
         */
        public LatLng getLatLng() {
            return new LatLng(lat, lng);
        }
    }

    public static class SafeCtr implements BtsGsonStruct, Serializable {
        @SerializedName("count_up_info")
        public CountUpInfo countUp;
    }

    /**
     * Style values arrive as strings, not parsed here; start is the integer the count-up begins
     * from.
     */
    public static class CountUpInfo implements BtsGsonStruct, Serializable {
        @SerializedName("text")
        public String text;

        @SerializedName("font_size")
        public String fontSize;

        @SerializedName("color")
        public String color;

        @SerializedName("start")
        public int start;
    }

}
