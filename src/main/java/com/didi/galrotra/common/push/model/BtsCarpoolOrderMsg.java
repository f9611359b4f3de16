/*
 * Models a carpool order push for drivers, extending the similar-route message and reusing its
 * order, route, text and card fields. It can be filled from a protobuf body through Wire, where
 * each missing field falls back to an empty string or the message's default. An optional JSON
 * extra string adds the card info and the country ISO code. It can also be built from outer JSON
 * by Gson. startRedirectActivity routes to the driver order detail page, and onMessageShow and
 * onMessageClick send tracking events tagged with order id, user id, channel and source.
 */
package com.didi.galrotra.common.push.model;

import android.content.Context;
import android.text.TextUtils;

import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.carmate.common.push.BtsPushCardInfo;
import com.didi.galrotra.common.push.protobuffer.BeatlesCarpoolOrderPushNewReq;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.framework.utils.JsonUtils;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.hotpatch.Hack;
import com.didi.one.login.LoginFacade;
import com.google.gson.annotations.SerializedName;
import com.squareup.wire.Wire;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.didi.carmate.common.push.model.BtsSimilarRouteMsg;

public class BtsCarpoolOrderMsg extends BtsSimilarRouteMsg {

    public List<String> matchedOrderIds;
    @SerializedName("cpid")
    public String carpoolId;

    public BtsCarpoolOrderMsg() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e1) {}
        }
    }

    @Override
    public String getContent() {
        // pushText is inherited from the parent class, and parseFromPb sets it.
        return pushText;
    }

    @Override
    public BtsPushMsg parseFromPb(byte[] msgBody) {
        BeatlesCarpoolOrderPushNewReq pb = null;
        try {
            // An IOException is logged and leaves pb null, which the check below turns into a null
            // result.
            pb = new Wire().parseFrom(msgBody, BeatlesCarpoolOrderPushNewReq.class);
        } catch (IOException e) {
            LogUtils2.error(e);
        }
        if (pb == null) {
            return null;
        }

        // Wire.get returns the fallback when a field is absent, so these string fields become
        // empty rather than null.
        this.orderId = Wire.get(pb.order_id, "");
        this.routeId = Wire.get(pb.route_id, "");
        this.pushText = Wire.get(pb.push_text, "");
        this.headUrl = Wire.get(pb.head_url, "");
        this.fromName = Wire.get(pb.from_name, "");
        this.toName = Wire.get(pb.to_name, "");
        this.extraInfo = Wire.get(pb.extra_info, "");
        this.setupTimeDesc = Wire.get(pb.setup_time_desc, "");
        // Order type and matched ids fall back to the generated defaults of the protobuf class.
        this.orderType = Wire.get(pb.order_type, BeatlesCarpoolOrderPushNewReq.DEFAULT_ORDER_TYPE);
        this.matchedOrderIds = Wire.get(pb.matched_order_ids, BeatlesCarpoolOrderPushNewReq.DEFAULT_MATCHED_ORDER_IDS);
        this.sceneMsg = Wire.get(pb.scene_msg, "");
        this.carpoolId = Wire.get(pb.carpool_id, "");
        // json_extra is optional. When it is empty, cardInfo and isoCode keep their previous
        // values.
        String jsonExtra = Wire.get(pb.json_extra, "");
        if (!TextUtils.isEmpty(jsonExtra)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonExtra);
                // The card object is turned back into a string and parsed by Gson. A missing key
                // leaves cardInfo untouched.
                JSONObject pushCardInfoJo = jsonObject.optJSONObject("push_card_info");
                if (pushCardInfoJo != null) {
                    cardInfo = JsonUtils.fromJson(pushCardInfoJo.toString(), BtsPushCardInfo.class);
                }

                // optString yields an empty string when the key is absent.
                this.isoCode = jsonObject.optString("country_iso_code");
            } catch (JSONException e) {
                // A malformed extra is only logged. Fields already set from the protobuf are kept,
                // and this instance is still returned.
                LogUtils2.error(e);
            }
        }
        return this;
    }

    @Override
    public BtsPushMsg parseFromOutJsonString(String msg) {
        // Returns a new instance from Gson rather than filling this one.
        return JsonUtils.fromJson(msg, BtsCarpoolOrderMsg.class);
    }

    @Override
    public boolean startRedirectActivity(Context context) {
        // Stays false with no routing when context is null. Otherwise order, route and carpool
        // ids, scene, back URL and ISO code go to the driver order detail page.
        boolean result = false;
        if (context != null) {
            Map<String, Object> codeMapParams = getCommonParams();
            codeMapParams.put("orderid", orderId);
            codeMapParams.put("routeid", routeId);
            codeMapParams.put("carpool_id", carpoolId);
            codeMapParams.put("scene_msg", sceneMsg);
            codeMapParams.put("backUrl", backUrl);
            codeMapParams.put("sourceid", 3);
            codeMapParams.put("country_iso_code", isoCode);
            DispatchRouter.getInstance().redirect(context, "/beatles_driver_orderdetail", codeMapParams);
            result = true;
        }
        return result;
    }

    @Override
    public boolean isRelatedWithAccount() {
        // Reports true, in contrast to the H5 and role-change messages, which return false.
        return true;
    }

    @Override
    public String toString() {
        return "BtsCarpoolOrderMsg{" +
                "matchedOrderIds=" + matchedOrderIds +
                ", carpoolId='" + carpoolId + '\'' +
                "} " + super.toString();
    }

    /**
     * 上报推送展示
     */
    @Override
    public void onMessageShow(int source) {
        // status is always 1, and user_id is read from LoginFacade when the event is sent.
        OmegaTracker.createEventBuilder("beat_d_push_odp_ch_sw")
                .addParam("order_id", orderId)
                .addParam("status", 1)
                .addParam("user_id", LoginFacade.getUid())
                .addParam("channel", pushChannel)
                .addParam("from", source).send();
    }

    /**
     * 上报推送点击
     */
    @Override
    public void onMessageClick(int source) {
        // Sends the same parameters as the show event, differing only in the event name.
        OmegaTracker.createEventBuilder("beat_d_push_odp_ch_ck")
                .addParam("order_id", orderId)
                .addParam("status", 1)
                .addParam("user_id", LoginFacade.getUid())
                .addParam("channel", pushChannel)
                .addParam("from", source).send();
    }
}
