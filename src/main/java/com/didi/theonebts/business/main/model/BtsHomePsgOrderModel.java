/*
 * Models one pending passenger order card on the home list, made of user, trip and order
 * sub-objects, with view type 3. sameItem keys the card by order id. sameContent decides whether a
 * card with the same id has changed enough to be redrawn.
 */
package com.didi.theonebts.business.main.model;

import android.text.TextUtils;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.business.main.model.item.BtsHomeOrderInfo;
import com.didi.theonebts.business.main.model.item.BtsHomeTripInfo;
import com.didi.theonebts.business.main.model.item.BtsHomeUserInfo;
import com.google.gson.annotations.SerializedName;

public class BtsHomePsgOrderModel extends BtsBaseItemModel implements BaseModel2 {
    @SerializedName("user_info")
    public BtsHomeUserInfo userInfo;
    @SerializedName("default_head")
    public String defaultHead;

    @SerializedName("trip_info")
    public BtsHomeTripInfo tripInfo;

    @SerializedName("order_info")
    public BtsHomeOrderInfo orderInfo;

    @SerializedName("update_time")
    public String updateTime;

    /**
     * Background style. It starts at 4 and is read and changed through the BaseModel2 accessors,
     * never from JSON by this class.
     */
    public int bgType;

    public BtsHomePsgOrderModel(){
        userInfo = new BtsHomeUserInfo();
        tripInfo = new BtsHomeTripInfo();
        orderInfo = new BtsHomeOrderInfo();
        updateTime = "";
        bgType = 4;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
    @Override
    public int getType() {
        return 3;
    }

    @Override
    public int getBgType() {
        return bgType;
    }

    @Override
    public void setBgType(int bgType) {
        this.bgType = bgType;
    }

    /**
     * Sums only the order id's hash, or returns 0 with no orderInfo, so it follows the same key
     * that sameItem uses.
     */
    @Override
    public int hashCode() {
        int hashCode = 0;
        if (orderInfo != null) {
            hashCode += orderInfo.orderId.hashCode();
        }
        return hashCode;
    }

    @Override
    public boolean sameItem(Object o) {
        if (o != null && o instanceof BtsHomePsgOrderModel) {
            BtsHomePsgOrderModel model = (BtsHomePsgOrderModel) o;
            // Identity is the order id alone. Two cards for order "A" are the same item even when
            // every other field differs.
            if (TextUtils.equals(orderInfo.orderId, model.orderInfo.orderId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean sameContent(Object o) {
        if (o != null && o instanceof BtsHomePsgOrderModel) {
            BtsHomePsgOrderModel model = (BtsHomePsgOrderModel) o;
            // A changed update time alone marks the content as different.
            if (!TextUtils.equals(updateTime, model.updateTime)) return false;
            // Trip fields are compared only when both sides have trip info. If either side's
            // tripInfo is null, this whole block is skipped rather than failing.
            if (tripInfo != null && model.tripInfo != null) {
                if (!TextUtils.equals(tripInfo.markDesc, model.tripInfo.markDesc)
                        || !TextUtils.equals(tripInfo.textSetupTime, model.tripInfo.textSetupTime)
                        || !TextUtils.equals(tripInfo.fromName, model.tripInfo.fromName)
                        || !TextUtils.equals(tripInfo.toName, model.tripInfo.toName)
                        || (tripInfo.orderStatusDesc != null ? !tripInfo.orderStatusDesc.equals(model.tripInfo.orderStatusDesc) : model.tripInfo.orderStatusDesc != null)) {
                    return false;
                } else {
                    // A null modelDesc counts as size 0, so null and an empty list compare equal.
                    // Lists are then matched position by position, and ["a","b"] against ["b","a"]
                    // differs.
                    int ds0 = tripInfo.modelDesc != null ? tripInfo.modelDesc.size() : 0;
                    int ds1 = model.tripInfo.modelDesc != null ? model.tripInfo.modelDesc.size() : 0;
                    if (ds0 != ds1) {
                        return false;
                    }
                    for (int i = 0; i < ds0; i++) {
                        if (!TextUtils.equals(tripInfo.modelDesc.get(i), model.tripInfo.modelDesc.get(i))) {
                            return false;
                        }
                    }
                }
            }
            // The head image is compared only when both userInfo objects exist. defaultHead must
            // always match, and then the base class has the last word.
            if ((userInfo == null || model.userInfo == null || TextUtils.equals(userInfo.headImgUrl, model.userInfo.headImgUrl))
                    && TextUtils.equals(defaultHead, model.defaultHead)) {
                return super.sameContent(o);
            }
        }
        return false;
    }
}
