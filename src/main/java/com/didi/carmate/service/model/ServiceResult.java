package com.didi.carmate.service.model;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the main service-home response: each public field is filled from the JSON key in
 * its SerializedName, such as the grid list, the car info title and description, the notify item,
 * the card keys, the list ad and two ints.
 */
public class ServiceResult extends BtsBaseObject {

    @SerializedName("action_desc")
    public String actionDesc;
    @SerializedName("car_manage")
    public String carManage;
    @SerializedName("service_grid_list")
    public List<GridEntity> serviceGridList;
    @SerializedName("car_info_title")
    public BtsRichInfo carInfoTitle;
    @SerializedName("car_info_desc")
    public BtsRichInfo carInfoDesc;
    @SerializedName("car_notify")
    public ServiceNotifyItem carNotify;
    @SerializedName("service_card_list")
    public List<CardListItem> cardKeyList;
    @SerializedName("list_ad")
    public ServiceOperationItem operation;
    @SerializedName("service_action")
    public int serviceAction;
    @SerializedName("car_added")
    public int carAdded;

    /**
     * Without a SerializedName, Gson matches this field by its own name, url.
     */
    public String url;
}
