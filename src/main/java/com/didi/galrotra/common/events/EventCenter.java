/*
 * Collects the string tags for events sent on the default simple EventBus and the helpers that
 * post them. A sender passes a payload and one of these tags to post2 or postDelayed. The bus
 * hands the payload to subscribers whose tag and parameter type match. post2 posts at once on the
 * calling thread. postDelayed defers the post through UiThreadHandler. No state is kept here: the
 * tags are constants, and each call goes straight to EventBus.getDefault().
 */
package com.didi.galrotra.common.events;

import android.support.annotation.NonNull;

import com.didi.hotpatch.Hack;
import com.didi.sdk.util.UiThreadHandler;

import org.simple.eventbus.EventBus;

public class EventCenter {

    /**
     * Each value is the tag itself, matched as an exact string. Renaming a constant is harmless,
     * but changing its value changes which subscribers receive the event.
     */
    public static final String SOCIAL_UPDATE_LIST_ITEM_STATUS = "social_update_list_item_status";
    public static final String SOCIAL_UPDATE_SAME_ROUTE_PEO = "social_update_same_route_peo";

    public static final String SOCIAL_TOUCH_ON_SPECIAL_ZONE = "social_touch_on_special_zone";
    public static final String EVENT_COMMON_ROUTE_DATE_RED_POINT = "event_common_route_date_red_point";
    public static final String AUTO_MATCH_LIST_DATA_CHANGED = "auto_match_list_data_changed";

    /**
     * 完成认证
     */
    public static final String PROFILE_RED_POINT_FINISH_VERIFY = "profile_red_point_finish_verify";

    public static final String EVENT_NEW_USER_TO_OLD = "event_new_user_to_old";

    /**
     * 首页开启面容认证event
     */
    public static final String EVENT_HOME_START_FACEDETECT = "event_home_start_facedetect";



    public static final String EVENT_DRIVER_ROUTE_LIST_CHANGE = "event_driver_route_list_change";
    public static final String EVENT_PSNGER_ROUTE_LIST_CHANGE = "event_psnger_route_list_change";
    public static final String EVENT_DRIVER_ROUTE_S2S_STATUS_CHANGE = "event_driver_route_s2s_status_change";
    public static final String EVENT_INVITE_TRIP = "event_invite_trip";
    public static final String EVENT_PSG_INVITE = "event_psg_invite";

    public static final String E_PUSH_MSG_WITH_NAV = "e_push_msg_with_nav";


    public static final String EVENT_AUTO_TRIP = "event_auto_trip";

    public static final String EVENT_AUTO_MATCH_INVALID = "event_auto_match_invalid";



    public static final String EVENT_PUSH_REPUBLISH_ORDER = "event_push_republish_order";
    public static final String EVENT_PUSH_ORDER_CANCELED = "event_push_order_canceled";

    /**
     * BTS
     */
    public static final String BTS_ROUTE_EVENT = "BTS_ROUTE_EVENT";
    public static final String BTS_DEL_ROUTE_EVENT = "BTS_DEL_ROUTE_EVENT";
    public static final String BTS_MODIFY_ROUTE_EVENT = "BTS_MODIFY_ROUTE_EVENT";
    public static final String BTS_SOCIAL_GET_PUSH_COUNT = "BTS_SOCIAL_GET_PUSH_COUNT";
    public static final String BTS_OPEN_AUTO_MATCH = "bts_open_auto_match";
    public static final String BTS_USER_BLACK_IN_OUT_EVENT = "BTS_USER_BLACK_IN_OUT_EVENT";

    //生活出行运营活动弹窗关闭
    public static final String BTS_HOME_OP_DISMISS = "bts_home_op_dismiss";

    //事件列表页刷新
    public static final String EVENT_LIST_PAGE_REFRESH = "event_list_page_refresh";


    public static final String BTS_HOME_DRIVER_EDIT_COMMON_ROUTE = "bts_home_driver_edit_common_route";
    // 乘客端关闭某站点
    public static final String BTS_LIST_CLOSE_STATION = "bts_list_close_station";

    //H5用
    public static final String EVENT_JS_PAGE_REFRESH = "EVENT_JS_PAGE_REFRESH";
    public static final String EVENT_JS_MODIFY_TIME = "event_js_modify_time";
    public static final String EVENT_JS_ADD_THANKS_PRICE = "event_js_add_thanks_price";
    public static final String EVENT_JS_CANCEL_ORDER = "event_js_cancel_order";
    public static final String EVENT_JS_KEEP_WAIT = "event_js_keep_wait";
    public static final String EVENT_JS_CLOSE_TAKE = "event_js_close_take";
    public static final String EVENT_JS_CANCEL_INVITE = "event_js_cancel_invite";
    public static final String EVENT_JS_CLOSE_PAGE_NOTIFY = "event_js_close_page_notify";
    public static final String EVENT_JS_JUMP_TO_STATION_TAB = "event_js_jump_to_station_tab";

    // 司机端取消某个行程
    public static final String BTS_HOME_DRIVER_CANCEL_ROUTE = "bts_home_driver_cancel_route";
    // 乘客端取消某个订单
    public static final String BTS_HOME_PASSENGER_CANCEL_ORDER = "bts_home_passenger_cancel_order";
    public static final String BTS_HOME_PASSENGER_AUTO_TRIP_ERROR = "BTS_HOME_PASSENGER_AUTO_TRIP_ERROR";
    public static final String BTS_HOME_DRIVER_TASK_NEW_READ = "bts_home_driver_task_new_read";

    public static final String BTS_CITY_CHANGE_EVENT = "bts_city_change_event";
    public static final String BTS_LANG_CHANGE_EVENT = "bts_lang_change_event";


    public static final String BTS_STRIVE_ORDER = "bts_strive_order";


    //成功添加一个联系人
    public static final String BTS_ADD_CONTACT = "bts_add_contact";

    public static final String BTS_AUTO_PUBLISH = "bts_auto_publish";

    //司机端认证成功
    public static final String BTS_DRIVER_AUTH_FINISH = "bts_driver_auth_finish";

    // 订单状态变化
    public static final String ORDER_STATUS_CHANGED = "order_status_changed";
    public static final String ORDER_PAY_FINISH = "order_pay_finish";

    // 支付消息
    public static final String PAY_MARGIN_SUCCESS = "payMarginSuccess";
    public static final String PAY_UNIVERSAL_SUCCESS = "payUniversalSuccess";
    public static final String PAY_VERIFY_SUCCESS = "payVerifySuccess";

    /**
     * Message
     */
    public static final String RAISE_PRICE = "raise_price";
    public static final String SIMILAR_ROUTE_ORDER = "similar_route_order";
    public static final String NEW_CARPOOL_ORDER = "new_carpool_order";
    public static final String TEMP_ROUTE_TIMEOUT = "temp_route_timeout";

    // 刷新行程或订单
    public static final String ORDER_LIST_CHANGED = "order_list_changed";
    public static final String DRV_REACH_START = "drv_reach_start";
    public static final String DRV_AUTO_REACH_START = "drv_auto_reach_start";

    // 从后台切换到前台
    public static final String BTS_BACK_TO_FRONT = "bts_back_to_front";
    public static final String BTS_FRONT_TO_BACK = "bts_front_to_back";

    //主页乘客端和司机端切换
    public static final String CHANGE_ROLE = "change_role";

    //业务切换
    public static final String CHANGE_BUSINESS = "change_business";

    //登录、登出
    public static final String LOGIN = "login";
    public static final String LOGOUT = "logout";

    //token失效
    public static final String INVALID_TOKEN = "invalid_token";

    public static final String HANDLE_SHARE_MSG = "handle_share_msg";

    public static final String SCTX_ETA_UPDATE_REQUEST = "sctx_eta_update_request";

    public static final String EVENT_PAY_UNDERLINE = "event_pay_underline";

    public static final String LIST_NEED_REFRESH = "list_need_refresh";

    //新的私信
    public static final String NEW_SOCIAL_MESSAGE = "new_social_message";
    public static final String SOCIAL_UPDATE_LIST_ITEM = "social_update_list_item";

    public EventCenter() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Posts the bean under tag right away on the default bus. A null bean is swapped for a fresh
     * EmptyEvent, so subscribers that take EmptyEvent for this tag still get notified.
     */
    public static void post2(Object bean, String tag) {
        // Subscribers to a null post receive an EmptyEvent, never null, and cannot tell which
        // caller sent it.
        if (bean == null) {
            EventBus.getDefault().post(new EmptyEvent(), tag);
        } else {
            EventBus.getDefault().post(bean, tag);
        }
    }

    /**
     * Schedules a post of bean under tag after ms milliseconds through UiThreadHandler. Unlike
     * post2, a null bean is not replaced, which is why the parameter is marked NonNull.
     */
    public static void postDelayed(@NonNull final Object bean, final String tag, int ms) {
        // With ms of zero or below, nothing is scheduled and the event is dropped; for example,
        // postDelayed(bean, tag, 0) posts nothing. Use post2 for an immediate post.
        if (ms > 0) {
            UiThreadHandler.postDelayed(new Runnable() {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable e) {
                        }
                    }
                }

                @Override
                public void run() {
                    // Runs when the handler fires. It uses the bean and tag captured when
                    // postDelayed was called, so later changes by the caller to its own variables
                    // have no effect.
                    EventBus.getDefault().post(bean, tag);
                }
            }, ms);
        }
    }

}
