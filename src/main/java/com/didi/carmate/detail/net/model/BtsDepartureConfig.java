/*
 * Gson model of a departure configuration: a time-picker block, a night setting with a list of
 * time ranges, seat counts, and a list of cars to confirm. updateFromOther merges a second config
 * into this one. It takes the other config's night setting outright, but fills in only the title,
 * subtitle and description texts that are missing here. The nested types are plain field holders
 * that Gson fills from the JSON keys named in their annotations.
 */
package com.didi.carmate.detail.net.model;

import android.text.TextUtils;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.carmate.common.model.BtsTimePickerInfo;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BtsDepartureConfig implements BaseModel2 {

    @SerializedName("time")
    public BtsTimePickerInfo time;

    @SerializedName("night_config")
    public NightConfig nightConfig;

    @SerializedName("number")
    public Number number;

    @SerializedName("confirm_card")
    public ConfirmCarCardInfo confirmCarCardInfo;

    public BtsDepartureConfig() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Merges another config into this one, and a null argument changes nothing. Otherwise
     * nightConfig is always replaced, even by a null value. Each of the three time texts is copied
     * only when the local one is null or has an empty message. Both this.time and the argument's
     * time must be non-null, because they are dereferenced without checks. Example: a local title
     * with message "Depart at" is kept, while a local subtitle with an empty message takes the
     * other config's subtitle.
     */
    public void updateFromOther(BtsDepartureConfig departureConfig) {
        if (departureConfig == null) {
            return;
        }
        // The night setting is replaced wholesale rather than merged field by field, so any local
        // night ranges are dropped.
        nightConfig = departureConfig.nightConfig;

        if (time.title == null || TextUtils.isEmpty(time.title.message)) {
            time.title = departureConfig.time.title;
        }

        if (time.subTitle == null || TextUtils.isEmpty(time.subTitle.message)) {
            time.subTitle = departureConfig.time.subTitle;
        }

        if (time.desc == null || TextUtils.isEmpty(time.desc.message)) {
            time.desc = departureConfig.time.desc;
        }
    }

    public static class NightConfig implements BaseModel2 {

        @SerializedName("is_night_going")
        public int isNightGoing;

        @SerializedName("night_time_range")
        public List<BtsNightTimeRange> range;

        public NightConfig() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

    public static class Number implements BaseModel2 {
        @SerializedName("show_seat")
        public int showSeat;

        @SerializedName("max_seat")
        public int maxSeat;

        public Number() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

    public static class ConfirmCarCardInfo implements BaseModel2 {

        /**
         * The initializer runs in the no-arg constructor, so the list stays empty rather than null
         * when the JSON omits car_list. An explicit null in the JSON would still overwrite it.
         */
        @SerializedName("car_list")
        public List<DriverCarInfo> driverCarInfos = new ArrayList<>();

        @SerializedName("default_select")
        public int defaultSelect;

        public ConfirmCarCardInfo() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        public static class DriverCarInfo implements BaseModel2 {

            @SerializedName("car_id")
            public String carId;

            @SerializedName("car_num")
            public String carNum;

            @SerializedName("car_des")
            public String carDesc;

            public DriverCarInfo() {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }
        }
    }
}
