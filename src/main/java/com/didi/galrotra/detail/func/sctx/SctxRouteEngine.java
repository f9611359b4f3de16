/*
 * Runs a given task repeatedly on one background-priority thread, waiting intervalMillis (3000 ms
 * by default) between runs. start marks the engine running and spawns the thread if none exists.
 * setPause makes the loop skip the task without stopping, wakeUp cuts the current wait short, and
 * stop ends the loop and drops the thread. The running and stopped flags only record these calls,
 * and reset clears them.
 */
package com.didi.galrotra.detail.func.sctx;

import android.content.Context;
import android.os.Process;

import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;

/**
 * 行程同步算路引擎
 */
public class SctxRouteEngine {

    /**
     * This is created by startThread. stop ends its loop and clears the field so a later start creates a new one.
     */
    protected LooperThread thread;
    protected boolean running = false;

    //is Stop
    protected boolean stopped;
    protected boolean paused;


    protected Runnable task;

    public SctxRouteEngine(Runnable task) {
        this.task = task;
    }

    // 重置停止与运行标识
    public void reset() {
        stopped = false;
        running = false;
    }

    public boolean isStopped() {
        return stopped;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Also wakes the thread, so after unpausing the task runs at once instead of after the rest of
     * the wait.
     */
    public void setPause(boolean isPause) {
        LogUtils2.debug(ReusableStringBuilder.getInstance().append("RouteEngine setPause isPause=").append(isPause).toString());
        this.paused = isPause;
        wakeUp();
    }

    //开始
    public void start() {
        // Does not clear stopped; reset does that. After stop, this creates a new thread, because
        // stop nulled the field.
        LogUtils2.debug("RouteEngine start");
        running = true;
        paused = false;
        startThread();
    }

    //唤醒
    public void wakeUp() {
        LogUtils2.debug("RouteEngine wakeUp");
        if (thread != null) {
            thread.wakeUp();
        }
    }

    /**
     * Synchronized so that two concurrent starts cannot both create a thread.
     */
    private synchronized void startThread() {
        LogUtils2.debug("RouteEngine initAndRunThread");
        if (thread == null) {
            thread = new LooperThread();
            thread.start();
        }
    }

    //停止与停止线程;
    public void stop() {
        LogUtils2.debug("RouteEngine stop");
        stopped = true;
        running = false;
        if (thread != null) {
            thread.stopLooper();
            thread = null;
        }
    }

    protected long getInterval() {
        return intervalMillis;
    }

    /**
     * A new interval takes effect from the next wait; a wait already in progress keeps its old
     * timeout.
     */
    public void setInterval(long intervalMs){
        intervalMillis = intervalMs;
    }
    private long intervalMillis = 3000;

    private Object lock = new Object();

    class LooperThread extends Thread {

        //是否停止;
        private boolean stopped = false;

        public LooperThread() {
            super("RouteEngineLooperThread");
        }

        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            while (!stopped) {
                // A thread that is no longer the engine's current one exits, so after stop or
                // replacement an old thread does not keep running the task.
                if (thread == this) {
                    if (!paused && task != null) {
                        task.run();
                    }
                    try {
                        synchronized (lock) {
                            // Returns after the interval or earlier on notify. For example, with
                            // 3000 ms and a wakeUp at 1000 ms, the task runs again about 1000 ms
                            // after its previous run.
                            lock.wait(intervalMillis);
                        }
                        LogUtils2.debug(ReusableStringBuilder.getInstance().append("RouteEngine LooperThread wake thread id=").append(this.getId()).toString());
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        LogUtils2.debug("RouteEngine LooperThread LooperThread InterruptedException");
                    }
                } else {
                    LogUtils2.debug("RouteEngine LooperThread LooperThread != this");
                    break;
                }
            }
        }

        public void wakeUp() {
            synchronized (lock) {
                lock.notify();
            }
        }

        /**
         * Sets this thread's own flag and wakes it, so it leaves the loop without waiting out the
         * interval.
         */
        public void stopLooper() {
            LogUtils2.debug(" LooperThread stop");
            stopped = true;
            wakeUp();
        }
    }

    protected Context context;
}
