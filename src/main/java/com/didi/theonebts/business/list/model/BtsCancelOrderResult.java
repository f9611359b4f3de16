/*
 * Cancel-request result that adds to BtsBaseObject the cancelled order's id and an optional alert.
 */
package com.didi.theonebts.business.list.model;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.model.order.BtsAlertInfo;
import com.google.gson.annotations.SerializedName;

public class BtsCancelOrderResult extends BtsBaseObject {
    @SerializedName("order_id")
    public String orderId;
    @SerializedName("alert_info")
    public BtsAlertInfo alertInfo;
}
