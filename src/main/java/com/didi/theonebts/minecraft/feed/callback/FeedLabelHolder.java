/*
 * Mutable holder that carries a single public title string.
 */
package com.didi.theonebts.minecraft.feed.callback;

public class FeedLabelHolder {
    public String title;

    public FeedLabelHolder(String title) {
        this.title = title;
    }
}
