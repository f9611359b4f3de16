/*
 * Related car series entry decoded by Gson. Its series fields are mapped from snake_case keys, and
 * it sits in adapter lists by way of its view type.
 */
package com.didi.theonebts.minecraft.car.model;

import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

public class McCarRelativeItem extends McAdapterObject {
    @SerializedName("series_id")
    public String seriesId;
    @SerializedName("series_name")
    public String name;
    @SerializedName("small_img")
    public String imgUrl;
    @SerializedName("driver_cnt")
    public int valCnt;
    @SerializedName("price_min")
    public String minPrice;
    @SerializedName("price_max")
    public String maxPrice;
    /**
     * price and position have no SerializedName, so Gson can only fill them from keys with exactly
     * these names; code may also set them.
     */
    public String price;
    public int position;

    /**
     * The default view type 4 lies outside McCarAnalyBase's three constants.
     */
    public McCarRelativeItem(){
        viewType = 4;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * This constructor skips the default of 4 and uses the caller's type.
     */
    public McCarRelativeItem(int type) {
        viewType = type;
    }
}
