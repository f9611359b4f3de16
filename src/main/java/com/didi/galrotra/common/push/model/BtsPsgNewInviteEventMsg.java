/*
 * Represents the passenger-side push telling the user that a driver published a new trip. The
 * dispatchers create it for action 20026. When tapped, it routes to the passenger invite page, and
 * it reports show and click events with status PUSH_STATUS_NEW. The redirect can rewrite
 * modelType, so the order of calls affects what tracking reports afterwards.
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
 * 乘客：司机主动订单 push 消息
 */
public final class BtsPsgNewInviteEventMsg extends BtsAutoTripInfoMsg {

    public BtsPsgNewInviteEventMsg() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignored) {}
        }
    }

    @Override
    public boolean startRedirectActivity(Context context) {
        if (context == null) {
            return false;
        }
        // orderId and dateId are each sent under two key spellings, for example both orderid and
        // order_id. The target page can read either one.
        Map<String, Object> paramsMap = getCommonParams();
        paramsMap.put("orderid", orderId);
        paramsMap.put("order_id", orderId);
        paramsMap.put("driver_route_id", driverRouteId);
        paramsMap.put("dateid", dateId);
        paramsMap.put("date_id", dateId);
        paramsMap.put("scene_msg", sceneMsg);
        paramsMap.put("sourceid", 3); //推push 得到链接的入口
        // This writes back into the field rather than a local copy. After one redirect, a message
        // with no model type reports mode 2 in later click or show events instead of 0.
        if (modelType == 0) {
            modelType = 2;
        }
        paramsMap.put("model_type", modelType); //未设置时默认传2
        DispatchRouter.getInstance().redirect(context, "/beatles/passenger_invite", paramsMap);
        return true;
    }

    @Override
    public BtsPushMsg parseFromImJsonString(String jsonString) {
        // Both parse paths deserialize a fresh instance and leave the receiver untouched.
        return JsonUtils.fromJson(jsonString, BtsPsgNewInviteEventMsg.class);
    }

    @Override
    public BtsPushMsg parseFromOutJsonString(String jsonString) {
        return JsonUtils.fromJson(jsonString, BtsPsgNewInviteEventMsg.class);
    }

    @Override
    public void onMessageClick(int pushType) {
        // Unlike the driver-invite message, this event carries no show parameter.
        OmegaTracker.createEventBuilder("beat_p_push_odp_ch_ck").addParam("order_id", orderId)
                .addParam("status", PUSH_STATUS_NEW).addParam("user_id", LoginFacade.getUid())
                .addParam("channel", pushChannel).addParam("mode", modelType).addParam("from", pushType).report();
    }

    @Override
    public void onMessageShow(int pushType) {
        OmegaTracker.createEventBuilder("beat_p_push_odp_ch_sw").addParam("order_id", orderId)
                .addParam("status", PUSH_STATUS_NEW).addParam("user_id", LoginFacade.getUid())
                .addParam("channel", pushChannel).addParam("mode", modelType).addParam("from", pushType).report();
    }
}
