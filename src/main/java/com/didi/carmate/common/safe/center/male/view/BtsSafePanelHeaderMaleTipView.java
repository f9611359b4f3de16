/*
 * A header tip view that takes all its behavior from its parent class and only supplies the male
 * header tip layout id through getContentViewId; its constructors chain to the three-argument one
 * and add nothing.
 */
package com.didi.carmate.common.safe.center.male.view;

import android.content.Context;
import android.util.AttributeSet;

import com.didi.carmate.common.ResIds;
import com.didi.carmate.common.safe.center.common.view.BtsSafePanelHeaderTipParentView;

public class BtsSafePanelHeaderMaleTipView extends BtsSafePanelHeaderTipParentView {

    public BtsSafePanelHeaderMaleTipView(Context context) {
        this(context, null);
    }

    public BtsSafePanelHeaderMaleTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsSafePanelHeaderMaleTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getContentViewId() {
        return ResIds.Layout.bts_safe_panel_male_header_tip;
    }
}
