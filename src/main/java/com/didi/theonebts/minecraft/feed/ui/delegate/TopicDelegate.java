/*
 * Claims feed items whose card type is 6 and builds a TopicCard over the topic discussion layout;
 * a null item is never claimed. Each holder gets this delegate's view type as its feed type and
 * its full-span flag through setMine. Both are read when a holder is created, so they must be set
 * first.
 */
package com.didi.theonebts.minecraft.feed.ui.delegate;

import android.view.View;

import com.didi.carmate.information.R;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.minecraft.common.adapter.McViewHolder;
import com.didi.theonebts.minecraft.feed.model.McFeedInfo;
import com.didi.theonebts.minecraft.feed.ui.card.TopicCard;

public class TopicDelegate extends BaseFeedDelegate<McFeedInfo> {

    public TopicDelegate() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e1) {}
        }
    }

    @Override
    public boolean isForViewType(int position, McFeedInfo item) {
        return item != null && item.getCardType() == 6;
    }

    @Override
    public int getLayoutId() {
        return R.layout.mc_feed_topic_discussion_layout;
    }

    @Override
    public McViewHolder<McFeedInfo> createViewHolder(View view) {
        return new TopicCard(view)
                .setFeedType(getViewType())
                .setMine(isSpanFull());
    }

}
