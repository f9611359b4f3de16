/*
 * Holds the driver-side list state on top of the shared base list model. This state covers home
 * tags, auto-match and selection flags, the route query parameters (route, date, previous order
 * and invite, model type, cross-city), paging timing and an auto-match item. clearLists empties
 * the inherited card and item lists in place and also drops the extra ListState. duplicate first
 * lets the base copyTo copy both lists and the base fields, then copies every field declared here.
 * The copy gets its own list containers, but list entries and every referenced object (route info,
 * tags, register model, auto-match item) are shared, so changing one of those through either model
 * changes it for both.
 */
package com.didi.theonebts.business.list.model;

import com.didi.carmate.common.model.BtsDriverRegisterModel;
import com.didi.theonebts.business.list.item.AutoMatchItem;
import com.didi.theonebts.business.list.item.CardDetailItem;
import com.didi.theonebts.business.list.item.ListItem;
import com.didi.theonebts.business.list.item.ListState;
import com.didi.theonebts.business.main.api.BtsHomeTagModel;

import java.util.List;

public class BtsDriverListModel extends BtsListModel {
    /**
     * 车主首页标签
     */
    public List<BtsHomeTagModel> tagList;

    /**
     * 是否自动匹配
     */
    public boolean autoMatch;
    /**
     * Starts false and is carried over unchanged by duplicate.
     */
    public boolean selected = false;

    /**
     * 跟线路匹配的类型
     */
    public int matchType;

    /**
     * 顶部线路信息的title名称
     */
    private String routeTitle;

    /**
     * 常跑线路相关信息
     */
    private BtsDriverCommonRouteListInfo commonRouteInfo;

    private ListState extraInfo;
    /**
     * 常跑线路修改和设置提醒文案.
     */
    private String remark;
    public BtsDriverRegisterModel driverRegister;
    /**
     * Starts at -1, which is below any valid list position.
     */
    public int selectedIndex = -1;

    /**
     * 线路列表的查询参数: 线路id, 日历日期id, 上一单/上一邀请的id, 车型(1/2), 跨城类型(-1 为线路列表,
     * 0 市内, 1 跨城) 与筛选项.
     */
    private String routeId;
    private long dateId;
    private String preOrderId;
    private String preInviteId;
    private int modelType;
    private boolean crossCity;
    public boolean isCommon;
    public boolean isOnceAgain;
    /**
     * The -1 default is the route-list case from the parameter comment above, not the in-city or
     * cross-city case.
     */
    public int crossType = -1;
    public int filter;
    /**
     * 列表数据生成后的秒数与存活秒数, 是否还有下一页(1 有).
     */
    public int createSeconds;
    public int liveSeconds;
    public int hasNext;
    private AutoMatchItem autoMatchItem;

    public String getRouteId() {
        return routeId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public long getDateId() {
        return dateId;
    }

    public void setDateId(long dateId) {
        this.dateId = dateId;
    }

    public String getPreOrderId() {
        return preOrderId;
    }

    public void setPreOrderId(String preOrderId) {
        this.preOrderId = preOrderId;
    }

    public String getPreInviteId() {
        return preInviteId;
    }

    public void setPreInviteId(String preInviteId) {
        this.preInviteId = preInviteId;
    }

    public int getModelType() {
        return modelType;
    }

    public void setModelType(int modelType) {
        this.modelType = modelType;
    }

    public boolean isCrossCity() {
        return crossCity;
    }

    public void setCrossCity(boolean crossCity) {
        this.crossCity = crossCity;
    }

    public AutoMatchItem getAutoMatchItem() {
        return autoMatchItem;
    }

    public void setAutoMatchItem(AutoMatchItem autoMatchItem) {
        this.autoMatchItem = autoMatchItem;
    }

    public String getRouteTitle() {
        return routeTitle;
    }

    public void setRouteTitle(String mRouteTitle) {
        this.routeTitle = mRouteTitle;
    }

    public BtsDriverCommonRouteListInfo getCommonRouteInfo() {
        return commonRouteInfo;
    }

    public void setCommonRouteInfo(BtsDriverCommonRouteListInfo mHeadRouteInfo) {
        this.commonRouteInfo = mHeadRouteInfo;
    }

    public ListState getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(ListState extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    public void clearLists() {
        // The base call clears the card and item lists in place. A model made by duplicate has its
        // own list containers, so its lists stay filled.
        super.clearLists();
        // The cast only picks the ListState setter for the null argument. After this call,
        // getExtraInfo returns null.
        setExtraInfo((ListState) null);
    }

    /**
     * Walks the inherited item list in order and returns the first entry of type 8 cast to
     * CardDetailItem, or null when the list is empty or has no such entry. If a null list was set
     * through setListItems, the loop throws NullPointerException. A type-8 entry that is not a
     * CardDetailItem makes the cast throw ClassCastException.
     */
    public CardDetailItem findSpecialItem() {
        List<ListItem> list = getListItems();
        for (ListItem listItem : list) {
            // 类型 8 为详情卡片
            if (listItem.getType() == 8) {
                return (CardDetailItem) listItem;
            }
        }
        return null;
    }

    /**
     * Builds a shallow copy: scalar fields are copied, while objects and list entries are shared
     * with this model.
     */
    public BtsDriverListModel duplicate() {
        BtsDriverListModel newModel = new BtsDriverListModel();
        // Runs before the subclass fields are copied. Because copyTo reads operation info through
        // its filtering getter, an empty operation info in this model arrives as null in the copy.
        super.copyTo(newModel);

        // Route info and extra info are the same instances in both models, not clones.
        newModel.setCommonRouteInfo(getCommonRouteInfo());
        newModel.setExtraInfo(getExtraInfo());
        newModel.tagList = tagList;
        newModel.autoMatch = autoMatch;
        newModel.selected = selected;
        newModel.matchType = matchType;
        newModel.setRouteTitle(getRouteTitle());
        newModel.setRemark(getRemark());
        newModel.driverRegister = driverRegister;
        newModel.selectedIndex = selectedIndex;
        newModel.setRouteId(routeId);
        newModel.setDateId(dateId);
        newModel.setPreOrderId(preOrderId);
        newModel.setPreInviteId(preInviteId);
        newModel.setModelType(modelType);
        newModel.setCrossCity(crossCity);
        newModel.isCommon = isCommon;
        newModel.isOnceAgain = isOnceAgain;
        newModel.crossType = crossType;
        newModel.filter = filter;
        newModel.createSeconds = createSeconds;
        newModel.liveSeconds = liveSeconds;
        newModel.hasNext = hasNext;
        // The copy shares this auto-match item instance.
        newModel.setAutoMatchItem(autoMatchItem);

        return newModel;
    }
}
