/*
 * Claims feed items whose card type is 4 and builds a ValuationTextCard over the valuation
 * text-only layout; a null item is never claimed. Each holder gets this delegate's view type as
 * its feed type and its full-span flag through setMine. Both are read when a holder is created, so
 * they must be set before that.
 */
package com.didi.theonebts.minecraft.feed.ui.delegate;

import android.view.View;

import com.didi.carmate.information.R;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.minecraft.common.adapter.McViewHolder;
import com.didi.theonebts.minecraft.feed.model.McFeedInfo;
import com.didi.theonebts.minecraft.feed.ui.card.ValuationTextCard;

public class ValuationTextOnlyDelegate extends BaseFeedDelegate<McFeedInfo> {

    public ValuationTextOnlyDelegate() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e1) {}
        }
    }

    @Override
    public boolean isForViewType(int position, McFeedInfo item) {
        return item != null && item.getCardType() == 4;
    }

    @Override
    public int getLayoutId() {
        return R.layout.mc_feed_valuation_textonly_layout;
    }

    @Override
    public McViewHolder<McFeedInfo> createViewHolder(View view) {
        return new ValuationTextCard(view)
                .setFeedType(getViewType())
                .setMine(isSpanFull());
    }

}
