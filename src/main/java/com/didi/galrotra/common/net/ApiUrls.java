/*
 * Holds request path strings, grouped by server module: the first segment names the module
 * (routeapi, orderapi, payapi, inviteapi, userapi, homeapi, innovateapi, mktapi), then a scope,
 * then a role such as driver, passenger or user, then the action. Most values are relative with no
 * leading slash, some begin with a slash, a few use a bare api/ prefix, and a handful carry a
 * scheme or host. Whatever joins them to a base URL therefore sees all of these forms. No logic
 * runs here; every member is a public static final String.
 */
package com.didi.galrotra.common.net;

public class ApiUrls {
    /**
     * Route paths sit under routeapi/base; the segment after base is the caller role, so
     * user-scoped route actions sit beside the driver- and passenger-scoped ones further down.
     */
    public static final String ROUTE_USER_DELETE = "routeapi/base/user/delete";//删除线路
    public static final String ROUTE_USER_SET_PUSH_SWITCH = "routeapi/base/user/setpushswitch";//线路推送开关设置
    public static final String ROUTE_USER_FIXED_ROUTE_TIME_CONTROL = "routeapi/base/user/fixedroutetimecontrol";//获取固定线路的时间控制
    public static final String ROUTE_PASSENGER_DETAIL = "routeapi/base/passenger/routedetail";//获取线路信息

    /**
     * Profile settings path under userapi/profile, a different module segment from the
     * userapi/user/user entries further down.
     */
    public static final String USER_PROFILE_SETTING = "userapi/profile/user/setting";

    public static final String ROUTE_DRIVER_PUBLISH = "routeapi/base/driver/publish";//车主建线发布

    /**
     * Configuration path under homeapi's common module, separate from the home-screen paths under
     * homeapi/home.
     */
    public static final String HOME_USER_GET_CONFIGURATION = "homeapi/common/user/getconfiguration";


    // payment api
    public static final String PAY_USER_GET_STATUS = "payapi/pay/user/getstatus";
    /**
     * Price changes live under payapi/price, while payment status and creation sit under
     * payapi/pay and pre-authorisation under payapi/preauth, all inside the same payment block.
     */
    public static final String PAY_PASSENGER_INCREASE = "payapi/price/passenger/increase";
    public static final String PAY_USER_GET_PAY_INFO = "payapi/pay/user/getpayinfo";
    public static final String PREAUTH_USER_CREATE = "payapi/preauth/user/createpreauth";
    public static final String PREAUTH_USER_GET_STATUS = "payapi/preauth/user/getpreauthstatus";
    public static final String PAY_USER_CREATE = "payapi/pay/user/create";
    // end payment api

    public static final String ORDER_PASSENGER_CONFIRM_ARRIVE = "orderapi/base/passenger/confirmarrive";
    /**
     * Passenger order actions under orderapi/base; the station variants further down use
     * orderapi/station instead.
     */
    public static final String ORDER_PASSENGER_GET_ON = "orderapi/base/passenger/geton";
    public static final String ROUTE_DRIVER_NEARBY_LIST = "routeapi/base/driver/nearbylist";//乘客附近车主列表
    public static final String ROUTE_DRIVER_CROSS_CITY_LIST = "routeapi/base/driver/crosscitylist"; //获取跨城线路列表
    public static final String ROUTE_DRIVER_ONCE_AGAIN = "routeapi/base/driver/onceagain"; //再播一单
    public static final String ROUTE_DRIVER_INFO = "routeapi/base/driver/info";
    /**
     * Differs from ROUTE_DRIVER_INFO only in its last segment, so mixing the two up still yields a
     * valid-looking path.
     */
    public static final String ROUTE_DRIVER_TMP_INFO = "routeapi/base/driver/tmpinfo";
    public static final String ROUTE_DRIVER_BYWAY_ORDER_LIST = "routeapi/base/driver/bywayorderlist";//获取顺路订单列表
    public static final String ROUTE_DRIVER_CART = "routeapi/base/driver/cart";//车主购物车接口

    /**
     * Instant-messaging path under innovateapi/im; INNOVATE_IM_PUSH_CARD further down shares that
     * module.
     */
    public static final String INNOVATE_IM_CHECK_LIST = "innovateapi/im/checkimforlist";
    public static final String ORDER_STATION_PASSENGER_INVITE_LIST = "orderapi/station/passenger/invitelist";
    public static final String INVITE_PASSENGER_MCREATE = "inviteapi/base/passenger/mcreate";//向车主发起邀请，支持多选
    public static final String ORDER_PASSENGER_WAIT_INFO = "orderapi/base/passenger/waitinfo";

    /**
     * Scheme prefix only, not a path; NAVI_ORDER_ROUTE_BASE has a host but no scheme, so this is
     * the piece that turns it into a full URL.
     */
    public static final String HTTPS_PREFIX = "https://";
    //取消关注
    public static final String SOCIAL_USER_CANCEL_FOLLOW = "userapi/social/user/cancelfollow";
    /**
     * Read side of a pair under userapi/user/user; USER_SET_SWITCH on the next line is the write
     * side.
     */
    public static final String USER_GET_SWITCH_CONFIG = "userapi/user/user/getuserswitchconfig";
    public static final String USER_SET_SWITCH = "userapi/user/user/setuserswitch";

    //乘客受邀详情页
    public static final String INVITE_PASSENGER_GET_INFO_API = "api/invite/passenger/getinfo";

    //检查乘客受邀状态
    public static final String INVITE_PASSENGER_CHECK_API = "api/invite/passenger/check";

    //乘客接受邀请
    public static final String INVITE_PASSENGER_ACCEPT_API = "api/invite/passenger/accept";

    //车主受邀詳情頁
    public static final String INVITE_DRIVER_GET_INFO_API = "api/invite/driver/getinfo";

    //发起邀请前的检查
    public static final String INVITE_DRIVER_CHECK_API = "api/invite/driver/check";

    //车主发起邀请
    public static final String INVITE_DRIVER_CREATE_API = "api/invite/driver/create";

    //车主取消邀请
    public static final String INVITE_DRIVER_CANCEL_API = "api/invite/driver/cancel";


    //群发受邀详情页
    public static final String ROUTE_AUTOMATCH_PASSENGER_GET_INFO = "routeapi/automatch/passenger/getinfo";

    //检查乘客受邀状态
    public static final String ROUTE_AUTOMATCH_PASSENGER_CHECK = "routeapi/automatch/passenger/check";

    //乘客接受邀请
    public static final String ROUTE_AUTOMATCH_PASSENGER_ACCEPT = "routeapi/automatch/passenger/accept";
    /**
     * These invite paths sit under inviteapi/base, while the invite block just above uses a bare
     * api/invite prefix and the automatch ones use routeapi/automatch, so the three groups reach
     * different modules.
     */
    public static final String INVITE_PASSENGER_PSG_INFO_BY_ORDER_FOR_STATION = "inviteapi/base/passenger/getpsginviteinfobyorderforstation";

    //乘客接受车主邀请
    public static final String INVITE_PASSENGER_ACCEPT_PEERS = "inviteapi/base/passenger/acceptpeers";

    //请求信息获取接口
    public static final String MARKET_OPFIELDS_INFO_GET = "/mktapi/opfields/info/get";

    /**
     * Driver time control; ROUTE_USER_FIXED_ROUTE_TIME_CONTROL near the top is the user-scoped
     * path for fixed routes.
     */
    public static final String ROUTE_DRIVER_TIME_CONTROL = "routeapi/base/driver/timecontrol";//时间控制接口
    public static final String INNOVATE_IM_PUSH_CARD = "innovateapi/im/pushcard";
    public static final String INVITE_DRIVER_GET_PASSENGER_INVITE_INFO = "inviteapi/base/driver/getpassengerinviteinfo";//车主受邀详情接口
    public static final String INVITE_DRIVER_ACCEPT = "inviteapi/base/driver/accept";//车主确认出车接口

    public static final String INVITE_PASSENGER_GET_PASSENGER_INVITE_INFO = "inviteapi/base/passenger/getpassengerinviteinfo";//乘客查看车主发线接口
    public static final String INVITE_PASSENGER_GET_INVITE_INFO_BY_ORDER = "inviteapi/base/passenger/getpassengerinviteinfobyorder";//车主受邀-乘客拉取邀请车主接口
    /**
     * A byorder suffix selects the order-scoped variant; INVITE_PASSENGER_DRIVER_CHECK on the next
     * line lacks that suffix.
     */
    public static final String INVITE_PASSENGER_DRIVER_CHECK_BY_ORDER = "inviteapi/base/passenger/invitedrivercheckbyorder";//乘客受邀-车主选择前检查接口
    public static final String INVITE_PASSENGER_DRIVER_CHECK = "inviteapi/base/passenger/invitedrivercheck";//乘客向车主发邀请前检查接口
    public static final String INVITE_PASSENGER_CREATE = "inviteapi/base/passenger/create";//乘客向车主发邀请接口
    public static final String INVITE_PASSENGER_CANCEL = "inviteapi/base/passenger/cancel";//乘客取消邀请接口

    public static final String ORDER_PASSENGER_BYWAY_LIST = "orderapi/base/passenger/bywaylist";

    public static final String ORDER_PASSENGER_ADD_MARK = "orderapi/base/passenger/addmark";//乘客补充常去地点接口

    public static final String ROUTE_DRIVER_GET_REMIND = "routeapi/base/driver/getremind";//车主顺路订单提醒接口

    /**
     * Uses the bare api/route prefix rather than routeapi, unlike the driver path
     * ROUTE_DRIVER_GET_REMIND just above.
     */
    public static final String ROUTE_PASSENGER_GET_REMIND_API = "api/route/passenger/getremind";//乘客顺路订单提醒 Get

    public static final String ORDER_PASSENGER_GET_MODEL_REMIND = "orderapi/base/passenger/getmodelremind";//订单提醒乘客获取车主信息Get接口

    /**
     * Open and close pair under routeapi/automatch/driver.
     */
    public static final String ROUTE_AUTOMATCH_DRIVER_OPEN = "routeapi/automatch/driver/open";//车主开启顺风车自动拼单接口
    public static final String ROUTE_AUTOMATCH_DRIVER_CLOSE = "routeapi/automatch/driver/close";//车主退出顺风车自动拼单接口

    /**
     * Shares its trailing comment text with ROUTE_AUTOMATCH_DRIVER_CLOSE but targets
     * routeapi/station, so the two are not interchangeable; the matching open path is on the next
     * line.
     */
    public static final String ROUTE_STATION_DRIVER_CLOSE_AUTO_DEAL = "routeapi/station/driver/closeautodeal";//车主退出顺风车自动拼单接口
    public static final String ROUTE_STATION_DRIVER_OPEN_AUTO_DEAL = "routeapi/station/driver/openautodeal";

    public static final String INNOVATE_COMMON_OPERATION_INFO = "innovateapi/common/operationinfo";
    /**
     * Reverse action of ROUTE_DRIVER_PUBLISH near the top; both sit under routeapi/base/driver.
     */
    public static final String ROUTE_DRIVER_UNPUBLISH = "routeapi/base/driver/unpublish";


    //注册，登录
    public static final String PUBLIC_REG_LOGIN_URL = "https://wap.carpool.example/pinche/publicreg/program/login";
    /**
     * Relative again, unlike the login URL just above, which already carries a scheme and host.
     */
    public static final String INNOVATE_COMMON_GET_LOCATION_REPORT_CONFIG = "innovateapi/common/getlocationreportconfig";

    /**
     * Block-list add, remove and userlist actions, all under userapi/block/user.
     */
    public static final String USER_BLOCK_ADD = "userapi/block/user/add";
    public static final String USER_BLOCK_REMOVE  ="userapi/block/user/remove";
    public static final String USER_BLOCK_LIST ="userapi/block/user/userlist";
    public static final String ORDER_USER_REMIND_LIST = "orderapi/base/user/remindlist";
    //删除订单
    public static final String ORDER_USER_DELETE = "orderapi/base/user/deleteorder";
    /**
     * Location paths share innovateapi/location with getdistancebypoi on the next line and
     * INNOVATE_LOCATION_SET_SCTX_INFO further down.
     */
    public static final String INNOVATE_LOCATION_GET_SHARE_INFO = "innovateapi/location/getshareinfo";
    public static final String INNOVATE_LOCATION_GET_DISTANCE_BY_POI="innovateapi/location/getdistancebypoi";

    public static final String SOCIAL_USER_FOLLOW_LIST = "userapi/social/user/followlist";
    public static final String SOCIAL_USER_MATCH_LIST = "userapi/social/user/matchlist";

    public static final String SOCIAL_USER_CONTACTS_LIST = "userapi/social/user/contactslist";
    public static final String SOCIAL_USER_CONTACTS = "userapi/social/user/contacts";
    /**
     * Versioned sibling of SOCIAL_USER_CONTACTS that differs only by the v2 suffix; both remain
     * defined.
     */
    public static final String SOCIAL_USER_CONTACTS_V2 = "userapi/social/user/contactsv2";


    public static final String SOCIAL_USER_FOLLOW = "userapi/social/user/follow";
    /**
     * Breaks the module naming pattern: its first segment is user, not userapi.
     */
    public static final String USER_HOME_V2 = "user/user/homev2";

    /**
     * Starts with a leading slash, unlike most orderapi paths here.
     */
    public static final String ORDER_USER_ADD_CONTACT = "/orderapi/base/user/addcontactuser";

    public static final String ORDER_DRIVER_REMIND_PAY = "/orderapi/base/driver/remindpay";

    public static final String HOME_DRIVER_SRV_HOME = "homeapi/home/driver/driversrvhome";
    /**
     * Same path as HOME_DRIVER_SRV_HOME with more appended to the last segment.
     */
    public static final String HOME_DRIVER_SRV_HOME_MORE = "homeapi/home/driver/driversrvhomemore";
    public static final String HOME_DRIVER_CLICK = "homeapi/home/driver/click";
    /**
     * Face-recognition paths share innovateapi/facerecogn; INNOVATE_FACE_SET further down is the
     * only one written with a leading slash.
     */
    public static final String INNOVATE_FACE_DRIVER_COMPLAIN = "innovateapi/facerecogn/drivercomplain";
    public static final String HOME_USER_GET_RECOMMEND_CITY_CONFIG = "homeapi/common/user/getrecommendcityconfig";

    //人脸识别上报
    public static final String INNOVATE_FACE_REPORT = "innovateapi/facerecogn/report";
    public static final String INNOVATE_FACE_ALERT = "innovateapi/facerecogn/alert";

    public static final String INNOVATE_LOCATION_SET_SCTX_INFO = "innovateapi/location/setsctxinfo";


    /**
     * Host plus path with no scheme and a trailing slash; anything appended lands straight after
     * that slash, and HTTPS_PREFIX supplies the missing scheme.
     */
    public static final String NAVI_ORDER_ROUTE_BASE = "api.map.carpool.example/navi/v1/passenger/orderroute/";



    public static final String INNOVATE_MASKPHONE_GET = "innovateapi/maskphone/getmaskphone";//获取拨打接口
    public static final String INNOVATE_COMMON_TO_MIS = "innovateapi/common/tomis";

    /**
     * Driver setup-time check; ORDER_PASSENGER_UPDATE_SETUP_TIME further down is the passenger
     * path with the same setuptime wording, but it has a leading slash.
     */
    public static final String ORDER_DRIVER_CHECK_SETUP_TIME= "orderapi/base/driver/checksetuptime";
    //市场活动
    public static final String MARKET_REPORT_BACK = "/mktapi/market/report/back";
    /**
     * An absolute base with no trailing slash, so a path added to it must supply its own leading
     * slash.
     */
    public static final String WEIXIN_API_BASE = "https://api.weixin.qq.com";


    /**
     * Station-scoped passenger order paths under orderapi/station, parallel to
     * ORDER_PASSENGER_WAIT_INFO under orderapi/base.
     */
    public static final String ORDER_STATION_PASSENGER_WAIT_INFO = "orderapi/station/passenger/waitinfo";
    public static final String ORDER_STATION_PASSENGER_CHANGE_MODEL = "orderapi/station/passenger/changemodel";
    public static final String ORDER_DRIVER_GET_ORDER_WINDOW =  "orderapi/base/driver/getorderwindow";

    public static final String ORDER_DRIVER_ORDER_DURATION = "orderapi/base/driver/orderduration";

    //推荐车站
    public static final String ROUTE_STATION_DRIVER_GET_RECOMMEND_STATIONS = "/routeapi/station/driver/getrecommendstations";
    /**
     * Has a leading slash like the other station driver paths in this group, whereas
     * ROUTE_STATION_DRIVER_TIP and the station open and close paths further down have none.
     */
    public static final String ROUTE_STATION_DRIVER_GET_ETA = "/routeapi/station/driver/getroutestationeta";
    //手动加车站
    public static final String ROUTE_STATION_DRIVER_ADD = "/routeapi/station/driver/addstation";
    //航班号检查接口
    public static final String INNOVATE_COMMON_CHECK_FLIGHT_NUM = "/innovateapi/common/checkflightnum";
    public static final String INNOVATE_LOCATION_GET_STATION_AIRPORT_POI = "/innovateapi/location/getstationairportpoi";

    public static final String INNOVATE_FACE_SET = "/innovateapi/facerecogn/setfacerecogn";

    public static final String ORDER_PASSENGER_UPDATE_SETUP_TIME = "/orderapi/base/passenger/updatesetuptime";

    /**
     * No leading slash, while INNOVATE_COMMON_RECORD_CONFIG on the next line has one; both sit
     * under innovateapi.
     */
    public static final String INNOVATE_USER_GET_MY = "innovateapi/user/getmy";
    public static final String INNOVATE_COMMON_RECORD_CONFIG = "/innovateapi/common/recordconfig";

    /**
     * Pair of user paths under orderapi/base/user, both written with leading slashes.
     */
    public static final String ORDER_USER_SAFE_MODE = "/orderapi/base/user/safemode";
    public static final String ORDER_USER_IAM_SAFE = "/orderapi/base/user/iamsafe";

    /**
     * Driver order actions under orderapi/base/driver; confirmreach is the driver path, and
     * ORDER_PASSENGER_CONFIRM_ARRIVE near the top is the passenger one.
     */
    public static final String ORDER_DRIVER_STRIVE = "orderapi/base/driver/strive";//车主在线抢单接口
    public static final String ORDER_DRIVER_CONFIRM_REACH = "orderapi/base/driver/confirmreach";//车主在线确认到达接口

    /**
     * Scoped to user rather than passenger or driver; PAY_DRIVER_FREE just below sits in the same
     * payapi/price module.
     */
    public static final String PAY_USER_REMIT = "payapi/price/user/remit";//乘客取消金额显示接口
    //车主接单免单接口
    public static final String PAY_DRIVER_FREE = "payapi/price/driver/free";

    /**
     * Passenger getinfo and cancel; ORDER_DRIVER_GET_INFO below is the driver path with the same
     * getinfo action.
     */
    public static final String ORDER_PASSENGER_GET_INFO = "orderapi/base/passenger/getinfo";
    public static final String ORDER_PASSENGER_CANCEL = "orderapi/base/passenger/cancel";

    public static final String INVITE_PASSENGER_CHECK_BY_ORDER = "inviteapi/base/passenger/checkinvitebyorder";
    //邀请乘客批量取消接口
    public static final String INVITE_PASSENGER_CANCEL_BATCH = "inviteapi/base/passenger/cancelbatch";

    public static final String ORDER_DRIVER_GET_INFO = "orderapi/base/driver/getinfo";
    /**
     * The trailing digit is part of the path; no unsuffixed sibling is defined here.
     */
    public static final String ORDER_PASSENGER_GET_PUSH_NUM2 = "orderapi/base/passenger/getpushnum2";

    public static final String USER_GET_USER_INFO = "userapi/user/user/getuserinfo";

    public static final String HOME_PASSENGER_GUESS_POI = "homeapi/common/passenger/gethomeguesspoi";


    public static final String ROUTE_STATION_DRIVER_TIP = "routeapi/station/driver/stationtip";
    //开启车站接单
    public static final String ROUTE_STATION_DRIVER_OPEN = "routeapi/station/driver/openstation";
    //关闭车站接单
    public static final String ROUTE_STATION_DRIVER_CLOSE = "routeapi/station/driver/closestation";

    //车主首页
    public static final String HOME_DRIVER_HOME_V2 = "homeapi/home/driver/driverhomev2";
    //乘客首页，home页面
    public static final String HOME_PASSENGER_HOME_V2 = "homeapi/home/passenger/passengerhomev2";
    /**
     * Home-screen paths under homeapi/home are split by role: driver and passenger v2 above, user
     * here.
     */
    public static final String HOME_USER_BLORD_HOME = "homeapi/home/user/blordhome";
    //订单列表
    public static final String ORDER_USER_GET_LIST = "orderapi/base/user/getorderlist";

    /**
     * Passenger order creation; the next line is the passenger cost path under payapi/price.
     */
    public static final String ORDER_PASSENGER_CREATE = "orderapi/base/passenger/create";
    public static final String PAY_PASSENGER_CALCULATE_COST = "payapi/price/passenger/calculatecost";
    //线路列表
    public static final String ROUTE_USER_GET_LIST = "routeapi/base/user/getlist";
    /**
     * Add and edit pair under routeapi/base/user, beside ROUTE_USER_DELETE and
     * ROUTE_USER_GET_LIST.
     */
    public static final String ROUTE_USER_ADD = "routeapi/base/user/add";      //建线
    public static final String ROUTE_USER_EDIT = "routeapi/base/user/edit";   //编辑
}
