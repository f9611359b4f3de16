/*
 * Empty event payload that McFeedBizController.onDoubleClick receives on tab double click.
 */
package com.didi.theonebts.minecraft.feed.callback;

public class FeedFactory {

    public FeedFactory() {
    }

    public static FeedFactory create() {
        return new FeedFactory();
    }
}
