/*
 * Push message about an order status change, parsed from JSON on both the IM and the outside
 * channel. On redirect it stores itself in a static field and routes to the order status change
 * page with the order id, role and country code. A static map keyed by msgId records when messages
 * with a positive countdown arrive. getReceivedTime returns that recorded time, or the current
 * time when none was stored.
 */
package com.didi.carmate.common.push.model;

import android.content.Context;

import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.galrotra.framework.utils.JsonUtils;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;
import com.didi.galrotra.common.push.model.BtsPushMsg;

public class BtsSafeModeMsg extends BtsPushMsg {

    /**
     * Holds the last message that started a redirect; it is shared by every instance and is set
     * only in startRedirectActivity.
     */
    public static BtsSafeModeMsg mSafeModeMsg;
    // 按msgId记录的消息接收时间
    private static Map<String, Long> mReceivedMsgTime = new HashMap<>();

    @SerializedName("tx")
    public String content;
    @SerializedName("oid")
    public String orderId;
    @SerializedName("rl")
    public int userRole;

    // 订单新状态
    @SerializedName("order_new_status")
    public int orderNewStatus = -1;
    // 倒计时，大于0时记录接收时间
    @SerializedName("countdown")
    public int countdown = 60;

    @SerializedName("title")
    public BtsRichInfo title;
    @SerializedName("sub_title")
    public BtsRichInfo subTitle;

    public BtsSafeModeMsg() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public String getContent() {
        return this.content;
    }

    @Override
    public String toString() {
        final StringBuilder b = new StringBuilder("BtsSafeModeMsg{");
        b.append("content='").append(content).append('\'');
        b.append(", orderId='").append(orderId).append('\'');
        b.append(", userRole=").append(userRole);
        b.append(", orderNewStatus=").append(orderNewStatus);
        b.append(", countdown=").append(countdown);
        b.append(", title=").append(title);
        b.append(", subTitle=").append(subTitle);
        b.append('}');
        return b.toString();
    }

    @Override
    public boolean startRedirectActivity(Context context) {
        // A null context returns false before mSafeModeMsg is assigned or any routing happens.
        if (context == null) {
            return false;
        }

        // Assigned before the redirect call, so the static reference is already set when routing
        // begins.
        mSafeModeMsg = this;
        Map<String, Object> params = getCommonParams();
        params.put("order_id", orderId);
        params.put("role", userRole);
        params.put("sourceid", 3);
        params.put("country_iso_code", isoCode);

        DispatchRouter.getInstance().redirect(context, "/beatles/order_status_change", params);

        return true;
    }

    @Override
    public boolean showNotification() {
        return true;
    }

    @Override
    public BtsPushMsg parseFromImJsonString(String jsonData) {
        return JsonUtils.fromJson(jsonData, BtsSafeModeMsg.class);
    }

    @Override
    public BtsPushMsg parseFromOutJsonString(String jsonData) {
        return JsonUtils.fromJson(jsonData, BtsSafeModeMsg.class);
    }

    public static void recordTimestamp(BtsSafeModeMsg msgInfo) {
        // A countdown of zero or less records nothing, so getReceivedTime for that message always
        // falls back to the current time.
        if (msgInfo.countdown <= 0) {
            return;
        }
        mReceivedMsgTime.put(msgInfo.msgId, System.currentTimeMillis());
    }

    public static long getReceivedTime(BtsSafeModeMsg msgInfo) {
        // For example, a message recorded at 1000 ms returns 1000 on a later call, while an
        // unrecorded msgId returns whatever the clock reads at the time of the call.
        if (mReceivedMsgTime.containsKey(msgInfo.msgId)) {
            return mReceivedMsgTime.get(msgInfo.msgId);
        }
        // 未记录时返回当前时间
        return System.currentTimeMillis();
    }
}
