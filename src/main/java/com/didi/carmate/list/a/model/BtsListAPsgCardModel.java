/*
 * Gson wrapper for one passenger list card. The type constants say which of the three payloads
 * applies: 1 for the driver card, 2 for H5, 3 for the operation banner. Nothing here checks that
 * the payload matches the type.
 */
package com.didi.carmate.list.a.model;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.google.gson.annotations.SerializedName;

public class BtsListAPsgCardModel implements BtsGsonStruct {

    public static final int TYPE_DRV_CARD = 1;
    public static final int TYPE_H5 = 2;
    public static final int TYPE_OP_BANNER = 3;

    @SerializedName("type")
    public int type;

    @SerializedName("card_info")
    public BtsListAPsgItemInfo itemInfo;

    @SerializedName("h5")
    public BtsListH5Model h5;

    @SerializedName("opbanner")
    public BtsListOpBannerModel opBanner;
}
