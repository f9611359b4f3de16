package com.didi.carmate.detail.net.model;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 订单与意向单共有的信息
 */
public class BtsOrderBaseModel implements BaseModel2 {

    /**
     * 订单模式，2 为站点拼车(上下车站点)，其余为普通订单
     */
    @SerializedName("mode")
    public int mode;

    /**
     * 路线标签
     */
    @SerializedName("tag_list")
    public List<BtsRichInfo> tagList;
}
