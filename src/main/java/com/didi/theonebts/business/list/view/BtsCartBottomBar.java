/*
 * Shows a driver's cart as a bottom bar with the total price, passenger head images and a
 * route-detail link, and toggles a cart popup dialog when the bar is tapped. setData fills the bar
 * and pushes new data into an open popup, showEmpty clears it, and setDataEnabled gates both while
 * also showing a network error text. The expanded flag tracks whether the popup is open: showPopup
 * sets it and the popup's dismiss callback clears it. Each of these steps turns the arrow and
 * reports an open (1) or close (2) event. A guide tooltip anchored to the head images may appear
 * once data arrives, and destroy closes both windows.
 */
package com.didi.theonebts.business.list.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.galrotra.common.prefs.AppPrefs;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.richinfo.RichInfoText;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.common.widget.BasePopupDialog;
import com.didi.carmate.common.widget.GuideTooltip;
import com.didi.carmate.common.widget.tooltip.MutilImageView;
import com.didi.galrotra.detail.callback.DetailListener;
import com.didi.galrotra.framework.service.BtsServiceProvider;
import com.didi.carmate.list.R;
import com.didi.theonebts.business.list.model.BtsDriverCartInfo;
import com.didi.theonebts.business.list.model.BtsListCardItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BtsCartBottomBar extends RelativeLayout implements View.OnClickListener{
    /**
     * Last non-empty cart shown, and null before any data or after showEmpty. While it is null,
     * the popup, the detail link and usage tracking do nothing.
     */
    private BtsDriverCartInfo cartInfo;
    private TextView priceView;
    private MutilImageView headImgs;
    private TextView detailView;
    private ImageView arrowView;
    private TextView noDataView;
    private TextView netErrorView;
    /**
     * When false, setData ignores new data and the popup cannot open; it is changed through
     * setDataEnabled.
     */
    private boolean dataEnabled = true;
    private BtsDriverCartDialog cartPopup;
    /**
     * True while the cart popup is open; onClick reads it to choose between opening and
     * dismissing.
     */
    public boolean expanded;
    GuideTooltip guideTooltip;

    public BtsCartBottomBar(Context context) {
        this(context, null);
    }

    public BtsCartBottomBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsCartBottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates into this layout itself (attach true), so initViews can find the children
        // straight after.
        LayoutInflater.from(getContext()).inflate(R.layout.bts_cart_summary, this, true);
        initViews();
    }

    private void initViews() {
        headImgs = (MutilImageView) findViewById(R.id.bts_cart_imgs);
        headImgs.setBorder(R.drawable.bts_white_border_circle);
        priceView = (TextView) findViewById(R.id.order_price);
        detailView = (TextView) findViewById(R.id.order_detail);
        detailView.setText(ResourceStrings.getString2(R.string.bts_cart_view_route_detail));
        noDataView = (TextView) findViewById(R.id.cart_no_data_view);
        noDataView.setText(ResourceStrings.getString2(R.string.bts_cart_no_data));
        netErrorView = (TextView) findViewById(R.id.cart_net_error_view);
        netErrorView.setText(ResourceStrings.getString2(R.string.bts_common_no_net_error_tips_des));
        arrowView = (ImageView) findViewById(R.id.bts_arrow);
        // The whole bar toggles the popup. The detail text shares this listener, and onClick tells
        // the two apart by view id.
        setOnClickListener(this);
        detailView.setOnClickListener(this);
    }

    /**
     * Closes the popup without its normal dismiss path and removes the tooltip, for when the host
     * goes away.
     */
    public void destroy() {
        if (cartPopup != null) {
            cartPopup.dismissImmediately();
        }
        if (guideTooltip != null) {
            guideTooltip.dismiss();
        }
    }

    public void dismissCartPopup() {
        if (cartPopup != null) {
            cartPopup.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.order_detail) {
            openRouteDetail();
        } else {
            // The arrow turns only when the popup is open or can open, which matches the check in
            // showPopup, so a tap with no data leaves it still.
            if (expanded || (dataEnabled && cartInfo != null)) {
                ObjectAnimator.ofFloat(arrowView, "rotation", 0, 180)
                        .setDuration(300).start();
            }
            if (!expanded) {
                showPopup();
            } else {
                if (cartPopup != null) {
                    cartPopup.dismiss();
                }
            }
        }
    }

    private void showPopup() {
        if (dataEnabled && cartInfo != null) {
            // The host context must be an Activity, otherwise this cast throws.
            cartPopup = new BtsDriverCartDialog((Activity) getContext(), this);
            cartPopup.setCartInfo(cartInfo);
            cartPopup.show();
            // The callback is attached after show and undoes the open state: it clears expanded,
            // turns the arrow from 180 to 360 degrees and reports a close event.
            cartPopup.setDismissCallback(new BasePopupDialog.OnDismissListener() {
                @Override
                public void onDismiss2() {
                    expanded = false;
                    ObjectAnimator.ofFloat(arrowView, "rotation", 180, 360)
                            .setDuration(300).start();
                    trackUsage(2);
                }
            });
            expanded = true;
            // Once the user opens the cart, the guide pointing at it is no longer needed.
            if (guideTooltip != null) {
                guideTooltip.dismiss();
            }
            trackUsage(1);
        }
    }

    /**
     * Reports a cart usage event for the current route, with state 1 for open and 2 for close.
     * Nothing is sent when cartInfo is null.
     */
    private void trackUsage(int state) {
        if (cartInfo != null) {
            OmegaTracker.createEventBuilder("beat_d_nova_cart_use_ck")
                    .add("from", 8)
                    .add("route_id", cartInfo.getRoutId())
                    .add("ck_op", state)
                    .report();
        }
    }

    /**
     * Only turns the arrow and sets the flag; it opens no popup and attaches no dismiss callback.
     */
    public void showExpandedState() {
        ObjectAnimator.ofFloat(arrowView, "rotation", 0, 180)
                .setDuration(300).start();
        expanded = true;
    }

    /**
     * Shows the network error text when disabled; data already on screen stays in place.
     */
    public void setDataEnabled(boolean enable) {
        dataEnabled = enable;
        if (enable) {
            netErrorView.setVisibility(GONE);
        } else {
            netErrorView.setVisibility(VISIBLE);
        }
    }

    public void setPrice(BtsRichInfo price) {
        priceView.setText(new RichInfoText(price));
    }

    /**
     * Accepts data only while enabled, and a null cart or an empty list falls through to
     * showEmpty. On success the price and heads are redrawn, an open popup gets the new cart and
     * the guide check runs. For example, a cart with two items shows two head images and may show
     * the tooltip.
     */
    public void setData(BtsDriverCartInfo carts) {
        if (dataEnabled) {
            if (carts != null && !carts.list.isEmpty()) {
                this.cartInfo = carts;
                priceView.setText(new RichInfoText(carts.totalPriceDesc));
                updateHeads(carts.list);
                if (cartPopup != null) {
                    cartPopup.updateCartInfo(carts);
                }
                showGuide();
            } else {
                showEmpty();
            }
        }
    }

    private void showGuide() {
        AppPrefs prefs = AppPrefs.getInstance(getContext());
        // Skipped while the popup is open. Otherwise the preference keyed by route id decides, and
        // the route is recorded right after the tooltip is shown.
        if (!expanded && prefs.shouldShowDriverCartGuide(cartInfo.getRoutId())) {
            guideTooltip = new GuideTooltip.Builder(getContext())
                    .setStyle(1)
                    .setGravity(0)
                    .setText(ResourceStrings.getString2(R.string.bts_cart_guide))
                    .setAnchorView(headImgs).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            guideTooltip.dismiss();
                        }
                    })
                    .build();
            guideTooltip.show();
            prefs.recordDriverCartGuide(cartInfo.getRoutId());
        }
    }

    /**
     * Clears the cart so taps no longer open the popup, and passes null on to an open popup.
     */
    public void showEmpty() {
        cartInfo = null;
        noDataView.setVisibility(VISIBLE);
        if (cartPopup != null) {
            cartPopup.updateCartInfo(cartInfo);
        }
    }

    private void openRouteDetail() {
        // The detail link opens the first cart item only.
        if (cartInfo == null || cartInfo.isEmpty()) {
            return;
        }
        BtsListCardItem first = cartInfo.list.get(0);
        openOrderDetail(getContext(), first);
    }

    private void openOrderDetail(final Context context, final BtsListCardItem item) {
        // Items without order info open nothing and send no event.
        if (item.orderInfo != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("route_id", item.getRouteId());
            params.put("from", 8);
            OmegaTracker.forwardEvent("beat_d_nova_cart_tripbton_ck", params);
            DetailListener detailListener = BtsServiceProvider
                    .getService(DetailListener.class);
            // The detail service may not be registered, in which case only the click event is
            // sent.
            if (detailListener != null) {
                detailListener.createBuilder(context)
                        .setRole(2)
                        .setOrderId(item.getOrderId())
                        .setFrom(48)
                        .setIsoCode(item.getIsoCode())
                        .start();
            }
        }
    }

    /**
     * Items without user info are skipped, so the head list can be shorter than the cart list.
     */
    private void updateHeads(List<BtsListCardItem> data) {
        List<String> heads = new ArrayList<>(data.size());
        for (BtsListCardItem item : data) {
            if (item.userInfo != null) {
                heads.add(item.userInfo.headImgUrl);
            }
        }
        setHeadList(heads);
    }

    private void setHeadList(List<String> headImgs) {
        // Head images from before are removed first, so the new list replaces them instead of
        // being added to them.
        noDataView.setVisibility(GONE);
        this.headImgs.removeAllViews();
        this.headImgs.setImgsByDefault(headImgs);
    }

}
