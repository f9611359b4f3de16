package com.didi.carmate.detail.drv.v.v;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.detail.drv.m.m.BtsDetailDriverModel;

/**
 * 司机等级奖励卡: 标题和各任务卡.
 */
public class BtsLevelRewardView extends LinearLayout {

    private final TextView titleView;

    public BtsLevelRewardView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int padding = ScreenUtils.dp2px(16f);
        setPadding(padding, padding, padding, padding);
        titleView = new TextView(context);
        addView(titleView);
    }

    public void bindReward(BtsDetailDriverModel.LevelReward reward, BtsTaskRewardCardView.TaskRewardListener listener) {
        titleView.setText(reward.title);
        removeViews(1, getChildCount() - 1);
        if (reward.taskRewardCards == null) {
            return;
        }
        for (BtsDetailDriverModel.TaskRewardCard card : reward.taskRewardCards) {
            BtsTaskRewardCardView cardView = new BtsTaskRewardCardView(getContext());
            cardView.bindCard(card, listener);
            cardView.setPadding(0, ScreenUtils.dp2px(12f), 0, 0);
            addView(cardView);
        }
    }
}
