/*
 * Stand-in for the map pin SDK's bubble extras (com.didi.sdk.map.common.base.bubble.BubbleExt):
 * the tracking parameters a bubble carries; plain data.
 */
package com.didi.sdk.map.common.base.bubble;

public class BubbleExt {
    public static class Param {
        public String source;
    }
}
