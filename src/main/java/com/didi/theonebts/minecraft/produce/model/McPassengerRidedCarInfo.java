/*
 * Describes a car series the passenger has ridden in: brand id, logo URL and name, plus series id
 * and name, each mapped from its snake_case JSON key.
 */
package com.didi.theonebts.minecraft.produce.model;

import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 乘坐车系信息
 */
public class McPassengerRidedCarInfo implements Serializable {

    /**
     * 品牌ID
     */
    @SerializedName(value = "brand_id")
    public String brandId;

    /**
     * 品牌Logo URL
     */
    @SerializedName(value = "brand_logo")
    public String brandLogo;

    /**
     * 品牌名称
     */
    @SerializedName(value = "brand_name")
    public String brandName;

    /**
     * 车系ID
     */

    @SerializedName(value = "series_id")
    public String seriesID;

    /**
     * 车系名称
     */
    @SerializedName(value = "series_name")
    public String seriesName;


    /**
     * Assigns all five values as given; there is no no-argument constructor, so every creation in
     * code must supply every field, nulls included.
     */
    public McPassengerRidedCarInfo(String brandId, String brandLogo,
                                   String brandName, String seriesID, String seriesName) {
        this.brandId = brandId;
        this.brandLogo = brandLogo;
        this.brandName = brandName;
        this.seriesID = seriesID;
        this.seriesName = seriesName;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
