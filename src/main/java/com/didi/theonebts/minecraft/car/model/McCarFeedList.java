/*
 * Response model pairing fcursor with a list of McFeedInfo items.
 */
package com.didi.theonebts.minecraft.car.model;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.minecraft.feed.model.McFeedInfo;

import java.util.ArrayList;

public class McCarFeedList extends BtsBaseObject {
    public String fcursor;
    /**
     * This field has no initializer, so it stays null when the response has no feedlist key.
     */
    public ArrayList<McFeedInfo> feedlist;

    public McCarFeedList() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
