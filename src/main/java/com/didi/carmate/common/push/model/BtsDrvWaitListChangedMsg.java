/*
 * Represents the driver's waiting-list change push. It is shown as a system notification and as an
 * in-app message view built from messageInfo's title and desc, on screen for 7000 ms. Whether the
 * float window shows is decided by the top activity when that is a BtsBaseActivity, and by the
 * base class otherwise. On receipt it posts a RouteListChangedEvent carrying itself. A tap
 * dispatches a scheme taken from messageInfo first, or from notificationInfo when messageInfo is
 * missing. Click tracking sends the order, route and score fields with a channel code that depends
 * on the click type and the push channel.
 */
package com.didi.carmate.common.push.model;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.didi.carmate.common.base.ui.ActivityStack;
import com.didi.carmate.common.base.ui.BtsBaseActivity;
import com.didi.carmate.common.dispatcher.Dispatcher;
import com.didi.carmate.common.event.OrderRouteEvents;
import com.didi.carmate.common.push.model.common.BtsMessageInfo;
import com.didi.carmate.common.push.model.common.BtsNotificationInfo;
import com.didi.carmate.common.utils.event.EventBusHelper;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.widget.ui.MessageViewBuilder;
import com.google.gson.annotations.SerializedName;
import com.didi.galrotra.common.push.model.BtsPushMsg;

/**
 * 车主-候客列表_Full_状态所在订单新增or解散
 */
public class BtsDrvWaitListChangedMsg extends BtsPushMsg {

    @SerializedName("rid")
	public String routeId;

    @SerializedName("oid")
	public String orderId;

	@SerializedName("message_info")
	public BtsMessageInfo messageInfo;

	@SerializedName("notification_info")
	public BtsNotificationInfo notificationInfo;

	@SerializedName("order_score_show")
	public String orderScoreShow;

	@SerializedName("order_score_real")
	public String orderScoreReal;

	@Override
	public boolean showNotification() {
		return true;
	}

	@Override
	public boolean showFloatWindow() {
        // The current top activity gets to veto or allow the float window, so the answer can
        // change between calls.
        Activity ctx = ActivityStack.getInstance().getTopActivity();
        if (ctx instanceof BtsBaseActivity) {
            return ((BtsBaseActivity) ctx).showFloatWindow();
        }
        return super.showFloatWindow();
    }

    @Override
    public View getView(Context context) {
        MessageViewBuilder builder = new MessageViewBuilder(context);
        // With no messageInfo, an empty builder view is still returned rather than null.
        if (messageInfo == null) {
            return builder.build();
        }

        if (messageInfo.title != null) {
            builder.setTitle(messageInfo.title);
        }
        if (messageInfo.desc != null) {
            builder.setDesc(messageInfo.desc);
        }
        return builder.build();
    }

    @Override
    public void executeExtraAction(Context ctx) {
        // Base handling runs first; the route list event follows, so listeners receive this fully
        // parsed message.
        super.executeExtraAction(ctx);

        EventBusHelper.getInstance().post(new OrderRouteEvents.RouteListChangedEvent(this));
    }

	@Override
	public String getContent() {
		if (notificationInfo != null) {
			return notificationInfo.title;
		}
        return "";
    }

    @Override
    public int getViewHeightInDp() {
        return -2;
    }

    @Override
	public boolean startRedirectActivity(Context context) {
		//redirectPage
		String schema = "";

		// A non-null messageInfo wins even if its scheme is null; notificationInfo is consulted
		// only when messageInfo is absent.
		if (messageInfo == null) {
			if (notificationInfo != null) {
				schema = notificationInfo.scheme;
			}
		} else {
			schema = messageInfo.scheme;
		}

		// Dispatch happens and true is returned even when schema is still the empty string.
		Dispatcher.getInstance().dispatch(context, schema);
		return true;
	}

	@Override
	public int getShowTime() {
		return 7 * 1000;
	}

	@Override
	public String toString() {
		return "BtsDrvWaitListChangedMsg{" +
				"routeId='" + routeId + '\'' +
				", orderId='" + orderId + '\'' +
				", messageInfo=" + messageInfo +
				", notificationInfo=" + notificationInfo +
				'}';
	}

	private void reportMessageClick(String channel) {
        Logger.trace()
                .event("beatles_d_outside_ck")
                .put("order_id", orderId)
				.put("route_id", routeId)
				.put("order_score_show", orderScoreShow)
				.put("order_score_real", orderScoreReal)
                .put("channel", channel)
                .report();
    }

    @Override
    public void onMessageClick(int type) {
        super.onMessageClick(type);
        if (type == 1) {
            String channel;
			// Maps the push channel to a report code. A null channel gives null, "3" gives "2",
			// and any other value, such as "1", gives "3".
			channel = pushChannel == null ? null : "3".equals(pushChannel) ? "2" : "3";
            reportMessageClick(channel);
        } else if (type == 2) {
            reportMessageClick("1");
        }
    }
}
