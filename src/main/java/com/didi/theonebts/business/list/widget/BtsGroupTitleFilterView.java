/*
 * Renders a group title row for the list: a rich-text name, an optional row of filter options, a
 * strip of spinner views, and a top line plus a choice of bottom line or shadow. initViews
 * inflates the layout into this view and caches the child views that the setters use, so every
 * public method depends on the constructor having run. Callers fill the row with setContent,
 * setFilterData and addSpinner, and switch decorations with the show, hide and style methods.
 * Filter selections reach the caller through the listener handed to the filter group.
 */
package com.didi.theonebts.business.list.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.richinfo.RichInfoText;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.carmate.list.R;
import com.didi.theonebts.business.list.model.CardFilter;
import com.didi.theonebts.business.list.view.BtsFilterRadioGroup;
import com.didi.theonebts.business.list.widget.spinner.BtsAbstractSpinner;

import java.util.List;

/**
 * 列表中分组title视图
 */
public class BtsGroupTitleFilterView extends RelativeLayout {
    private Context context;

    private RelativeLayout groupLayout;

    private View topLine, bottomLine, bottomShadow;

    private LinearLayout spinnerContainer;

    private TextView nameView;

    private BtsFilterRadioGroup filterGroup;

    /**
     * Forwards straight to the filter group, so selection events come from that group and not from
     * this view.
     */
    public void setOnFilterCheckedListener(BtsFilterRadioGroup.OnFilterSelectedListener listener) {
        filterGroup.setOnFilterCheckedListener(listener);
    }

    public BtsGroupTitleFilterView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public BtsGroupTitleFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        inflate(context, R.layout.bts_psg_route_group_item_view, this);

        groupLayout = (RelativeLayout) findViewById(R.id.group_layout);
        nameView = (TextView) findViewById(R.id.group_name);
        spinnerContainer = (LinearLayout) findViewById(R.id.bts_spinner_container);
        bottomShadow = findViewById(R.id.bts_bottom_shadow);
        bottomLine = findViewById(R.id.group_layout_bottom_line);
        topLine = findViewById(R.id.group_layout_top_line);
        filterGroup = (BtsFilterRadioGroup) findViewById(R.id.bts_filter_group);
        // Registering any click listener makes the whole row clickable, so taps on it are consumed
        // here and do not fall through to whatever lies underneath.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //在这里拦截点击事件
            }
        });
    }

    /**
     * Shows the filter group again even if hideFilterGroup hid it earlier.
     */
    public void setFilterData(List<CardFilter> datas) {
        filterGroup.setDatas(datas);
        filterGroup.setVisibility(VISIBLE);
    }

    public void setContent(BtsRichInfo info) {
        // Nothing changes when the info or its message is empty, so a name set earlier stays on
        // screen.
        if (nameView != null && info != null && !TextUtils.isEmpty(info.message)) {
            nameView.setText(new RichInfoText(info));
            nameView.setVisibility(VISIBLE);
            // Posted so the check runs after layout, when the real width is known. A name narrower
            // than 54dp becomes INVISIBLE, which keeps its space in the row instead of collapsing
            // it as GONE would.
            nameView.post(new Runnable() {
                @Override
                public void run() {
                    if (nameView.getWidth() < ScreenUtils.dp2px(54)) {
                        nameView.setVisibility(INVISIBLE);
                    } else {
                        nameView.setVisibility(VISIBLE);
                    }
                }
            });
        }
    }

    public void setDefaultStyle() {
        groupLayout.setPadding(0, 0, ScreenUtils.dp2px(10), 0);
        groupLayout.setBackgroundColor(Color.WHITE);
    }

    public void showTopLine() {
        ViewUtils2.show(topLine);
    }

    public void hideTopLine() {
        ViewUtils2.hide(topLine);
    }

    /**
     * The bottom shadow and bottom line are mutually exclusive: each of these three methods sets
     * both, so at most one of them shows.
     */
    public void showBottomShadow() {
        bottomShadow.setVisibility(VISIBLE);
        bottomLine.setVisibility(GONE);
    }

    public void showBottomLine() {
        bottomShadow.setVisibility(GONE);
        bottomLine.setVisibility(VISIBLE);
    }

    public void hideBottomArea() {
        bottomShadow.setVisibility(GONE);
        bottomLine.setVisibility(GONE);
    }

    public void addSpinner(BtsAbstractSpinner spinner) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A spinner that already has a parent is skipped, because adding a view that belongs to
        // another parent throws.
        if (spinner.getParent() == null) {
            spinnerContainer.addView(spinner, params);
        }
    }

    public void addSpinnerFirst(BtsAbstractSpinner spinner) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (spinner.getParent() == null) {
            spinnerContainer.addView(spinner, 0, params);
            // If other spinners already sit in the row, the newly inserted first spinner has its
            // divider hidden; as the only child it keeps its divider.
            if (spinnerContainer.getChildCount() > 1) {
                spinner.hideDivider();
            }
        }
    }

    /**
     * Title 本身是否高亮
     */
    public void setHighlighted(boolean highlighted) {
        // Both branches apply the same 10dp right padding; only the white background and the top
        // line differ.
        if (highlighted) {
            groupLayout.setBackgroundColor(Color.WHITE);
            groupLayout.setPadding(0, 0, ScreenUtils.dp2px(10), 0);
            ViewUtils2.show(topLine);
        } else {
            groupLayout.setBackgroundDrawable(null);
            groupLayout.setPadding(0, 0, ScreenUtils.dp2px(10), 0);
            ViewUtils2.hide(topLine);
        }
    }

    public View getFilterItem(int index) {
        // Returns null when the index is outside the filter group's children.
        return filterGroup.getChildAt(index);
    }

    public void hideFilterGroup() {
        filterGroup.setVisibility(GONE);
    }
}
