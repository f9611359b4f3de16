/*
 * Carries the driver's "passenger wait timed out" push. It needs an account and always asks for a
 * system notification but never a float window. The notification text is notificationInfo's title,
 * or "" when that is missing. A tap dispatches notificationInfo's scheme. handleDefaultDialog
 * shows alertInfo through AlertDialogHelper under the tag "time_out_dlg", and does nothing without
 * it.
 */
package com.didi.carmate.common.push.model;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.didi.carmate.common.dispatcher.Dispatcher;
import com.didi.carmate.common.model.order.BtsAlertInfo;
import com.didi.carmate.common.push.model.common.BtsNotificationInfo;
import com.didi.galrotra.common.widget.AlertDialogHelper;
import com.google.gson.annotations.SerializedName;
import com.didi.galrotra.common.push.model.BtsPushMsg;

/**
 * 车主 - 用户等待超时推送消息
 */
public class BtsDrvRouteTimeOutMsg extends BtsPushMsg {

    @SerializedName("rid")
    public String routeId;

    @SerializedName("alert_info")
    public BtsAlertInfo alertInfo;

    @SerializedName("notification_info")
    public BtsNotificationInfo notificationInfo;

    @Override
    public boolean isRelatedWithAccount() {
        return true;
    }

    @Override
    public String getContent() {
        if (notificationInfo == null) {
            return "";
        }
        return notificationInfo.title;
    }

    @Override
    public boolean showNotification() {
        return true;
    }

    @Override
    public boolean showFloatWindow() {
        return false;
    }

    @Override
    public boolean startRedirectActivity(Context context) {
        // Both a context and notificationInfo are required; otherwise false is returned and
        // nothing is dispatched. The scheme itself is passed on without a null check.
        if (context != null && notificationInfo != null) {
            String scheme = notificationInfo.scheme;
            Dispatcher.getInstance().dispatch(context, scheme);
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return "BtsDrvRouteTimeOutMsg{" +
                "routeId='" + routeId + '\'' +
                ", alertInfo=" + alertInfo +
                ", notificationInfo=" + notificationInfo +
                '}';
    }

    public void handleDefaultDialog(FragmentActivity ctx) {
        if (alertInfo == null) {
            return;
        }

        // 车主 - 超时 的弹窗
        AlertDialogHelper.show(ctx, alertInfo, "time_out_dlg");
    }
}
