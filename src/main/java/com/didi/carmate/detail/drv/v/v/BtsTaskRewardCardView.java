/*
 * Builds a horizontal row with a square icon followed by a vertical column holding a title and a
 * subtitle, then fills it from one task reward card. The constructor creates the child views once.
 * bindCard loads the image and texts, then installs a click handler that opens the card's jump URL
 * through the router before notifying the optional listener.
 */
package com.didi.carmate.detail.drv.v.v;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.carmate.common.utils.ImageUtils;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.detail.drv.m.m.BtsDetailDriverModel;
import com.didi.galrotra.common.dispatcher.DispatchRouter;

/**
 * 司机等级奖励中的一张任务卡: 图标、标题、副标题, 点击打开任务页.
 */
public class BtsTaskRewardCardView extends LinearLayout {

    public interface TaskRewardListener {
        void onClick(BtsDetailDriverModel.TaskRewardCard card);
    }

    private final ImageView logoView;
    private final TextView titleView;
    private final TextView subTitleView;

    public BtsTaskRewardCardView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        // The icon is 32dp on each side, and the text column gets 8dp of left padding so it sits
        // apart from the icon.
        int size = ScreenUtils.dp2px(32f);
        logoView = new ImageView(context);
        addView(logoView, new LayoutParams(size, size));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(ScreenUtils.dp2px(8f), 0, 0, 0);
        titleView = new TextView(context);
        subTitleView = new TextView(context);
        texts.addView(titleView);
        texts.addView(subTitleView);
        addView(texts);
    }

    public void bindCard(final BtsDetailDriverModel.TaskRewardCard card, final TaskRewardListener listener) {
        ImageUtils.loadImage(card.imgUrl, logoView);
        titleView.setText(card.title);
        subTitleView.setText(card.subTitle);
        // Each bind replaces the previous click handler, so a click always uses the last bound
        // card. A null listener still lets the URL open.
        setOnClickListener(v -> {
            DispatchRouter.getInstance().openUrl(getContext(), card.jumpUrl);
            if (listener != null) {
                listener.onClick(card);
            }
        });
    }
}
