/*
 * Common base for a role's home page response. Gson maps each named JSON block onto a field: the
 * send area, banners, spr blocks, operation areas, routes, the top area, the sort list, and the
 * H5, service and safety blocks. The static constants give the block keys, so subclasses and
 * callers use the same strings. It also exposes the home cache lifetime, read from remote config.
 */
package com.didi.carmate.common.layer.biz.hpserver.model;

import com.didi.carmate.common.layer.biz.hpserver.model.spr.BtsHomeSprTopModel;
import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.model.item.BtsOrderInfo;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.utils.apollo.ApolloConfig;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BtsHomeRoleData extends BtsBaseObject {

    /**
     * Block keys; several fields below reuse these constants as their SerializedName, so the JSON
     * key and the sequence id stay identical.
     */
    public static final String DRIVER_LEVEL = "driver_level";
    public static final String MODEL_SORT = "model_sort";
    public static final String SEQUENCE_ALL = "all";
    public static final String SEQUENCE_TOP = "top";
    // 轮播BANNER
    public static final String SEQUENCE_OP_BANNERS = "opbanner";
    // 轮播BANNER
    public static final String SEQUENCE_HOME_THEME_BANNER  = "theme_banner";
    // 专车数据
    public static final String SEQUENCE_HOME_SPR_AREA  = "spr_area";

    /**
     * Plain, non-spr block keys; send_area, suspense_list, home_h5, service_list, safety_center
     * and the op_* keys feed SerializedName annotations in this package.
     */
    public static final String SEQUENCE_SEND_AREA = "send_area";
    public static final String SEQUENCE_HOME_TASK = "task";
    public static final String SEQUENCE_HOME_ORDER_IN_HALF_HOUR = "order_in_half_hour";
    public static final String SEQUENCE_HOME_FIXED_ROUTE_LIST = "fixed_route";
    public static final String SEQUENCE_HOME_SUSPENSE_LIST = "suspense_list";
    public static final String SEQUENCE_HOME_DRIVER_REGISTER = "driver_register";
    public static final String SEQUENCE_HOME_H5 = "home_h5";
    public static final String SEQUENCE_HOME_DRIVER_PRE_CAR = "pre_scar";
    public static final String SEQUENCE_HOME_DRIVER_PRE_TASK = "pre_task";
    public static final String SEQUENCE_HOME_DRIVER_PRE_ROUTER = "pre_route";
    public static final String SEQUENCE_HOME_DRIVER_PRE_EXPLORE = "pre_explore";
    public static final String SEQUENCE_HOME_DRIVER_PRE_REGISTER = "pre_register";
    public static final String SEQUENCE_HOME_DRIVER_PRE_SAFETY_TASK = "pre_safety_task";
    public static final String SEQUENCE_HOME_GRID_SERVICE = "service_list";
    public static final String SEQUENCE_HOME_SAFETY_CENTER = "safety_center";
    // 运营自定义区域
    public static final String SEQUENCE_HOME_OP_BANNER_MAIN = "op_banner_main";
    public static final String SEQUENCE_HOME_OP_BANNER_SUB = "op_banner_sub";
    public static final String SEQUENCE_HOME_OP_BANNER_CTR = "op_banner_ctr";
    public static final String SEQUENCE_HOME_OP_FUNC_List = "op_func_list";


    /**
     * spr_ counterparts of the task and op_* keys; the op ones annotate the opSPR fields below.
     */
    public static final String SPR_SEQUENCE_HOME_TASK = "spr_task";
    public static final String SPR_SEQUENCE_HOME_OP_BANNER_MAIN = "spr_op_banner_main";
    public static final String SPR_SEQUENCE_HOME_OP_BANNER_SUB = "spr_op_banner_sub";
    public static final String SPR_SEQUENCE_HOME_OP_BANNER_CTR = "spr_op_banner_ctr";
    public static final String SPR_SEQUENCE_HOME_OP_FUNC_List = "spr_op_func_list";
    public static final String SEQUENCE_HOME_SPR_TOP = "spr_top";


    /**
     * Remote-config key for the cache lifetime in seconds, read by getCacheValidMiliseconds.
     */
    private static final String CACHE_VALID_TIME = "cache_valid_time";

    @SerializedName(SEQUENCE_SEND_AREA)
    public BtsHomePubAreaModel btsHomePubAreaModel;

    // 轮播数据
    @SerializedName(SEQUENCE_HOME_THEME_BANNER)
    public BtsHomeThemeBannerWrapper listBanner;

    @SerializedName(SEQUENCE_HOME_OP_BANNER_MAIN)
    public BtsHomeOpBannerMain opBannerMain;

    /**
     * The literal equals SEQUENCE_HOME_SPR_TOP.
     */
    @SerializedName("spr_top")
    public BtsHomeSprTopModel sprTopModel;

    /**
     * Each op_* block has a parallel spr_ field of the same type, filled from its own key.
     */
    @SerializedName(SPR_SEQUENCE_HOME_OP_BANNER_MAIN)
    public BtsHomeOpBannerMain opSPRBannerMain;

    @SerializedName(SEQUENCE_HOME_OP_BANNER_SUB)
    public List<BtsHomeOpBannerSub.Item> opBannerSubList;

    @SerializedName(SPR_SEQUENCE_HOME_OP_BANNER_SUB)
    public List<BtsHomeOpBannerSub.Item> opSPRBannerSubList;

    @SerializedName(SEQUENCE_HOME_OP_BANNER_CTR)
    public List<BtsHomeOpBannerCtr> opBannerCtr;

    @SerializedName(SPR_SEQUENCE_HOME_OP_BANNER_CTR)
    public List<BtsHomeOpBannerCtr> opSPRBannerCtr;

    @SerializedName(SEQUENCE_HOME_OP_FUNC_List)
    public List<BtsHomeOpFuncList.Item> opFucList;

    @SerializedName(SPR_SEQUENCE_HOME_OP_FUNC_List)
    public List<BtsHomeOpFuncList.Item> opSPRFucList;

    /**
     * The key literal equals SEQUENCE_HOME_ORDER_IN_HALF_HOUR, just as driver_level, fixed_route
     * and top below match DRIVER_LEVEL, SEQUENCE_HOME_FIXED_ROUTE_LIST and SEQUENCE_TOP.
     */
    @SerializedName("order_in_half_hour")// 30分钟内创建过的订单
    public OrderInHalfHour orderInHalfHour;

    @SerializedName("driver_level")// driver等级的feed流数据
    public RoleBgText drvLevel;

    @SerializedName("fixed_route")
    public BtsHomeFixedRouteList routeList;

    @SerializedName("top")
    public BtsHomeTopModel top;

    @SerializedName(MODEL_SORT)
    public List<BtsHomeItemTitle> btsHomeItemTitles;

    @SerializedName("operation_info")
    public BtsHomeOpH5 btsHomeOpH5;

    // 顺风车web端h5
    @SerializedName(SEQUENCE_HOME_H5)
    public BtsHomeH5Data btsHomeH5Data;

    @SerializedName(SEQUENCE_HOME_GRID_SERVICE)
    public BtsHomeGridServiceWrapper gridService;

    @SerializedName(SEQUENCE_HOME_SAFETY_CENTER)
    public BtsHomeSafetyCenterModel safetyCenterModel;

    /**
     * Reads the lifetime in seconds from the bts_home_cache_config namespace and converts it to
     * milliseconds; with the default of 259200 seconds, the result is 259200000 ms, or three days.
     */
    public static long getCacheValidMiliseconds() {
        long timeSecond = ApolloConfig.getInstance().getValue("bts_home_cache_config", CACHE_VALID_TIME, 259200L);
        return timeSecond * 1000l;
    }

    /**
     * diff_time lands in createOrderInHalfHour, and the order itself reuses BtsOrderInfo.
     */
    public static class OrderInHalfHour implements BtsGsonStruct, Serializable {
        @SerializedName("diff_time")
        public long createOrderInHalfHour;
        @SerializedName("order_info")
        public BtsOrderInfo orderInfo;
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing BtsHomeRoleData.
     */
    public final class RoleBgText {
        @SerializedName("bg_url")
        public String bgUrl;
        @SerializedName("text")
        public BtsRichInfo txt;
    }


    // 运营H5数据
    public static class BtsHomeOpH5 implements BtsGsonStruct, Serializable {
        @SerializedName("url")
        public String shadeUrl;

        /**
         * Starts at 0 and keeps that value when hide_close is absent from the JSON.
         */
        @SerializedName("hide_close")
        public int hideClose = 0;

        /**
         * Package-private, unlike the other fields, so it is readable only inside this package.
         */
        @SerializedName("bs_id")
        String bsId;
    }
}
