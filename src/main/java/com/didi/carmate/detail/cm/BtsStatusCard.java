/*
 * Shows an order's status card in a vertical LinearLayout: the constructor inflates a fixed layout
 * and caches its child views, and each bind refills title, description, tip, tags and the optional
 * title icon from a StatusCard. A null model hides the card and a non-null one makes it visible
 * again, so one instance can be rebound as the order changes. resetTitleStyle is a subclass hook
 * that runs before the texts are bound, and only when reserve is true.
 */
package com.didi.carmate.detail.cm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.carmate.common.dispatcher.Dispatcher;
import com.didi.carmate.common.utils.ImageUtils;
import com.didi.carmate.common.utils.TextViewUtils;
import com.didi.carmate.common.widget.BtsTagsLayout;
import com.didi.carmate.detail.R;
import com.didi.carmate.detail.net.model.BtsDetailModelV3;

/**
 * 订单状态卡: 状态标题(可带图标入口)、说明、标签和提示.
 */
public class BtsStatusCard extends LinearLayout {
    protected final TextView mTitle;
    protected final TextView mDesc;
    private final ImageView titleIcon;
    private final BtsTagsLayout tagsLayout;
    private final TextView tipView;

    public BtsStatusCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsStatusCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        inflate(context, R.layout.bts_status_card, this);
        mTitle = findViewById(R.id.bts_status_card_title);
        mDesc = findViewById(R.id.bts_status_card_desc);
        titleIcon = findViewById(R.id.bts_status_card_title_icon);
        tagsLayout = findViewById(R.id.bts_status_card_tags);
        tipView = findViewById(R.id.bts_status_card_tip);
    }

    /**
     * Binds with the description collapsed and the default icon click.
     */
    public void bindStatusCard(BtsDetailModelV3.StatusCard status, boolean reserve) {
        bindStatusWithExpand(status, false, reserve, null);
    }

    /**
     * @param reserve 为 true 时标题样式交给 {@link #resetTitleStyle()}
     * @param iconClick 标题图标的点击, 为空时打开图标的链接
     */
    public void bindStatusWithExpand(BtsDetailModelV3.StatusCard status, boolean expand, boolean reserve,
                                     View.OnClickListener iconClick) {
        if (status == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        if (reserve) {
            resetTitleStyle();
        }
        TextViewUtils.bindText(mTitle, status.title, true);
        TextViewUtils.bindText(mDesc, status.desc, true);
        TextViewUtils.bindText(tipView, status.tip, true);
        tagsLayout.setTags(status.tags, 4, 12);
        if (status.titleIcon == null) {
            titleIcon.setVisibility(GONE);
        } else {
            titleIcon.setVisibility(VISIBLE);
            ImageUtils.loadImage(status.titleIcon.iconUrl, titleIcon);
            // A given iconClick replaces the default, which on each click dispatches
            // status.titleIcon.url through Dispatcher with this view's context.
            titleIcon.setOnClickListener(iconClick != null ? iconClick
                    : v -> Dispatcher.getInstance().dispatch(getContext(), status.titleIcon.url));
        }
        // Set on every bind, so a card rebound with expand false collapses back to two lines after
        // an expanded bind.
        mDesc.setMaxLines(expand ? Integer.MAX_VALUE : 2);
    }

    /**
     * Empty in the base card, so reserve has no visible effect here.
     */
    protected void resetTitleStyle() {
    }
}
