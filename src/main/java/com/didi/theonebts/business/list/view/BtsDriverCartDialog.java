/*
 * Shows a popup listing driver cart items under a route header, sliding in and out over a distance
 * derived from the anchor view. setCartInfo must run before the popup is shown, because
 * bindContent reads cartInfo's route info and attaches the adapter that setCartInfo creates.
 * Afterwards, updateCartInfo refreshes that same list in place, or dismisses the popup once no
 * data is left. The slide distance is fixed once, in the constructor.
 */
package com.didi.theonebts.business.list.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.galrotra.common.widget.BasePopupDialog;
import com.didi.carmate.common.widget.BtsSingleLineLayout;
import com.didi.carmate.list.R;
import com.didi.theonebts.business.list.adapter.BtsListCartAdapter;
import com.didi.theonebts.business.list.model.BtsDriverCartInfo;
import com.didi.theonebts.business.list.model.BtsListCardItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 乘客车队页面，选择司机车队弹窗
 *
 */
public class BtsDriverCartDialog extends BasePopupDialog {

    /**
     * Fraction of screen height given to the content area; on a 1920 px screen the content becomes
     * 1152 px tall.
     */
    private static final float HEIGHT_RATIO = 0.6f;

    private ListView listView;
    private BtsListCartAdapter adapter;
    ViewGroup contentView;
    private int slideDistance;
    List<BtsListCardItem> cartItems = new ArrayList<>(4);
    BtsDriverCartInfo cartInfo;

    private ViewGroup headerView;
    private BtsSingleLineLayout seatsLayout;
    private TextView timeText;
    private TextView stationText;
    View anchorView2;

    public BtsDriverCartDialog(Activity activity, View anchorView) {
        super(activity, false);
        setHeaderEnabled(false);
        setOutsideTouchable(false);
        anchorView2 = anchorView;
        // Read once here: a 1920 px screen and a 120 px anchor give 1800, while an anchor not yet
        // measured reads 0 and the distance becomes the full screen height.
        slideDistance = ScreenUtils.getScreenHeight() - anchorView2.getMeasuredHeight();
    }

    public void setCartInfo(BtsDriverCartInfo cartInfo) {
        this.cartInfo = cartInfo;
        // cartItems now refers to the very list object held by cartInfo.list, and the adapter is
        // constructed over it.
        this.cartItems = cartInfo.list;
        this.adapter = new BtsListCartAdapter(getActivity(), cartItems);
    }

    public void updateCartInfo(BtsDriverCartInfo cartInfo) {
        this.cartInfo = cartInfo;
        if (cartInfo == null || cartInfo.isEmpty()) {
            this.dismiss();
        } else {
            // The incoming items are copied before clearing because cartItems can be the same list
            // object passed in; clearing first would also empty the source.
            List<BtsListCardItem> newItems = new ArrayList<>(cartInfo.list);
            cartItems.clear();
            cartItems.addAll(newItems);

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void show() {
        showPopup(anchorView2);
    }

    @Override
    protected int getAnimStyle() {
        return R.style.BtsFullMenuAnimAbove;
    }

    @Override
    protected Animator createShowAnimator() {
        // Runs from the full slide distance down to 0 in 100 ms; the dismiss animator covers the
        // same range in reverse.
        ValueAnimator va = ValueAnimator.ofFloat(slideDistance, 0);
        va.setDuration(100);
        return va;
    }

    @Override
    protected Animator createDismissAnimator() {
        ValueAnimator va = ValueAnimator.ofFloat(0, slideDistance);
        va.setDuration(100);
        return va;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bts_cart_list_view;
    }

    @Override
    protected boolean bindContent(View view) {
        contentView = (ViewGroup) findViewById2(R.id.bts_cart_list_content);
        ViewGroup.LayoutParams lp = contentView.getLayoutParams();
        lp.height = (int) (ScreenUtils.getScreenHeight() * HEIGHT_RATIO);
        contentView.setLayoutParams(lp);
        listView = (ListView) findViewById2(R.id.bts_cart_list_view);

        headerView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.bts_cart_list_header,
                listView, false);
        timeText = (TextView) headerView.findViewById(R.id.bts_cart_list_time);
        seatsLayout = (BtsSingleLineLayout) headerView.findViewById(R.id.bts_cart_list_seats);
        stationText = (TextView) headerView.findViewById(R.id.bts_cart_list_station);

        timeText.setText(cartInfo.routeInfo.departureTime);
        seatsLayout.setTags(cartInfo.routeInfo.tripDesc);
        stationText.setText(cartInfo.routeInfo.toName);

        // The header is added before setAdapter, which ListView requires on older platform
        // versions.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        return true;
    }

    @Override
    protected boolean isFocusable() {
        return false;
    }
}
