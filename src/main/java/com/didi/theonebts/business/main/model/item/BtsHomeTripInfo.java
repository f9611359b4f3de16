/*
 * Home-page trip info mapped by Gson from JSON. It adds rich-text variants of the times, places
 * and marks, plus a few display fields. It overrides isCanInvitedRoute so the answer depends only
 * on the inherited tripType.
 */
package com.didi.theonebts.business.main.model.item;

import com.didi.carmate.common.model.item.BtsTripInfo;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BtsHomeTripInfo extends BtsTripInfo {

    @SerializedName("cross")
    public int cross;

    @SerializedName("carpool_orderid")
    public String carpoolOrderId;

    @SerializedName("text_setup_time_richmessage")
    public BtsRichInfo textSetupTimeRichMsg;

    @SerializedName("departure_time_richmessage")
    public BtsRichInfo departureTimeRichMsg;

    @SerializedName("from_name_richmessage")
    public BtsRichInfo fromNameRichMsg;

    @SerializedName("to_name_richmessage")
    public BtsRichInfo toNameRichMsg;

    @SerializedName("model_descs")
    public List<String> modelDesc;

    @SerializedName("mark_desc")
    public String markDesc;

    @SerializedName("mark_desc_richmessage")
    public BtsRichInfo markDescRichMsg;

    @SerializedName("distance")
    public String distanceDesc;

    @SerializedName("arrow")
    public int arrow;

    @SerializedName("private_mark")
    public String privateMark;

    /**
     * tripType value that marks a route as one that can be invited.
     */
    private static final int CAN_INVITE_ROUTE = 3;

    @Override
    public boolean isCanInvitedRoute() {
        // Example: a tripType of 3 gives true, and any other value gives false.
        return tripType == CAN_INVITE_ROUTE;
    }
}
