/*
 * Paged feed response holding the feed items and the fcursor string returned with them.
 */
package com.didi.theonebts.minecraft.feed.model;

import com.didi.carmate.common.net.model.BtsBaseObject;

import java.util.ArrayList;

public class McFeedList extends BtsBaseObject {

    public ArrayList<McFeedInfo> feedlist;

    public String fcursor;

}
