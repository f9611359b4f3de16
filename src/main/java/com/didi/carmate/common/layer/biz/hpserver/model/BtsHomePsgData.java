/*
 * Passenger-side home page payload, adding operation banners, the spr area, the pending-trip list,
 * a delta string and test info to the fields inherited from the role data base.
 */
package com.didi.carmate.common.layer.biz.hpserver.model;

import com.didi.carmate.common.layer.biz.hpserver.model.spr.BtsHomeSprPsgAreaModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BtsHomePsgData extends BtsHomeRoleData {

    public static final String TAG = "BtsHomePsgData";

    // 运营Banner
    @SerializedName("opbanner")
    public java.util.List<BtsHomeBrandBanner> btsHomeBrandBanners;

    // 专车数据
    @SerializedName("spr_area")
    public BtsHomeSprPsgAreaModel sprAreaModel;

    // 乘客未完待办数据
    @SerializedName(SEQUENCE_HOME_SUSPENSE_LIST)
    public List<BtsHomePsgPendingInfoModel> btsHomePsgPendingInfoList;


    @SerializedName("delta")
    public String delta;

    @SerializedName("ab_info")
    public BtsHomeCycleBannerTestInfo cycleBannerTestInfo;

    public BtsHomePsgData() {
        // Marks the inherited send-area model as cached, but only if it is already set when this
        // constructor runs.
        if (btsHomePubAreaModel != null) {
            btsHomePubAreaModel.isCache = true;
        }
    }
}
