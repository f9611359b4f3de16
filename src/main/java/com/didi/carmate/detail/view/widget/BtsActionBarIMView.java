/*
 * Shows a title next to an unread-message count badge, both inflated from one layout into this
 * RelativeLayout. Callers style and fill the title through the setters. They drive the badge with
 * setImCount or setIsImCountViewShow. After every layout pass, the badge is re-anchored to the
 * right edge with a 4dp margin whenever it would otherwise end within 4dp of that edge.
 */
package com.didi.carmate.detail.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.detail.DetailResources;
import com.didi.carmate.widget.ui.badge.BtsBadgeView;

public class BtsActionBarIMView extends RelativeLayout {
    private TextView titleView;
    private BtsBadgeView countView;

    public BtsActionBarIMView(Context context) {
        super(context);
        initView();
    }

    public BtsActionBarIMView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BtsActionBarIMView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Called from every constructor, so titleView and countView are set before any setter can run;
     * inflate attaches the layout directly under this view.
     */
    private void initView() {
        inflate(getContext(), DetailResources.Layout.bts_action_bar_im_view, this);
        titleView = findViewById(DetailResources.Id.bts_action_bar_im_tv);
        countView = findViewById(DetailResources.Id.bts_action_bar_im_count);
    }

    public void setTitleTextSize(int unit, float size) {
        titleView.setTextSize(unit, size);
    }

    public void setTitleTextColor(int color) {
        titleView.setTextColor(color);
    }

    /**
     * Null or empty text keeps the previous title instead of clearing it.
     */
    public void setTitleText(String text) {
        if (!TextUtils.isEmpty(text)) {
            titleView.setText(text);
        }
    }

    public void setTitleRichInfo(BtsRichInfo info) {
        if (info != null) {
            info.bindView(titleView);
        }
    }

    /**
     * Zero or negative counts hide the badge, and any positive count is passed to the badge's show
     * call.
     */
    public void setImCount(int count) {
        if (count > 0) {
            countView.show(false, count);
        } else {
            countView.hide();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Child positions are only final after super.onLayout, so the badge check has to run
        // afterwards.
        super.onLayout(changed, l, t, r, b);
        adjustCountViewPosition();
    }

    // 调整计数View的位置
    public void adjustCountViewPosition() {
        // Example at 3x density, where 4dp is 12px, on a 300px-wide bar: a badge ending at 288 or
        // beyond is re-anchored, and one ending at 287 stays put. A width of 0 means the view has
        // not been laid out yet, so nothing changes.
        if (getWidth() > 0 && countView.getRight() >= (getWidth() - ViewUtils.dp2px(getContext(), 4))) {
            final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) countView.getLayoutParams();
            // An anchor of 0 removes the RIGHT_OF rule so that it no longer competes with
            // ALIGN_PARENT_RIGHT.
            layoutParams.addRule(RelativeLayout.RIGHT_OF, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.rightMargin = ViewUtils.dp2px(getContext(), 4);
            countView.setLayoutParams(layoutParams);
        }
    }

    public void setIsImCountViewShow(boolean isShow) {
        countView.setVisibility(isShow ? VISIBLE : GONE);
    }
}
