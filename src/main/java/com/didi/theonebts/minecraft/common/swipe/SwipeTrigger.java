/*
 * Callback pair that the refresh header and footer call on state transitions.
 */
package com.didi.theonebts.minecraft.common.swipe;

public interface SwipeTrigger {
    /**
     * 开始刷新。
     */
    void onReset();

    /**
     * 结束刷新。
     */
    void onFinish();
}
