/*
 * Group header that inflates its layout into itself. On the left it shows either a rich-text group
 * name or a tag spinner, and a horizontal container holds any number of filter spinners. Spinners
 * added through either path are recorded in spinners. The root swallows clicks so that taps on the
 * header do not reach views beneath it.
 */
package com.didi.carmate.list.common.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.richinfo.FeeRichText;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.list.ListResources;
import com.didi.carmate.list.common.widget.spinner.BtsAbstractSpinner;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组头部视图
 */

public class BtsGroupTitleFilterView extends RelativeLayout {
    // 分组布局
    private RelativeLayout groupLayout;
    // 分组标签
    private TextView groupName;
    // spinner布局
    private LinearLayout spinnerContainer;
    // 底部分割
    private View bottomShadow;

    private View topLine;
    private View bottomLine;

    private List<View> spinners = new ArrayList<>();

    private Context context;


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

    public BtsGroupTitleFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        View root = inflate(context, ListResources.Layouts.bts_group_title_view, this);
        groupLayout = (RelativeLayout) root.findViewById(ListResources.Ids.group_layout);
        groupName = (TextView) root.findViewById(ListResources.Ids.group_name);
        spinnerContainer = (LinearLayout) root.findViewById(ListResources.Ids.bts_spinner_container);
        bottomShadow = root.findViewById(ListResources.Ids.bts_bottom_shadow);
        bottomLine = root.findViewById(ListResources.Ids.group_layout_bottom_line);
        topLine = root.findViewById(ListResources.Ids.group_layout_top_line);

        // 消费点击事件，不向下层视图传递
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    public void setContent(BtsRichInfo info) {
        // A null or empty message leaves the current text and visibility unchanged. Otherwise the
        // name is shown even if setTagSpinner hid it earlier, so call order decides which one is
        // visible.
        if (groupName == null || info == null || TextUtils.isEmpty(info.message)) {
            return;
        }

        groupName.setText(new FeeRichText(info));
        groupName.setVisibility(VISIBLE);
    }

    /**
     * Hides only the shadow and the bottom line; topLine keeps its visibility.
     */
    public void hideDividers() {
        bottomShadow.setVisibility(GONE);
        bottomLine.setVisibility(GONE);
    }

    public void addSpinner(BtsAbstractSpinner spinner) {
        // Spinners already attached to any parent are skipped. This avoids the exception addView
        // throws for a child that already has a parent, and keeps the list free of duplicates.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        if (spinner.getParent() != null) {
            return;
        }
        spinnerContainer.addView(spinner, params);
        spinners.add(spinner);

    }

    public void removeSpinner(BtsAbstractSpinner spinner) {
        spinnerContainer.removeView(spinner);
        spinners.remove(spinner);
    }

    public void setTagSpinner(BtsAbstractSpinner mTagSpinner) {
        // The group name is hidden first, even when the spinner is null or already attached and
        // nothing is added.
        groupName.setVisibility(GONE);
        if (mTagSpinner == null || mTagSpinner.getParent() != null) return;
        // The tag spinner takes full height, is aligned to the left edge with a 10 dp margin, and
        // goes into groupLayout rather than spinnerContainer.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.leftMargin = ViewUtils.dip2px(getContext(), 10);
        groupLayout.addView(mTagSpinner, params);
        spinners.add(mTagSpinner);
    }
}
