/*
 * Models a push message announcing an automatically matched trip, with short JSON keys mapped to
 * fields by Gson. Either parse method returns a new instance from the same JSON. getView builds a
 * notification card from cardInfo plus the time text, route ends and avatar, and getViewHeightInDp
 * reports its height as 131. startRedirectActivity routes to the invite-confirm page with order,
 * route, date, scene and model parameters.
 */
package com.didi.galrotra.common.push.model;

import android.content.Context;
import android.view.View;

import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.carmate.common.notification.OrderNotificationView;
import com.didi.carmate.common.push.BtsPushCardInfo;
import com.didi.galrotra.framework.utils.JsonUtils;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class BtsAutoTripInfoMsg extends BtsPushMsg {

    @SerializedName("rid")
    public String driverRouteId;
    @SerializedName("type")
    public int type;
    @SerializedName("oid")
    public String orderId;
    /**
     * Passenger route id, sent as "passenger_route_id" on redirect.
     */
    @SerializedName("prid")
    public String psngerRouteId;
    @SerializedName("tx")
    public String text;

    @SerializedName("head")
    public String headUrl;
    @SerializedName("desc")
    public String timeDesc;
    @SerializedName("from")
    public String fromAddress;
    @SerializedName("to")
    public String toAddress;
    @SerializedName("snd")
    public int sound;
    /**
     * Kept as a String here, while the failure message holds its date id as a long. It is sent
     * under both "dateid" and "date_id".
     */
    @SerializedName("did")
    public String dateId;
    @SerializedName("scene_msg")
    public String sceneMsg;
    @SerializedName("model_type")
    public int modelType;
    @SerializedName("push_card_info")
    public BtsPushCardInfo cardInfo;
    @SerializedName("ut")
    public long updateTime;

    public static final int MATCH_WITH_ORDER = 0;
    public static final int MATCH_WITH_ROUTE = 1;

    public BtsAutoTripInfoMsg() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e1) {}
        }
    }

    @Override
    public String getContent() {
        return text;
    }

    @Override
    public BtsPushMsg parseFromOutJsonString(String msg) {
        return JsonUtils.fromJson(msg, BtsAutoTripInfoMsg.class);
    }

    @Override
    public BtsPushMsg parseFromImJsonString(String msg) {
        return JsonUtils.fromJson(msg, BtsAutoTripInfoMsg.class);
    }

    @Override
    public boolean startRedirectActivity(Context context) {
        // Stays false, and nothing is routed, when context is null.
        boolean result = false;
        if (context != null) {
            Map<String, Object> codeMapParams = getCommonParams();
            // Order id and date id each go under two key spellings. Removing either spelling
            // changes what the target page receives.
            codeMapParams.put("orderid", orderId);
            codeMapParams.put("order_id", orderId);
            codeMapParams.put("passenger_route_id", psngerRouteId);
            codeMapParams.put("driver_route_id", driverRouteId);
            codeMapParams.put("dateid", dateId);
            codeMapParams.put("date_id", dateId);
            codeMapParams.put("scene_msg", sceneMsg);
            codeMapParams.put("model_type", modelType);
            // sourceid is fixed at 3, the same value the other redirecting messages here send.
            codeMapParams.put("sourceid", 3);

            DispatchRouter.getInstance().redirect(context, "/beatles_passenger_inviteconfirm", codeMapParams);

            result = true;
        }

        return result;
    }

    @Override
    public View getView(Context context) {
        // Each builder call returns the wrapper, so the chain must end with getView to obtain the
        // Android View.
        return new OrderNotificationView(context)
                .bind(cardInfo)
                .setTime(timeDesc)
                .setFrom(fromAddress)
                .setTo(toAddress)
                .setAvatar(headUrl)
                .getView();
    }

    @Override
    public int getViewHeightInDp() {
        // Must agree with the card built by getView; the invite message returns the same 131.
        return 131;
    }

    @Override
    public int getShowTime() {
        return 7000;
    }

    @Override
    public String toString() {
        // Leaves out modelType and cardInfo, and appends the base class string.
        return "BtsAutoTripInfoMsg{" +
                "driverRouteId='" + driverRouteId + '\'' +
                ", type=" + type +
                ", orderId='" + orderId + '\'' +
                ", psngerRouteId='" + psngerRouteId + '\'' +
                ", text='" + text + '\'' +
                ", headUrl='" + headUrl + '\'' +
                ", timeDesc='" + timeDesc + '\'' +
                ", fromAddress='" + fromAddress + '\'' +
                ", toAddress='" + toAddress + '\'' +
                ", sound=" + sound +
                ", dateId='" + dateId + '\'' +
                ", updateTime=" + updateTime +
                ", sceneMsg='" + sceneMsg + '\'' +
                "} " + super.toString();
    }
}
