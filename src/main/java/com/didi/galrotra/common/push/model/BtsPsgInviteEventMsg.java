/*
 * Represents the passenger-side notice that a driver has sent an invitation. BtsPushMsg's
 * dispatchers build it for action 20018 from either IM or outside-push JSON. When tapped, it opens
 * the driver invite confirmation page with the invite identifiers. It also reports matching show
 * and click tracking events. The routing and tracking values all come from fields it inherits from
 * BtsInviteTripInfoMsg.
 */
package com.didi.galrotra.common.push.model;

import android.content.Context;

import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.framework.utils.JsonUtils;
import com.didi.hotpatch.Hack;
import com.didi.one.login.LoginFacade;

import java.util.Map;

/**
 * 乘客 ：司机发起邀约订单提醒
 */
public final class BtsPsgInviteEventMsg extends BtsInviteTripInfoMsg {

    public BtsPsgInviteEventMsg() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignored) {}
        }
    }

    @Override
    public boolean startRedirectActivity(Context context) {
        // A null context means no navigation is attempted, and the caller is told the tap was not
        // handled.
        if (context == null) {
            return false;
        }
        // Starting from getCommonParams means the country_iso_code entry is already present
        // whenever isoCode was set, and the invite keys are added on top of it.
        Map<String, Object> paramsMap = getCommonParams();

        //参数有： orderid, passenger_route_id, driver_route_id, invite_id,dateid
        paramsMap.put("orderid", orderId);
        paramsMap.put("passenger_route_id", psngerRID);
        paramsMap.put("driver_route_id", driverRID);
        paramsMap.put("invite_id", inviteId);
        paramsMap.put("dateid", dateId);
        paramsMap.put("scene_msg", sceneMsg);
        paramsMap.put("sourceid", 3); //推push 得到链接的入口
        paramsMap.put("model_type", modelType);

        DispatchRouter.getInstance().redirect(context, "/beatles/driver_invite_confirm", paramsMap);
        // True only means the redirect was handed to DispatchRouter, not that the page actually
        // opened.
        return true;
    }

    @Override
    public BtsPushMsg parseFromImJsonString(String jsonString) {
        // The receiver is only a factory: a brand-new instance is deserialized from the JSON, and
        // this object's own fields are never read or changed.
        return JsonUtils.fromJson(jsonString, BtsPsgInviteEventMsg.class);
    }

    @Override
    public BtsPushMsg parseFromOutJsonString(String jsonString) {

        return JsonUtils.fromJson(jsonString, BtsPsgInviteEventMsg.class);
    }

    @Override
    public void onMessageClick(int pushType) {
        // Sends the same parameters as onMessageShow, including show, with status
        // PUSH_STATUS_INVITE (4). Only the event name's suffix differs: ck here, sw for show.
        OmegaTracker.createEventBuilder("beat_d_push_odp_ch_ck").addParam("order_id", orderId)
                .addParam("status", PUSH_STATUS_INVITE).addParam("user_id", LoginFacade.getUid())
                .addParam("channel", pushChannel).addParam("mode", modelType).addParam("from", pushType)
                .addParam("show", show).report();
    }

    @Override
    public void onMessageShow(int pushType) {
        OmegaTracker.createEventBuilder("beat_d_push_odp_ch_sw").addParam("order_id", orderId)
                .addParam("status", PUSH_STATUS_INVITE).addParam("user_id", LoginFacade.getUid())
                .addParam("channel", pushChannel).addParam("mode", modelType).addParam("from", pushType)
                .addParam("show", show).report();
    }
}
