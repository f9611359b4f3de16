/*
 * Gathers the string constants used to route by Uri: parameter keys, and path strings whose names
 * end in _PATH and whose values each begin with '/'. It also declares dispatch, the one method an
 * implementation must provide. Fields of an interface are implicitly public static final, so
 * callers read them as RouteParams.NAME with no instance. Several keys come in two spellings held
 * as separate constants. Some values repeat under other names: BLORD_SERVICE_HOME_PATH and
 * BLORD_SERVICE_HOME_PATH_ALT are both "/beatles/blord/service_home", so a value cannot be traced
 * back to one name.
 */
package com.didi.galrotra.common.dispatcher;

import android.content.Context;
import android.net.Uri;

public interface RouteParams {

    /**
     * LAT and LNG carry no endpoint prefix, and the FROM_ and TO_ variants below are distinct
     * keys, so a value stored under "lat" is not found under "from_lat".
     */
    String   LAT = "lat";
    String   LNG = "lng";
    String   INVITE_ID = "invite_id";
    String   PASSENGER_ROUTE_ID = "passenger_route_id";
    String   DRIVER_ROUTE_ID = "driver_route_id";
    /**
     * The value is "sessionid" with no underscore, though the constant name has one.
     */
    String   SESSION_ID = "sessionid";
    String   PEER_UID = "peer_uid";
    String   FROM_NAME = "from_name";
    String   TO_NAME = "to_name";
    String   FROM_ADDRESS = "from_address";
    String   TO_ADDRESS = "to_address";
    String   FROM_CITY_ID = "from_city_id";
    String   TO_CITY_ID = "to_city_id";
    String   STARTING_POI_ID = "starting_poi_id";
    String   DEST_POI_ID = "dest_poi_id";
    /**
     * Coordinates for the two trip ends are split per axis: FROM_LAT, TO_LAT, FROM_LNG and TO_LNG
     * are four separate keys.
     */
    String   FROM_LAT = "from_lat";
    String   TO_LAT = "to_lat";
    String   FROM_LNG = "from_lng";
    String   TO_LNG = "to_lng";
    String   SEAT_COUNT = "seat_count";
    String   SETUP_TIME = "setup_time";
    String   IS_ORDER = "is_order";
    String   ADDRESS_FROM = "address_from";
    /**
     * This value is camelCase ("isCarPooling") although the name has no _CAMEL suffix; BACK_URL,
     * REQUEST_CODE and IS_POST_BASE_PARAMS are likewise camelCase without the suffix.
     */
    String   IS_CAR_POOLING = "isCarPooling";
    String   EXTRA_PARAMS = "extra_params";
    /**
     * TO_NAME_CAMEL ("toName") and TO_NAME ("to_name") are two spellings held as different keys,
     * so a value written under one is not read under the other; TO_ADDRESS, TO_LAT, TO_LNG and
     * SCENE_MSG pair with their _CAMEL forms the same way.
     */
    String   TO_NAME_CAMEL = "toName";
    String   NOTIFICATION_DATA = "notification_data";
    String   TO_ADDRESS_CAMEL = "toAddress";
    String   TO_LAT_CAMEL = "toLat";
    String   TO_LNG_CAMEL = "toLng";
    String   PASSENGER_DATE_ID = "passenger_date_id";
    String   PASSENGER_NUM = "passenger_num";
    String   PSG_NUM_INFO = "psg_num_info";
    String   OLD_OID = "old_oid";
    String   CANCEL_ID = "cancel_id";
    String   OLD_ROUTE_ID = "old_route_id";
    String   PEER_NAME = "peer_name";
    String   PEER_ICON = "peer_icon";
    String   GET_COUPON_STATUS = "get_coupon_status";
    String   GET_COUPON_SUCCESS_INFO = "get_coupon_success_info";
    String   SHOW_TIME_PICKER = "show_time_picker";
    String   SHOW_NUM_PICKER = "show_num_picker";
    String   SCENE_MSG = "scene_msg";
    String   SCENE_MSG_CAMEL = "sceneMsg";
    String   BACK_URL = "backUrl";
    String   PKG_SCENE_MSG = "pkg_scene_msg";
    String   IS_PACK = "is_pack";
    String   PKG_ORDER_ID = "pkg_order_id";
    String   MODEL_TYPE = "model_type";
    String   MODEL_TYPE_FORCE = "model_type_force";
    String   PAGE_SOURCE = "page_source";
    String   PAGE_ACT = "page_act";
    String   IS_POPUP = "is_popup";
    String   IS_JUMP_SUG = "is_jump_sug";
    String   END_TIME = "end_time";
    String   IS_RECOVER = "is_recover";
    String   IS_MODIFY_SHARE_STORE = "is_modify_share_store";
    String   FROM = "from";

    String   BLACK_PEARL_PATH = "/black_pearl";
    /**
     * PAGE_FROM ("page_from") is a different key from FROM ("from") above.
     */
    String    PAGE_FROM = "page_from";
    String    TIMEPICKER_OPERATION = "timepicker_operation";
    String    REQUEST_CODE = "requestCode";
    String    NEW_TASK = "new_task";
    String     COUNTRY_ISO_CODE = "country_iso_code";
    String  COORDINATE_TYPE = "coordinate_type";

    /**
     * One key per trip end, kept apart from the unprefixed COUNTRY_ISO_CODE.
     */
    String    FROM_COUNTRY_ISO_CODE = "from_country_iso_code";
    String TO_COUNTRY_ISO_CODE = "to_country_iso_code";

    String    IS_SWITCH_BUSINESS = "is_switch_business";//国际化换端参数
    String    BEATLES_WEBPAGE_PATH = "/beatles_webpage";

    String IS_POST_BASE_PARAMS = "isPostBaseParams";
    String    ALERT_WEBVIEW_PATH = "/beatles/alertwebview";


    /**
     * 司机订单详情页
     */
    String DRIVER_ORDER_DETAIL_PATH = "/beatles_driver_orderdetail";
    /**
     * 乘客订单详情页模块化path
     */
    String PASSENGER_ORDER_DETAIL_PATH = "/beatles_passenger_orderdetail";


    /**
     * A parameter key placed among the paths; it has no leading '/'.
     */
    String    PRIVATE_ORDER = "private_order";


    /**
     * 乘客下单页面
     */
    String PASSENGER_CREATE_ORDER_PATH = "/beatles/passenger_createorder";
    /**
     * 司机发单页面
     */
    String DRIVER_PUBLISH_ROUTE_PATH = "/beatles/driver_publishroute";

    String PSG_RESERVE_LIST_PATH = "/beatles/psg_reserve_list";
    /**
     * 等待匹配
     */
    String PASSENGER_WAITLIST_PATH = "/beatles/passenger_waitlist";
    /**
     * Same value as IS_CROSS_CITY_KEY ("is_cross_city"), while IS_CROSS_CITY_FLAG is
     * "iscrosscity", a different key; editing one of the first two leaves the other unchanged.
     */
    String IS_CROSS_CITY = "is_cross_city";
    /**
     * 周边有单
     */
    String DRIVER_NEAR_ORDER_LIST_PATH = "/beatles/driver_nearorderlist";

    /**
     * 跨城线路列表
     */
    String DRIVER_CROSS_CITY_LIST_PATH = "/beatles/driver_crosscitylist";

    String DRIVER_ONE_WAY_LIST_PATH = "/beatles/driver_onewaylist";
    String DRIVER_ONCE_AGAIN_LIST_PATH = "/beatles/driver_onceagainlist";
    /**
     * 站点添加
     */
    String DRIVER_STATION_ADDER_PATH = "/beatles/driver_stationadder";

    /**
     * 首页 我的行程tab
     */
    String HOME_MYTRIP_PATH = "/beatles/home/mytrip";

    /**
     * Paths come in two forms, a single "/beatles_" segment as here and nested "/beatles/"
     * segments as in PASSENGER_CREATE_ORDER_PATH; they are different strings, so a path must be
     * copied exactly.
     */
    String IM_LOCATION_PATH = "/beatles_im_location";

    String VIEW_POSITION_PATH= "/beatles/view_position";

    String ROUTE_ADD_PATH= "/beatles/route_add";

    String ROUTE_CONFIG_PATH= "/beatles/route_config";

    /**
     * 用户主页
     */
    String PROFILE_USER_HOMEPAGE_PATH = "/beatles/profile/userhomepage";
    /**
     * 个人中心
     */
    String PROFILE_USER_CENTER_PATH = "/beatles/profile/usercenter";

    String PROFILE_BLACKLIST_PATH = "/beatles/profile/blacklist";

    /**
     * 司机邀乘
     */
    String DRIVER_INVITE_PASSENGER_PATH = "/beatles_driver_invitepassenger";

    /**
     * 乘客确认邀请
     */
    String PASSENGER_INVITE_CONFIRM_PATH = "/beatles_passenger_inviteconfirm";
    /**
     * 乘客邀请自查
     */
    String PASSENGER_INVITE_PATH= "/beatles/passenger_invite";

    /**
     * 司机确认邀请
     */
    String DRIVER_INVITE_CONFIRM_PATH= "/beatles/driver_invite_confirm";
    /**
     * 认证车主页
     */
    String PASSENGER_DRIVER_DETAIL_PATH= "/beatles/passenger/driverdetail";

    /**
     * 地理分析页面
     */
    String GEO_DETAIL_PATH= "/beatles/geodetail";

    /**
     * 地理分析页参数：
     * 司机接到的rid
     */
    String DRIVER_RID= "driver_rid";

    /**
     * 地理分析页参数：
     * 乘客的rid
     */
    String PSNGER_RID= "psnger_rid";

    /**
     * 地理分析页参数：
     * 合流角度
     */
    String DIRECT_DEGREE = "direct_degree";

    /**
     * 订单提醒(新订单)
     */
    String ORDER_ALARM_PATH= "/beatles/orderalarm";


    /**
     * 司机紧急联系人
     */
    String  EMERGENCY_CONTACTER_PATH =  "/beatles/emergency_contacter";

    /**
     * 导航路径详情
     */
    String NAV_PAGE_PATH= "/beatles_navpage";

    /**
     * "/beatles_homepage" shares no text with HOME_MYTRIP_PATH ("/beatles/home/mytrip") despite
     * the similar names.
     */
    String HOMEPAGE_PATH = "/beatles_homepage";

    /**
     * Held as the String "259", not an int, so it only equals text "259".
     */
    String  CODE_259 = "259";


    String PRODUCT_ID = "productid";

    String WEB_URL = "weburl";
    String WEB_TITLE = "web_title";

    String USER_ID = "userid";

    /**
     * ORDER_ID ("orderid") and ORDER_ID_SNAKE ("order_id") are separate keys; ROUTE_ID, SOURCE_ID
     * and DATE_ID pair with their _SNAKE forms the same way.
     */
    String ORDER_ID = "orderid";
    String ORDER_ID_SNAKE = "order_id";
    String ROUTE_ID = "routeid";
    String ROUTE_ID_SNAKE = "route_id";
    String SOURCE_ID = "sourceid";
    String SOURCE_ID_SNAKE = "source_id";
    String IS_CROSS_CITY_FLAG = "iscrosscity";
    String IS_REORDER = "is_reorder";
    String IS_CROSS_CITY_KEY = "is_cross_city";

    String FILTER = "filter";
    String TYPE = "type";

    String TAG = "tag";

    String TAG_REMARK = "tag_remark";

    String DATE_ID = "dateid";
    String DATE_ID_SNAKE = "date_id";

    String CROSS_TYPE = "cross_type";

    String CARPOOL_ID = "carpool_id";

    String ROLE = "role";
    String NAME = "name";

    String ADDRESS = "address";

    /**
     * "userrole" is a different key from ROLE ("role").
     */
    String USER_ROLE = "userrole";

    /**
     * IM
     */

    String IM_SESSION_LIST_PATH = "/im/imsessionlist";

    /**
     * 推送点击跳单条消息详情
     */
    String IM_MSG_SINGLE_DETAIL_PATH = "/im/msg_single_detail";

    /**
     * 常用联系人列表
     */
    String SOCIAL_CONTACTS_PATH = "/beatles/social_contacts";

    /**
     * 司机：关注的乘客列表（我的乘客）
     */
    String SOCIAL_FOLLOWS_PATH = "/beatles/social_follows";

    /**
     * 电话通话Dialog
     */
    String SOCIAL_PHONE_PATH = "/beatles/social_phone";

    /**
     * 社交关系-顺路好友页
     */
    String SOCIAL_WAYFELLOW_PATH = "/beatles/social_wayfellow";

    /**
     * 分享行程路径
     */
    String SHARE_LOCATION_PATH = "/beatles/share_location";

    /**
     * 服务器通知状态发生变化
     */
    String ORDER_STATUS_CHANGE_PATH = "/beatles/order_status_change";
    /**
     * 设置页
     */
    String PROFILE_SETTING_PATH = "/beatles/profile/setting";

    /**
     * 钱包
     */
    String PROFILE_WALLET_PATH = "/beatles/profile/wallet";

    /**
     * 黑幕服务首页
     */
    String BLORD_SERVICE_HOME_PATH = "/beatles/blord/service_home";

    /**
     * 回播
     */
    String LIVE_RECORD_PATH = "/beatles/live_record";

    /**
     * url 转 变色龙 Schema
     */
    String CHAMELEON_PAGE_PATH = "/beatles_chameleonpage";

    /**
     * 黑幕主页
     */
    String BLORD_HOMEPAGE_PATH = "/beatles/blord/homepage";

    /**
     * 黑幕 minecraft 页
     */
    String BLORD_MINECRAFT_HOME_PATH = "/beatles/blord/minecraft_home";
    /**
     * 黑幕服务首页
     */
    String BLORD_SERVICE_HOME_PATH_ALT = "/beatles/blord/service_home";
    /**
     * 黑幕个人页
     */
    String BLORD_PROFILE_HOME_PATH = "/beatles/blord/profile_home";

    /**
     * 黑幕运营页
     */
    String BLORD_OPERATION_PATH = "/beatles/blord/operation";

    /**
     * The only abstract member: an implementation gets a Context and the Uri to handle and returns
     * a boolean whose meaning it defines.
     */
    boolean dispatch(Context context, Uri uri);

}
