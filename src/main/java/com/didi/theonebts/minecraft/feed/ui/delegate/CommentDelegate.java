/*
 * Claims comment entries in a list of McCommentInfo and builds a CommentViewHolder over the
 * reputation comment item layout. Every holder it creates gets the same listener that was passed
 * to the constructor. Unlike the feed delegates, it has no view type or span flag.
 */
package com.didi.theonebts.minecraft.feed.ui.delegate;

import android.view.View;

import com.didi.carmate.information.R;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.minecraft.common.adapter.ItemViewDelegate;
import com.didi.theonebts.minecraft.common.adapter.McViewHolder;
import com.didi.theonebts.minecraft.feed.callback.CommentListener;
import com.didi.theonebts.minecraft.feed.model.McCommentInfo;
import com.didi.theonebts.minecraft.feed.ui.card.CommentViewHolder;

public class CommentDelegate implements ItemViewDelegate<McCommentInfo> {

    private CommentListener listener;

    public CommentDelegate(CommentListener listener) {
        this.listener = listener;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e1) {}
        }
    }

    @Override
    public boolean isForViewType(int position, McCommentInfo item) {
        // item must be non-null, since isCommentType is called on it directly.
        return item.isCommentType();
    }

    @Override
    public int getLayoutId() {
        return R.layout.mc_reputation_comment_item_layout;
    }

    @Override
    public McViewHolder<McCommentInfo> createViewHolder(View view) {
        return new CommentViewHolder(view, listener);
    }
}
