package com.didi.carmate.common.model.order;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The backend's answer with the notices of an order (the bars its detail page shows).
 */
public class BtsNoticeModel extends BtsBaseObject {

    @SerializedName("msg_tips")
    public List<OrderNotice> msgTips;
}
