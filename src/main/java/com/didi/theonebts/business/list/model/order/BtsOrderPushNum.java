/*
 * Holds the new-order status result: the status string, the remaining time, the interval before
 * the next request, and extra travel and header details, all parsed by Gson.
 */
package com.didi.theonebts.business.list.model.order;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.theonebts.business.list.model.BtsTravelInfo;
import com.google.gson.annotations.SerializedName;

public class BtsOrderPushNum extends BtsBaseObject {
    
    @SerializedName("order_new_status")
    public String status;
    @SerializedName("left_time")
    public int leftTime;
    @SerializedName("next_tick")
    public int nextTick; // 下次请求时间间隔
    @SerializedName("travel_info")
    public BtsTravelInfo travelInfo;
    @SerializedName("head_desc_sub")
    public BtsRichInfo headDescSub;
}
