/*
 * Shows the same waiting countdown cell on BaseViewHolder. onBind forwards to bindModel, which
 * records the item and writes the fixed title and subtitle. The ring updates only when a caller
 * invokes startCountDown with a Handler, which reschedules itself every 60,000 ms until its count
 * falls below zero.
 */
package com.didi.theonebts.business.list.holder;

import android.os.Handler;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.list.R;
import com.didi.theonebts.business.list.item.IndexPairItem;
import com.didi.theonebts.business.list.widget.BtsTimeCountDownCircle;

public class WaitForCarHolder extends BaseViewHolder<IndexPairItem> {
    private BtsTimeCountDownCircle countDownCircle;
    private TextView titleView;
    private TextView subtitleView;

    private IndexPairItem model;

    public IndexPairItem getModel() {
        return model;
    }

    public WaitForCarHolder(ViewGroup parent) {
        super(parent, R.layout.bts_psg_wait_time_count_down);
        countDownCircle = (BtsTimeCountDownCircle) itemView.findViewById(R.id.bts_wait_for_car_count_down);
        titleView = (TextView) itemView.findViewById(R.id.bts_wait_for_car_title);
        subtitleView = (TextView) itemView.findViewById(R.id.bts_wait_for_car_subtitle);
    }

    @Override
    protected void onBind(IndexPairItem data) {
        bindModel(data);
    }

    protected void bindModel(IndexPairItem model) {
        // Kept so getModel can return the last bound item; the item's contents are not used for
        // the texts.
        this.model = model;
        titleView.setText(ResourceStrings.getString2(R.string.bts_psg_count_down_title));
        subtitleView.setText(ResourceStrings.getString2(R.string.bts_psg_count_down_subtitle));

    }

    public void startCountDown(final Handler handler, final int leftSecond, final int reservedSecond) {
        // A start of 0 draws one frame, and its single follow-up at -1 ends the chain; a negative
        // start draws nothing.
        if (leftSecond >= 0) {
            // The same reservedSecond travels through every step, and only leftSecond shrinks.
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
