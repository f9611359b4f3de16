/*
 * Adapts comment items to the load-more list base, supplying a McCommentNoMoreInfo as the
 * end-of-list footer and null as the loading item.
 */
package com.didi.theonebts.minecraft.feed.adapter;

import android.content.Context;

import com.didi.hotpatch.Hack;
import com.didi.theonebts.minecraft.common.adapter.LoadMoreAdapter;
import com.didi.theonebts.minecraft.feed.model.McCommentInfo;
import com.didi.theonebts.minecraft.feed.model.McCommentNoMoreInfo;

import java.util.List;

public class McCommentAdapter extends LoadMoreAdapter<McCommentInfo> {

    public McCommentAdapter(Context context, List baseItems) {
        super(context, baseItems);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public McCommentInfo createFooter() {
        // A new footer object is built on each call.
        return new McCommentNoMoreInfo();
    }

    @Override
    public McCommentInfo createLoadingItem() {
        return null;
    }
}
