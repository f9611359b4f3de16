/*
 * No-more footer item for a feed list; card type -1 keeps it apart from the real card types and
 * the loading footer's -2.
 */
package com.didi.theonebts.minecraft.feed.model;

import com.didi.theonebts.minecraft.common.footer.NoMoreType;

/**
 * 用来标志没有更多的类型
 */
public class McFeedNoMore extends McFeedInfo implements NoMoreType {

    @Override
    public int getCardType() {
        return -1;
    }
}
