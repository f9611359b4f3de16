/*
 * Gson model of the driver home page: user info, task blocks, banners, pending routes, the
 * pre-state cards and registration data, each under its JSON key. isValidRouteId checks whether a
 * route id belongs to one of the pending entries.
 */
package com.didi.carmate.common.layer.biz.hpserver.model;

import android.text.TextUtils;

import com.didi.carmate.common.layer.biz.hpserver.model.spr.BtsHomeSprDrvAreaModel;
import com.didi.carmate.common.model.BtsDriverRegisterModel;
import com.didi.carmate.microsys.Logger;
import com.didi.sdk.util.collection.CollectionUtils;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 车主首页数据
 */

public class BtsHomeDriverData extends BtsHomeRoleData {
    public static final String TAG = "BtsHomeDriverData";

    @SerializedName("user_info")
    public BtsHomeDriverInfo homeUserInfo;
    @SerializedName("task")
    public BtsHomeTaskWrapper drvTask;
    @SerializedName("opbanner")             // 广告位
    public List<BtsHomeBrandBanner> btsHomeBrandBanners;
    @SerializedName("suspense_list")
    public List<BtsHomeDrvPendingInfoModel> btsHomeDrvPendingInfoList;
    @SerializedName("pre_task")
    public BtsHomeDrvPreTask preTask;
    @SerializedName("pre_route")
    public BtsHomeDrvPreRoute preRoute;
    @SerializedName("pre_scar")
    public BtsHomeCommonCardModel preCar;
    @SerializedName("pre_explore")
    public BtsHomeDrvPreExplore preExplore;
    @SerializedName("pre_register")
    public BtsHomeDrvPreRegister preRegister;
    @SerializedName("pre_safety_task")
    public BtsHomeDrvPreSafetyTask preSafetyTask;
    @SerializedName("spr_task")
    public BtsHomeTaskWrapper drvSPRTask;
    @SerializedName("spr_area")
    public BtsHomeSprDrvAreaModel sprAreaModel;
    @SerializedName("driver_register")
    public BtsDriverRegisterModel drvRegister;
    @SerializedName("delta")
    public String delta;

    /**
     * btsHomePubAreaModel belongs to the base class; if it is already set while this object is
     * built, it is marked as cached.
     */
    public BtsHomeDriverData() {
        if (btsHomePubAreaModel != null) {
            btsHomePubAreaModel.isCache = true;
        }
    }

    /**
     * Returns a new empty instance, so every field mapped here starts null.
     */
    public static BtsHomeDriverData getDefaultInstance() {
        return new BtsHomeDriverData();
    }

    /**
     * Returns false for a null or empty id and for a null or empty pending list. Otherwise it
     * scans the entries, skips null entries and null routes, and returns true on the first id
     * match. Example: id "r1" with entries [null, route "r2", route "r1"] matches on the third.
     */
    public boolean isValidRouteId(String routeId) {
        if (TextUtils.isEmpty(routeId)) {
            return false;
        }
        if (!CollectionUtils.isEmpty(btsHomeDrvPendingInfoList)) {
            for (BtsHomeDrvPendingInfoModel info : btsHomeDrvPendingInfoList) {
                if (info != null && info.routeInfo != null
                        && TextUtils.equals(info.routeInfo.routeId, routeId)) {
                    Logger.get().debug(TAG, "isValidOrderId contains in btsHomeDriverSuspenseRoutes-->");
                    return true;
                }
            }
        }
        return false;
    }
}
