/*
 * Response that maps only status_area into preStatus, alongside whatever fields BtsBaseObject
 * itself maps.
 */
package com.didi.carmate.detail.pre.drv.m.m;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.detail.net.model.BtsPreStatusModel;
import com.google.gson.annotations.SerializedName;

/**
 * 车主邀请前详情刷新状态卡片的返回，只带状态卡片，不是整页数据
 */
public class BtsRefreshPreStatusModel extends BtsBaseObject {
    @SerializedName("status_area")
    public BtsPreStatusModel preStatus;
}
