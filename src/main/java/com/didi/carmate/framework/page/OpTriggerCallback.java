package com.didi.carmate.framework.page;

/**
 * 页面弹层(运营位、引导等)的一次触发, 由 {@link PageTimer} 按优先级依次调起.
 * 触发方处理完后必须调用 {@link #notifyDone()}, 队列才会继续.
 */
public abstract class OpTriggerCallback {

    PageTimer timer;

    public abstract void onTrigger();

    /** 数值小的先触发. */
    public int getPriority() {
        return 0;
    }

    /** 触发的种类: 0 弹窗, 1 气泡引导. */
    public int getAddType() {
        return 0;
    }

    /** 等待 notifyDone 的秒数; 0 用队列的超时. */
    protected int getTimeout() {
        return 0;
    }

    /** 同 notifyDone, 子类可在结束时做收尾. */
    protected void finishEvent() {
        notifyDone();
    }

    /** 另一版本的名字: 弹层的类型, 即 getPriority. */
    public int getType() {
        return getPriority();
    }

    /** 另一版本的名字: 同 notifyDone. */
    public final void complete() {
        notifyDone();
    }

    protected final void notifyDone() {
        if (timer != null) {
            timer.done(this);
        }
    }
}
