/*
 * Driver route card holder that turns a BtsHomeDrvRouteWrapper into a route card plus dynamically
 * built sub-cards. bindItem builds a BtsHomeDrvRouteModel from the wrapper's trip info and
 * delegates the base binding. It then rebuilds two containers: to-do order cards and an optional
 * carpool entry go under the trip info, and trip cards with dividers go into the order cell.
 * onClick chooses among opening an order detail, the inherited click, or the first to-do order.
 * openOrderDetail records the opened order in pendingOrder, which later untagged clicks reuse
 * until the next bind clears it.
 */
package com.didi.theonebts.business.main.blord.view.card;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.didi.carmate.common.image.BtsImageLoader;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.galrotra.detail.callback.DetailListener;
import com.didi.galrotra.framework.service.BtsServiceProvider;
import com.didi.carmate.home.R;
import com.didi.theonebts.business.main.blord.card.CardFactory;
import com.didi.theonebts.business.main.blord.card.CornerStyles;
import com.didi.theonebts.business.main.model.BtsBaseItemModel;
import com.didi.theonebts.business.main.model.BtsHomeDrvOrderModel;
import com.didi.theonebts.business.main.model.BtsHomeDrvRouteModel;
import com.didi.theonebts.business.main.model.BtsHomeDrvRouteWrapper;
import com.didi.theonebts.business.main.ui.holder.RouteCardHolder;

import java.util.HashMap;
import java.util.Map;

public class RouteCardViewHolder extends RouteCardHolder {

    /**
     * Builds the driver, trip and avatar sub-views, passing this holder in as a click handler.
     */
    private CardFactory cardAdapter;
    /**
     * These are rebuilt on every bind. They are kept so that the next bind can detach them from
     * their parents before adding new ones.
     */
    private LinearLayout routeContainer, todoContainer;
    /**
     * The order last opened through openOrderDetail. It is cleared on each bind.
     */
    private BtsHomeDrvOrderModel pendingOrder;
    private BtsHomeDrvRouteWrapper routeWrapper;

    public RouteCardViewHolder(ViewGroup parent) {
        super(parent, R.layout.bts_blord_home_route_card);
        cardAdapter = new CardFactory(container.getContext());
    }

    @Override
    protected void bindItem(BtsBaseItemModel item) {
        // Only wrappers with trip info are rendered. Any other item, or a wrapper whose tripInfo
        // is null, leaves the views untouched.
        if (item instanceof BtsHomeDrvRouteWrapper) {
            routeWrapper = (BtsHomeDrvRouteWrapper) item;
            model = null;
            if (routeWrapper.tripInfo != null) {
                model = new BtsHomeDrvRouteModel();
                model.routeType = 1;
                model.updateTime = routeWrapper.updateTime;
                model.tripInfo = routeWrapper.tripInfo;
            }
            if (model != null) {
                super.bindItem(item);
                // A background type of 2 selects a 20dp bottom margin for the order cell; every
                // other type gets 5dp.
                boolean largeCorner = (item.getBgType() == 2);
                LinearLayout orderCell = (LinearLayout) container.findViewById(R.id.bts_home_drv_order_cell);
                LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) orderCell.getLayoutParams();
                lParams.bottomMargin = ViewUtils2.dp2px(container.getContext(), largeCorner ? 20.0F : 5.0F);
                orderCell.setLayoutParams(lParams);
                RecyclerView.LayoutParams rParams = (RecyclerView.LayoutParams) container.getLayoutParams();
                rParams.setMargins(0, 0, 0, ViewUtils2.dp2px(container.getContext(), bottomGap));
                container.setLayoutParams(rParams);
                arrowView.setVisibility(View.VISIBLE);
                container.setEnabled(true);
                setRichText(orderStatusText, model.tripInfo.orderStatusDesc);
                if (model != null && model.tripInfo != null &&
                        model.tripInfo.orderStatusDesc != null &&
                        !TextUtils.isEmpty(model.tripInfo.orderStatusDesc.background)) {
                    // mutate() gives this view its own drawable copy, so recolouring does not
                    // change other views that share the same background resource.
                    GradientDrawable drawable = (GradientDrawable) orderStatusText.getBackground().mutate();
                    drawable.setColor(Color.parseColor(model.tripInfo.orderStatusDesc.background));
                    orderStatusText.setBackgroundDrawable(drawable);
                }
                ImageView autoIcon = (ImageView) itemView.findViewById(R.id.bts_blord_home_trip_auto_icon);
                if (!TextUtils.isEmpty(routeWrapper.autoMatchIcon)) {
                    BtsImageLoader.getInstance(activity).load(routeWrapper.autoMatchIcon, autoIcon);
                } else {
                    autoIcon.setImageDrawable(null);
                }
                ViewGroup orderGroup = (ViewGroup) itemView.findViewById(R.id.bts_blord_home_order_group);
                // The previous bind's containers are removed first. Without this, a recycled
                // holder would stack duplicate sub-cards on each bind.
                if (todoContainer != null) {
                    orderGroup.removeView(todoContainer);
                }
                if (routeContainer != null) {
                    orderCell.removeView(routeContainer);
                }
                todoContainer = new LinearLayout(activity);
                // The id lets routeContainer's layout rule place it below this container.
                todoContainer.setId(R.id.bts_blord_home_route_todo);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.BELOW, R.id.bts_blord_home_trip_info);
                todoContainer.setLayoutParams(params);
                routeContainer = new LinearLayout(activity);
                RelativeLayout.LayoutParams routeParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                routeParams.addRule(RelativeLayout.BELOW, R.id.bts_blord_home_route_todo);
                routeContainer.setLayoutParams(routeParams);
                routeContainer.setOrientation(LinearLayout.VERTICAL);
                int tripCount = 0;
                if (routeWrapper.btsHomeDriverTodoOrderList != null) {
                    for (BtsHomeDrvOrderModel data : routeWrapper.btsHomeDriverTodoOrderList) {
                        // The addition value decides where an entry goes. A value of 0 adds a
                        // driver card to the to-do container. A value of 1 adds a 0.5dp divider,
                        // inset 16.5dp on each side, followed by a trip card in the route
                        // container. Any other value is skipped.
                        if (data.addition == 0) {
                            View cardView = cardAdapter.buildDriverCard(data, this);
                            todoContainer.addView(cardView);
                        } else if (data.addition == 1) {
                            tripCount++;
                            View divider = new View(activity);
                            LinearLayout.LayoutParams tParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtils2.dp2px(activity, 0.5f));
                            tParams.leftMargin = ViewUtils2.dp2px(activity, 16.5f);
                            tParams.rightMargin = ViewUtils2.dp2px(activity, 16.5f);
                            divider.setLayoutParams(tParams);
                            divider.setBackgroundColor(Color.parseColor("#EEEEEE"));
                            routeContainer.addView(divider);

                            View cardView = cardAdapter.buildTripCard(data, this);
                            routeContainer.addView(cardView);
                        }
                    }
                }
                arrowView.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams arrowParams = (RelativeLayout.LayoutParams) arrowView.getLayoutParams();
                // The arrow is lifted by 45dp per trip card, computed in integer math. For
                // example, 3 trip cards give 3*90/2 = 135dp, and none gives 0.
                arrowParams.bottomMargin = ViewUtils2.dp2px(activity, tripCount * 90 / 2);
                arrowView.setLayoutParams(arrowParams);
                // The carpool entry appears only when both the icon URL is non-empty and the text
                // is non-null. Its exposure event is reported only when an order id is present.
                boolean hasJoinOrder = !TextUtils.isEmpty(routeWrapper.carpoolEntranceIcon) && routeWrapper.carpoolEntranceTxt != null;
                if (hasJoinOrder) {
                    todoContainer.addView(cardAdapter.buildAvatarItem(routeWrapper.carpoolEntranceIcon,
                            routeWrapper.carpoolEntranceTxt, this));
                    if (routeWrapper.tripInfo != null && !TextUtils.isEmpty(routeWrapper.tripInfo.orderID)) {
                        OmegaTracker.createEventBuilder("beat_d_home_onemore_sw")
                                .addParam("order_id", routeWrapper.tripInfo.orderID).report();
                    }
                }

                orderGroup.addView(todoContainer);
                orderCell.addView(routeContainer);
                // The top view is hidden when there are to-do orders or a carpool entry, and shown
                // otherwise.
                boolean addBg = (routeWrapper.btsHomeDriverTodoOrderList != null && routeWrapper.btsHomeDriverTodoOrderList.size() > 0) || hasJoinOrder;
                itemView.findViewById(R.id.bts_blord_home_order_top).setVisibility(addBg ? View.GONE : View.VISIBLE);
                // Clearing this on each bind stops an order opened under a previous item from
                // being reopened by an untagged click.
                pendingOrder = null;
            }
        }
    }

    @Override
    protected float getTitleTextSize() {
        // The title size comes from the shared width helper, with a fixed sample string and the 40
        // and 80 arguments.
        return ViewUtils2.calculateRemainingWidth(activity, 40, 80, "三个字");
    }

    @Override
    protected int[] getCornerDrawables() {
        return CornerStyles.cornerDrawables;
    }

    @Override
    protected int[] getCustomPadding() {
        return CornerStyles.cornerPaddings(activity);
    }

    @Override
    public void onClick(View v) {
        // The entry click is reported before dispatch, with red_status set from the red point's
        // visibility and sameway_status set from whether an auto-match icon exists.
        if (routeWrapper != null && routeWrapper.tripInfo != null) {
            OmegaTracker.createEventBuilder("beat_d_ylw_hmsrh_entry_ck")
                    .addParam("route_id", routeWrapper.tripInfo.routeID)
                    .addParam("red_status", redPoint.getVisibility() == View.VISIBLE ? 1 : 0)
                    .addParam("sameway_status", TextUtils.isEmpty(routeWrapper.autoMatchIcon) ? 0 : 1)
                    .report();
        }
        Object tag = v.getTag();
        if (tag != null) {
            // Sub-cards tagged with an order model open that order. Any other tag goes to the
            // inherited handler and reports a carpool-entry click when an order id exists.
            if (tag instanceof BtsHomeDrvOrderModel) {
                openOrderDetail((BtsHomeDrvOrderModel) tag);
            } else {
                super.onClick(v);
                if (routeWrapper.tripInfo != null && !TextUtils.isEmpty(routeWrapper.tripInfo.orderID)) {
                    OmegaTracker.createEventBuilder("beat_d_home_onemore_ck").addParam("from", 1).addParam("order_id", routeWrapper.tripInfo.orderID).report();
                }
            }
        } else {
            // An untagged click reopens the last opened order if there is one. Otherwise it uses
            // the inherited click when the to-do list is null or empty, or opens the first to-do
            // order.
            if (pendingOrder != null && pendingOrder.orderInfo != null) {
                openOrderDetail(pendingOrder);
            } else if (routeWrapper.btsHomeDriverTodoOrderList == null ||
                    routeWrapper.btsHomeDriverTodoOrderList.size() < 1) {
                super.onClick(v);
            } else {
                openOrderDetail(routeWrapper.btsHomeDriverTodoOrderList.get(0));
            }
        }
    }

    /**
     * Reports the order click with order_mode set to isStation + 1. It then launches the detail
     * screen through the DetailListener service, with detail type 2 when isStation is 1 and 1
     * otherwise, so isStation 0 gives mode 1 and type 1. If no listener is registered, only
     * tracking runs and pendingOrder is still updated. data.orderInfo must be non-null.
     */
    private void openOrderDetail(BtsHomeDrvOrderModel data) {
        Map<String, Object> map = new HashMap<>();
        map.put("order_id", data.orderInfo.orderId);
        map.put("order_status", data.orderInfo.orderStatus);
        map.put("order_mode", data.orderInfo.isStation + 1);
        OmegaTracker.forwardEvent("beat_d_ylw_todo_odr_ck", map);
        DetailListener listener = BtsServiceProvider.getService(DetailListener.class);
        if (listener != null) {
            listener.createBuilder(activity)
                    .setEntranceType(2).setOrderId(data.orderInfo.orderId)
                    .setDetailType(data.orderInfo.isStation == 1 ? 2 : 1)
                    .setFromSource(41)
                    .setIsoCode(data.orderInfo.isoCode).launch();
        }
        pendingOrder = data;
    }
}
