/*
 * Models a push inviting a user into a trip, parsed by Gson from either IM or outer JSON, with
 * both parsers returning a new instance. It feeds three consumers. getContent supplies the text,
 * getView builds an order card from cardInfo, departure time, addresses and avatar, and
 * startRedirectActivity routes to the invite-confirm page with order, invite, route, date, scene
 * and model parameters. showFloatWindow turns off the floating window only when show is 4.
 */
package com.didi.galrotra.common.push.model;

import android.content.Context;
import android.view.View;

import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.carmate.common.model.BaseModel2;
import com.didi.carmate.common.notification.OrderNotificationView;
import com.didi.carmate.common.push.BtsPushCardInfo;
import com.didi.galrotra.framework.utils.JsonUtils;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class BtsInviteTripInfoMsg extends BtsPushMsg implements BaseModel2 {

    private static final long serialVersionUID = 7810292960686043708L;

    public String action;
    @SerializedName("text")
    public String text;
    @SerializedName("order_id")
    public String orderId;
    @SerializedName("invite_id")
    public String inviteId;
    @SerializedName("passenger_route_id")
    public String psngerRID;   //passenger route id
    @SerializedName("driver_route_id")
    public String driverRID;    //driver route id
    /**
     * Kept as a String and sent under both "dateid" and "date_id".
     */
    @SerializedName("date_id")
    public String dateId;
    @SerializedName("user_role")
    public int role;
    @SerializedName("status")
    public int status;
    @SerializedName("tts_text")
    public String tts;

    @SerializedName("departure_time")
    public String departureTime;
    @SerializedName("from_name")
    public String fromAddress;
    @SerializedName("to_name")
    public String toAddress;

    @SerializedName("head_img_url")
    public String headUrl;

    /**
     * 是否展示(4 不展示)
     */
    @SerializedName("show")
    public int show;

    @SerializedName("scene_msg")
    public String sceneMsg;

    @SerializedName("model_type")
    public int modelType;

    /**
     * Null when push_card_info is absent, and passed to bind as is.
     */
    @SerializedName("push_card_info")
    public BtsPushCardInfo cardInfo;

    public BtsInviteTripInfoMsg() {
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
    public BtsPushMsg parseFromImJsonString(String msg) {
        return JsonUtils.fromJson(msg, BtsInviteTripInfoMsg.class);
    }

    @Override
    public BtsPushMsg parseFromOutJsonString(String msg) {
        return JsonUtils.fromJson(msg, BtsInviteTripInfoMsg.class);
    }

    @Override
    public boolean startRedirectActivity(Context context) {
        // Stays false with no redirect when context is null.
        boolean result = false;
        if (context != null) {
            Map<String, Object> codeMapParams = getCommonParams();
            // Order id and date id each go under two spellings. invite_id is the one key here that
            // the auto-trip message does not send.
            codeMapParams.put("orderid", orderId);
            codeMapParams.put("order_id", orderId);
            codeMapParams.put("passenger_route_id", psngerRID);
            codeMapParams.put("driver_route_id", driverRID);
            codeMapParams.put("invite_id", inviteId);
            codeMapParams.put("dateid", dateId);
            codeMapParams.put("date_id", dateId);
            codeMapParams.put("scene_msg", sceneMsg);
            codeMapParams.put("sourceid", 3);
            codeMapParams.put("model_type", modelType);
            DispatchRouter.getInstance().redirect(context, "/beatles_passenger_inviteconfirm", codeMapParams);
            result = true;
        }
        return result;
    }

    @Override
    public View getView(Context context) {
        // The departure time fills the time slot, where the auto-trip message uses its time
        // description.
        return new OrderNotificationView(context)
                .bind(cardInfo)
                .setTime(departureTime)
                .setFrom(fromAddress)
                .setTo(toAddress)
                .setAvatar(headUrl).getView();
    }

    @Override
    public int getViewHeightInDp() {
        // Must agree with the card built by getView; it matches the auto-trip message's 131.
        return 131;
    }

    @Override
    public int getShowTime() {
        return 7000;
    }

    @Override
    public boolean showFloatWindow() {
        // Only 4 hides the window. A missing key (0) or any other value shows it; for example show
        // = 3 gives true.
        return show != 4;
    }

    @Override
    public String toString() {
        // Appends the base class string after a space.
        return "BtsInviteTripInfoMsg{" +
                "action='" + action + '\'' +
                ", text='" + text + '\'' +
                ", orderId='" + orderId + '\'' +
                ", inviteId='" + inviteId + '\'' +
                ", psngerRID='" + psngerRID + '\'' +
                ", driverRID='" + driverRID + '\'' +
                ", dateId='" + dateId + '\'' +
                ", role=" + role +
                ", status=" + status +
                ", tts='" + tts + '\'' +
                ", departureTime='" + departureTime + '\'' +
                ", fromAddress='" + fromAddress + '\'' +
                ", toAddress='" + toAddress + '\'' +
                ", headUrl='" + headUrl + '\'' +
                ", show=" + show +
                ", sceneMsg='" + sceneMsg + '\'' +
                ", modelType='" + modelType + '\'' +
                '}' + " " + super.toString();
    }
}
