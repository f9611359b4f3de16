/*
 * Gson model of a global configuration response, where each annotated field is filled from the
 * JSON key named in its SerializedName annotation. The nested static classes hold the structured
 * parts: a prepay switch with its url, passenger and driver operation values, and the home menu
 * entries with their icons. Fields missing from the JSON keep their initializers, such as cityId
 * 0, the operation values 0, updateTime "0" and ignore false. HomeTab also carries int and string
 * constants that other code can use to label or match tabs.
 */
package com.didi.carmate.common.layer.func.config.model;

import com.didi.carmate.common.layer.func.dynamicwords.BtsXmlModel;
import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.navi.model.BtsNaviConfig;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class BtsGlobalConfig extends BtsBaseObject {

    @SerializedName("dynamic_wording_disp")
    public BtsXmlModel dynamicWords;

    @SerializedName("city_id")
    public int cityId = 0;

    @SerializedName("menu_list")
    public List<HomeTab> homeTabs;

    @SerializedName("operation")
    public InterceptMask interceptMask;

    @SerializedName("no_login_head_img_url")
    public String noLoginHeadImg;

    @SerializedName("navi")
    public BtsNaviConfig naviConfig;

    @SerializedName("prepay_config")
    public ConfigItem prepayConfig;

    /**
     * Neither field is annotated, so Gson maps them from the JSON keys "open" and "url".
     */
    public static class ConfigItem implements BtsGsonStruct {
        public boolean open;
        public String url;
    }

    /**
     * Both operation values stay 0 when the "operation" object leaves out their keys.
     */
    public static class InterceptMask implements BtsGsonStruct {

        @SerializedName("psg_operation")
        public int operationPsg = 0;

        @SerializedName("drv_operation")
        public int operationDrv = 0;

        public InterceptMask() {
        }
    }

    public static class HomeTab implements BtsGsonStruct {

        public static final int TRACE_TAB_DEFAULT = 0, TRACE_TAB_PSG = 1, TRACE_TAB_DRV = 2;

        public static final String DYN_TAB = "entrance_dynamic";

        public static final int TRACE_TAB_DYN = 5;

        public static final String SRV_TAB = "entrance_service";

        public static final int TRACE_TAB_SRV = 3;

        public static final String PSG_TAB = "entrance_psg";

        public static final String DRV_TAB = "entrance_drv";

        public static final int TRACE_TAB_MINECRAFT = 4;

        @SerializedName("menu_type")
        public String menuType;

        @SerializedName("menu_numid")
        public String menuNumId;

        @SerializedName("icon")
        public Icon icon;

        @SerializedName("name")
        public String name;

        @SerializedName("right_icon")
        public String rightIcon;

        @SerializedName("link")
        public String link;

        /**
         * Kept as a string, not a number, and stays "0" when the JSON has no "update_time".
         */
        @SerializedName("update_time")
        public String updateTime = "0";

        /**
         * Not annotated, so Gson would only set it from a JSON key named "ignore". Otherwise it
         * stays false.
         */
        public boolean ignore = false;

        public static class Icon implements BtsGsonStruct {

            @SerializedName("width")
            public int width;
            @SerializedName("height")
            public int height;
            @SerializedName("url")
            public String url;

            public Icon() {
            }
        }
    }
}
