/*
 * Stand-in for the voice assistant service's answer (com.didi.map.sdk.assistant.net.bubble.BubbleContent): the tip bubble the voice assistant shows, with
 * the error number and message of the answer.
 */
package com.didi.map.sdk.assistant.net.bubble;

public class BubbleContent {
    public int errno;
    public String errmsg;
}
