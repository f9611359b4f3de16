/*
 * Shows the passenger's waiting countdown. Binding only stores the item and sets fixed title and
 * subtitle strings. The circle is driven by startCountDown, which the caller starts with its own
 * Handler. Each step redraws the circle and reposts itself one minute later with the count lowered
 * by one.
 */
package com.didi.theonebts.business.list.holder;

import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrotra.foundation.components.list.OriginHolder;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.list.R;
import com.didi.theonebts.business.list.item.IndexPairItem;
import com.didi.theonebts.business.list.widget.BtsTimeCountDownCircle;

/**
 * 时间倒计时Cell
 */
public class WaitForCarCountDownHolder extends OriginHolder<IndexPairItem, Void> {
    private BtsTimeCountDownCircle countDownCircle;
    private TextView titleView;
    private TextView subtitleView;

    private IndexPairItem model;

    public IndexPairItem getModel() {
        return model;
    }

    public WaitForCarCountDownHolder(ViewGroup parent, int layout) {
        super(parent, layout);
        countDownCircle = (BtsTimeCountDownCircle) itemView.findViewById(R.id.bts_wait_for_car_count_down);
        titleView = (TextView) itemView.findViewById(R.id.bts_wait_for_car_title);
        subtitleView = (TextView) itemView.findViewById(R.id.bts_wait_for_car_subtitle);
    }

    @Override
    public void bindView(@Nullable IndexPairItem data, View view) {
        // The item, possibly null, is only kept for getModel; both texts come from string
        // resources.
        model = data;
        titleView.setText(ResourceStrings.getString2(R.string.bts_psg_count_down_title));
        subtitleView.setText(ResourceStrings.getString2(R.string.bts_psg_count_down_subtitle));
    }

    public void startCountDown(final Handler handler, final int leftSecond, final int reservedSecond) {
        // Recursion ends once the count drops below zero. For example, leftSecond 2 draws 2, 1 and
        // 0 over two minutes, and the follow-up call with -1 posts nothing more.
        if (leftSecond >= 0) {
            // reservedSecond is passed unchanged to every step as the circle's first argument.
            countDownCircle.setProgress(reservedSecond, leftSecond);
            handler.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            startCountDown(handler, leftSecond - 1, reservedSecond);
                        }
                    }, 60 * 1000);
        }
    }
}
