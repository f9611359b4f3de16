/*
 * Holds event-name strings; every event value carries an "mc_" prefix except HIDE_DP_BT_KEY.
 */
package com.didi.theonebts.minecraft.common;

public class McEventNames {

    public static final String FEED_PUBLISH_EVENT = "mc_feed_publish_event";

    public static final String FEED_DELETE_EVENT = "mc_feed_delete";

    public static final String IKNOW_EVENT = "mc_iknow";

    public static final String OPEN_URL_EVENT = "mc_open_url";

    public static final String TAB_DOUBLE_CLICK_EVENT = "mc_tab_double_click";

    public static final String UPDATE_KB_ITEM_EVENT = "mc_update_kb_item";

    public static final String PASSENGER_PUBLISH_SUCCESS_EVENT = "mc_passenger_publish_success";

    /**
     * The one entry named as a key rather than an event, and the one value without the mc_ prefix.
     */
    public static final String HIDE_DP_BT_KEY = "hide_dp_bt";


}
