/*
 * Base of a pipe step; PipeDispatcher sets next before run, and done clears it before calling it,
 * so later done calls do nothing.
 */
package com.didi.carmate.gear.pipe;

/**
 * 管道事件：run 开始执行（默认调用 execute），done/finish 之后管道执行下一个事件
 */
public abstract class PipeEvent {

    private Runnable next;

    public void run() {
        execute();
    }

    public void execute() {
    }

    public void finish() {
        done();
    }

    protected void done() {
        Runnable r = next;
        next = null;
        if (r != null) {
            r.run();
        }
    }

    void setNext(Runnable next) {
        this.next = next;
    }
}
