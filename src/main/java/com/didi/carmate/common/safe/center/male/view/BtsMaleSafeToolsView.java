/*
 * Builds a vertical safety tools panel: a title, then the given actions laid out three per row,
 * with a divider line between rows. bindData clears and rebuilds everything each call and
 * remembers the view of any "record" action, which performAction and hasRecordAction then use;
 * before a bind with a record action, performAction returns false. Item width is computed once in
 * the constructor from the screen width, so every item shares it.
 */
package com.didi.carmate.common.safe.center.male.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.carmate.common.ResIds;
import com.didi.carmate.common.safe.center.common.view.BtsSafeActionItemView;
import com.didi.carmate.common.safe.center.shero.model.BtsSheroListModel;
import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.microsys.Logger;
import com.didi.sdk.util.collection.CollectionUtils;

import java.util.List;

public class BtsMaleSafeToolsView extends LinearLayout {
    private final String logTag = "BtsMaleSafeToolsView";

    private int sourceType;
    private int horizontalPadding;
    private int actionItemWidth;

    private BtsSafeActionItemView recordActionView;
    private BtsSafeActionItemView.ActionClickListener actionListener;

    public BtsMaleSafeToolsView(Context context) {
        this(context, null);
    }

    public BtsMaleSafeToolsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsMaleSafeToolsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);

        horizontalPadding = getContext().getResources().getDimensionPixelSize(ResIds.Dimen.bts_safe_panel_horizontal_padding);

        // Three items fit between two horizontal paddings with two intervals between them.
        // Example: screen 1080px, padding 48, interval 24 gives 1080 - 96 - 48 = 936, so 312px per
        // item; integer division drops any remainder.
        int itemMargin = getContext().getResources().getDimensionPixelSize(ResIds.Dimen.bts_safe_panel_op_interval);
        int maxWidth
                = ScreenUtils.getScreenWidth() - getContext().getResources().getDimensionPixelSize(ResIds.Dimen.bts_safe_panel_horizontal_padding) * 2 - 2 * itemMargin;
        actionItemWidth = maxWidth / 3;
    }

    /**
     * Forwards the action code to the record item's refreshRecordTime and returns its result.
     */
    public boolean performAction(int action) {
        if (recordActionView != null) {
            return recordActionView.refreshRecordTime(action);
        }
        return false;
    }

    public boolean hasRecordAction() {
        return recordActionView != null;
    }

    /**
     * An empty or null list leaves the panel with no children at all, not even the title, after
     * the earlier state is reset.
     */
    public void bindData(List<BtsSheroListModel.Action> actions, int sourceType, BtsSafeActionItemView.ActionClickListener listener) {
        this.removeAllViews();
        this.sourceType = sourceType;
        this.actionListener = listener;
        // Cleared before rebuilding so a new list without a "record" action does not keep pointing
        // at a removed view.
        this.recordActionView = null;

        if (CollectionUtils.isEmpty(actions)) {
            Logger.getLogger().log(logTag, "bindData...actions list is empty!!!");
            return;
        }

        this.addView(getTitle());
        int columns = 3;
        // Example: 7 actions give ceil(7 / 3.0) = 3 rows holding 3, 3 and 1 items.
        int rows = (int) Math.ceil(actions.size() / (float) columns);
        boolean isFirstRow = true;
        for (int row = 0; row < rows; row++) {
            if (!isFirstRow) {
                View line = new View(getContext());
                // Full-width divider one pixel high, inset by the same padding as the rows.
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(-1, 1);
                params.leftMargin = horizontalPadding;
                params.rightMargin = horizontalPadding;
                line.setLayoutParams(params);
                line.setBackgroundColor(getContext().getResources().getColor(ResIds.Color.bts_line_color));
                this.addView(line);
            }

            LinearLayout rowLayout = new LinearLayout(getContext());
            // Width matches the parent (-1) and height wraps its content (-2).
            rowLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            rowLayout.setPadding(horizontalPadding, dpToPx(8), horizontalPadding, dpToPx(2));

            int margin = 0;
            int columnIndex = 0;
            // Each row starts at index row * 3 and takes up to three non-null entries after it;
            // null entries are skipped and do not count as a column.
            for (int i = row * columns; i < actions.size(); i++) {
                BtsSheroListModel.Action action = actions.get(i);
                if (action == null) {
                    continue;
                }

                rowLayout.addView(createActionItem(action, margin));
                // Only the first item in a row gets a zero left margin; every later item gets the
                // op interval, so spacing appears only between items.
                if (columnIndex == 0) {
                    margin = getContext().getResources().getDimensionPixelSize(ResIds.Dimen.bts_safe_panel_op_interval);
                }

                columnIndex++;
                if (columnIndex == columns) {
                    break;
                }
            }

            this.addView(rowLayout);
            isFirstRow = false;
        }
    }

    private TextView getTitle() {
        TextView titleView = new TextView(getContext());
        titleView.setTextColor(getContext().getResources().getColor(ResIds.Color.bts_text_minor_color));
        titleView.setTextSize(14f);
        titleView.setPadding(dpToPx(16), dpToPx(15), 0, 0);
        titleView.setText(ResUtils.getString(ResIds.StringRes.bts_safe_panel_tools_title));
        return titleView;
    }

    /**
     * Each item gets the shared width and a fixed height; when several actions have type "record",
     * the last one built is kept as the record view.
     */
    private BtsSafeActionItemView createActionItem(BtsSheroListModel.Action action, int margin) {
        BtsSafeActionItemView actionView = new BtsSafeActionItemView(getContext());
        actionView.bindData(action, sourceType, 1, actionListener);

        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                actionItemWidth,
                getContext().getResources().getDimensionPixelSize(ResIds.Dimen.bts_safe_panel_fixed_op_height));
        params.leftMargin = margin;
        actionView.setLayoutParams(params);

        if ("record".equals(action.type)) {
            recordActionView = actionView;
        }

        return actionView;
    }

    private int dpToPx(int dp) {
        return ViewUtils.dpToPx(getContext(), (float) dp);
    }
}
