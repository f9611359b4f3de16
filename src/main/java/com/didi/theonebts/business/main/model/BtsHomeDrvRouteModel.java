/*
 * Gson-mapped home-list card for one driver route, keyed by the trip's route id and carrying
 * invitation, wording and related-order data. hashCode and sameItem both use tripInfo.routeID, so
 * cards with the same route id count as one item. sameContent first requires equal updateTime. It
 * then compares the direction arrow, origin, destination and departure time with their rich
 * messages, the order status and the mark text, and finally defers to the superclass.
 */
package com.didi.theonebts.business.main.model;

import android.text.TextUtils;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.theonebts.business.main.model.item.BtsHomeTripInfo;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BtsHomeDrvRouteModel extends BtsBaseItemModel implements BaseModel2 {
    public boolean isShowTopMargin = true;

    /**
     * Defaults to an empty string; sameContent compares it before anything else, so any change
     * here marks the content as changed.
     */
    @SerializedName("update_time")
    public String updateTime = "";

    @SerializedName("invite_info")
    public BtsHomeRouteInviteModel routeInvteInfo;

    @SerializedName("wording_info")
    public BtsHomeDrvAutoMatchModel.BtsHomeWordingInfo wordingInfo;

    @SerializedName("more")
    public String more;

    /**
     * Starts as an empty object, so it stays non-null when the payload has no trip_info key.
     */
    @SerializedName("trip_info")
    public BtsHomeTripInfo tripInfo = new BtsHomeTripInfo();
    public int index;

    public boolean isFirst = false;

    /**
     * Starts as an empty list rather than null.
     */
    public List<String> relatedOrderIds = new ArrayList<String>();

    public int routeType;

    public int homeRedPointStatus = 0;

    /**
     * 此行程是否有开放拼车邀请
     */
    public boolean isOpenInvie;

    public int bgType = 4;

    @Override
    public void setBgType(int type) {
        bgType = type;
    }

    @Override
    public int getBgType() {
        return bgType;
    }

    @Override
    public int getType() {
        return 4;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // A null trip section or a null route id gives hash 0.
        if (tripInfo != null && tripInfo.routeID != null) {
            hash += tripInfo.routeID.hashCode();
        }

        return hash;
    }

    @Override
    public boolean sameItem(Object data) {
        if (data != null && data instanceof BtsHomeDrvRouteModel) {
            BtsHomeDrvRouteModel rhs = (BtsHomeDrvRouteModel) data;
            // TextUtils.equals treats two null route ids as equal, so such cards match as one
            // item.
            return TextUtils.equals(tripInfo.routeID, rhs.tripInfo.routeID);
        }
        return false;
    }

    @Override
    public boolean sameContent(Object data) {
        if (data != null && data instanceof BtsHomeDrvRouteModel) {
            BtsHomeDrvRouteModel rhs = (BtsHomeDrvRouteModel) data;
            if (!TextUtils.equals(updateTime, rhs.updateTime)) {
                return false;
            }
            // Trip fields are compared only when both sides have a trip section.
            if (tripInfo != null && rhs.tripInfo != null) {
                if (tripInfo.arrow != rhs.tripInfo.arrow) {
                    return false;
                }
                if (!TextUtils.equals(tripInfo.fromName, rhs.tripInfo.fromName)) {
                    return false;
                }
                // Each rich message is compared only when this side holds one; a null here is
                // never checked against the other side's value.
                if (tripInfo.fromNameRichMsg != null && !tripInfo.fromNameRichMsg.equals(rhs.tripInfo.fromNameRichMsg)) {
                    return false;
                }
                if (!TextUtils.equals(tripInfo.toName, rhs.tripInfo.toName)) {
                    return false;
                }
                if (tripInfo.toNameRichMsg != null && !tripInfo.toNameRichMsg.equals(rhs.tripInfo.toNameRichMsg)) {
                    return false;
                }

                if (!TextUtils.equals(tripInfo.departureTime, rhs.tripInfo.departureTime)) {
                    return false;
                }
                if (tripInfo.departureTimeRichMsg != null && !tripInfo.departureTimeRichMsg.equals(rhs.tripInfo.departureTimeRichMsg)) {
                    return false;
                }
                if (tripInfo.orderStatusDesc != null && !tripInfo.orderStatusDesc.equals(rhs.tripInfo.orderStatusDesc)) {
                    return false;
                }
                if (tripInfo.markDescRichMsg != null && !tripInfo.markDescRichMsg.equals(rhs.tripInfo.markDescRichMsg)) {
                    return false;
                }

            }
            return super.sameContent(data);
        }
        return false;
    }
}
