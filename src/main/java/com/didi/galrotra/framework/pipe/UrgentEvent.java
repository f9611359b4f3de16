package com.didi.galrotra.framework.pipe;

/**
 * 最高优先级的事件
 * 执行后立即通知完成
 */
public final class UrgentEvent extends PipeEvent {
    @Override
    public int getPriority() {
        // The pipe polls the smallest priority first, so this event sorts before every event with a
        // higher value.
        return Integer.MIN_VALUE;
    }

    @Override
    public void execute() {
        // Finishes synchronously, so the pipe moves on at once.
        notifyFinished();
    }
}
