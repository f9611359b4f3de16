/*
 * Holds the string tags for home-page events shared across businesses: driver route actions,
 * passenger order actions, discovery-page refresh, red-point clearing, address updates and list
 * changes. Only the string value links a poster to a subscriber, so it must be copied exactly as
 * written. Most values are lowercase with a bts_home_ prefix, but PASSENGER_AUTO_TRIP_ERROR and
 * DISCOVER_DRIVER_REFRESH are uppercase, and a value cannot be rebuilt from its constant name. The
 * two deprecated tags are still defined, so code that uses them still compiles.
 */
package com.didi.theonebts.business.main.api;

/**
 * [跨业务] 事件总线注册类型
 */
public class BtsHomeEvents {

    //##################### 车主 ############################

    /**
     * 车主发布路线
     */
    public static final String CREATE_DRIVER_ROUTE = "bts_home_create_driver_route";

    /**
     * 车主取消路线
     */
    public static final String DRIVER_CANCEL_ROUTE = "bts_home_driver_cancel_route";


    /**
     * Driver-side check tags for timeout and cancel. They sit beside the passenger timeout tag
     * further down and keep the same lowercase bts_home_ pattern.
     */
    public static final String DRIVER_CHECK_TIMEOUT = "bts_home_driver_check_timeout";
    public static final String DRIVER_CHECK_CANCEL = "bts_home_driver_check_cancel";

    /**
     * 车主开启自动匹配
     */
    public static final String DRIVER_OPEN_AUTO_MATCHING = "bts_home_driver_open_auto_matching";


    //##################### 乘客 ################################

    /**
     * 乘客发布订单
     */
    public static final String CREATE_PASSENGER_ORDER = "bts_home_create_passenger_order";

    /**
     * 乘客取消订单
     */
    public static final String PASSENGER_CANCEL_ORDER = "bts_home_passenger_cancel_order";

    /**
     * 乘客超时检查
     */
    public static final String PASSENGER_CHECK_TIMEOUT = "bts_home_passenger_check_timeout";

    /**
     * 乘客自动拼车出错
     */
    public static final String PASSENGER_AUTO_TRIP_ERROR = "BTS_HOME_PASSENGER_AUTO_TRIP_ERROR";


    /**
     * 乘客端等待刷新
     */
    public static final String PSG_WAITING_REFRESH = "bts_home_psg_waiting_refresh";


    //##################### 发现页 ################################

    /**
     * 发现页刷新车主列表
     */
    @Deprecated
    public static final String DISCOVER_DRIVER_REFRESH = "BTS_HOME_DISCOVER_DRIVER_REFERSH";

    /**
     * 检查路线列表
     */
    @Deprecated
    public static final String ROUTE_LIST_CHECK = "bts_home_route_list_check";


    //##################### 红点 #################################
    /**
     * 清除车主首页红点
     */
    public static final String DRIVER_CLEAR_RED_POINT = "bts_home_driver_clear_red_point";

    /**
     * 清除乘客首页红点
     */
    public static final String PSG_CLEAR_RED_POINT = "bts_home_psg_clear_red_point";


    //##################### 地址选择 ##############################
    /**
     * 更新地址选择页面
     */
    public static final String PSG_UPDATE_ADDRESS = "bts_home_psg_update_address";


    //##################### 列表 ##############################
    /**
     * 司机路线列表有变化
     */
    public static final String DRIVER_ROUTE_LIST_CHANGED = "bts_home_driver_route_list_changed";

    /**
     * 乘客订单列表有变化
     */
    public static final String PSG_ORDER_LIST_CHANGED = "bts_home_psg_order_list_changed";


}
