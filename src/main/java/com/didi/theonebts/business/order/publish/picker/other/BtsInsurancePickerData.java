/*
 * Model for the insurance picker: the page URL to load, plus optional display info whose fields
 * Gson maps from snake_case JSON keys. The half-page title and subtitle fields give the panel its
 * headings.
 */
package com.didi.theonebts.business.order.publish.picker.other;

import android.support.annotation.Nullable;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.theonebts.business.order.publish.api.picker.PickerContract;
import com.google.gson.annotations.SerializedName;

public class BtsInsurancePickerData extends PickerContract.PickerModel {
    public String url;
    /**
     * When null, the panel falls back to its default title and shows no subtitle.
     */
    @Nullable
    public BtsPubSafeInfo pubSafeInfo;

    public static class BtsPubSafeInfo implements BaseModel2 {
        @SerializedName("title")
        public BtsRichInfo title;
        @SerializedName("sub_title")
        public BtsRichInfo subTitle;
        /**
         * Has no SerializedName, so under Gson's default naming it maps from the JSON key "price".
         */
        public String price;
        @SerializedName("introduce_url")
        public String introUrl;
        @SerializedName("select_url")
        public String selectUrl;
        @SerializedName("half_page_title")
        public String halfPageTitle;
        @SerializedName("half_page_sub_title")
        public BtsRichInfo halfPageSubTitle;
        @SerializedName("newer_tips")
        public String tips;
        @SerializedName("icon_url")
        public String icon;
    }
}
