/*
 * Model for a driver's route list page, filled by Gson, with the cards plus route, station,
 * auto-match, calendar, insurance and filter blocks. isCross and isStation classify the route from
 * routeInfo. hasIvt and getNoValidInviteCount scan the cards' invite state, and getLastId,
 * getSizeByType and isEmpty support paging. setIndex and setGetMoreAndEmpty write into the card
 * objects, so they take effect only on the list that is present when they are called.
 */
package com.didi.theonebts.business.list.model;

import android.support.annotation.Nullable;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.carmate.common.model.BtsDriverRegisterModel;
import com.didi.carmate.common.model.order.BtsAlertInfo;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.sdk.util.collection.CollectionUtil;
import com.didi.theonebts.business.list.api.BtsOrderListRouteInfo;
import com.didi.theonebts.business.list.model.order.BtsOrderBaseList;
import com.didi.theonebts.business.list.model.order.BtsOrderOperationInfo;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BtsDriverCommonRouteListInfo extends BtsOrderBaseList {
    @SerializedName("driver_regist")
    public BtsDriverRegisterModel registerInfo;
    @SerializedName("list")
    public List<BtsListCardItem> list;
    @SerializedName("has_more")
    public int hasNext;

    @SerializedName(value = "list_ad", alternate = "order_list_ad")
    public BtsOrderOperationInfo operationInfo;

    @SerializedName("stations")
    public Stations stations;

    @SerializedName("is_station")
    public int isStation = 0;

    @SerializedName("route_info")
    public BtsOrderListRouteInfo routeInfo = new BtsOrderListRouteInfo();

    @SerializedName("actions_info")
    public ActionsInfo actionsInfo;
    @SerializedName("alert_info")
    public BtsAlertInfo alertInfo;
    @SerializedName("automatch_info")
    public BtsAutoMatchInfoEntity automatchInfo;
    @SerializedName("calendar_info")
    public CalendarInfo calendarInfo;
    @SerializedName("insurance_order_float_layer")
    @Nullable
    public InsuranceData mInsuranceData;

    public static class CalendarInfo implements BaseModel2 {
        @SerializedName("has_calendar")
        public int hasCalendar;
        @SerializedName("cur_date_id")
        public long curDateId;
        @SerializedName("cur_update_time")
        public long curUpdateTime;
        public ArrayList<BtsDateInfo> list;

        /**
         * Returns a new list, which is empty when list is null or empty. Each element comes from
         * BtsDateInfo.getDateEntity, so only the id and update time are kept.
         */
        public List<BtsDateInfo.DateEntity> getDateEntityList() {
            ArrayList<BtsDateInfo.DateEntity> dateEntities = new ArrayList<>();
            if (!CollectionUtil.isEmpty(list)) {
                for (BtsDateInfo dateInfo : list) {
                    dateEntities.add(dateInfo.getDateEntity());
                }
            }
            return dateEntities;
        }
    }

    public static class ActionsInfo implements BaseModel2 {
        @SerializedName("look_station")
        public BtsRichInfo lookStation;
        @SerializedName("open_station")
        public BtsRichInfo openStation;
    }

    public static class Stations implements BaseModel2 {
        @SerializedName("has_added")
        public int hasAdded;
        @SerializedName("down_stations")
        public ArrayList<BtsStationPoint> downStations;
        @SerializedName("up_stations")
        public ArrayList<BtsStationPoint> upStations;
    }

    @SerializedName("face_detect")
    public int faceDetect;
    @SerializedName("head_images")
    public List<String> headImages;

    @SerializedName("station_view_status")
    public int stationViewStatus = 4; //5 用时间戳过期

    @SerializedName("scheme")
    public String rePublishScheme;
    @SerializedName("created_seconds")
    public int createSeconds;
    @SerializedName("card_filter")
    public List<CardFilter> cardFilter;

    public boolean isTwoTab() {
        // Reads only the is_station field. It is separate from isStation(), which reads
        // routeInfo.modelType.
        return isStation == 1;
    }

    public boolean isStation() {
        return routeInfo != null && routeInfo.modelType == 2;
    }

    /** 是否100%满座 */
    public boolean is100Percent() {
        return routeInfo != null && routeInfo.modelType == 2;
    }

    public boolean isCross() {
        // A route counts as cross-city when its from and to city ids differ. A null routeInfo
        // gives false.
        return routeInfo != null && routeInfo.fromCityId != routeInfo.toCityId;
    }

    public boolean isCrossToDoor() {
        // True for cross-city routes whose modelType is not 2.
        return isCross() && !isStation();
    }

    /** 1 不存在，2 正常，3邀请过 */
    public int hasIvt() {
        // Only cross-city routes with cards are scanned; otherwise the result is 1. The scan stops
        // at the first card with no invite info (1) or with a status other than 2 (3), so 2 comes
        // back only when every card has status 2. For example, statuses [2, 0] give 3 and [no
        // invite, 2] give 1.
        if (list != null && !list.isEmpty() && isCross()) {
            for (BtsListCardItem item : list) {
                if (item.inviteInfo == null) {
                    return 1; //不存在
                }
                if (item.inviteInfo.status != 2) {
                    return 3; //邀请过
                }
            }
            return 2; //正常
        }
        return 1; //不存在
    }

    /**
     * 无效邀请的个数，列表为空返回0，非专线返回-1
     */
    public int getNoValidInviteCount() {
        int invalidCount;
        // With a non-empty list and modelType 2, one valid invite gives -1 at once; otherwise the
        // result is the card count, e.g. three cards with no valid invite give 3. A non-empty list
        // on any other route type gives -1, and a null or empty list gives 0.
        if (list != null && !list.isEmpty()) {
            if (isStation()) {
                for (BtsListCardItem item : list) {
                    if (item.isValidInvite()) {
                        return -1; //只要有一个有效邀请，就不显示
                    }
                }
                return list.size();
            }
            invalidCount = -1;
        } else {
            invalidCount = 0;
        }
        return invalidCount;
    }

    /** 列表为空判断 */
    public boolean isEmpty() {
        // Goes through getSizeByType, so a null list also counts as empty.
        return getSizeByType() == 0;
    }

    /** 用于判断loadMore的标识 */
    public String getLastIdByType() {
        return list != null && !list.isEmpty() ? getLastId() : "";
    }

    /** 用于判断loadMore的标识 */
    public int getSizeByType() {
        return list != null && !list.isEmpty() ? list.size() : 0;
    }

    /** 0未过期，1路单过期，2用时间戳过期 */
    public int isExpired() {
        // Route status 1 takes precedence: routeStatus 1 gives 1 even when stationViewStatus is 5.
        // A null routeInfo gives 0 even when stationViewStatus is 5.
        int expired = 0;
        if (routeInfo != null) {
            if (routeInfo.routeStatus == 1) {
                expired = 1;
            } else if (stationViewStatus == 5) {
                expired = 2;
            }
        }
        return expired;
    }

    /** 是否仅用上车点时间戳过期标识 */
    public boolean onlyStationTimeout() {
        // Unlike isExpired, this ignores routeInfo and the route status.
        return stationViewStatus == 5;
    }

    /** 获取最后一项的ID，用于loadMore判断是否结束 */
    public String getLastId() {
        if (isEmpty()) {
            return "";
        }

        // Only the last card is read. Its id source is chosen by card kind, checked in the order
        // package, auto-match, invite, custom. A null card, any other kind or a missing sub-object
        // gives "".
        BtsListCardItem cardItem = list.get(list.size() - 1);
        if (cardItem != null) {
            if (cardItem.isPackageOrder()) {
                return cardItem.pkgId;
            } else if (cardItem.isAutoMatch() && cardItem.orderInfo != null) {
                return cardItem.getOrderId();
            } else if (cardItem.isInvite() && cardItem.routeInfo != null) {
                return cardItem.getRouteId();
            } else if (cardItem.isCustomCard() && cardItem.customCardItem != null) {
                return cardItem.getCustomId();
            }
        }
        return "";
    }

    public void setIndex() {
        if (CollectionUtil.isEmpty(list)) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            // Stores each card's position in indexInGroup, 0 for the first. A null or empty list
            // is left untouched.
            list.get(i).indexInGroup = i;
        }
    }

    /**
     * 获取当前选中的筛选类型
     * @return 选中项的modelType；无选中项返回3；无筛选返回-1
     */
    public int getCurrentFilter() {
        // The first filter with selected 1 wins, e.g. selected flags [0, 1, 1] return the second
        // filter's modelType. If none is selected the result is 3, and a null or empty filter list
        // gives -1.
        if (!CollectionUtil.isEmpty(cardFilter)) {
            for (CardFilter filter : cardFilter) {
                if (filter.selected == 1) {
                    return filter.modelType;
                }
            }
            return 3;
        }
        return -1;
    }

    /**
     * 有更多时在最后一项显示加载更多
     */
    public void setGetMoreAndEmpty() {
        // Sets showMore to 1 on the last card only, and only when has_more is non-zero. Other
        // cards keep their showMore value.
        if (hasNext != 0 && !CollectionUtil.isEmpty(list)) {
            int lastIndex = list.size() - 1;
            list.get(lastIndex).showMore = 1;
        }
    }

    public static class InsuranceData implements BaseModel2 {
        @SerializedName("times")
        public String times;
        @SerializedName("html5_url")
        public String url;
    }
}
