/*
 * A push message that carries one route id, read from the JSON key "rid", and answers true to
 * isRelatedWithAccount.
 */
package com.didi.carmate.common.push.model;

import com.didi.galrotra.common.push.model.BtsPushMsg;
import com.google.gson.annotations.SerializedName;

/**
 * 车主 - 乘客已读邀请推送消息
 */
public class BtsDrvInviteReadMsg extends BtsPushMsg {

    @SerializedName("rid")
    public String routeId;

    @Override
    public boolean isRelatedWithAccount() {
        return true;
    }
}
