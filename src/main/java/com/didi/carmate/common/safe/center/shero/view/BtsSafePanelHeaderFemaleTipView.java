/*
 * Customizes the shared safety-panel header tip. It supplies its own layout through
 * getContentViewId and adds one description TextView, looked up in initView after the base setup.
 * bindData lets the base class bind the tip and then shows the description only when it has text.
 * updatePadding switches to fixed padding with a wide right side.
 */
package com.didi.carmate.common.safe.center.shero.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.didi.carmate.common.ResIds;
import com.didi.carmate.common.safe.center.common.view.BtsSafePanelHeaderTipParentView;
import com.didi.carmate.common.safe.center.shero.model.BtsSheroListModel;
import com.didi.carmate.common.utils.ViewUtils;

/**
 * func: 安全面板顶部提示区域
 */
public class BtsSafePanelHeaderFemaleTipView extends BtsSafePanelHeaderTipParentView {

    /**
     * Looked up in initView; bindData relies on initView having run first.
     */
    private TextView descView;

    public BtsSafePanelHeaderFemaleTipView(Context context) {
        this(context, null);
    }

    public BtsSafePanelHeaderFemaleTipView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public BtsSafePanelHeaderFemaleTipView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);

        descView = (TextView)(findViewById(ResIds.Id.bts_safe_header_tip_desc));
    }

    @Override
    protected int getContentViewId() {
        return ResIds.Layout.bts_safe_panel_female_header_tip;
    }

    @Override
    public void bindData(BtsSheroListModel.MsgTip data, ButtonClickListener listener) {
        // With null data it returns before calling super, so neither the base views nor the
        // description change and earlier content stays on screen.
        if (data == null) {
            return;
        }

        super.bindData(data, listener);

        // A null or empty description hides the line with GONE, so it takes no height.
        if (TextUtils.isEmpty(data.desc)) {
            descView.setVisibility(GONE);
        } else {
            descView.setVisibility(VISIBLE);
            descView.setText(data.desc);
        }
    }

    /**
     * 更新右边距
     */
    public void updatePadding() {
        // Left 12dp, top and bottom 9dp, right 142dp, each converted to pixels; the large right
        // value keeps content clear of that side.
        this.setPadding(ViewUtils.dip2px(getContext(), 12.0F), ViewUtils.dip2px(getContext(), 9.0F),
                ViewUtils.dip2px(getContext(), 142.0F), ViewUtils.dip2px(getContext(), 9.0F));
    }

}
