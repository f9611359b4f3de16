/*
 * Handles a silent push that asks home screens to refresh. It shows neither a float window nor a
 * notification. Its extra action turns the message's role and comma-separated delta string into
 * one of two bus events.
 */
package com.didi.carmate.common.push.model;

import android.content.Context;
import android.text.TextUtils;

import com.didi.carmate.common.bus.event.HomeRefreshEvent;
import com.didi.carmate.common.bus.event.RoleHomeRefreshEvent;
import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.utils.event.EventBusHelper;
import com.didi.carmate.microsys.Logger;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import com.didi.galrotra.common.push.model.BtsPushMsg;

/**
 * 刷新通知消息体
 */
public class BtsRefreshHomeMsg extends BtsPushMsg {
    @SerializedName("action")
    public String action;

    @SerializedName("message_info")
    public MessageInfo messageInfo;

    @Override
    public boolean showFloatWindow() {
        return false;
    }

    @Override
    public boolean showNotification() {
        return false;
    }

    @Override
    public void executeExtraAction(Context context) {
        super.executeExtraAction(context);
        // A push without message_info posts no event at all, though the base extra action has
        // already run.
        if (messageInfo == null) {
            return;
        }
        Logger.logger().info("BtsRefreshHomeMsg" + " executeExtraAction " + messageInfo.role);
        // delta stays null when deltaStr is null or empty. Otherwise "a,b," splits to {"a","b"},
        // because String.split drops trailing empty strings.
        String[] delta = null;
        if (!TextUtils.isEmpty(messageInfo.deltaStr)) {
            delta = messageInfo.deltaStr.split(",");
        }
        // Role 0 selects the plain home refresh, and every other value, such as 1 or -1, goes to
        // the role-specific event.
        if (messageInfo.role == 0) {
            EventBusHelper.getInstance().post(new HomeRefreshEvent(delta));
        } else {
            EventBusHelper.getInstance().post(new RoleHomeRefreshEvent(delta));
        }
    }

    public static class MessageInfo implements BtsGsonStruct, Serializable {
        @SerializedName("role")
        public int role;
        @SerializedName("deltaStr")
        public String deltaStr;
    }
}
