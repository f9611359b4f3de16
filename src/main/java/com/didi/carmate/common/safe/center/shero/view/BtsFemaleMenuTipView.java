/*
 * Builds a fixed safety-tip panel. It inflates one layout into this vertical LinearLayout and
 * fills the title, subtitle, four description lines and the "get more" label from string
 * resources, all once at construction. After that, callers can only toggle the inner container's
 * visibility and attach a click handler to the "get more" label; no text changes later.
 */
package com.didi.carmate.common.safe.center.shero.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.carmate.common.ResIds;
import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.common.widget.SafeClickListener;

/**
 * 弹出菜单中安全提示
 */
public class BtsFemaleMenuTipView extends LinearLayout {

    private TextView titleView;
    private TextView subTitleView;
    private TextView desc1View;
    private TextView desc2View;
    private TextView desc3View;
    private TextView desc4View;
    private TextView getMoreView;
    private ViewGroup containerView;

    public BtsFemaleMenuTipView(Context context) {
        this(context, null);
    }

    public BtsFemaleMenuTipView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    /**
     * The two shorter constructors chain here, so initViews runs once per instance whichever
     * constructor the framework or code uses.
     */
    public BtsFemaleMenuTipView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);

        initViews();
    }

    private void initViews() {
        // Passing this as the root attaches the inflated children directly to this view; it has to
        // run before the findViewById calls below, which would otherwise return null.
        inflate(getContext(), ResIds.Layout.bts_female_safe_tip_view, this);
        setOrientation(LinearLayout.VERTICAL);
        // Only left and right padding are set, 16dp each converted to pixels for the current
        // screen density; top and bottom stay 0.
        setPadding(ViewUtils.dip2px(getContext(), 16.0F), 0,
                ViewUtils.dip2px(getContext(), 16.0F), 0);

        titleView = findViewById(ResIds.Id.female_safe_tip_title);
        subTitleView = findViewById(ResIds.Id.female_safe_tip_sub_title);
        desc1View = findViewById(ResIds.Id.female_safe_tip_desc1);
        desc2View = findViewById(ResIds.Id.female_safe_tip_desc2);
        desc3View = findViewById(ResIds.Id.female_safe_tip_desc3);
        desc4View = findViewById(ResIds.Id.female_safe_tip_desc4);
        getMoreView = findViewById(ResIds.Id.female_safe_get_more);
        containerView = findViewById(ResIds.Id.bts_female_safe_tip_container);

        // All texts come from resources here and nothing rewrites them afterwards, so per-instance
        // text would need new setters.
        titleView.setText(ResUtils.getString(ResIds.StringRes.bts_female_panel_tip_title));
        subTitleView.setText(ResUtils.getString(ResIds.StringRes.bts_female_panel_tip_sub_title));

        desc1View.setText(ResUtils.getString(ResIds.StringRes.bts_female_panel_tip_desc1));
        desc2View.setText(ResUtils.getString(ResIds.StringRes.bts_female_panel_tip_desc2));
        desc3View.setText(ResUtils.getString(ResIds.StringRes.bts_female_panel_tip_desc3));
        desc4View.setText(ResUtils.getString(ResIds.StringRes.bts_female_panel_tip_desc4));

        getMoreView.setText(ResUtils.getString(ResIds.StringRes.bts_female_panel_tip_get_more));
    }

    /**
     * GONE rather than INVISIBLE, so a hidden container also gives up its layout space.
     */
    public void setContainerVisible(boolean visible) {
        containerView.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Replaces any listener set earlier; only the "get more" label reacts, not the rest of the
     * panel.
     */
    public void setGetMoreClickListener(SafeClickListener listener) {
        getMoreView.setOnClickListener(listener);
    }
}
