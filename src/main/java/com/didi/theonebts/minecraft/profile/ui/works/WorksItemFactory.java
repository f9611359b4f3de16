/*
 * Adapter delegate that claims feed items with card type 100 and builds a works-count row for
 * them.
 */
package com.didi.theonebts.minecraft.profile.ui.works;

import android.view.View;

import com.didi.carmate.information.R;
import com.didi.theonebts.minecraft.common.adapter.ItemViewDelegate;
import com.didi.theonebts.minecraft.common.adapter.McViewHolder;
import com.didi.theonebts.minecraft.feed.model.McFeedInfo;
import com.didi.theonebts.minecraft.profile.ui.worksview.WorksViewHolder;

public class WorksItemFactory implements ItemViewDelegate<McFeedInfo> {
    @Override
    public boolean isForViewType(int type, McFeedInfo model) {
        // The type argument is ignored; only the card type decides. Matched items are cast to
        // McProfileWorks by the holder, so they must be that subclass.
        return model.getCardType() == 100;
    }

    @Override
    public int getLayoutId() {
        return R.layout.mc_profile_works_layout;
    }

    @Override
    public McViewHolder<McFeedInfo> createViewHolder(View view) {
        return new WorksViewHolder(view);
    }
}
