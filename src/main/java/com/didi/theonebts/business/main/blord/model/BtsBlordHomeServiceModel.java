/*
 * Gson-mapped service section, reached through the driver_service key of BtsBlordHomeData, that
 * also acts as a list item with fixed item type 32 and background type 2. It holds car info, a
 * more link with a rich-text label, one highlighted recommendation and a list of further
 * recommendations, both built from the inner RecommendItem class.
 */
package com.didi.theonebts.business.main.blord.model;

import android.support.annotation.Nullable;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.business.main.model.BtsBaseItemModel;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BtsBlordHomeServiceModel extends BtsBaseItemModel implements BaseModel2 {
    @SerializedName("car_info")
    @Nullable
    public CarInfo carInfo;
    @SerializedName("more_txt")
    @Nullable
    public BtsRichInfo more;
    @SerializedName("more_url")
    @Nullable
    public String moreUrl;
    /**
     * Starts empty so a missing list key yields no sub-recommendations instead of null.
     */
    @SerializedName("list")
    @Nullable
    public List<RecommendItem> subRecommend = new ArrayList<>();
    @SerializedName("recommend")
    @Nullable
    public RecommendItem recommend;

    public BtsBlordHomeServiceModel() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public int getType() {
        return 32;
    }

    @Override
    public int getBgType() {
        return 2;
    }

    /**
     * Ignores its argument, so getBgType keeps returning 2.
     */
    @Override
    public void setBgType(int type) {

    }

    public class RecommendItem {
        @SerializedName("title")
        @Nullable
        public BtsRichInfo title;
        /**
         * Gson fills this from either image or icon; if a payload carries both, the one read last
         * wins.
         */
        @SerializedName(value = "image", alternate = { "icon" })
        @Nullable
        public String image;
        @SerializedName("url")
        @Nullable
        public String url;
        @SerializedName("subtitle")
        @Nullable
        public BtsRichInfo subTitle;
        /**
         * An int flag rather than a boolean; it is 0 when toast is absent.
         */
        @SerializedName("toast")
        public int showToast;

        public RecommendItem() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

    public class CarInfo {
        @SerializedName("icon")
        @Nullable
        public String icon;
        @SerializedName("desc")
        @Nullable
        public BtsRichInfo desc;
        @SerializedName("url")
        @Nullable
        public String url;

        public CarInfo() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }
}
