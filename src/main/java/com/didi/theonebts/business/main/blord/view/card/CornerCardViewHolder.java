/*
 * Abstract card holder base that gives subclasses a rounded-card look. It supplies four corner
 * backgrounds in a fixed order: all round, round top, no round, round bottom. After the inherited
 * card styling it hides the bottom divider line, so stacked cards are not separated by a rule.
 */
package com.didi.theonebts.business.main.blord.view.card;

import android.view.View;
import android.view.ViewGroup;

import com.didi.carmate.home.R;
import com.didi.theonebts.business.main.model.BtsBaseItemModel;
import com.didi.theonebts.business.main.ui.holder.BtsHomeBaseHolder;

public abstract class CornerCardViewHolder extends BtsHomeBaseHolder {


    public CornerCardViewHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    protected int[] getCornerDrawables() {
        return new int[]{R.drawable.bts_blord_home_list_corner_all_round, R.drawable.bts_blord_home_list_corner_round_top,
                R.drawable.bts_blord_home_list_corner_no_round, R.drawable.bts_blord_home_list_corner_round_bottom};
    }

    @Override
    protected void applyCardStyle(BtsBaseItemModel item) {
        super.applyCardStyle(item);
        // bottomLine may be null, for example when a subclass layout has no such view, so it is
        // checked first.
        if (bottomLine != null) {
            bottomLine.setVisibility(View.GONE);
        }
    }

}
