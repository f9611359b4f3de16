/*
 * Base for pipe events: subclasses supply execute and a priority, and may override delay, thread
 * and tag. The pipe installs a one-shot FinishListener before calling execute, and the subclass
 * must call notifyFinished when its work is done so the next event can run.
 */
package com.didi.galrotra.framework.pipe;

import android.support.annotation.Nullable;

/**
 * 事件的抽象类
 */
public abstract class PipeEvent {

    /**
     * 强制在主线程中执行
     */
    protected static final int ENFORCE_MAIN = 1;
    /**
     * 强制在后台执行
     */
    protected static final int ENFORCE_BACKGROUND = 2;

    private FinishListener finishListener;

    /**
     * Delay in milliseconds; the pipe treats values of zero or below as no delay.
     */
    protected int getDelay() {
        return 0;
    }

    protected void onResumed() {}

    protected void onPaused() {}

    /**
     * 在事件执行后通知
     */
    public void onEnqueued() {}

    public abstract void execute();

    public abstract int getPriority();

    /**
     * The pipe runs any value other than ENFORCE_MAIN on IoThreader.
     */
    protected int getEnforce() {
        return ENFORCE_MAIN;
    }

    /**
     * A null or empty tag turns off same-tag skipping for this event.
     */
    protected @Nullable
    String getTag() {
        return null;
    }

    @Override
    public String toString() {
        return "Event:{" +
                "Priority: " + getPriority() +
                " Delay: " + getDelay() +
                " Enforce: " + (getEnforce() == ENFORCE_MAIN ? "MAIN" : "BACKGROUND") +
                " Id: " + hashCode();
    }

    void setFinishListener(FinishListener listener) {
        finishListener = listener;
    }

    /**
     * The listener is cleared after its first call, so repeated calls do nothing.
     */
    protected void notifyFinished() {
        if (finishListener != null) {
            finishListener.onFinish();
            finishListener = null;
        }
    }

    /**
     * Package-level twin of notifyFinished, used by the pipe to finish events it skips.
     */
    void dispatchFinish() {
        if (finishListener != null) {
            finishListener.onFinish();
            finishListener = null;
        }
    }

    /**
     * 事件执行完成回调
     */
    public interface FinishListener {
        void onFinish();
    }
}
