/*
 * Base list state that both the driver and passenger list models extend. It holds header and
 * footer rich text, a more-pages flag, the last update time, a list style, toast text, a footer
 * flag, page counters, operation config data, and two mutable lists: list items and card items.
 * Both lists start as empty ArrayLists. clearLists empties them in place, so anyone holding a
 * reference from a getter sees the change. copyTo fills another model with fresh copies of both
 * lists, whose entries are shared, and with every other field.
 */
package com.didi.theonebts.business.list.model;

import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.theonebts.business.list.item.ListItem;
import com.didi.theonebts.business.list.model.order.BtsOrderOperationInfo;

import java.util.ArrayList;
import java.util.List;

public class BtsListModel {
    private BtsRichInfo headInfo;
    private BtsRichInfo footInfo;
    /**
     * Defaults: no more pages, update time 0, list style 1 and an empty, non-null toast text.
     */
    private boolean hasMore = false;
    private long lastUpdateTime = 0;
    private int listStyle = 1;
    private String toastText = "";
    private boolean showFooter;

    /**
     * Protected, so subclasses can reach the raw value; outside code goes through the filtering
     * getter.
     */
    protected BtsOrderOperationInfo operationInfo;
    private List<ListItem> listItems = new ArrayList<>();
    private List<BtsListCardItem> cardList = new ArrayList<>();
    public int pageCount;
    public int pageIndex;

    public BtsRichInfo getHeadInfo() {
        return headInfo;
    }

    public void setHeadInfo(BtsRichInfo headInfo) {
        this.headInfo = headInfo;
    }

    public BtsRichInfo getFootInfo() {
        return footInfo;
    }

    public void setFootInfo(BtsRichInfo footInfo) {
        this.footInfo = footInfo;
    }

    public boolean getHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public int getListStyle() {
        return listStyle;
    }

    public void setListStyle(int listStyle) {
        this.listStyle = listStyle;
    }

    public String getToastText() {
        return toastText;
    }

    public void setToastText(String toastText) {
        this.toastText = toastText;
    }

    public void setShowFooter(boolean show) {
        this.showFooter = show;
    }

    public boolean getShowFooter() {
        return this.showFooter;
    }

    /**
     * 获取运营配置数据
     *
     * @return 配置数据
     */
    public BtsOrderOperationInfo getOperationInfo() {
        // Returns null both when nothing is set and when the stored info reports isEmpty(), so
        // callers need only a null check. The field itself still keeps the empty object.
        return operationInfo != null && !operationInfo.isEmpty() ? operationInfo : null;
    }

    public void setOperationInfo(BtsOrderOperationInfo operationInfo) {
        this.operationInfo = operationInfo;
    }

    public List<ListItem> getListItems() {
        return listItems;
    }

    /**
     * Keeps the caller's list by reference, so a later clearLists empties that same list. Setting
     * null makes clearLists and the subclass lookups throw NullPointerException.
     */
    public void setListItems(List<ListItem> listItems) {
        this.listItems = listItems;
    }

    public List<BtsListCardItem> getCardList() {
        return cardList;
    }

    public void setCardList(List<BtsListCardItem> cardList) {
        this.cardList = cardList;
    }

    /**
     * Clears in place instead of replacing the lists. Earlier references obtained from getCardList
     * or getListItems become empty too.
     */
    public void clearLists() {
        cardList.clear();
        listItems.clear();
    }

    /**
     * Gives the other model new ArrayLists holding the same entries. Adding or removing entries in
     * one model does not affect the other, but changing an entry object is seen by both.
     */
    public void copyTo(BtsListModel other) {
        List<BtsListCardItem> list = new ArrayList<>();
        list.addAll(getCardList());
        other.setCardList(list);

        List<ListItem> itemList = new ArrayList<>();
        itemList.addAll(getListItems());
        other.setListItems(itemList);

        other.setHeadInfo(getHeadInfo());
        other.setFootInfo(getFootInfo());
        other.setHasMore(getHasMore());
        other.setLastUpdateTime(getLastUpdateTime());
        other.setListStyle(getListStyle());
        // Goes through the getter, so an empty operation info is copied as null.
        other.setOperationInfo(getOperationInfo());
        other.setToastText(getToastText());
        other.setShowFooter(getShowFooter());
        other.pageCount = pageCount;
        other.pageIndex = pageIndex;
    }
}
