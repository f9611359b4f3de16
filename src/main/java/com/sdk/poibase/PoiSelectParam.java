/*
 * Extends CommonParam with the settings a POI selection page reads: scene and entrance
 * identifiers, display flags, start, end and way-point pairs, city data and callbacks. Request
 * building goes through getParamMap, which starts from getCommonParam and then lets
 * getUserInfoCallback replace the token and phone. getBodyMap builds a separate body map. clone
 * makes a shallow copy, so a clone shares pairs, lists and callbacks with the original. The type
 * parameter C is the element type of the cities list.
 */
package com.sdk.poibase;

import android.content.Context;
import android.text.TextUtils;

import com.sdk.poibase.model.CommonAddressControlType;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.poi.FenceInfo;
import com.sdk.poibase.model.poi.StationInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PoiSelectParam<A, C> extends CommonParam implements Cloneable {

    private static final long serialVersionUID = 1743290509223551494L;

    public static final String DISABLE_CAR = "disable_car"; // 无障碍
    public static final String BABY_CAR = "baby_car";
    public static final String PINCHECHE = "pincheche";
    public static final String TRIP_ASSISTANT = "trip_assistant";
    public static final String INTERCITY_CARPOOL = "intercity_carpool"; //跨城拼车
    public static final String CALL_CAR = "call_car";
    public static final String YUEGANG = "yuegang";
    public static final String WAY_POINT = "waypoint";
    public static final int FIRST_REC_SUG_PAGE_CONSTANT = 1;
    public static final int SECOND_REC_SUG_PAGE_CONSTANT = 2;
    public static final String HOMEPAGE = "homepage"; //sug home page
    public static final String CONFIRMPAGE = "confirmpage"; //confirm page
    public static final String PICKUPCONFIRM = "pickupconfirm"; //confirm page
    public static final String DESTIANTION_CONFIRM_PAGE = "dropoff_confirm"; //confirm page
    public static final String BOOK = "book"; //预约单
    public static final String DROP_ARIPORT = "drop_ariport";
    public static final String AIRPORT_DESTINATION = "airport_destination"; // 机场下车点
    public static final String PICK_AIRPORT = "pick_airport"; // 接机
    public static final String BUSINESS_CAR = "business_car"; // 公务车
    public static final String PICKUPCONFIRMLIST = "pickupconfirm_list";
    public static final String DESTINATION_CONFIRM_PAGE_LIST = "dropoff_confirm_list";
    public static final String HOMEPAGE_NOMAP = "homepage_nomap";
    public static final String INDVDESTINATION = "indvdestination";
    public static final String INDVPICKUP = "indvpickup";
    public static final int ENTRANCE_SUG_TYPE = 1; // sug page
    public static final int ENTRANCE_ORDER_CONFORM_PAGE = 2; // order(order confirm page)
    public static final int ENTRANCE_ORDER_BLOCK_TYPE = 3; // block
    public static final int ENTRANCE_AIRPORT_BLOCK_TYPE = 4; // block
    public static final int SHOW_START_END = 1; //显示起点和终点
    public static final int SHOW_START_ONLY = 2; //只显示起点
    public static final int SHOW_END_ONLY = 3; //只显示终点
    public static final int SHOW_WAY_POINT = 4; //沿途回显设计
    public boolean showSelectCity = true;
    public boolean canSelectCity = true;

    public static final int PLACE_TYPE_START = 1; // 起点
    public static final int PLACE_TYPE_DESTINATION = 2; // 终点
    public static final int PLACE_TYPE_UN_KNOW = 8;

    public static final int NEED_COMMON_ADDRESS = 1; //显示常用地址
    public static final int NO_NEED_COMMON_ADDRESS = 0;

    public static final String EXTRA_ADDRESS_PARAM = "ExtraAddressParam";

    /**
     * addressType takes these values and starts as ADDRESS_TYPE_START.
     */
    public static final int ADDRESS_TYPE_START = 1; // set start point
    public static final int ADDRESS_TYPE_END = 2; // set end point
    public static final int ADDRESS_TYPE_HOME = 3; // set home
    public static final int ADDRESS_TYPE_COMPANY = 4; //set company
    public static final int ADDRESS_TYPE_WAYPOINT = 5; //set waypoint

    public String primaryId;
    public String searchHint;
    public StationInfo stationInfo;
    public FenceInfo recFenceInfo; // 周边的围栏站点
    public boolean isUseStationCardInConfirmPage = true; //是否显示上车点站点信息
    public boolean isUseStyleWithV5ForConfirmPage = false; //上车点确认页是否使用v5样式
    @Deprecated
    public boolean isDispalyDestinationMapEntrance = false; // 是否展示下车点 进入地图选择地址入口
    public boolean isShowStationInfo;
    public boolean isDispalyDestinationMapEntranceV6 = false; // 是否展示下车点 进入地图选择地址入口
    public PoiSelectPointPair startPoiAddressPair;
    public PoiSelectPointPair endPoiAddressPair;
    public int headerShowType;
    public int addressType = ADDRESS_TYPE_START;
    public String order_type = "0";
    public String businessType = ""; //业务类型
    public String currentTraceId = ""; //业务traceID
    public String textSearchSessionID = ""; //textsearch sessionID
    public String is_no_cache;
    public String is_test;
    public String mansearch;
    public boolean isSearchCityMode = false; // 是否从跨城菜单进入城市搜索模式，然后跳转到poi 首页
    public boolean showCommonAddress = true; // 是否显示常用地址
    public boolean isCrossCity = false;  // 跨城始终显示
    public boolean showAllCity = false; // 跨城显示所有CBD 城市
    public boolean hideHomeCompany = false;
    public String city_name;
    public int city_id;
    /**
     * 0.0F is the unset default; this class only stores the value.
     */
    public float fontScale = 0.0F;

    public boolean isShowCommonAddress = false; // 是否要加载常用地址Control
    public boolean isShowLocation = false; //是否要显示定位点
    public String flightNo; // 接机场景的航班号
    public int placeType = PLACE_TYPE_UN_KNOW; // 区分进入上车点还是目的地，默认未知
    public int isNeedCommon = NO_NEED_COMMON_ADDRESS; //目的地是否需要带常用地址进入，默认不需要
    public boolean isShowCityIndexControlView = true;
    public boolean isDisplayTrafficReport = true; // 是否显示交通报告
    public String confirmEntrancePage; // 上车点位置带编号页面的进入
    public String entrancePageId;//详细的进入sug 主前缀带编号
    public int requestPageNum;
    /**
     * Kept private behind setCities and getCities. The setter stores the caller's own list object,
     * so later changes to that list show through getCities.
     */
    private ArrayList<C> cities;

    public String assist;//小助手
    public boolean isConfirmed = false;
    public String departure_time;
    //途径点相关：
    public ArrayList<WayPointDataPair> wayPointDataPairList = new ArrayList<WayPointDataPair>();
    public int entranceDepartureConfirmPageType;// 出发点进入途径点功能
    public boolean isShowWayPointNewGuidebubble = false;
    public boolean isShowWayPointCompleteButton = false;//是否展示完成按钮
    public String wifiInfor; //wifi信息
    public String query;

    public CommonAddressControlType commonAddressControlType; //设置常用地址control 类型type 起点或者终点
    public boolean isNeedEnableClickCityTopTab = false; //是否支持点击上tab进入选择城市页

    public void setCities(ArrayList<C> cities) {
        this.cities = cities;
    }

    public ArrayList<C> getCities() {
        return cities;
    }

    /**
     * Receives a picked location through onLocationPicked, with a context, the coordinates and a
     * display name.
     */
    public ManagerCallback managerCallback;

    /**
     * True only when the pair exists, holds an RpcPoi, and that poi reports non-empty base info; a
     * null pair gives false, not an exception.
     */
    public boolean isStartPoiAddressPairNotEmpty() {
        return startPoiAddressPair != null && startPoiAddressPair.isRpcPoiNotempty();
    }

    /**
     * Same test as above, applied to the end pair.
     */
    public boolean isEndPoiAddressPairNotEmpty() {
        return endPoiAddressPair != null && endPoiAddressPair.isRpcPoiNotempty();
    }

    public ArrayList<RpcPoi> recommends;
    public SearchTextCallback searchTextCallback;

    @Override
    public PoiSelectParam<A, C> clone() {

        // Object.clone makes a shallow copy: primitives and string references are copied, but
        // pairs, lists, recommends and callbacks stay shared, so adding to wayPointDataPairList
        // through the clone also changes the original. Because the class implements Cloneable,
        // super.clone succeeds; only if it threw would this return null.
        PoiSelectParam<A, C> o = null;
        try {
            o = (PoiSelectParam<A, C>) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    public UserInfoCallback getUserInfoCallback;

    /**
     * Starts from the common map, so every key from getCommonParam is present, then overrides
     * token and phone with callback values when they are non-empty; e.g. with token field a and
     * callback token b the map holds b, while an empty callback token keeps a.
     */
    public Map<String, Object> getParamMap(Context context) {
        Map<String, Object> paramMap = getCommonParam(context);

        if (getUserInfoCallback != null) {
            if (!TextUtils.isEmpty(getUserInfoCallback.getToken())) {
                paramMap.put("token", getUserInfoCallback.getToken());
            }
            String phone = getUserInfoCallback.getPhoneNumber();
            if(!TextUtils.isEmpty(phone)){
                paramMap.put("phone", phone);
            }
        }
        return paramMap;
    }

    /**
     * Builds a new map on each call; it is empty unless wifiInfor is non-empty, in which case it
     * carries that value under wifi_info.
     */
    public HashMap<String, Object> getBodyMap() {
        HashMap<String, Object> bodyMap = new HashMap<>();
        if (!TextUtils.isEmpty(wifiInfor)) {
            bodyMap.put("wifi_info", wifiInfor);
        }
        return bodyMap;
    }
}
