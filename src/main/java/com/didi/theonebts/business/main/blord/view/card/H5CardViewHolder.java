/*
 * H5 card holder for the home list. The constructor sets the item's top margin to -1dp, to sit
 * flush under the previous item, and its bottom margin to 14dp. The first bind reports a home
 * exposure event once, guarded by cornerEnabled. The web content width leaves a 12dp inset on each
 * side. The four corner backgrounds are listed inline in the same order as CornerCardViewHolder.
 */
package com.didi.theonebts.business.main.blord.view.card;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.carmate.home.R;
import com.didi.theonebts.business.main.blord.card.CornerStyles;
import com.didi.theonebts.business.main.model.BtsBaseItemModel;
import com.didi.theonebts.business.main.ui.holder.BtsHomeH5VHolder;

public class H5CardViewHolder extends BtsHomeH5VHolder {
    public H5CardViewHolder(ViewGroup parent) {
        super(parent);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        params.topMargin = ViewUtils2.dp2px(container.getContext(), -1);
        params.bottomMargin = ViewUtils2.dp2px(container.getContext(), 14);
        itemView.setLayoutParams(params);
    }

    @Override
    protected void bindItem(BtsBaseItemModel item) {
        super.bindItem(item);
        if (!cornerEnabled) {
            OmegaTracker.createEventBuilder("beat_p_home_page_sw").addParam("H5", 0).report();
            cornerEnabled = true;
        }
    }

    @Override
    protected int[] getCornerDrawables() {
        return new int[]{R.drawable.bts_blord_home_list_corner_all_round, R.drawable.bts_blord_home_list_corner_round_top,
                R.drawable.bts_blord_home_list_corner_no_round, R.drawable.bts_blord_home_list_corner_round_bottom};
    }

    /**
     * Screen width minus two 12dp insets. For example, a 1080px screen at 3x density gives 1080 -
     * 2*36 = 1008px.
     */
    @Override
    public int computeWebWidth() {
        return ScreenUtils.getScreenWidth() - ViewUtils2.dp2px(container.getContext(), 12) * 2;
    }

    /**
     * Override to return customized card paddings.
     */
    @Override
    protected int[] getCustomPadding() {
        return CornerStyles.cornerPaddings(activity);
    }
}
