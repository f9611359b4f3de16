/*
 * Push notification for an order on a similar route, decoded either from a Wire protobuf or from
 * outside JSON. parseFromPb fills this instance from BeatlesNormalOrderPushReq and then reads the
 * optional json_extra string for card info, extra params and the country code. The message
 * supplies its own card view, built by OrderNotificationView, with a fixed height and show time. A
 * click routes to the driver order detail page. Show and click each report a tracking event with
 * the same fields.
 */
package com.didi.carmate.common.push.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.carmate.common.notification.OrderNotificationView;
import com.didi.carmate.common.push.BtsPushCardInfo;
import com.didi.galrotra.common.push.protobuffer.BeatlesNormalOrderPushReq;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.framework.utils.JsonUtils;
import com.didi.hotpatch.Hack;
import com.didi.one.login.LoginFacade;
import com.google.gson.annotations.SerializedName;
import com.squareup.wire.Wire;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.didi.galrotra.common.push.model.BtsPushMsg;

public class BtsSimilarRouteMsg extends BtsPushMsg {

    static final long serialVersionUID = 5908364226086548798L;

    public static final int TYPE_CARPOOL_ORDER = 1;

    @SerializedName("oid")
    public String orderId;

    @SerializedName("rid")
    public String routeId;

    // 消息文案
    @SerializedName("tx")
    public String pushText;

    // 头像url
    public String headUrl;

    // 出发地
    public String fromName;

    // 目的地
    public String toName;

    // 附加信息
    public String extraInfo;

    // 何时上车
    public String setupTimeDesc;

    // 订单类型
    public int orderType;

    @SerializedName("sound")
    public int sound;

    // 日期id
    @SerializedName("date_id")
    public long dateId;
    @SerializedName("scene_msg")
    public String sceneMsg;

    // 通知卡片信息
    public BtsPushCardInfo cardInfo;

    // 跳转的使用
    @SerializedName("back_url")
    public String backUrl;

    @SerializedName("extra_params")
    public String extraParam;

    public BtsSimilarRouteMsg() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public String getContent() {
        return pushText;
    }

    @Override
    public boolean isRelatedWithAccount() {
        return true;
    }

    @Override
    public boolean showNotification() {
        // Returns false; the card view from getView is what presents this message.
        return false;
    }

    @Override
    public View getView(Context context) {
        // cardInfo may be null here when json_extra had no card info; the avatar is always hidden,
        // so headUrl is not shown in this view.
        return new OrderNotificationView(context).bind(cardInfo)
                .setTime(setupTimeDesc).setFrom(fromName).setTo(toName)
                .setAvatarVisibility(View.GONE).getView();
    }

    @Override
    public int getViewHeightInDp() {
        return 131;
    }

    @Override
    public int getShowTime() {
        return 7000;
    }

    @Override
    public boolean startRedirectActivity(Context context) {
        if (context == null) {
            return false;
        }

        // The keys here ("orderid", "routeid", "dateid") have no underscore, unlike the order_id
        // key BtsSafeModeMsg uses; the keys the target route reads must match.
        Map<String, Object> params = getCommonParams();
        params.put("orderid", orderId);
        params.put("routeid", routeId);
        params.put("dateid", dateId);
        params.put("scene_msg", sceneMsg);
        params.put("sourceid", 3);
        params.put("backUrl", backUrl);
        params.put("country_iso_code", isoCode);
        params.put("extra_params", extraParam);

        DispatchRouter.getInstance().redirect(context, "/beatles_driver_orderdetail", params);

        return true;
    }

    @Override
    public BtsPushMsg parseFromPb(byte[] pbData) {
        BeatlesNormalOrderPushReq req;
        try {
            // A decode failure is caught and turns into a null return, not this instance.
            req = new Wire().parseFrom(pbData, BeatlesNormalOrderPushReq.class);
        } catch (IOException e) {
            e.printStackTrace();
            req = null;
        }
        if (req == null) {
            return null;
        }

        // Wire.get returns the second argument when the protobuf field is absent, so missing
        // strings become "" and not null.
        this.orderId = Wire.get(req.order_id, "");
        this.routeId = Wire.get(req.route_id, "");
        this.pushText = Wire.get(req.push_text, "");
        this.headUrl = Wire.get(req.head_url, "");
        this.fromName = Wire.get(req.from_name, "");
        this.toName = Wire.get(req.to_name, "");
        this.extraInfo = Wire.get(req.extra_info, "");
        this.setupTimeDesc = Wire.get(req.setup_time_desc, "");
        this.orderType = Wire.get(req.order_type, BeatlesNormalOrderPushReq.DEFAULT_ORDER_TYPE);
        this.dateId = Wire.get(req.date_id, BeatlesNormalOrderPushReq.DEFAULT_DATE_ID);
        this.sceneMsg = Wire.get(req.scene_msg, "");
        String jsonExtra = Wire.get(req.json_extra, "");
        // An empty or absent json_extra skips this block and leaves cardInfo, extraParam and
        // isoCode unchanged.
        if (!TextUtils.isEmpty(jsonExtra)) {
            try {
                // Only this constructor can throw JSONException; when it does, none of the three
                // extra fields is set.
                JSONObject obj = new JSONObject(jsonExtra);
                JSONObject cardInfoObj = obj.optJSONObject("push_card_info");
                if (cardInfoObj != null) {
                    cardInfo = JsonUtils.fromJson(cardInfoObj.toString(), BtsPushCardInfo.class);
                }
                // optString returns "" for a missing key, so a json_extra without these keys still
                // overwrites extraParam and isoCode with "".
                this.extraParam = obj.optString("extra_params");
                this.isoCode = obj.optString("country_iso_code");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Returns the receiver itself, mutated, rather than a new object.
        return this;
    }

    @Override
    public BtsPushMsg parseFromOutJsonString(String jsonData) {
        // The JSON path, unlike parseFromPb, builds a new instance, and json_extra is not unpacked
        // here.
        return JsonUtils.fromJson(jsonData, BtsSimilarRouteMsg.class);
    }

    @Override
    public String toString() {
        // extraParam and isoCode are left out of this string.
        return "BtsSimilarRouteMsg{" +
                "orderId='" + orderId + '\'' +
                ", routeId='" + routeId + '\'' +
                ", pushText='" + pushText + '\'' +
                ", headUrl='" + headUrl + '\'' +
                ", fromName='" + fromName + '\'' +
                ", toName='" + toName + '\'' +
                ", extraInfo='" + extraInfo + '\'' +
                ", setupTimeDesc='" + setupTimeDesc + '\'' +
                ", orderType=" + orderType +
                ", sound=" + sound +
                ", dateId=" + dateId +
                ", sceneMsg='" + sceneMsg + '\'' +
                ", cardInfo=" + cardInfo +
                ", backUrl='" + backUrl + '\'' +
                "} " + super.toString();
    }

    @Override
    public void onMessageClick(int from) {
        // The click and show events differ only in the event name; status is always 1, and from is
        // passed in by the caller.
        OmegaTracker.createEventBuilder("beat_d_push_odp_ch_ck")
                .add("order_id", orderId)
                .add("status", 1)
                .add("user_id", LoginFacade.getUid())
                .add("channel", pushChannel)
                .add("from", from).report();
    }

    @Override
    public void onMessageShow(int from) {
        OmegaTracker.createEventBuilder("beat_d_push_odp_ch_sw")
                .add("order_id", orderId)
                .add("status", 1)
                .add("user_id", LoginFacade.getUid())
                .add("channel", pushChannel)
                .add("from", from).report();
    }
}
