/*
 * Binds one of the passenger's pending orders on the home list and sends a tap to the matching
 * order page. bindItem fills the avatar, time, trip description, start and end names fitted into
 * the remaining width, status text and mode tags, then calls refreshStatus. refreshStatus swaps
 * the status text for a red point when the order's updateTime is newer than the time stored for
 * its orderId in the passenger red-point preferences. onClick reads that same map to note whether
 * the red point was showing, writes the current updateTime to mark the order seen, and refreshes.
 * It then opens a detail page, the wait list or the order list depending on order type, station
 * flag and private mark, and finally sends a tracking event. Subclasses pass their own layout
 * through the protected constructor, which looks up the same view ids.
 */
package com.didi.theonebts.business.main.ui.holder;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.image.ImageLoadCallback;
import com.didi.galrotra.common.image.ImageLoaderFactory;
import com.didi.galrotra.common.prefs.AppPrefs;
import com.didi.carmate.common.richinfo.RichInfoText;
import com.didi.carmate.common.utils.ImageUtils;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.carmate.common.utils.ParseUtils;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.galrotra.common.widget.BtsCircleImageView;
import com.didi.carmate.common.widget.BtsSingleLineLayout;
import com.didi.galrotra.detail.callback.DetailListener;
import com.didi.galrotra.framework.service.BtsServiceProvider;
import com.didi.carmate.home.R;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.business.list.api.BtsOrderListService;
import com.didi.theonebts.business.main.model.BtsBaseItemModel;
import com.didi.theonebts.business.main.model.BtsHomePsgOrderModel;

import java.util.HashMap;
import java.util.Map;

public class PsgOrderHolder extends BtsHomeBaseHolder implements View.OnClickListener {

    private BtsCircleImageView avatarView;
    private ImageView redPoint;
    private ImageView placeholderIcon;
    protected TextView statusView;
    private TextView timeView;
    private TextView startView;
    private TextView endView;
    private TextView tripDescView;
    /**
     * Set by bindItem; refreshStatus and onClick both read its nested fields, so they rely on a
     * prior bind.
     */
    protected BtsHomePsgOrderModel orderModel;
    private BtsSingleLineLayout modeTagList;

    public PsgOrderHolder(ViewGroup parent) {
        this(parent, R.layout.bts_home_psg_suspense_view_holder);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Card views come from container, while the red point, trip description and tag list come from
     * itemView; the click listener is attached once here and serves every later bind.
     */
    protected PsgOrderHolder(ViewGroup parent, int layout) {
        super(parent, layout);
        avatarView = (BtsCircleImageView) container.findViewById(R.id.bts_order_passenger_avatar);
        statusView = (TextView) container.findViewById(R.id.bts_order_passenger_status);
        timeView = (TextView) container.findViewById(R.id.bts_order_passenger_time);
        startView = (TextView) container.findViewById(R.id.bts_order_passenger_start);
        endView = (TextView) container.findViewById(R.id.bts_order_passenger_end);
        redPoint = (ImageView) itemView.findViewById(R.id.bts_home_order_red_point);
        tripDescView = (TextView) itemView.findViewById(R.id.bts_order_passenger_trip_desc);
        modeTagList = (BtsSingleLineLayout) itemView.findViewById(R.id.bts_order_passenger_mode_tag_list);
        container.setOnClickListener(this);
    }

    @Override
    protected void bindItem(BtsBaseItemModel data) {
        orderModel = (BtsHomePsgOrderModel) data;
        // The avatar is made visible on each bind because a recycled holder may have hidden it for
        // an earlier order.
        avatarView.setVisibility(View.VISIBLE);
        // Avatar source in order of preference: the user's head image, then defaultHead loaded as
        // an ARGB_8888 bitmap with a placeholder while loading, otherwise the avatar is hidden.
        if (orderModel.userInfo != null && !TextUtils.isEmpty(orderModel.userInfo.headImgUrl)) {
            ImageUtils.loadImage(orderModel.userInfo.headImgUrl, avatarView);
        } else if (!TextUtils.isEmpty(orderModel.defaultHead)) {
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
                    // Placeholder shown while the default head loads; onFailure does nothing, so
                    // the placeholder stays if loading fails.
                    avatarView.setImageResource(R.drawable.bts_route_default_load_img);
                }

                @Override
                public void onSuccess(Bitmap bit) {
                    avatarView.setImageBitmap(bit);
                }

                @Override
                public void onFailure() {

                }
            }, Bitmap.Config.ARGB_8888);
        } else {
            avatarView.setVisibility(View.GONE);
        }
        tripDescView.setText(orderModel.tripInfo.markDesc);
        timeView.setText(orderModel.tripInfo.textSetupTime);
        // The width left after the fixed parts, measured against the sample status text "等待出行", is
        // shared between the start and end names by ellipsizeTextPair at the 13dip text size.
        float width = ViewUtils2.calculateRemainingWidth(activity,
                73, 78, "等待出行");
        ViewUtils2.ellipsizeTextPair(R.dimen.dimen_13_dip, width,
                orderModel.tripInfo.fromName, orderModel.tripInfo.toName, startView, endView);
        statusView.setText(new RichInfoText(orderModel.tripInfo.orderStatusDesc.message, orderModel.tripInfo.orderStatusDesc));
        // Runs after the status text is set, since refreshStatus decides whether that text or the
        // red point is visible.
        refreshStatus();
        modeTagList.setImageUrls(orderModel.tripInfo.modelDesc, null);
    }

    /**
     * Recomputes status-versus-red-point visibility from the stored time for this orderId; it can
     * be called without a rebind.
     */
    public void refreshStatus() {
        String timeKey = AppPrefs.getInstance(activity).getPsgRedPoints().get(orderModel.orderInfo.orderId);
        // Example: updateTime "300" with stored "200" hides the status and shows the red point;
        // stored "300", no updateTime, or updateTime "0" shows the status instead. Unparsable
        // values count as 0.
        if (!TextUtils.isEmpty(orderModel.updateTime)
                && !"0".equals(orderModel.updateTime)
                && ParseUtils.parseLongOrDefault(orderModel.updateTime, 0)
                > ParseUtils.parseLongOrDefault(timeKey, 0)) {
            statusView.setVisibility(View.GONE);
            redPoint.setVisibility(View.VISIBLE);
        } else {
            statusView.setVisibility(View.VISIBLE);
            redPoint.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        Map<String, String> pointMap = AppPrefs.getInstance(activity).getPsgRedPoints();
        String timeKey = pointMap.get(orderModel.orderInfo.orderId);

        // Tracking value: 1 if the red point was showing before this tap, 2 otherwise. It is
        // computed before the map is updated so it reflects what the user saw.
        int redPointStatus = 2;
        if (!TextUtils.isEmpty(orderModel.updateTime)
                && !"0".equals(orderModel.updateTime)
                && ParseUtils.parseLongOrDefault(orderModel.updateTime, 0)
                > ParseUtils.parseLongOrDefault(timeKey, 0)) {
            redPointStatus = 1;
        }
        // Writing updateTime marks the order seen, and refreshStatus then hides the red point at
        // once.
        if (!TextUtils.isEmpty(orderModel.updateTime)) {
            pointMap.put(orderModel.orderInfo.orderId, String.valueOf(orderModel.updateTime));
            AppPrefs.getInstance(activity).persistRedPoints(pointMap, true);
            refreshStatus();
        }
        if (orderModel == null || orderModel.orderInfo == null
                || TextUtils.isEmpty(orderModel.orderInfo.orderId)) {
            return;
        }
        // orderType 1 opens the detail page through the DetailListener service with role 1 and
        // page source 31; the model type is 2 when isStation is 1, else 1. If no service is
        // registered nothing opens, but the tracking event below is still sent.
        if (orderModel.orderInfo.orderType == 1) {
            DetailListener listener = BtsServiceProvider.getService(DetailListener.class);
            if (listener != null) {
                listener.createBuilder(activity)
                        .setRole(1).setOrderId(orderModel.orderInfo.orderId).setPageSource(31)
                        .setIsoCode(orderModel.orderInfo.isoCode)
                        .setModelType(orderModel.orderInfo.isStation != 1 ? 1 : 2).start();
            }
        } else {
            // For other order types, an empty privateMark leads to the passenger wait list and a
            // non-empty one to the order list service.
            if (TextUtils.isEmpty(orderModel.tripInfo.privateMark)) {
                // Station orders go to the wait list with model_type 2 and a shorter parameter
                // set.
                if (orderModel.orderInfo.isStation == 1) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("order_id", orderModel.orderInfo.orderId);
                    params.put("sourceid", 99);
                    params.put("model_type", 2);
                    params.put("country_iso_code", orderModel.orderInfo.isoCode);
                    DispatchRouter.getInstance().redirect(activity,
                            "/beatles/passenger_waitlist",
                            params);
                } else {
                    // In this branch isStation is not 1, so model_type ends up 1 when isStation is
                    // 0 and -1 for any other value.
                    int modeType = -1;
                    if (orderModel.orderInfo.isStation == 1) {
                        modeType = 2;
                    } else if (orderModel.orderInfo.isStation == 0) {
                        modeType = 1;
                    }
                    Map<String, Object> params = new HashMap<>();
                    params.put("order_id", orderModel.orderInfo.orderId);
                    params.put("sourceid", 99);
                    params.put("model_type", modeType);
                    // A cross value of 1 is sent as a cross-city trip.
                    params.put("is_cross_city", orderModel.tripInfo.cross == 1);
                    params.put("page_source", 31);
                    params.put("country_iso_code", orderModel.orderInfo.isoCode);
                    params.put("is_recover", false);
                    DispatchRouter.getInstance().redirect(activity,
                            "/beatles/passenger_waitlist",
                            params);
                }
            } else {
                BtsOrderListService orderListService =
                        BtsServiceProvider.getService(BtsOrderListService.class);
                if (orderListService != null) {
                    orderListService.openOrderListPage(activity,
                            orderModel.orderInfo.orderId,
                            99);
                }
            }
        }
        // Sent after every navigation branch, including those where a service lookup returned
        // null; order_mode is isStation plus one, so 0 becomes 1 and 1 becomes 2.
        Map<String, Object> params = new HashMap<>();
        params.put("order_id", orderModel.orderInfo.orderId);
        params.put("order_status", orderModel.orderInfo.orderStatus);
        params.put("order_mode", orderModel.orderInfo.isStation + 1);
        params.put("order_redpoint", redPointStatus);
        OmegaTracker.forwardEvent("beat_p_ylw_todo_odr_ck", params);
    }
}
