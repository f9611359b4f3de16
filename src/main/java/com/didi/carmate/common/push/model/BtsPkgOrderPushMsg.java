/*
 * Models a driver push that offers two passenger orders as one package, parsed through the same
 * JSON mapping on both push channels. A tap opens the driver order detail page with the first
 * order as the main order and the second as the packed one. getView builds a card of fixed height
 * showing both passengers, and the show and click events are keyed by the two order ids joined
 * with an underscore. Every method that reads the orders needs at least two entries, and the
 * card's passenger rows are filled only when there are exactly two.
 */
package com.didi.carmate.common.push.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.didi.carmate.common.R;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.carmate.common.model.BaseModel2;
import com.didi.carmate.common.push.BtsPushCardInfo;
import com.didi.carmate.common.richinfo.RichInfoText;
import com.didi.carmate.common.utils.ImageUtils;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.common.widget.BtsCircleImageView;
import com.didi.galrotra.framework.utils.JsonUtils;
import com.didi.sdk.util.collection.CollectionUtil;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;
import com.didi.galrotra.common.push.model.BtsPushMsg;

/**
 * 司机端打包订单推送
 */
public class BtsPkgOrderPushMsg extends BtsPushMsg implements BaseModel2 {
    private static final long serialVersionUID = -6476507670879412374L;
    /**
     * Index 0 is the main order and index 1 the packed one; entries after the second are ignored
     * by every method here.
     */
    @SerializedName("order_infos")
    public List<OrderBean> orderInfos;
    @SerializedName("trip_info")
    public TripInfo tripInfo;
    @SerializedName("change_text")
    public String changeText;
    @SerializedName("extra_params")
    public String extraParams;
    @SerializedName("back_url")
    public String backURL;
    /**
     * Supplies the card's title and price; when null, both views are hidden.
     */
    @SerializedName("push_card_info")
    public BtsPushCardInfo cardInfo;

    @Override
    public String getContent() {
        return changeText;
    }

    @Override
    public boolean isRelatedWithAccount() {
        return true;
    }

    @Override
    public boolean startRedirectActivity(Context context) {
        // A null list or fewer than two orders returns false without redirecting.
        if (orderInfos == null || orderInfos.size() < 2) {
            return false;
        }

        Map<String, Object> params = getCommonParams();
        // orderid and pkg_order_id carry orders 0 and 1. routeid and driver_route_id both get
        // tripInfo.routeId, and all three trip keys are left out when tripInfo is null.
        params.put("orderid", orderInfos.get(0).orderId);
        params.put("pkg_order_id", orderInfos.get(1).orderId);
        params.put("scene_msg", orderInfos.get(0).sceneMsg);
        params.put("pkg_scene_msg", orderInfos.get(1).sceneMsg);
        params.put("extra_params", extraParams);
        if (tripInfo != null) {
            params.put("routeid", tripInfo.routeId);
            params.put("driver_route_id", tripInfo.routeId);
            params.put("dateid", tripInfo.dateId);
        }
        params.put("sourceid", 3);
        params.put("is_pack", 1);
        params.put("backUrl", backURL);

        DispatchRouter.getInstance().redirect(context, "/beatles_driver_orderdetail", params);
        return true;
    }

    public static class TripInfo implements BaseModel2 {
        @SerializedName("date_id")
        public String dateId;
        @SerializedName("route_id")
        public String routeId;
    }

    /**
     * One passenger order: on the card, textTime is the main line and a non-empty textDate adds a
     * second line.
     */
    public static class OrderBean implements BaseModel2 {
        @SerializedName("order_id")
        public String orderId;
        @SerializedName("nick_name")
        public String nickName;
        @SerializedName("head_img_url")
        public String headUrl;
        @SerializedName("scene_msg")
        public String sceneMsg;
        @SerializedName("text_setup_date")
        public String textDate;
        @SerializedName("text_setup_time")
        public String textTime;
    }

    // 解析外部通道推送
    @Override
    public BtsPushMsg parseFromOutJsonString(String inputJson) {
        // Both channels use this mapping and return a new instance, leaving this one unchanged.
        return JsonUtils.fromJson(inputJson, BtsPkgOrderPushMsg.class);
    }

    // 解析 IM 通道推送
    @Override
    public BtsPushMsg parseFromImJsonString(String inputJson) {
        return JsonUtils.fromJson(inputJson, BtsPkgOrderPushMsg.class);
    }

    @Override
    public View getView(Context context) {
        // Inflated with no parent, so the caller attaches the returned view.
        View root = LayoutInflater.from(context).inflate(R.layout.bts_pkg_order_push_view, null);
        TextView tvTitle = (TextView) root.findViewById(R.id.bts_title);
        BtsCircleImageView imgViewA = (BtsCircleImageView) root.findViewById(R.id.avatar_a);
        BtsCircleImageView imgViewB = (BtsCircleImageView) root.findViewById(R.id.avatar_b);
        TextView userATv = (TextView) root.findViewById(R.id.user_a_tv);
        TextView userADescTv = (TextView) root.findViewById(R.id.user_a_desc_tv);
        TextView userBTv = (TextView) root.findViewById(R.id.user_b_tv);
        TextView userBDesc = (TextView) root.findViewById(R.id.user_b_desc_tv);
        TextView tvPrice = (TextView) root.findViewById(R.id.bts_price_txt);

        if (cardInfo != null) {
            tvTitle.setVisibility(View.VISIBLE);
            tvPrice.setVisibility(View.VISIBLE);
            tvTitle.setText(new RichInfoText(cardInfo.title));
            tvPrice.setText(new RichInfoText(cardInfo.price));
        } else {
            tvTitle.setVisibility(View.GONE);
            tvPrice.setVisibility(View.GONE);
        }

        // Avatars and passenger rows are filled only for exactly two orders; for any other count
        // they keep the layout's defaults.
        if (orderInfos != null && orderInfos.size() == 2) {
            OrderBean orderBean0 = orderInfos.get(0);
            ImageUtils.loadImage(orderBean0.headUrl, imgViewA);
            userATv.setText(orderBean0.textTime);
            if (!TextUtils.isEmpty(orderBean0.textDate)) {
                userADescTv.setVisibility(View.VISIBLE);
                userADescTv.setText(orderBean0.textDate);
            } else {
                userADescTv.setVisibility(View.GONE);
            }

            OrderBean orderBean1 = orderInfos.get(1);
            ImageUtils.loadImage(orderBean1.headUrl, imgViewB);
            userBTv.setText(orderBean1.textTime);
            if (!TextUtils.isEmpty(orderBean1.textDate)) {
                userBDesc.setVisibility(View.VISIBLE);
                userBDesc.setText(orderBean1.textDate);
            } else {
                userBDesc.setVisibility(View.GONE);
            }
        }
        // Sends the package show event on every getView call. Example: order ids 11 and 22 give
        // package_id 11_22.
        if (!CollectionUtil.isEmpty(orderInfos) && orderInfos.size() > 1) {
            String packageId = orderInfos.get(0).orderId + "_" + orderInfos.get(1).orderId;
            OmegaTracker.Builder builder = OmegaTracker.createEventBuilder("beat_d_push_pack_sw");
            builder.putParam("package_id", packageId)
                    .putParam("from", 3)
                    .send();
        }
        return root;
    }

    @Override
    public void onMessageClick(int from) {
        // From source 2 with at least two orders, sends the package click event; otherwise the
        // base class's click handling runs.
        if (from == 2 && !CollectionUtil.isEmpty(orderInfos) && orderInfos.size() > 1) {
            String packageId = orderInfos.get(0).orderId + "_" + orderInfos.get(1).orderId;
            OmegaTracker.Builder builder = OmegaTracker.createEventBuilder("beat_d_push_pack_ck");
            builder.putParam("package_id", packageId)
                    .putParam("from", 3)
                    .send();
        } else {
            super.onMessageClick(from);
        }
    }

    @Override
    public int getViewHeightInDp() {
        // Fixed card height of 131 dp, whatever the card shows.
        return 131;
    }
}
