/*
 * Gson-mapped card that groups one driver route with the pending order cards attached to it. It
 * also carries a carpool entrance icon and text, an auto-match icon, invitation data and wording
 * data. It reports a fixed view type of 36 and a background type that starts at 4 and can be
 * changed. Unlike the single route and order cards, it defines no item or content comparison of
 * its own.
 */
package com.didi.theonebts.business.main.model;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.theonebts.business.main.model.item.BtsHomeTripInfo;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BtsHomeDrvRouteWrapper extends BtsBaseItemModel implements BaseModel2 {

    @SerializedName("route_id")
    public String routeId;

    @SerializedName("carpool_id")
    @Deprecated
    public String carpoolId;

    @SerializedName("carpool_status")
    @Deprecated
    public String carpoolStatus;

    @SerializedName("carpool_entrance_icon")
    public String carpoolEntranceIcon;

    @SerializedName("carpool_entrance_txt")
    public BtsRichInfo carpoolEntranceTxt;

    @SerializedName("auto_match_icon")
    public String autoMatchIcon;

    @SerializedName("update_time")
    public String updateTime;

    @SerializedName("invite_info")
    public BtsHomeRouteInviteModel routeInvteInfo;

    @SerializedName("wording_info")
    public BtsHomeDrvAutoMatchModel.BtsHomeWordingInfo wordingInfo;

    /**
     * Starts as an empty object, so it stays non-null when trip_info is absent.
     */
    @SerializedName("trip_info")
    public BtsHomeTripInfo tripInfo = new BtsHomeTripInfo();

    /**
     * Each entry is a full order card model; the list starts empty when the payload has no list
     * key.
     */
    @SerializedName("list")
    public List<BtsHomeDrvOrderModel> btsHomeDriverTodoOrderList = new ArrayList<BtsHomeDrvOrderModel>();

    public int bgType = 4;

    @Override
    public int getType() {
        return 36;
    }

    @Override
    public int getBgType() {
        return bgType;
    }

    @Override
    public void setBgType(int type) {
        bgType = type;
    }

}
