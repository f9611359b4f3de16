/*
 * Stand-in for the navigation SDK's engine settings (com.didi.common.navigation.data.DidiConfig): map
 * recentring after a touch (ms), route retry delay (ms) and retry count.
 */
package com.didi.common.navigation.data;

public class DidiConfig {
    public int mapRecoverAfterTouch;
    public int reTryDelayTime;
    public int retryCount;
}
