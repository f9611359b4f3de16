/*
 * Driver pending-order card holder. It reuses the inherited binding and then, on every bind,
 * zeroes the container's left, top and right margins. The bottom margin becomes bottomGap dp, so
 * cards keep a uniform gap below.
 */
package com.didi.theonebts.business.main.blord.view.card;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.carmate.home.R;
import com.didi.theonebts.business.main.blord.card.CornerStyles;
import com.didi.theonebts.business.main.model.BtsBaseItemModel;
import com.didi.theonebts.business.main.ui.holder.BtsHomeDriverPendingViewHolder;

public class DrvPendingCardViewHolder extends BtsHomeDriverPendingViewHolder {

    public DrvPendingCardViewHolder(ViewGroup parent) {
        super(parent, R.layout.bts_blord_home_drv_pending_card);
    }

    @Override
    protected void bindItem(BtsBaseItemModel item) {
        super.bindItem(item);
        // Margins are reset on each bind because holders are recycled, and another item's bind
        // could otherwise leave stale values.
        RecyclerView.LayoutParams lParams = (RecyclerView.LayoutParams) container.getLayoutParams();
        lParams.setMargins(0, 0, 0, ViewUtils2.dp2px(container.getContext(), bottomGap));
        container.setLayoutParams(lParams);
    }

    @Override
    protected int[] getCustomPadding() {
        return CornerStyles.cornerPaddings(activity);
    }

    @Override
    protected int[] getCornerDrawables() {
        return CornerStyles.cornerDrawables;
    }
}
