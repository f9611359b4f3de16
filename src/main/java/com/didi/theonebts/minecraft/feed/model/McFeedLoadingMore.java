/*
 * Loading-more footer item for a feed list; card type -2 keeps it apart from every real card type.
 */
package com.didi.theonebts.minecraft.feed.model;

import com.didi.theonebts.minecraft.common.footer.LoadingType;

/**
 * 用来标志加载更多的类型
 */
public class McFeedLoadingMore extends McFeedInfo implements LoadingType {

    @Override
    public int getCardType() {
        return -2;
    }
}
