/*
 * Gson model of one car offered in the seat picker, with its seat counts and with flag fields that
 * arrive as integers.
 */
package com.didi.carmate.common.widget.seatpicker.model;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class BtsCarInfo implements BtsGsonStruct {
    @SerializedName("car_id")
    public String carId;
    @SerializedName("car_number")
    public String carNum;
    @SerializedName("sub_title")
    public BtsRichInfo subTitle;
    @SerializedName("toast")
    public String toast;
    @SerializedName("have_friend")
    public int haveFriend;
    @SerializedName("seat_count")
    public int seatCount;
    @SerializedName("disable")
    public int disable;
    @SerializedName("select")
    public int select;
    @SerializedName("car_model")
    public String carModel;
    @SerializedName("total_seat_count")
    public int totalSeatCount;

    /**
     * The flags are integers, and only exactly 1 counts as true, so 0 or any other value reads as
     * false.
     */
    public boolean isDisable() {
        return disable == 1;
    }

    public boolean isSelect() {
        return select == 1;
    }

    /**
     * Returns no report here; BtsCarInfoNew overrides it to build restriction parameters for
     * tracing.
     */
    public Map<String, Object> getCarReport() {
        return null;
    }
}
