/*
 * Price display data bound from JSON: a plain price string and a rich-text alternative, a prefix,
 * unit text, tag and detail link, plus an optional list of BtsTag labels.
 */
package com.didi.carmate.common.model.order;

import android.support.annotation.Nullable;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BtsDisplayPrice implements BaseModel2 {
    @SerializedName("display_price")
    public String displayPrice;

    @SerializedName("price_prefix")
    public BtsRichInfo pricePrefix;

    @SerializedName("text")
    public String unitDesc;

    // 跳转url
    @SerializedName("detail_url")
    public String detailUrl;

    /** The price with its looks, shown instead of displayPrice when given. */
    @SerializedName("display_price_rich")
    public BtsRichInfo displayPriceRich;

    @SerializedName("price_tag")
    public BtsRichInfo priceTag;

    @Nullable
    public List<BtsTag> tags;

    public BtsDisplayPrice() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }
}
