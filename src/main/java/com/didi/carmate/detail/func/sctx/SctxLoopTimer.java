/*
 * Repeats a task on the main thread. start posts a tick, which runs the task unless it is paused
 * and then reposts itself after the interval, so pausing keeps the rhythm. stop is final: it marks
 * the timer stopped, removes the pending tick, and later start calls return without effect.
 */
package com.didi.carmate.detail.func.sctx;

import android.os.Handler;
import android.os.Looper;

/**
 * 同步行程的轮询定时器: 在主线程按间隔执行任务, 可暂停(跳过执行但保持节拍)与停止.
 */
public class SctxLoopTimer {

    private static final long DEFAULT_INTERVAL = 5000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable task;
    private long interval = DEFAULT_INTERVAL;
    private boolean running;
    private boolean stopped;
    private boolean paused;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // If stop was called from inside the task, the tick reposted below still comes back
            // once and ends here.
            if (!running) {
                return;
            }
            if (!paused) {
                task.run();
            }
            // The interval is read on each repost. For example, calling setInterval(2000) while
            // the default 5000ms wait is pending lets that wait finish, and the next ones take
            // 2000ms.
            handler.postDelayed(this, interval);
        }
    };

    public SctxLoopTimer(Runnable task) {
        this.task = task;
    }

    /**
     * @param interval 毫秒, 不大于0时保持原值
     */
    public void setInterval(long interval) {
        if (interval > 0) {
            this.interval = interval;
        }
    }

    public void start() {
        if (running || stopped) {
            return;
        }
        running = true;
        // The first tick is posted without delay, so the task runs as soon as the main looper gets
        // to it.
        handler.post(tick);
    }

    public void stop() {
        running = false;
        stopped = true;
        handler.removeCallbacks(tick);
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isRunning() {
        return running;
    }

    /** 停止后不能再启动, 需要新建. */
    public boolean isStopped() {
        return stopped;
    }
}
