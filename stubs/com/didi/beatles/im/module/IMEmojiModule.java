/*
 * Stand-in for the IM SDK's emoji entry (com.didi.beatles.im.module.IMEmojiModule), parsed from the
 * business's emoji config; host is the url prefix of its picture.
 */
package com.didi.beatles.im.module;

public class IMEmojiModule {
    public String host;
}
