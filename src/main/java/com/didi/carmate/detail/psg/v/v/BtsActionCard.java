/*
 * Builds the passenger action card. setActions rebuilds a vertical stack of horizontal rows, each
 * holding up to four BtsActionView cells of equal weight, with a drawable divider between rows.
 * While it builds the rows, createActionRow keeps the views for the "im", "more" and "toll_fee"
 * actions so callers can reach them through the getters. setImLoading forwards a loading state to
 * the im cell. Until setActions has run, the view getters return null and setImLoading does
 * nothing.
 */
package com.didi.carmate.detail.psg.v.v;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.didi.carmate.common.model.BtsUserAction;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.detail.R;
import com.didi.carmate.detail.util.ListUtils;

import java.util.List;

/**
 * 乘客端操作卡片
 */
public class BtsActionCard extends LinearLayout {

    private BtsActionView imView;
    private View moreView;
    private View highwayTollFeeView;
    /**
     * Index of the toll_fee action in the whole list passed to setActions, not its index within
     * its row. setActions does not reset it, so it keeps the value from the latest list that had a
     * toll_fee action.
     */
    private int highwayTollFeeViewPosition;

    public BtsActionCard(Context context) {
        this(context, null);
    }

    public BtsActionCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsActionCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        setShowDividers(SHOW_DIVIDER_MIDDLE);
        // SHOW_DIVIDER_MIDDLE draws the divider only between rows, never above the first row or
        // below the last.
        setDividerDrawable(getResources().getDrawable(R.drawable.bts_action_horizontal_divder));
    }

    public void setActions(int type, List<BtsUserAction> actionList) {
        // Clearing the old views and the cached references first means an empty or null list
        // leaves an empty card with no stale im, more or toll fee view.
        removeAllViews();
        imView = null;
        moreView = null;
        highwayTollFeeView = null;
        if (ListUtils.isEmpty(actionList)) {
            return;
        }

        // Types 0 and 1 get 16dp horizontal and 10dp vertical padding. Any other type keeps the
        // padding the view already has.
        switch (type) {
            case 0:
                setPadding(ScreenUtils.dp2px(16), ScreenUtils.dp2px(10), ScreenUtils.dp2px(16),
                        ScreenUtils.dp2px(10));
                break;
            case 1:
                setPadding(ScreenUtils.dp2px(16), ScreenUtils.dp2px(10), ScreenUtils.dp2px(16),
                        ScreenUtils.dp2px(10));
                break;
            default:
                break;
        }

        int count = actionList.size();
        // Up to four actions fit in one row. Five or more are split into rows of four.
        if (count > 4) {
            addActionRows(type, actionList);
        } else {
            addView(createActionRow(type, actionList, 0, count));
        }
    }

    private void addActionRows(int type, List<BtsUserAction> actionList) {
        int index = 0;
        // Example with 6 actions: index 0 gives rightIndex 4, which is not past the last index 5,
        // so the row is [0,4). Index 4 gives 8, which is past 5, so the row is [4,6). Index 8 ends
        // the loop.
        while (index < actionList.size()) {
            int rightIndex = index + 4;
            if (rightIndex > actionList.size() - 1) {
                addView(createActionRow(type, actionList, index, actionList.size()));
            } else {
                addView(createActionRow(type, actionList, index, rightIndex));
            }
            index = rightIndex;
        }
    }

    private View createActionRow(int type, List<BtsUserAction> actionList, int leftIndex,
                                 int rightIndex) {
        LinearLayout actionLayout = new LinearLayout(getContext());
        actionLayout.setOrientation(HORIZONTAL);
        // For type 0 with fewer than four cells, for example rightIndex 3, the weight sum is 3 and
        // three cells fill the width. Otherwise the sum is 4, so a short row leaves empty space on
        // the right and its cells keep the width of cells in full rows.
        actionLayout.setWeightSum(type == 0 && rightIndex < 4 ? rightIndex : 4);


        for (int i = leftIndex; i < rightIndex; i++) {
            BtsUserAction action = actionList.get(i);
            BtsActionView actionView = new BtsActionView(getContext());
            actionView.setPadding(0, ScreenUtils.dp2px(10), 0, ScreenUtils.dp2px(10));
            actionView.bindAction(type, action);

            // setActions clears these fields first, so they only refer to views of the current
            // list. With duplicate types, the last one wins.
            if (action.type != null) {
                switch (action.type) {
                    case "im":
                        imView = actionView;
                        break;
                    case "more":
                        moreView = actionView;
                        break;
                    case "toll_fee":
                        highwayTollFeeView = actionView;
                        highwayTollFeeViewPosition = i;
                        break;
                }
            }

            // Width 0 with weight 1 shares the row width by weight instead of by each cell's
            // content.
            LayoutParams layoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1;
            layoutParams.gravity = Gravity.CENTER;

            actionLayout.addView(actionView, layoutParams);

        }
        return actionLayout;
    }

    /**
     * Nothing happens when the current list has no im action.
     */
    public void setImLoading(int loadingType) {
        if (imView != null) {
            imView.setLoading(loadingType);
        }
    }

    public View getImView() {
        return imView;
    }

    public View getMoreView() {
        return moreView;
    }

    public View getHighwayTollFeeView() {
        return highwayTollFeeView;
    }

    public int getHighwayTollFeeViewPosition() {
        return highwayTollFeeViewPosition;
    }
}
