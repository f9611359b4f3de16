/*
 * Banner card holder for the home list. The constructor narrows the item to the screen width minus
 * 24dp, offsets it 12dp from the left so it is centred, and adds a 12dp bottom margin. A -2dp top
 * margin tucks it slightly under the item above. Padding and corners come from CornerStyles.
 */
package com.didi.theonebts.business.main.blord.view.card;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.theonebts.business.main.blord.card.CornerStyles;
import com.didi.theonebts.business.main.ui.holder.BannerHolder;

public class ListCardViewHolder extends BannerHolder {
    public ListCardViewHolder(ViewGroup parent) {
        super(parent);
        RecyclerView.LayoutParams lParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        // The width plus the left margin leaves exactly 12dp free on the right, which matches the
        // left inset.
        lParams.width = ScreenUtils.getScreenWidth() - ViewUtils2.dp2px(container.getContext(), 12) * 2;
        lParams.leftMargin = ViewUtils2.dp2px(container.getContext(), 12);
        lParams.bottomMargin = ViewUtils2.dp2px(container.getContext(), 12);
        lParams.topMargin = ViewUtils2.dp2px(container.getContext(), -2);
        itemView.setLayoutParams(lParams);
    }

    @Override
    protected int[] getCustomPadding() {
        return CornerStyles.cornerPaddings(container.getContext());
    }

    @Override
    protected int[] getCornerDrawables() {
        return CornerStyles.cornerDrawables;
    }
}
