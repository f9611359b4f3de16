/*
 * Price-adding setup bound from JSON: a list of PriceItem choices, the amount already added,
 * button and tip texts, an icon, a title, and an Alert with a title, hint, button and min/max
 * price pair. The nested types only hold data and have no logic.
 */
package com.didi.carmate.common.model.order;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BtsAddPriceConfig implements BaseModel2 {

    @SerializedName("pricelist")
    public List<PriceItem> items;

    @SerializedName("useradd")
    public int added = 0;

    @SerializedName("button_1")
    public String menuBtn;

    public String button;

    @SerializedName("increase_tips")
    public BtsRichInfo addTips;

    @SerializedName("pricealert")
    public Alert alert;

    @SerializedName("icon_url")
    public String iconUrl;

    public BtsRichInfo title;

    public BtsAddPriceConfig() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public static class Alert implements BaseModel2 {
        public String title;

        @SerializedName("memo")
        public String hint;

        public String button;

        /**
         * min and max come from min_price and max_price, and each reads as 0 when its key is
         * absent.
         */
        @SerializedName("min_price")
        public int min;

        @SerializedName("max_price")
        public int max;

        public Alert() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }
    }

    public static class PriceItem implements BaseModel2 {
        public String display;
        public int type;
        /**
         * Stays 0 when an item omits value.
         */
        public int value = 0;

        public PriceItem() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }
    }
}
