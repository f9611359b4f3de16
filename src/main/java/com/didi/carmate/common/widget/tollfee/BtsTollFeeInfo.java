/*
 * Toll fee data read from JSON through Gson field names: a title, a rich subtitle, a hint, a
 * button label and a price range. The two value getters turn nullable Float bounds into plain
 * floats, with fixed fallbacks.
 */
package com.didi.carmate.common.widget.tollfee;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.google.gson.annotations.SerializedName;

import kotlin.Metadata;

@Metadata
public class BtsTollFeeInfo implements BtsGsonStruct {
    @SerializedName("title")
    private String title;

    @SerializedName("sub_title")
    private BtsRichInfo subTitle;

    @SerializedName("memo")
    private String hint;

    /**
     * This starts at 0f as a Float. getMaxPriceValue handles the case where it is null.
     */
    @SerializedName("max_price")
    private final Float maxPrice = 0f;

    @SerializedName("min_price")
    private final Float minPrice = 0f;

    @SerializedName("button")
    private String button;

    public final String getTitle() {
        return title;
    }

    public final BtsRichInfo getSubTitle() {
        return subTitle;
    }

    public final String getHint() {
        return hint;
    }

    public final Float getMaxPrice() {
        return maxPrice;
    }

    public final Float getMinPrice() {
        return minPrice;
    }

    public final String getButton() {
        return button;
    }

    /**
     * If minPrice is null this returns 0. For example, a null minPrice with a maxPrice of 30 gives
     * a range of 0 to 30.
     */
    public final float getMinPriceValue() {
        return minPrice != null ? minPrice : 0f;
    }

    /**
     * The fallback here is 50, not 0. A null maxPrice therefore gives a range of 0 to 50 rather
     * than an empty one.
     */
    public final float getMaxPriceValue() {
        return maxPrice != null ? maxPrice : 50f;
    }

}
