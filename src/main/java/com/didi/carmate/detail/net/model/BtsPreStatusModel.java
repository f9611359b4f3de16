/*
 * Gson-mapped, Serializable status card: title and desc are rich text, and btn is the user action
 * that the card's button carries.
 */
package com.didi.carmate.detail.net.model;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.model.BtsUserAction;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 邀请前详情的状态卡片：标题、说明（可带图标）和一个按钮
 */
public class BtsPreStatusModel implements BtsGsonStruct, Serializable {
    @SerializedName("title")
    public BtsRichInfo title;
    @SerializedName("desc")
    public BtsRichInfo desc;
    @SerializedName("btn")
    public BtsUserAction btn;
}
