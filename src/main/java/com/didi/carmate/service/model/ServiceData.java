/*
 * Collects what the service page shows: a type, title and description, a display item list, a
 * status and a card list, and the raw ServiceResult and third-party result. The getters over
 * result treat a missing result or a missing sub-field as empty, so callers can ask for grids, ads
 * or the car title before any response is set.
 */
package com.didi.carmate.service.model;

import com.didi.carmate.common.richinfo.BtsRichInfo;

import java.util.ArrayList;
import java.util.List;

public class ServiceData {
    public static final String KEY_CAR_SAVE = "car_save";
    public static final String KEY_CAR_RESERVE = "car_reserve";
    public static final String KEY_CAR_UPGRADE = "car_upgrade";

    public static final String CODE_101 = "101";
    public static final String CODE_102 = "102";
    public static final String CODE_103 = "103";
    public static final String CODE_104 = "104";
    public static final String CODE_105 = "105";
    public static final String CODE_106 = "106";
    public static final String CODE_201 = "201";

    public static final int TYPE_NONE = 0;
    public static final int TYPE_FIRST = 1;
    /**
     * A value of its own (TYPE_THIRD already holds 2), so a type check tells it from TYPE_FIRST.
     */
    public static final int TYPE_SECOND = 3;
    public static final int TYPE_THIRD = 2;

    /**
     * Starts at 0, which equals TYPE_NONE until setType runs.
     */
    public int type;

    public String desc;
    public String title;

    private ServiceResult result;
    private ServiceThirdPartyResult thirdPartyResult;
    /**
     * Starts as an empty list so getItems() is non-null until setItems replaces it; setItems(null)
     * makes it null.
     */
    private List<ServiceItem> items = new ArrayList<>();
    private int status;
    private List<CardListItem> cardList;

    public List<ServiceItem> getItems() {
        return items;
    }

    public void setItems(List<ServiceItem> items) {
        this.items = items;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<CardListItem> getCardList() {
        return cardList;
    }

    public void setCardList(List<CardListItem> cardList) {
        this.cardList = cardList;
    }

    public void setResult(ServiceResult result) {
        this.result = result;
    }

    public void setThirdPartyResult(ServiceThirdPartyResult  thirdPartyResult) {
        this.thirdPartyResult = thirdPartyResult;
    }

    public List<GridEntity> getGridEntities() {
        // Builds a new list on each call by copying result.serviceGridList, so changing the
        // returned list leaves the response untouched; with no result or no grid list it returns
        // an empty list, never null.
        List<GridEntity> entities = new ArrayList<>();
        if (result != null && result.serviceGridList != null) {
            for (GridEntity entity : result.serviceGridList) {
                entities.add(entity);
            }
        }
        return entities;
    }

    public List<OperationAds> getOperationAds() {
        List<OperationAds> entities = new ArrayList<>();
        // Checks result, operation and the ads list in turn, so a response without list_ad yields
        // an empty list rather than a NullPointerException.
        if (result != null && result.operation != null && result.operation.getAdsList() != null) {
            for (OperationAds entity : result.operation.getAdsList()) {
                entities.add(entity);
            }
        }
        return entities;
    }

    public BtsRichInfo getCarInfoTitle() {
        return result != null ? result.carInfoTitle : null;
    }

    public boolean hasGridList() {
        // Unlike getGridEntities, this treats an empty grid list as absent.
        return result != null && result.serviceGridList != null && result.serviceGridList.size() > 0;
    }

    public boolean hasOperation() {
        return result != null && result.operation != null;
    }

    public boolean isThirdPartyMissing() {
        // True when either response is missing, so it is false only once both setResult and
        // setThirdPartyResult have received non-null values.
        return result == null || thirdPartyResult == null;
    }
}
