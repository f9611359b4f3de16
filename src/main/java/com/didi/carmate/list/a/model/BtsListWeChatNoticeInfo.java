/*
 * Holds a reminder prompt whose type selects a WeChat or a system-notification reminder, with rich
 * texts for the notice and its go action.
 */
package com.didi.carmate.list.a.model;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BtsListWeChatNoticeInfo implements BtsGsonStruct, Serializable {
    public static final int TYPE_WECHAT = 1;
    public static final int TYPE_SYSTEM_NOTIFICATION = 2;

    @SerializedName("type")
    public int type;
    @SerializedName("notice_text")
    public BtsRichInfo noticeInfo;
    @SerializedName("go_text")
    public BtsRichInfo goInfo;

    /**
     * True only for type 2. Type 1, an absent key (0) and any other value give false.
     */
    public boolean isSysNotificationType() {
        return type == TYPE_SYSTEM_NOTIFICATION;
    }
}
