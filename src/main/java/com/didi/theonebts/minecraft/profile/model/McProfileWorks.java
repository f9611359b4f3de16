/*
 * Feed-list entry carrying a profile's works count, gender and whether it is the viewer's own. It
 * always reports itself as a supported type.
 */
package com.didi.theonebts.minecraft.profile.model;

import com.didi.hotpatch.Hack;
import com.didi.theonebts.minecraft.feed.model.McFeedInfo;

/**
 * 个人信息中展示的作品
 */
public class McProfileWorks extends McFeedInfo {
    public static final int WORKS_LIMIT = 100;
    public int worksCount;
    public int gender;
    public boolean isMine;

    public McProfileWorks(int worksCount, boolean isMine, int gender) {
        this.worksCount = worksCount;
        this.isMine = isMine;
        this.gender = gender;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public boolean isSupportedType() {
        return true;
    }

    @Override
    public int getCardType() {
        // The card type reuses the WORKS_LIMIT constant, so it is 100, and changing that limit
        // changes the card type too.
        return WORKS_LIMIT;
    }
}
