/*
 * Extends the shared trip info with rich-text forms of the departure time, setup time text and
 * from and to names, each read from its own richmessage key.
 */
package com.didi.theonebts.business.list.model;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.carmate.common.model.item.BtsTripInfo;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.google.gson.annotations.SerializedName;

/**
 * 旅程基础信息，在列表卡片中展示范围从from到to的一段行程文字信息
 */
public class BtsListTripInfo extends BtsTripInfo implements BaseModel2 {
    /**
     * None of these four fields has an initializer, so each stays null when its key is absent.
     */
    @SerializedName("departure_time_richmessage")
    public BtsRichInfo departureTimeRichMsg;
    @SerializedName("text_setup_time_richmessage")
    public BtsRichInfo textSetupTimeRichMsg;
    @SerializedName("from_name_richmessage")
    public BtsRichInfo fromNameRichMsg;
    @SerializedName("to_name_richmessage")
    public BtsRichInfo toNameRichMsg;

}
