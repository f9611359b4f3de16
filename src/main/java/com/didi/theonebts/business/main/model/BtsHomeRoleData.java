/*
 * Base for per-role home payloads, holding the top banner, auto-show info and recent-order time
 * that every role shares. It also fixes the section keys used to order home sections and the cache
 * validity window. The passenger payload extends it and reads the window when it decides whether
 * disk data is still fresh.
 */
package com.didi.theonebts.business.main.model;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.galrotra.common.utils.config.BtsDynamicConfig;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

public class BtsHomeRoleData extends BtsBaseObject {
    @SerializedName(value = "top_banner")
    public BtsTopBannerModel topBanner;

    @SerializedName("is_open_invite")
    @Deprecated
    public boolean isOpenInvite;

    @SerializedName("auto_show_info")
    public BtsAutoShowInfo autoShowInfo;

    @SerializedName(value = "create_order_in_half_hour")
    public long createOrderInHalfHour;

    /**
     * Section keys. send_area, opbanner, passenger_discover, suspense_list, home_h5, top_banner
     * and driver_task match JSON field names used by the role payloads.
     */
    public static final String SEQUENCE_SEND_AREA = "send_area";
    public static final String SEQUENCE_COMMON_ROUTE = "route_list";

    public static final String SEQUENCE_OP_BANNERS = "opbanner";
    public static final String SEQUENCE_DISCOVER = "discover";
    public static final String SEQUENCE_DRIVER_SERVICE = "driver_service";
    public static final String SEQUENCE_DRIVER_SERVICE_NEW = "driver_service_v1";

    public static final String SEQUENCE_PSG_DISCOVER = "passenger_discover";
    public static final String SEQUENCE_DRIVER_SUSPENSE_ORDER = "suspense_driver_list";
    public static final String SEQUENCE_PSG_SUSPENSE_ORDER = "suspense_list";
    public static final String SEQUENCE_ALL = "all";
    public static final String SEQUENCE_MINECRAFT = "minecraft";
    public static final String SEQUENCE_HOME_H5 = "home_h5";
    public static final String SEQUENCE_HOME_H5_LIST = "home_h5_list";
    public static final String SEQUENCE_HOME_TOP_BANNER = "top_banner";
    public static final String SEQUENCE_HOME_DRIVER_TASK = "driver_task";
    public static final String SEQUENCE_HOME_DRIVER_REGISTER = "driver_register";

    /**
     * Key of the list that gives the order of home sections.
     */
    public static final String MODEL_SORT = "model_sort";

    public BtsHomeRoleData() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * The configured value is treated as seconds. If the lookup yields 259200, which is the last
     * argument, the result is 259,200,000 ms, or three days.
     */
    public static long getCacheValidMiliseconds() {
        return BtsDynamicConfig.getInstance().getValue("bts_home_cache_config", "cache_valid_time", 259200L) * 1000;
    }

    /**
     * Auto-show settings bound from JSON by name: an id, a count, a role and a URL to show.
     */
    public static class BtsAutoShowInfo implements BaseModel2 {

        @SerializedName("auto_show_id")
        public String autoShowId;

        @SerializedName("auto_show_times")
        public int autoShowTimes;

        @SerializedName("auto_show_role")
        public int autoShowRole;

        @SerializedName("auto_show_url")
        public String autoShowUrl;

        public BtsAutoShowInfo() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }
}
