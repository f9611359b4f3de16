/*
 * Collects the string keys, endpoint addresses, numeric codes and tunable values used by the
 * one-key report feature. Many members are static final compile-time constants. Several others are
 * plain static fields that any code can reassign at runtime, and every later reader sees the new
 * value. These include the order Bundle keys, history response codes, broadcast names, row counts,
 * durations, retry count and switches. The nested classes only hold more constants, and no shown
 * member has behavior.
 */
package com.didi.sdk.keyreport;

import com.didi.hotpatch.Hack;

import java.util.Arrays;
import java.util.List;

public class Constant {

    /*图片链接*/
    public static final class TestImageUris {
        static final String BASE = "http://i.imgur.com/";
        static final String EXT = ".jpg";

        /**
         * Each of the 34 entries is BASE + id + EXT. The array reference is final but its elements
         * are not, so any caller can overwrite an entry.
         */
        public static final String[] URLS
                = {
                BASE + "CqmBjo5" + EXT, BASE + "zkaAooq" + EXT, BASE + "0gqnEaY" + EXT,
                BASE + "9gbQ7YR" + EXT, BASE + "aFhEEby" + EXT, BASE + "0E2tgV7" + EXT,
                BASE + "P5JLfjk" + EXT, BASE + "nz67a4F" + EXT, BASE + "dFH34N5" + EXT,
                BASE + "FI49ftb" + EXT, BASE + "DvpvklR" + EXT, BASE + "DNKnbG8" + EXT,
                BASE + "yAdbrLp" + EXT, BASE + "55w5Km7" + EXT, BASE + "NIwNTMR" + EXT,
                BASE + "DAl0KB8" + EXT, BASE + "xZLIYFV" + EXT, BASE + "HvTyeh3" + EXT,
                BASE + "Ig9oHCM" + EXT, BASE + "7GUv9qa" + EXT, BASE + "i5vXmXp" + EXT,
                BASE + "glyvuXg" + EXT, BASE + "u6JF6JZ" + EXT, BASE + "ExwR7ap" + EXT,
                BASE + "Q54zMKT" + EXT, BASE + "9t6hLbm" + EXT, BASE + "F8n3Ic6" + EXT,
                BASE + "P5ZRSvT" + EXT, BASE + "jbemFzr" + EXT, BASE + "8B7haIK" + EXT,
                BASE + "aSeTYQr" + EXT, BASE + "OKvWoTh" + EXT, BASE + "zD3gT4Z" + EXT,
                BASE + "z77CaIt" + EXT
        };

        public TestImageUris() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

    public Constant() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    // 一键上报相关回调
    public static final String ONE_KEY_REPORT_NOTIFY_ACTION = "one_key_report_notify_action";
    public static final String ONE_KEY_REPORT_DIALOG_DATA = "one_key_report_click_dialog_data";
    public static final String ONE_KEY_REPORT_CLICK_ACTION = "one_key_report_click_action";
    // 上报历史记录查询接口
    public static final String GET_REPORTED_HISTORY_URL = "https://poi.map.example/reporthistory";

    /**
     * Because this is a non-static inner class, creating an instance needs an enclosing Constant.
     * Its compile-time string constants can still be read as Constant.SidConverter.TW_TAXI without
     * any instance.
     */
    public class SidConverter {
        //台湾
        public static final String TW_TAXI = "362";
        //香港
        public static final String HK_TAXI = "310";

        public SidConverter() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }


    /**
     * Passenger is "1" and driver is "2" here, which is the reverse of the USER_TYPE_* codes
     * below.
     */
    public static final String REQUEST_TYPE_ANDROID_PASSENGER = "1";
    public static final String REQUEST_TYPE_ANDROID_DRIVER = "2";

    // 重要线上链接
    public static final String REPORT_URL = "https://poi.map" +
            ".example/trafficevent";  // 用户上报提交服务接口


    public static final String FETCH_ITEMS_URL = "http://erc.map.example"; // 一键上报配置文件服务接口

    /**
     * Unlike the neighbouring URLs, this address has no path. The split literals form a single
     * compile-time constant string.
     */
    public static final String EVENT_VOTE_URL = "https://poi.map" +
            ".example";
    
    public static final String REVERSE_LOCATION_URL = "https://poi.map" +
            ".example/poiservice"; //逆地址接口

    /**
     * Not final, defaults to false, and can be switched at runtime by any caller.
     */
    public static boolean SUPPORT_MULTI_SELECT = false;  // 支持开关：多选和地图弹层信息输入模式
    
    public static final String MAP_PARAMETER_KEY = "report_more_map_parameter_key"; // 从一键上报窗口传递给详细上报窗口的经纬度信息KEY
    public static final String MORE_INFO_ITEM_KEY = "report_more_message_item_key"; // 从一键上报窗口传递给详细上报窗口实体信息KEY
    public static final String REPORTED_ID_KEY = "report_more_message_reported_id_key"; // 一键上报已上报KEY值
    public static final String ONE_KEY_REPORT_ITEM_DATA = "one_key_report_item_data"; // MORE界面上报item数据
    public static final String MORE_INFO_SHOW_INFO_KEY = "more_info_show_info_key"; // 一键上报中"添加图片、添加语音、已支付费用、其他"的显示开关的key
    public static final String MORE_INFO_GALLERY_KEY = "more_info_gallery_key"; // 一键上报显示Gallery(图片选择)的key
    public static final String MORE_INFO_AUDIO_KEY = "more_info_audio_key"; // 一键上报显示语音的KEY
    public static final String MORE_INFO_CONTENT_KEY = "more_info_content_key"; // 一键上报显示内容的KEY
    public static final String MORE_INFO_MAP_INFO_KEY = "more_info_map_info_key"; // 一键上报显示地图的KEY
    public static final String MORE_INFO_POI_DESCRIPTION_INFO_KEY = "more_info_poi_description_info_key"; // 一键上报显示POI描述的KEY
    public static final String MORE_INFO_ABANDON_KEY = "more_info_abandon_key"; // 一键上报显示弃单的KEY
    public static final String SOFO_DRIVER_APOLLO_KEY = "sofa_onekey_report_driver";  // 司机apollo配置文件KEY值
    public static final String BTS_APOLLO_KEY = "onekey_report_shunfengche_Android";  // 顺风车apollo配置KEY值
    public static final String MORE_INFO_TITLE_TEXT_INPUT_SUFFIX_NEEDED = "（必填）";
    public static final String MORE_INFO_TITLE_TEXT_INPUT_SUFFIX_OPTIONAL = "（选填）";
    public static final String PASS_TO_REPORTED_LIST_DIALOG_INFO_KEY = "pass_to_report_list_dialog_info_key"; // 从一键上报详细信息页传给一键上报已上报列表页的信息实体传递Key
    public static final String ONE_KEY_REPORT_NOTIFY_RESULT = "one_key_report_notify_result";

    /**
     * Not final, so a host can rename these Bundle keys. Sender and receiver must read the field
     * when they use it, so both sides agree on the key.
     */
    public static String ORDER_USERTYPE_KEY = "report_user_type_key"; // Bundle中订单用户类型键
    public static String ORDER_ID_KEY = "report_order_id_key"; // Bundle中上报服务订单ID键
    public static String ORDER_BUSSINESS_NAME_KEY = "report_order_bussiness_name_key"; // Bundle中上报服务订单BussinessName键
    public static String ORDER_BUSSINESS_ID_KEY = "report_order_bussiness_id_key"; // Bundle中上报服务订单BussinessID键
    public static String ORDER_IMEI_KEY = "report_imei_key"; // Bundle中设备号键
    /**
     * Order kind codes: "1" for car pool and "0" for a normal order.
     */
    public static final String CAR_POOL_ORDER = "1";
    public static final String NORMAL_ORDER = "0";


    /**
     * Passenger is "2" and driver is "1". For example, a driver is "1" here but "2" in
     * REQUEST_TYPE_ANDROID_DRIVER, so the two sets must not be swapped.
     */
    public static final String USER_TYPE_PASSENGER = "2"; // 本用户类型：乘客
    public static final String USER_TYPE_DRIVER = "1"; // 本用户类型：司机


    /**
     * Same values as USER_TYPE_*, kept as separate constants.
     */
    public static final String SUB_USER_TYPE_PASSENGER = "2"; // 一键上报：乘客
    public static final String SUB_USER_TYPE_DRIVER = "1"; // 一键上报：司机

    /**
     * Entrance ids run from "1" to "7", one string per entry point.
     */
    public static final String REPORT_ENTRANCE_ID_PASSENGER_XPANEL = "1";  // 侧边栏入口
    public static final String REPORT_ENTRANCE_ID_DRIVER_HOT_MAP = "2";  // 司机热力图
    public static final String REPORT_ENTRANCE_ID_DRIVER_HOT_MAP_NAVI = "3";  // 司机热力图-->导航
    public static final String REPORT_ENTRANCE_ID_PERSONAL_CENTER = "4";  // 个人中心
    public static final String REPORT_ENTRANCE_ID_ORDER = "5";  // 服务过程中
    public static final String REPORT_ENTRANCE_ID_SUG = "6";  // 供乘客端搜索框搜索出点的实体跳转
    public static final String REPORT_ENTRANCE_ID_EVENT_VOTE = "7";  // 事件投票

    /**
     * Order status codes run from "0" with no order to "3" after the service ends.
     */
    public static final String REPORT_ORDER_STATUS_NO_ORDER = "0";  // 当前无订单
    public static final String REPORT_ORDER_STATUS_WAIT_PICK = "1";  // 等司机接单中
    public static final String REPORT_ORDER_STATUS_ON_TRIP = "2";  // 行程进行中
    public static final String REPORT_ORDER_STATUS_END_SERVICE = "3";  // 订单结束后

    /**
     * Arrays.asList gives a fixed-size list, so add and remove throw
     * UnsupportedOperationException. The values match TW_TAXI and HK_TAXI but are separate
     * literals, so changing SidConverter does not update this list.
     */
    public static final List<String> UN_SUPPORT_PRODUCT_LIST = Arrays.asList("362", "310");  // 当前仅台湾和香港不可用

    /**
     * Negative codes (-9, -10, -11) mean no usable result, 0 means success, and positive codes (1,
     * 2) mean the query ran but found no items or the database read failed. All of these are
     * reassignable.
     */
    public static int REPORT_HISTORY_RESPONSE_CODE_CANCELL_BY_USER = -9; // 历史上报查询返回码，被用户取消
    public static int REPORT_HISTORY_RESPONSE_CODE_NO_RESPONSE = -10; // 历史上报查询返回码，无返回
    public static int REPORT_HISTORY_RESPONSE_CODE_IO_EXCEPTION = -11; // 历史上报查询返回码，IOException异常
    public static int REPORT_HISTORY_RESPONSE_CODE_SUCCESS = 0; // 历史上报查询返回码，成功
    public static int REPORT_HISTORY_RESPONSE_CODE_NO_ITEMS = 1; // 历史上报查询返回码，已查,并无相关item
    public static int REPORT_HISTORY_RESPONSE_CODE_READ_DB_FAIL = 2; // 历史上报查询返回码，从数据库中读取已查询的项失败

    // 可全局替换的常量
    public static String POPUP_MORE_INFO_FINISH_BROADCAST = "popup_dialog_more_info_finish_broadcast";
    /**
     * Sender and receiver must use the same current value of each broadcast name, because any
     * caller can replace these strings.
     */
    public static String REPORT_RESPONSE_FINISH_BROADCAST = "one_key_report_response_finish_broadcast";
    public static String POPUP_MORE_INFO_KILL_SELF_BROADCAST = "popup_dialog_more_info_kill_self_broadcast";  // 点击顶部X时杀掉详细信息dialog广播
    /**
     * Both user types default to 3 items per row, and either can be changed independently.
     */
    public static int USER_TYPE_PASSENGER_MAX_ROW_ITEM_COUNT = 3;
    public static int USER_TYPE_DRIVER_MAX_ROW_ITEM_COUNT = 3;
    /**
     * Written as a factor times 1000, so this evaluates to 10000 and RECORD_AUDIO_DURATION to
     * 21000.
     */
    public static int DRIVER_MAX_OPEN_DURATION = 10*1000;
    public static int RECORD_AUDIO_DURATION = 21*1000;
    /**
     * 最大重试次数
     */
    public static int SCREEN_SHOT_FAIL_RETRY_TIME = 2;

    /**
     * 是否开启调试模式
     */
    public static boolean DEBUG_MODE = false;
    /**
     * Public, non-final and true by default.
     */
    public static boolean is_a_stupid_pm = true;
}
