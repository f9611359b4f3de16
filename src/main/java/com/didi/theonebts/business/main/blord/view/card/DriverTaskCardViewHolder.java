/*
 * Task card holder for the driver home list. The constructor stretches the item to the full screen
 * width with no left margin. Each bind swaps in the home arrow icon and hides the task bottom
 * line. The first bind also sends two exposure events. Corner drawables and paddings come from the
 * shared CornerStyles values.
 */
package com.didi.theonebts.business.main.blord.view.card;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.home.R;
import com.didi.theonebts.business.main.blord.card.CornerStyles;
import com.didi.theonebts.business.main.model.BtsBaseItemModel;
import com.didi.theonebts.business.main.ui.holder.TaskCardHolder;

public class DriverTaskCardViewHolder extends TaskCardHolder {

    public DriverTaskCardViewHolder(ViewGroup parent) {
        super(parent, R.layout.bts_blord_home_driver_task_view);
        // This cast assumes the item view is already attached with RecyclerView layout params when
        // the superclass constructor returns.
        RecyclerView.LayoutParams lParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        lParams.width = ScreenUtils.getScreenWidth();
        lParams.leftMargin = 0;
        itemView.setLayoutParams(lParams);
    }

    @Override
    protected void bindItem(BtsBaseItemModel item) {
        super.bindItem(item);
        itemView.findViewById(R.id.bts_home_drv_task_bottom_line).setVisibility(View.GONE);
        arrowView.setImageResource(R.drawable.bts_blord_home_card_right_arrow);
        // cornerEnabled works here as a report-once flag. Events go out only while it is false,
        // and setting it true stops this holder's later binds from reporting again.
        if (!cornerEnabled) {
            OmegaTracker.createEventBuilder("beat_p_home_page_sw").addParam("task", 0).report();
            OmegaTracker.createEventBuilder("beat_d_task_sw").report();
            cornerEnabled = true;
        }
    }


    @Override
    protected int[] getCornerDrawables() {
        return CornerStyles.cornerDrawables;
    }

    @Override
    protected int[] getCustomPadding() {
        return CornerStyles.cornerPaddings(container.getContext());
    }
}
