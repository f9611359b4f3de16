/*
 * A constraint layout that inflates a fixed tip layout and fills its check, focus and tools lines
 * with strings from resources. Every constructor chains to the three-argument one, which builds
 * the views right after the superclass setup, so the three texts are set once at construction and
 * nothing here changes them later.
 */
package com.didi.carmate.common.safe.center.male.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.didi.carmate.common.ResIds;
import com.didi.carmate.common.utils.ResUtils;

public class BtsMaleMenuTipView extends ConstraintLayout {

    private TextView checkTipView;
    private TextView focusTipView;
    private TextView toolTipView;

    public BtsMaleMenuTipView(Context context) {
        this(context, null);
    }

    public BtsMaleMenuTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsMaleMenuTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflating with this view as root attaches the layout's children directly, so the
        // findViewById lookups below search inside it; each id must exist in that layout or the
        // setText calls fail.
        inflate(getContext(), ResIds.Layout.bts_male_safe_tip_view, this);

        checkTipView = findViewById(ResIds.Id.male_safe_check_tip);
        focusTipView = findViewById(ResIds.Id.male_safe_focus_tip);
        toolTipView = findViewById(ResIds.Id.male_safe_tool_tip);

        checkTipView.setText(ResUtils.getString(ResIds.StringRes.bts_safe_panel_check_tip));
        focusTipView.setText(ResUtils.getString(ResIds.StringRes.bts_safe_panel_focus_tip));
        toolTipView.setText(ResUtils.getString(ResIds.StringRes.bts_safe_panel_tools_tip));
    }
}
