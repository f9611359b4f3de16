/*
 * Shows one pending driver order on the home list and opens its detail screen when tapped. The
 * constructor looks up the child views once. `bindItem` stores the model in `orderModel` and fills
 * in the avatar, time, description, start and end names, status and mode tags. `onClick` reads the
 * same stored `orderModel` to send a tracking event and then start the detail screen through the
 * `DetailListener` service. Clicks do nothing until a bind has supplied an order with a non-empty
 * `orderId`.
 */
package com.didi.theonebts.business.main.ui.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.galrotra.common.image.ImageLoadCallback;
import com.didi.galrotra.common.image.ImageLoaderFactory;
import com.didi.carmate.common.richinfo.RichInfoText;
import com.didi.carmate.common.utils.ImageUtils;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.galrotra.common.widget.BtsCircleImageView;
import com.didi.carmate.common.widget.BtsSingleLineLayout;
import com.didi.galrotra.detail.callback.DetailListener;
import com.didi.galrotra.framework.service.BtsServiceProvider;
import com.didi.carmate.home.R;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.business.main.model.BtsBaseItemModel;
import com.didi.theonebts.business.main.model.BtsHomeDrvOrderModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Whole-card click handler for a pending order; the listener is this holder itself, registered on
 * `container` in the constructor.
 */
public class BtsHomeDriverPendingViewHolder extends BtsHomeBaseHolder implements View.OnClickListener {

    private BtsCircleImageView avatar;
    private TextView statusText;
    private TextView timeText;
    private TextView startText;
    private TextView endText;
    private TextView tripDescText;
    private BtsSingleLineLayout modeTagList;
    /**
     * Last bound model, shared between `bindItem` (writer) and `onClick` (reader); null until the
     * first bind or after binding null.
     */
    private BtsHomeDrvOrderModel orderModel;

    public BtsHomeDriverPendingViewHolder(ViewGroup parent) {
        this(parent, R.layout.bts_home_driver_pending_view);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Takes a layout id so a subclass can inflate a different layout, as long as it has the same
     * view ids. Most views are looked up under `container`, but the trip description and mode tags
     * are looked up under `itemView`.
     */
    protected BtsHomeDriverPendingViewHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
        container.setOnClickListener(this);
        avatar = (BtsCircleImageView) container.findViewById(R.id.bts_order_passenger_avatar);
        statusText = (TextView) container.findViewById(R.id.bts_order_passenger_status);
        timeText = (TextView) container.findViewById(R.id.bts_order_passenger_time);
        startText = (TextView) container.findViewById(R.id.bts_order_passenger_start);
        endText = (TextView) container.findViewById(R.id.bts_order_passenger_end);
        tripDescText = (TextView) itemView.findViewById(R.id.bts_order_passenger_trip_desc);
        modeTagList = (BtsSingleLineLayout) itemView.findViewById(R.id.bts_order_passenger_mode_tag_list);
    }

    @Override
    protected void bindItem(BtsBaseItemModel data) {
        // If `data` is null, nothing below runs and every view keeps what the previous binding put
        // in it.
        orderModel = (BtsHomeDrvOrderModel) data;
        if (orderModel != null) {
            // Avatar priority: the user's `headImgUrl` first, then `defaultHead` through the
            // bitmap loader. If both are empty, the avatar is left unchanged.
            if (orderModel.userInfo != null && !TextUtils.isEmpty(orderModel.userInfo.headImgUrl)) {
                ImageUtils.loadImage(orderModel.userInfo.headImgUrl, avatar);
            } else if(!TextUtils.isEmpty(orderModel.defaultHead)) {
                // `onStart` shows the placeholder drawable and `onSuccess` replaces it. On failure
                // the placeholder stays.
                ImageLoaderFactory.getLoader(activity).loadBitmap(orderModel.defaultHead, new ImageLoadCallback() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable e) {}
                        }
                    }

                    @Override
                    public void onStart() {
                        avatar.setImageResource(R.drawable.bts_route_default_load_img);
                    }

                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        avatar.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onFailure() {
                    }
                }, Bitmap.Config.ARGB_8888);
            }

            // For both the description and the time, the rich message wins over the plain string.
            // Without `tripInfo`, neither view is touched.
            if (orderModel.tripInfo != null) {
                if (orderModel.tripInfo.markDescRichMsg != null) {
                    tripDescText.setText(new RichInfoText(orderModel.tripInfo.markDescRichMsg));
                } else {
                    tripDescText.setText(orderModel.tripInfo.markDesc);
                }
                if (orderModel.tripInfo.textSetupTimeRichMsg != null) {
                    timeText.setText((new RichInfoText(orderModel.tripInfo.textSetupTimeRichMsg)));
                } else {
                    timeText.setText(orderModel.tripInfo.textSetupTime);
                }
            }

            // Width left for the start and end names, computed from the activity, two fixed values
            // and a fixed label string.
            float maxWidth = ViewUtils2.calculateRemainingWidth(activity, 73.0F, 78.0F, "等待出行");
            // The start and end names share maxWidth. Rich names are used only when both are
            // present; otherwise the plain names are used when trip info exists.
            if (orderModel.tripInfo != null && orderModel.tripInfo.fromNameRichMsg != null
                    && orderModel.tripInfo.toNameRichMsg != null) {
                ViewUtils2.ellipsizeRichTextPair(R.dimen.dimen_13_sp, maxWidth,
                        orderModel.tripInfo.fromNameRichMsg, orderModel.tripInfo.toNameRichMsg, startText, endText);
            } else if (orderModel.tripInfo != null) {
                ViewUtils2.ellipsizeTextPair(R.dimen.dimen_13_sp, maxWidth,
                        orderModel.tripInfo.fromName, orderModel.tripInfo.toName, startText, endText);
            }
            // Status is always wrapped in `RichInfoText`, even when built from `orderStatusDesc`.
            // Mode tags are passed as image URLs with a null second argument.
            if (orderModel.tripInfo != null) {
                statusText.setText(new RichInfoText(orderModel.tripInfo.orderStatusDesc));
                modeTagList.setImageUrls(orderModel.tripInfo.modelDesc, null);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored until a bound order has a non-empty `orderId`, so neither tracking nor
        // navigation happens for incomplete data.
        if (orderModel == null || orderModel.orderInfo == null || TextUtils.isEmpty(orderModel.orderInfo.orderId)) {
            return;
        }
        Map<String, Object> paramList = new HashMap<String, Object>();
        paramList.put("order_id", orderModel.orderInfo.orderId);
        paramList.put("order_status", orderModel.orderInfo.orderStatus);
        // The tracked mode is `isStation + 1`, while the detail builder maps `isStation == 1` to 2
        // and anything else to 1. For example, `isStation` 0 gives 1 in both places and 1 gives 2
        // in both, but 2 would track 3 and open with 1.
        paramList.put("order_mode", orderModel.orderInfo.isStation + 1);
        OmegaTracker.forwardEvent("beat_d_ylw_todo_odr_ck", paramList);

        // If no `DetailListener` service is registered, the tracking event has still been sent but
        // no screen opens.
        DetailListener detailListener = BtsServiceProvider.getService(DetailListener.class);
        if (detailListener != null) {
            detailListener.createBuilder((Context) activity)
                    .setRole(2)
                    .setOrderId(orderModel.orderInfo.orderId)
                    .setOrderMode(orderModel.orderInfo.isStation == 1 ? 2 : 1)
                    .setSource(41)
                    .setIsoCode(orderModel.orderInfo.isoCode)
                    .start();
        }
    }
}
