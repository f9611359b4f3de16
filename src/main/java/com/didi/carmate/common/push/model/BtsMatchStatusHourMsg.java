/*
 * Push message model whose content is the title of its notification info and whose click
 * dispatches that info's scheme; it is always tied to the account, shown as a notification and
 * never as a float window.
 */
package com.didi.carmate.common.push.model;

import android.content.Context;

import com.didi.carmate.common.dispatcher.Dispatcher;
import com.didi.carmate.common.push.model.common.BtsNotificationInfo;
import com.google.gson.annotations.SerializedName;
import com.didi.galrotra.common.push.model.BtsPushMsg;

/**
 * 司乘匹配状态每小时更新信息
 */
public class BtsMatchStatusHourMsg extends BtsPushMsg {

    /**
     * 通知栏信息
     */
    @SerializedName("notification_info")
    public BtsNotificationInfo notificationInfo;

    /**
     * 订单ID
     */
    public String oid;

    @Override
    public String getContent() {
        // With no notification info the content is an empty string rather than null.
        if (notificationInfo == null) {
            return "";
        }
        return notificationInfo.title;
    }

    @Override
    public boolean startRedirectActivity(Context context) {
        // Returns false without dispatching when either the context or the notification info is
        // missing; the scheme itself is passed on unchecked.
        if (context != null && notificationInfo != null) {
            Dispatcher.getInstance().dispatch(context, notificationInfo.scheme);
            return true;
        }
        return false;
    }


    @Override
    public boolean isRelatedWithAccount() {
        return true;
    }

    @Override
    public boolean showFloatWindow() {
        return false;
    }

    @Override
    public boolean showNotification() {
        return true;
    }
}
