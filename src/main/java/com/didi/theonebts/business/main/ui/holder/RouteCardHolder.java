/*
 * Binds a driver route card on the home list from a BtsHomeDrvRouteModel. The card shows the
 * departure time, the mark text, the start and end names, an order status or red dot, an arrow and
 * the card margins. bindItem stores the model in a field that onClick later reads, and the arrow
 * visibility set during binding both enables the card and gates onClick. A click reports a
 * tracking event and hands off to openRouteList, which picks a router path from the route type and
 * arrow value; it then marks the home red-dot guide in AppPrefs. The red dot compares the model's
 * update time with a per-route time kept in AppPrefs.
 */
package com.didi.theonebts.business.main.ui.holder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.carmate.common.AppServiceProvider;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.prefs.AppPrefs;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.richinfo.RichInfoText;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.carmate.common.utils.ParseUtils;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.galrotra.common.utils.config.BtsDynamicConfig;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.carmate.home.R;
import com.didi.sdk.util.ResourcesHelper;
import com.didi.theonebts.business.main.model.BtsBaseItemModel;
import com.didi.theonebts.business.main.model.BtsHomeDrvRouteModel;

import java.util.HashMap;
import java.util.Map;

public class RouteCardHolder extends BtsHomeBaseHolder implements View.OnClickListener {
    /**
     * Last bound route model, shared with onClick and subclasses; binding also writes
     * homeRedPointStatus into it.
     */
    protected BtsHomeDrvRouteModel model;

    private TextView departureTimeText;
    private TextView startText;
    private TextView endText;
    protected ImageView redPoint;
    protected TextView orderStatusText;
    private TextView timeMarkText;
    private TextView tripDescText;

    protected View arrowView;

    public RouteCardHolder(ViewGroup parent) {
        this(parent, R.layout.bts_home_route_view);
    }

    /**
     * Lets subclasses supply their own layout, which must contain every view id looked up here.
     */
    protected RouteCardHolder(ViewGroup parent, int resId) {
        super(parent, resId);

        departureTimeText = (TextView) itemView.findViewById(R.id.bts_home_route_time);
        startText = (TextView) itemView.findViewById(R.id.bts_home_route_start);
        endText = (TextView) itemView.findViewById(R.id.bts_home_route_end);
        redPoint = (ImageView) itemView.findViewById(R.id.bts_home_route_red_point);
        orderStatusText = (TextView) itemView.findViewById(R.id.bts_order_status_tv);
        timeMarkText = (TextView) itemView.findViewById(R.id.bts_home_route_time_mark);
        tripDescText = (TextView) itemView.findViewById(R.id.bts_order_trip_desc);
        arrowView = itemView.findViewById(R.id.arrow);

        // Clicks go to onClick, which only acts while the arrow is visible; bindItem also disables
        // the container when there is no arrow.
        container.setOnClickListener(this);
    }

    @Override
    protected void bindItem(BtsBaseItemModel itemModel) {
        // A model of any other type is ignored, so the card keeps the previously bound model.
        if (itemModel != null && itemModel instanceof BtsHomeDrvRouteModel) {
            this.model = (BtsHomeDrvRouteModel) itemModel;
        }
        // The time mark view is hidden on every bind and is not shown anywhere in this class.
        timeMarkText.setVisibility(View.GONE);
        // Rich departure text takes precedence over the plain departureTime string; without
        // tripInfo the view keeps its previous text.
        if (model.tripInfo != null && model.tripInfo.departureTimeRichMsg != null) {
            departureTimeText.setText(new RichInfoText(model.tripInfo.departureTimeRichMsg));
        } else if (model.tripInfo != null) {
            departureTimeText.setText(model.tripInfo.departureTime);
        }
        // The description row is shown when either the rich or the plain mark exists, rich first;
        // otherwise it is removed from layout.
        if (model.tripInfo != null && (model.tripInfo.markDescRichMsg != null
                || !TextUtils.isEmpty(model.tripInfo.markDesc))) {
            if (model.tripInfo.markDescRichMsg != null) {
                tripDescText.setText(new RichInfoText(model.tripInfo.markDescRichMsg));
            } else {
                tripDescText.setText(model.tripInfo.markDesc);
            }
            tripDescText.setVisibility(View.VISIBLE);
        } else {
            tripDescText.setVisibility(View.GONE);
        }

        if (model instanceof BtsHomeDrvRouteModel) {
            BtsHomeDrvRouteModel newRouteModel = (BtsHomeDrvRouteModel) model;
            // Last stored red-dot time for this route id, or null when tripInfo is missing.
            String redPoint = newRouteModel.tripInfo == null ? null : AppPrefs.getInstance(activity)
                    .getRouteRedPoints().get(newRouteModel.tripInfo.routeID);
            String redGuide = AppPrefs.getInstance(activity).getHomeRedPointGuide();
            // The red dot wins when updateTime is set, is not "0" and is numerically later than
            // the stored time, e.g. updateTime "1500" against a stored "1200" shows the dot and
            // hides the order status. homeRedPointStatus records 1 when a dot is shown and 0
            // otherwise.
            if (!TextUtils.isEmpty(newRouteModel.updateTime) && !"0"
                    .equals(newRouteModel.updateTime)
                    && ParseUtils.toLong(newRouteModel.updateTime) > ParseUtils
                    .toLong(redPoint)) {
                orderStatusText.setVisibility(View.GONE);
                this.redPoint.setVisibility(View.VISIBLE);
                this.model.homeRedPointStatus = 1;
            } else {
                // Remote config switch with a default of false, so the guide dot can show unless
                // config asks to hide it.
                boolean hideGuide = BtsDynamicConfig.getInstance().getValue("bts_is_hide_guide_v5",
                        "isHideGuideOfHomeRedDot", false);
                if (TextUtils.isEmpty(redGuide) && newRouteModel.isFirst
                        && newRouteModel.isOpenInvie && !hideGuide) { // 满足以下条件时显示引导红点
                    orderStatusText.setVisibility(View.GONE);
                    this.redPoint.setVisibility(View.VISIBLE);
                    this.model.homeRedPointStatus = 1;
                } else {
                    // When neither dot shows, the order status is filled through setRichText,
                    // which still hides the view if the message is empty.
                    if (this.model.tripInfo != null && this.model.tripInfo.orderStatusDesc !=
                            null) {
                        setRichText(orderStatusText, this.model.tripInfo.orderStatusDesc);
                    }
                    this.redPoint.setVisibility(View.GONE);
                    this.model.homeRedPointStatus = 0;
                }
            }
        }

        // A positive arrow value both shows the arrow and enables the card; zero or a negative
        // value disables it.
        if (model.tripInfo != null && model.tripInfo.arrow > 0) {
            arrowView.setVisibility(View.VISIBLE);
            container.setEnabled(true);
        } else {
            arrowView.setVisibility(View.GONE);
            container.setEnabled(false);
        }

        // Subclasses may override getTitleTextSize to give the width available for the start and
        // end names; the default of 0 falls back to a width from calculateRemainingWidth.
        float tripNameWidth = getTitleTextSize();
        if (tripNameWidth == 0) {
            tripNameWidth = ViewUtils2
                    .calculateRemainingWidth(activity, 30, 60, "三个字");
        }

        // Rich names are used only when both the from and the to rich messages exist; otherwise
        // the plain names are ellipsized as a pair within the same width.
        if (model.tripInfo != null && model.tripInfo.fromNameRichMsg != null
                && model.tripInfo.toNameRichMsg != null) {
            ViewUtils2.ellipsizeRichTextPair(R.dimen.dimen_13_sp, tripNameWidth,
                    model.tripInfo.fromNameRichMsg, model.tripInfo.toNameRichMsg,
                    startText, endText);
        } else if (model.tripInfo != null) {
            ViewUtils2.ellipsizeTextPair(R.dimen.dimen_13_sp, tripNameWidth,
                model.tripInfo.fromName, model.tripInfo.toName, startText, endText);
        }

        // The container is expected to sit directly in a RecyclerView. Left and right margins are
        // the outer card margin, the bottom is 0, and the top uses dimen_0_dip only when
        // isShowTopMargin is set.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) container.getLayoutParams();
        layoutParams.setMargins((int) ResourcesHelper
            .getDimension(AppServiceProvider.getAppContext(), R.dimen.bts_home_card_outer_margin),
            model.isShowTopMargin ? (int) ResourcesHelper.getDimension(AppServiceProvider.getAppContext(), R.dimen.dimen_0_dip) : 0,
            (int) ResourcesHelper
                .getDimension(AppServiceProvider.getAppContext(), R.dimen.bts_home_card_outer_margin), 0);
    }

    /**
     * Hook for subclasses; returning 0 selects the computed fallback width in bindItem.
     */
    protected float getTitleTextSize() {
        return 0f;
    }

    @Override
    public void onClick(View v) {
        // Same gate as the container's enabled state: the click only acts while the arrow is
        // visible.
        if (arrowView.getVisibility() != View.GONE) {
            Map<String, Object> params = new HashMap<>();
            final BtsHomeDrvRouteModel model = this.model;
            if (model.tripInfo != null) {
                params.put("route_id", model.tripInfo.routeID);
                // Each related order id gets its own key, e.g. two ids give order_id_0 and
                // order_id_1.
                for (int i = 0; i < model.relatedOrderIds.size(); i++) {
                    params.put("order_id_" + i, model.relatedOrderIds.get(i));
                }
                params.put("skip_status", model.tripInfo.arrow);
                OmegaTracker.forwardEvent("beat_d_nova_home_lst_ck", params);

                openRouteList(model, activity, false);
                // Recorded after the route list opens; bindItem reads the guide value back through
                // getHomeRedPointGuide.
                AppPrefs.getInstance(activity).markHomeRedPointGuide();
            }
        }
    }

    /**
     * Opens the route list for a model whose tripInfo is read without a null check. Both branches
     * send the same parameters, with source id 41 and new_task false.
     */
    public static void openRouteList(BtsHomeDrvRouteModel model, Activity activity,
                                     boolean freshTask) {
        // Station trips map to model_type 2, and all other trips map to 1.
        int orderType = (model.tripInfo.isStation == 1 ? 2 : 1);
        if (model.routeType == 1) {
            Map<String, Object> param = new HashMap<>();
            param.put("carpool_id", model.tripInfo.carpoolOrderId);
            param.put("orderid", model.tripInfo.carpoolOrderId);
            param.put("routeid", model.tripInfo.routeID);
            param.put("model_type", orderType);
            param.put("country_iso_code", model.tripInfo.isoCode);
            param.put("sourceid", 41);
            param.put("new_task", false);
            // Route type 1 with arrow exactly 1 goes to the once-again list and logs the ids; any
            // other arrow value, or any other route type, goes to the one-way list.
            if (model.tripInfo.arrow == 1) {
                DispatchRouter.getInstance()
                        .redirect(activity, "/beatles/driver_onceagainlist", param);

                LogUtils2.warn(ReusableStringBuilder.obtain().append("from: ")
                        .append(41)
                        .append(" bean.routeId: ")
                        .append(model.tripInfo.routeID)
                        .append(" bean.preOrderId: ")
                        .append(model.tripInfo.carpoolOrderId).toString());
            } else {
                DispatchRouter.getInstance().redirect(activity, "/beatles/driver_onewaylist",
                        param);

            }
        } else {
            Map<String, Object> param = new HashMap<>();
            param.put("carpool_id", model.tripInfo.carpoolOrderId);
            param.put("orderid", model.tripInfo.carpoolOrderId);
            param.put("routeid", model.tripInfo.routeID);
            param.put("model_type", orderType);
            param.put("country_iso_code", model.tripInfo.isoCode);
            param.put("sourceid", 41);
            param.put("new_task", false);
            DispatchRouter.getInstance().redirect(activity, "/beatles/driver_onewaylist", param);
        }
    }

    /**
     * Hides the view when the rich info is present but its message is empty; otherwise shows the
     * view and sets the rich text.
     */
    public static void setRichText(TextView textView, BtsRichInfo richInfo) {
        if (richInfo != null && TextUtils.isEmpty(richInfo.message)) {
            ViewUtils2.hide(textView);
        } else {
            ViewUtils2.show(textView);
            textView.setText(new RichInfoText(richInfo));
        }
    }
}
