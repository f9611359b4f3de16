/*
 * Runs page overlay triggers one at a time, in priority order, on the main thread. add inserts a
 * callback into the sorted queue and posts next. next takes the head, marks it current, arms a
 * timeout and calls onTrigger. done clears current and posts next; it is reached either from the
 * callback's notifyDone or from that timeout. Nothing starts while the activity is finishing.
 */
package com.didi.carmate.framework.page;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面弹层队列: 同一时刻只触发一个 {@link OpTriggerCallback}, 优先级数值小的先触发;
 * 一个触发在 timeoutSec 秒内没有 notifyDone 时跳过, 继续下一个. 页面关闭后不再触发.
 */
public class PageTimer {

    private final Activity activity;
    private final long timeoutMs;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept sorted by ascending getPriority; equal priorities stay in the order they were added.
     */
    private final List<OpTriggerCallback> queue = new ArrayList<>();
    /**
     * The trigger now running, or null when idle; next does nothing while it is set.
     */
    private OpTriggerCallback current;

    private PageTimer(Activity activity, int timeoutSec) {
        this.activity = activity;
        // The 1000L multiply is done in long, so a large number of seconds does not overflow an
        // int.
        this.timeoutMs = timeoutSec * 1000L;
    }

    public static PageTimer create(Activity activity, int timeoutSec) {
        return new PageTimer(activity, timeoutSec);
    }

    public void add(OpTriggerCallback callback) {
        int i = 0;
        // Skips every entry whose priority is less than or equal, so the new one lands after its
        // equals. Example: for priorities 0, 1, 1, 3, a new 1 goes in at index 3.
        while (i < queue.size() && queue.get(i).getPriority() <= callback.getPriority()) {
            i++;
        }
        queue.add(i, callback);
        // Lets the callback's notifyDone reach done on this timer.
        callback.timer = this;
        // Posted rather than called directly, so no trigger starts inside add itself.
        handler.post(this::next);
    }

    public void addGuide(OpTriggerCallback callback) {
        add(callback);
    }

    public void enqueue(OpTriggerCallback callback) {
        add(callback);
    }

    void done(OpTriggerCallback callback) {
        // A late notifyDone from a callback that is no longer current, or a stale timeout for it,
        // is ignored.
        if (callback == current) {
            current = null;
            // Clears every pending message on this handler, including the current timeout and any
            // next already posted; the post below replaces that next.
            handler.removeCallbacksAndMessages(null);
            handler.post(this::next);
        }
    }

    private void next() {
        // While the activity is finishing, the queue is kept but nothing more is triggered.
        if (current != null || queue.isEmpty() || activity.isFinishing()) {
            return;
        }
        final OpTriggerCallback callback = queue.remove(0);
        current = callback;
        // The timeout is armed before onTrigger, so a callback that calls notifyDone inside
        // onTrigger has its timeout removed by done. Example: getTimeout 3 waits 3000 ms, while 0
        // falls back to timeoutMs.
        handler.postDelayed(() -> done(callback), callback.getTimeout() > 0 ? callback.getTimeout() * 1000L : timeoutMs);
        callback.onTrigger();
    }
}
