/*
 * Gson-mapped home response whose outer object carries the section order, order cards, user info,
 * task, publish area and service block. The nested Role* classes hold sections that arrive split
 * under driver and passenger keys, so a consumer picks the side for the current role.
 * TopBackground and MinecraftModel hold header styling and an entrance block whose payload stays
 * an untyped JsonArray. Every field is public and filled by Gson from the annotated keys, and most
 * are nullable. Only titles, orderModels and userInfo start non-null.
 */
package com.didi.theonebts.business.main.blord.model;

import android.support.annotation.Nullable;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.business.main.model.BtsHomeBrandBanner;
import com.didi.theonebts.business.main.model.BtsHomeDriverInfo;
import com.didi.theonebts.business.main.model.BtsHomeDrvTaskWrapper;
import com.didi.theonebts.business.main.model.BtsHomeH5Data;
import com.didi.theonebts.business.main.model.BtsHomeItemTitle;
import com.didi.theonebts.business.main.model.BtsHomePubAreaModel;
import com.didi.theonebts.business.main.model.BtsHomeRoleDiscoverModel;
import com.google.gson.JsonArray;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BtsBlordHomeData extends BtsBaseObject {
    /**
     * Starts as an empty list so a response without model_sort leaves it empty, not null. A key
     * sent as JSON null still sets it to null, so callers check for null.
     */
    @SerializedName("model_sort")
    @Nullable
    public List<BtsHomeItemTitle> titles = new ArrayList<>();
    /**
     * Each entry is a BtsBlordHomeOrderModel, whose role value decides the item type it reports.
     */
    @SerializedName("suspense_list")
    @Nullable
    public List<BtsBlordHomeOrderModel> orderModels = new ArrayList<>();
    @SerializedName("delta")
    @Nullable
    public String delta;
    /**
     * Pre-built so user info is non-null when user_info is absent, with the same explicit-null
     * caveat as the lists above.
     */
    @SerializedName("user_info")
    @Nullable
    public BtsHomeDriverInfo userInfo = new BtsHomeDriverInfo();
    @SerializedName("driver_task")
    @Nullable
    public BtsHomeDrvTaskWrapper task;
    @SerializedName("send_area")
    @Nullable
    public BtsHomePubAreaModel pubModel;
    /**
     * From here down, each Role* class splits one section into driver and passenger variants read
     * from the keys driver and passenger.
     */
    @SerializedName("discover")
    @Nullable
    public RoleDiscover discover;
    @SerializedName("opbanner")
    @Nullable
    public RoleBanner bannerModel;
    @SerializedName("action_list")
    @Nullable
    public RoleActions actions;
    @SerializedName("background")
    @Nullable
    public TopBackground topBgImg;
    @SerializedName("home_h5")
    @Nullable
    public RoleH5 h5Data;
    @SerializedName("minecraft")
    @Nullable
    public MinecraftModel minecraft;
    /**
     * A BtsBlordHomeServiceModel, which is itself a list item with a fixed item type.
     */
    @SerializedName("driver_service")
    @Nullable
    public BtsBlordHomeServiceModel serviceModel;

    /**
     * The guarded block never runs, since Boolean.FALSE unboxes to false, so construction only
     * applies the field initializers.
     */
    public BtsBlordHomeData() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Header background given as an image string and a colour string, either of which may be
     * missing.
     */
    public class TopBackground {
        @SerializedName("image")
        @Nullable
        public String image;
        @SerializedName("color")
        @Nullable
        public String color;

        public TopBackground() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

    /**
     * Driver and passenger H5 data; either side may be null when the server omits it.
     */
    public class RoleH5 {
        @SerializedName("driver")
        @Nullable
        public BtsHomeH5Data drvH5Data;
        @SerializedName("passenger")
        @Nullable
        public BtsHomeH5Data psgH5Data;

        public RoleH5() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

    /**
     * Unlike RoleDiscover, both lists start empty rather than null.
     */
    public class RoleActions {
        @SerializedName("driver")
        @Nullable
        public List<ActionItem> drvActions = new ArrayList<>();
        @SerializedName("passenger")
        @Nullable
        public List<ActionItem> pagActions = new ArrayList<>();

        public RoleActions() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

    public class RoleBanner {
        @SerializedName("driver")
        @Nullable
        public BtsHomeBrandBanner drvBanner;
        @SerializedName("passenger")
        @Nullable
        public BtsHomeBrandBanner psgBanner;

        public RoleBanner() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

    /**
     * These lists have no initializer, so an absent key leaves them null and callers check before
     * iterating.
     */
    public class RoleDiscover {
        @SerializedName("driver")
        @Nullable
        public List<BtsHomeRoleDiscoverModel> drvDiscover;
        @SerializedName("passenger")
        @Nullable
        public List<BtsHomeRoleDiscoverModel> psgDiscover;

        public RoleDiscover() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

    /**
     * Entrance and more links with rich-text labels, plus a raw data array.
     */
    public class MinecraftModel {
        @SerializedName("entrance_txt")
        @Nullable
        public BtsRichInfo entranceTxt;
        @SerializedName("more_txt")
        @Nullable
        public BtsRichInfo moreTxt;
        @SerializedName("entrance_url")
        @Nullable
        public String entranceUrl;
        @SerializedName("more_url")
        @Nullable
        public String moreUrl;
        /**
         * Kept as a raw JsonArray, so the structure of its elements is not fixed by this class.
         */
        @SerializedName("data")
        @Nullable
        public JsonArray data;

        public MinecraftModel() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }
}
