/*
 * Gson-mapped order card, the element type of the suspense_list array, that also serves as a list
 * item. getType derives the view type from role, while the background type is a mutable field that
 * setBgType overwrites and getBgType returns. The nested user, order and trip objects and the
 * order list start non-null, so absent keys leave empty objects rather than null.
 */
package com.didi.theonebts.business.main.blord.model;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.business.main.model.BtsBaseItemModel;
import com.didi.theonebts.business.main.model.BtsHomeDrvAutoMatchModel;
import com.didi.theonebts.business.main.model.BtsHomeDrvOrderModel;
import com.didi.theonebts.business.main.model.BtsHomeRouteInviteModel;
import com.didi.theonebts.business.main.model.item.BtsHomeOrderInfo;
import com.didi.theonebts.business.main.model.item.BtsHomeTripInfo;
import com.didi.theonebts.business.main.model.item.BtsHomeUserInfo;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BtsBlordHomeOrderModel extends BtsBaseItemModel implements BaseModel2 {
    /**
     * Read only by getType; of all values, just 1 and 2 map to a specific item type.
     */
    @SerializedName("role")
    public int role;
    @SerializedName("user_info")
    public BtsHomeUserInfo userInfo = new BtsHomeUserInfo();
    @SerializedName("order_info")
    public BtsHomeOrderInfo orderInfo = new BtsHomeOrderInfo();
    @SerializedName("list")
    public List<BtsHomeDrvOrderModel> btsHomeDriverTodoOrderList = new ArrayList<>();
    @SerializedName("trip_info")
    public BtsHomeTripInfo tripInfo = new BtsHomeTripInfo();
    @SerializedName("route_id")
    public String routeId;
    @SerializedName("auto_match_icon")
    public String autoMatchIcon;
    /**
     * Marked deprecated together with carpoolStatus, yet both are still filled from JSON.
     */
    @SerializedName("carpool_id")
    @Deprecated
    public String carpoolId;
    @SerializedName("carpool_status")
    @Deprecated
    public String carpoolStatus;
    @SerializedName("carpool_entrance_txt")
    public BtsRichInfo carpoolEntranceTxt;
    @SerializedName("carpool_entrance_icon")
    public String carpoolEntranceIcon;
    @SerializedName("wording_info")
    public BtsHomeDrvAutoMatchModel.BtsHomeWordingInfo wordingInfo;
    @SerializedName("update_time")
    public String updateTime;
    @SerializedName("default_head")
    public String defaultHead;
    @SerializedName("invite_info")
    public BtsHomeRouteInviteModel routeInvteInfo;
    /**
     * Defaults to 4 and, within this class, changes only through setBgType.
     */
    public int bgType = 4;

    public BtsBlordHomeOrderModel() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Example: role 1 gives 3 and role 2 gives 5. Any other value, including the 0 left when role
     * is absent, gives 0.
     */
    @Override
    public int getType() {
        if (role == 1) {
            return 3;
        }
        if (role == 2) {
            return 5;
        }

        return 0;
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
