/*
 * A trigger that shows nothing: on its turn it calls notifyDone at once, so a PageTimer moves
 * straight on to the next trigger.
 */
package com.didi.carmate.framework.page;

/**
 * 不展示任何东西的触发: 轮到时立即结束, 队列继续.
 */
public class EmptyTriggerCallback extends OpTriggerCallback {

    @Override
    public void onTrigger() {
        notifyDone();
    }
}
