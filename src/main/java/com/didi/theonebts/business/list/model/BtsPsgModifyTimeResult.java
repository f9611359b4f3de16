/*
 * A modify-time result whose only field of its own is an alert read from alert_info.
 */
package com.didi.theonebts.business.list.model;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.model.order.BtsAlertInfo;
import com.google.gson.annotations.SerializedName;

/**
 * 修改时间结果数据模型
 */
public class BtsPsgModifyTimeResult extends BtsBaseObject{
    @SerializedName("alert_info")
    public BtsAlertInfo priceUpdateAlert;
}
