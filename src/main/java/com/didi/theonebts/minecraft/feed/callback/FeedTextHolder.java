/*
 * Mutable holder that carries a single public content string.
 */
package com.didi.theonebts.minecraft.feed.callback;

public class FeedTextHolder {
    public String content;

    public FeedTextHolder(String content) {
        this.content = content;
    }
}
