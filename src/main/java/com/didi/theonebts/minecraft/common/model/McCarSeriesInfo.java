/*
 * Describes one car series with its brand, cover image, price range and recommendation figures.
 * Gson fills it from the annotated keys, or the JSONObject and explicit constructors build it.
 * recommendedRate is a fraction that the getters turn into a truncated percent string, a star
 * count, a float rating and a locale-formatted percent.
 */
package com.didi.theonebts.minecraft.common.model;

import android.text.TextUtils;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.text.NumberFormat;

import org.json.JSONObject;

public class McCarSeriesInfo extends BtsBaseObject {

    @SerializedName("series_id")
    public String seriesId;

    @SerializedName("series_name")
    public String name;

    @SerializedName("cover_img")
    public String posterUrl;

    /**
     * 推荐司机数
     */
    @SerializedName("driver_cnt")
    public int recommendedDrvCount;

    @SerializedName("img_num")
    public int imgCount;

    /**
     * 推荐率
     */
    @SerializedName("recom_rate")
    public float recommendedRate;
    
    @SerializedName("brand_id")
    public String brandId;
    
    @SerializedName("brand_name")
    public String brandName;
    
    @SerializedName("brand_logo")
    public String brandLogo;

    @SerializedName("price_min")
    public String minPrice;

    @SerializedName("price_max")
    public String maxPrice;

    public String mKbId;

    public String price;

    public McCarSeriesInfo() {
        // Keeps a reference to the hotpatch class; never executes.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public McCarSeriesInfo(String seriesId, String name, String posterUrl) {
        this.seriesId = seriesId;
        this.name = name;
        this.posterUrl = posterUrl;
    }

    public McCarSeriesInfo(String seriesId, String name, String posterUrl, String brandLogo) {
        this.seriesId = seriesId;
        this.name = name;
        this.posterUrl = posterUrl;
        this.brandLogo = brandLogo;
    }
    
    /**
     * Reads only the id, name, cover and brand keys, and optString gives an empty string for a
     * missing key. A null json leaves every string field null and the numeric fields at zero.
     */
    public McCarSeriesInfo(JSONObject json) {
        if (json != null) {
            seriesId = json.optString("series_id");
            name = json.optString("series_name");
            posterUrl = json.optString("cover_img");
            
            brandId = json.optString("brand_id");
            brandName = json.optString("brand_name");
            brandLogo = json.optString("brand_logo");
        }
    }

    /**
     * Truncates rather than rounds: a rate of 0.856 gives 85.6, cast to 85 and shown as 85%.
     */
    public String getRecommedRateShow() {
        int percent = (int) (recommendedRate * 100);
        return percent + "%";
    }

    /**
     * Also truncates: 0.856 times 5 is 4.28, giving 4 stars.
     */
    public int getRateStar() {
        return (int) (recommendedRate * 5);
    }
    
    /**
     * 车系名和车品牌 
     */
    public String getCarSeriesBrandName() {
        // Joins the two with no separator, and a null part becomes the text null.
        return name + brandName;
    }
    
    /**
     * && binds tighter than ||, so this is true when brandId is -1, or when both brandName and
     * name are null or empty.
     */
    public boolean isEmpty() {
        return "-1".equals(brandId)
                || TextUtils.isEmpty(brandName) && TextUtils.isEmpty(name);
    }

    public float getRating() {
        return 5.0f * recommendedRate;
    }

    /**
     * Keeps up to two decimals, so 0.856 gives 85.6% in an English locale. Any failure yields an
     * empty string.
     */
    public String getRatingFormat() {
        String format = "";
        try {
            NumberFormat percentFormat = NumberFormat.getPercentInstance();
            percentFormat.setMaximumFractionDigits(2);
            format = percentFormat.format(recommendedRate);
        } catch (Throwable e) {
        }

        return format;
    }

}
