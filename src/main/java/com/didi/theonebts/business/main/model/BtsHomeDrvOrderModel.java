/*
 * Gson-mapped home-list card for one driver order, made of a trip section, an order section, a
 * user section and a card background type. Its identity is the order id: sameItem compares the
 * ids, and hashCode adds the id's hash when orderInfo is present. sameContent checks, in order,
 * the shown trip text and rich messages, the order status and station flag, and then the user's
 * head image, nickname and ordered icon list. It returns false at the first mismatch and otherwise
 * leaves the final answer to the superclass check.
 */
package com.didi.theonebts.business.main.model;

import android.text.TextUtils;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.theonebts.business.main.model.item.BtsHomeOrderInfo;
import com.didi.theonebts.business.main.model.item.BtsHomeTripInfo;
import com.didi.theonebts.business.main.model.item.BtsHomeUserInfo;
import com.google.gson.annotations.SerializedName;

public class BtsHomeDrvOrderModel extends BtsBaseItemModel implements BaseModel2 {
    /**
     * Starts as an empty object, so it stays non-null when the payload has no trip_info key.
     */
    @SerializedName("trip_info")
    public BtsHomeTripInfo tripInfo = new BtsHomeTripInfo();

    @SerializedName("order_info")
    public BtsHomeOrderInfo orderInfo = new BtsHomeOrderInfo();

    /**
     * Unlike the two sections above, this has no default, so it is null when user_info is absent;
     * in that case sameContent skips all user checks.
     */
    @SerializedName("user_info")
    public BtsHomeUserInfo userInfo;

    @SerializedName("addition")
    public int addition;

    public String defaultHead;


    /**
     * Background style; it starts at 4 and only setBgType changes it.
     */
    public int bgType = 4;

    @Override
    public int getType() {
        return 5;
    }


    @Override
    public int getBgType() {
        return bgType;
    }

    @Override
    public void setBgType(int type) {
        bgType = type;
    }

    @Override
    public int hashCode() {
        // Only the order id feeds the hash, so two cards with the same id hash the same even when
        // their shown content differs, which matches sameItem.
        int hash = 0;
        if (orderInfo != null) {
            hash += orderInfo.orderId.hashCode();
        }

        return hash;
    }

    @Override
    public boolean sameItem(Object data) {
        // Identity is the order id alone, compared with TextUtils.equals, so two null ids count as
        // the same item.
        if (data != null && data instanceof BtsHomeDrvOrderModel) {
            BtsHomeDrvOrderModel rhs = (BtsHomeDrvOrderModel) data;
            return TextUtils.equals(orderInfo.orderId, rhs.orderInfo.orderId);
        }
        return false;
    }

    @Override
    public boolean sameContent(Object data) {
        if (data != null && data instanceof BtsHomeDrvOrderModel) {
            BtsHomeDrvOrderModel rhs = (BtsHomeDrvOrderModel) data;
            // Trip fields are compared only when both sides have a trip section; if either side is
            // null, this whole block is skipped.
            if (tripInfo != null && rhs.tripInfo != null) {
                if (!TextUtils.equals(tripInfo.markDesc, rhs.tripInfo.markDesc) || !TextUtils.equals(tripInfo.textSetupTime, rhs.tripInfo.textSetupTime)) {
                    return false;
                }

                // A rich message is checked with equals only when this side's value is non-null,
                // so a null here against a non-null value on the other side is not seen as a
                // change.
                if (tripInfo.textSetupTimeRichMsg != null && !tripInfo.textSetupTimeRichMsg.equals(rhs.tripInfo.textSetupTimeRichMsg)) {
                    return false;
                }
                if (!TextUtils.equals(tripInfo.fromName, rhs.tripInfo.fromName)) {
                    return false;
                }
                if (tripInfo.fromNameRichMsg != null && !tripInfo.fromNameRichMsg.equals(rhs.tripInfo.fromNameRichMsg)) {
                    return false;
                }
                if (!TextUtils.equals(tripInfo.toName, rhs.tripInfo.toName)) {
                    return false;
                }
                if (tripInfo.toNameRichMsg != null && !tripInfo.toNameRichMsg.equals(rhs.tripInfo.toNameRichMsg)) {
                    return false;
                }

                if (tripInfo.orderStatusDesc != null && !tripInfo.orderStatusDesc.equals(rhs.tripInfo.orderStatusDesc)) {
                    return false;
                }

                if (tripInfo.markDescRichMsg != null && !tripInfo.markDescRichMsg.equals(rhs.tripInfo.markDescRichMsg)) {
                    return false;
                }
            }

            if (orderInfo != null && rhs.orderInfo != null) {
                // A change in either the status string or the station flag counts as a content
                // change.
                if (!TextUtils.equals(orderInfo.orderStatus, rhs.orderInfo.orderStatus) || orderInfo.isStation != rhs.orderInfo.isStation) {
                    return false;
                }
            }

            // The head image and nickname must match first; then the icon lists must have the same
            // length and the same strings at each position, in order.
            if (userInfo != null && rhs.userInfo != null) {
                boolean result = TextUtils.equals(userInfo.headImgUrl, rhs.userInfo.headImgUrl) && TextUtils.equals(userInfo.nickName, rhs.userInfo.nickName);
                if (result) {
                    // A null list counts as size 0, so a null list and an empty list compare
                    // equal, while [a, b] and [b, a] fail at index 0.
                    int left_list_size = userInfo.iconList != null ? userInfo.iconList.size() : 0;
                    int right_list_size = rhs.userInfo.iconList != null ? rhs.userInfo.iconList.size() : 0;
                    boolean result_tag = left_list_size == right_list_size;
                    if (result_tag) {
                        if (left_list_size > 0) {
                            int count = 0;
                            while (count < userInfo.iconList.size()) {
                                if (!TextUtils.equals(userInfo.iconList.get(count), rhs.userInfo.iconList.get(count))) {
                                    return false;
                                }
                                count++;
                            }
                        }
                        // All user checks passed, but the superclass still gives the final
                        // verdict.
                        return super.sameContent(data);
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }
            // Reached when either side has no user section, so only the trip and order checks
            // above applied.
            return super.sameContent(data);

        }
        return false;
    }
}
