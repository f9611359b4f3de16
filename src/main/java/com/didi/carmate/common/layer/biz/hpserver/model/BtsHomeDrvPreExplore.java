/*
 * Holds the explore guide sent for a driver who is not yet certified: the guide images, the task
 * state, the target page and the page type, all kept as the strings sent.
 */
package com.didi.carmate.common.layer.biz.hpserver.model;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.google.gson.annotations.SerializedName;

/**
 * 车主未认证时的探索引导（引导手势、背景图、目标页）
 */
public class BtsHomeDrvPreExplore implements BtsGsonStruct {

    @SerializedName("guide_hand_url")
    public String guideHandUrl;

    @SerializedName("bg_img")
    public String bgImg;

    /** "1" 任务已完成 */
    @SerializedName("finish_task")
    public String finishTask;

    @SerializedName("target_url")
    public String targetUrl;

    @SerializedName("page_type")
    public String pageType;

    /** 是否来自网络（而非缓存） */
    private transient boolean fromNet = true;

    public boolean isFromNet() {
        return fromNet;
    }

    /**
     * The field is transient, so it is never in the JSON; it starts as true and stays true until
     * it is set to false here.
     */
    public void setFromNet(boolean fromNet) {
        this.fromNet = fromNet;
    }
}
