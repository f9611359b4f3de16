/*
 * A feed item whose card type is fixed by its constructor rather than by feed data. It also
 * carries a viewHeight value.
 */
package com.didi.theonebts.minecraft.car.model;

import com.didi.hotpatch.Hack;
import com.didi.theonebts.minecraft.feed.model.McFeedInfo;

public class McValFeedInfo extends McFeedInfo {
    private int viewType;
    public int viewHeight;

    public McValFeedInfo (int type) {
        viewType = type;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public int getCardType() {
        return viewType;
    }

}
