/*
 * One passenger order as returned in JSON: its list of journeys and the car series used. The
 * nested McJourney holds each trip's start, end and time strings. The getters read through car and
 * return null when it is missing, and isJourneyType marks this as a real journey row.
 */
package com.didi.theonebts.minecraft.produce.model;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.minecraft.common.model.McCarSeriesInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 乘客发布的 journey
 */

public class McPassengerJourney extends BtsBaseObject {

    @SerializedName(value = "journeys")
    public List<McJourney> journeys;

    @SerializedName(value = "car")
    public McCarSeriesInfo car;

    public McPassengerJourney() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Gson fills startPoint from from_name and endPoint from to_name; time is kept as the raw
     * string.
     */
    public static class McJourney extends BtsBaseObject {

        @SerializedName(value = "from_name")
        public String startPoint;
        @SerializedName(value = "to_name")
        public String endPoint;
        @SerializedName(value = "time")
        public String time;

        public McJourney() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

    }

    /**
     * Returns null, rather than throwing, when the response had no car object.
     */
    public String getCarId() {
        return car != null ? car.seriesId : null;
    }

    public String getCarPosterUrl() {
        return car != null ? car.posterUrl : null;
    }

    /**
     * Always true here; McPassengerJourneyNoMore overrides it to false, which lets callers tell
     * that row apart from real journeys.
     */
    public boolean isJourneyType() {
        return true;
    }
}
