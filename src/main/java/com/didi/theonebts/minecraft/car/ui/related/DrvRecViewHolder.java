/*
 * Fills three circular progress bars, their percentage labels and their age labels from the first
 * three entries of an McDrvRecInfo's drvRecomList. initViews collects the views into three
 * parallel lists in matching order. onItemChanged walks them by index and animates each bar to its
 * rate, while a listener keeps the matching label in step with the animated value.
 */
package com.didi.theonebts.minecraft.car.ui.related;

import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.information.R;
import com.didi.theonebts.minecraft.car.model.McAdapterObject;
import com.didi.theonebts.minecraft.car.model.McDrvRecInfo;
import com.didi.theonebts.minecraft.car.model.McDrvRecItem;
import com.didi.theonebts.minecraft.common.adapter.McViewHolder;
import com.didi.theonebts.minecraft.common.widget.McCircleProgressBar;

import java.util.ArrayList;
import java.util.List;

public class DrvRecViewHolder extends McViewHolder<McAdapterObject> {
    /**
     * The three lists are parallel: index i in each refers to the same slot, and onItemChanged
     * indexes all three with the bar index.
     */
    private List<McCircleProgressBar> progressBars;
    private List<TextView> progressLabels;

    private List<TextView> ageLabels;
    private LinearLayout recContainer;

    public DrvRecViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initViews() {
        progressBars = new ArrayList<>();
        progressBars.add((McCircleProgressBar) getView2(R.id.progress_1));
        progressBars.add((McCircleProgressBar) getView2(R.id.progress_2));
        progressBars.add((McCircleProgressBar) getView2(R.id.progress_3));


        progressLabels = new ArrayList<>();
        progressLabels.add((TextView) getView2(R.id.mc_tv_progress_1));
        progressLabels.add((TextView) getView2(R.id.mc_tv_progress_2));
        progressLabels.add((TextView) getView2(R.id.mc_tv_progress_3));

        ageLabels = new ArrayList<>();
        ageLabels.add((TextView) getView2(R.id.mc_car_drv_age));
        ageLabels.add((TextView) getView2(R.id.mc_car_drv_age_2));
        ageLabels.add((TextView) getView2(R.id.mc_car_drv_age_3));

        // Only the percentage labels get the shared text style; the age labels keep the style set
        // in the layout.
        for (int i = 0; i < progressLabels.size(); i++) {
            ViewUtils.applyTextStyle(progressLabels.get(i));
        }

        recContainer = (LinearLayout) getView2(R.id.mc_ana_rec_container);
    }

    @Override
    public void onItemChanged(int position, final McAdapterObject item) {
        super.onItemChanged(position, item);
        if (item instanceof McDrvRecInfo) {
            McDrvRecInfo recInfo = (McDrvRecInfo) item;
            for (int i = 0; i < progressBars.size(); i++) {
                McDrvRecItem drvRecItem;
                // A null or short list falls back to a fresh McDrvRecItem, so each of the three
                // slots is still processed.
                if (recInfo.drvRecomList != null && i < recInfo.drvRecomList.size()) {
                    drvRecItem = recInfo.drvRecomList.get(i);
                } else {
                    drvRecItem = new McDrvRecItem();
                }

                // An empty age leaves that label with whatever text it already had.
                if (!TextUtils.isEmpty(drvRecItem.drvAge)) {
                    ageLabels.get(i).setText(drvRecItem.drvAge);
                }

                int rateShow = drvRecItem.getRateShow();
                // A final copy of i for the listener, which runs later during the animation.
                final int labelIndex = i;
                // A rate of zero or less skips the animation: the bar is set to 1 and its label to
                // a fixed 0%.
                if (rateShow <= 0) {
                    progressBars.get(i).setProgress(1);
                    progressLabels.get(i).setText("0%");
                } else {
                    // Animates the bar to rateShow over 1500 ms, and each update writes the
                    // current animated integer into the matching label. For example, a rate of 75
                    // counts the label up to 75%.
                    progressBars.get(i).setProgressAnimated(rateShow, 1500, new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int value = ((Integer) animation.getAnimatedValue()).intValue();
                            progressLabels.get(labelIndex).setText(value + "%");
                        }
                    });
                }
            }
        }
    }
}
