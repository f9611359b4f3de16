/*
 * Gson response model for cancelling an order: the JSON keys order_id and alert_info fill the
 * order id and the alert details.
 */
package com.didi.theonebts.business.main.api;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.model.order.BtsAlertInfo;
import com.google.gson.annotations.SerializedName;

public class BtsCancelOrderResult extends BtsBaseObject
{
    @SerializedName("order_id")
    public String orderId;
    
    @SerializedName("alert_info")
    public BtsAlertInfo alertInfo;
    
}
