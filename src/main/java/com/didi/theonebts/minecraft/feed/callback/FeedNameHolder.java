/*
 * Holder whose name McFeedBizController.delete matches against feed item ids.
 */
package com.didi.theonebts.minecraft.feed.callback;

public class FeedNameHolder {
    public String name;
    public FeedNameHolder(String name) {
        this.name = name;
    }
}
