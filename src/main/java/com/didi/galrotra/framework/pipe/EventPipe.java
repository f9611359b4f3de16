/*
 * Keeps one pipe per Activity in a static map until its events drain or the Activity is destroyed.
 * Events wait in an EventQueue until it holds capacity events; the queue then notifies update,
 * which dispatches the lowest priority value first. Each event runs after its delay on the main
 * Handler or on IoThreader, and the next one is polled only when the event signals finish through
 * the listener set in dispatch, so an event that never finishes stalls the rest. An event whose
 * non-empty tag was already dispatched is finished at once without running, and lifecycle
 * callbacks forward resume and pause to the current event and cancel work on destroy.
 */
package com.didi.galrotra.framework.pipe;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.galrotra.framework.thread.IoThreader;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.lifecycle.BtsLifecycleHandler;
import com.didi.galrotra.framework.utils.lifecycle.LifecycleCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * <pre>
 * 事件队列，根据{@link PipeEvent#getPriority()}执行，优先级数值小的先执行
 * 在{@link #update(Observable, Object)}通知队列满后，即可按顺序执行
 * 事件需在执行回调中自行处理异步任务，执行完成后需要通知完成，否则队列会阻塞终止
 * {@link #addEvent(PipeEvent)}方法添加的事件是按Tag区分的，所以每个事件都可以去掉重复，相同Tag的事件只有第一个可以执行
 * 如果有重复或相同的事件执行，请在{@link #addEvent(PipeEvent)}时设置不同的TAG区分
 * </pre>
 */
public final class EventPipe implements LifecycleCallback, Observer {
    private static final String TAG = "ProPipe";

    /**
     * Entries are removed when a pipe drains or its owner is destroyed.
     */
    private static HashMap<Activity, EventPipe> pipes = new HashMap<>();

    /**
     * Main-looper handler, created by addEvent when the first main-thread event is added; dispatch
     * needs it for every ENFORCE_MAIN event.
     */
    private Handler handler;
    private EventQueue queue;
    private Activity owner;
    /**
     * Last dispatched event, which receives onResumed/onPaused; it is not cleared after finishing.
     */
    private PipeEvent currentEvent;
    /**
     * Set by onDestroy3 and never reset; stops pending runnables and further dispatch.
     */
    private boolean cancelled;
    /**
     * Tags already dispatched, used to skip same-tag events; null until the first non-empty tag
     * and reset to null when the pipe drains.
     */
    private List<String> tags;

    /**
     * Set once the queue reaches capacity; later addEvent calls are dropped until the pipe drains.
     */
    private boolean full = false;

    private EventPipe(int capacity) {
        queue = new EventQueue(capacity);
        queue.addObserver(this);
    }

    /**
     * An existing pipe is returned as is and the capacity argument is ignored: obtain(a, 3) then
     * obtain(a, 5) gives the same 3-slot pipe.
     */
    public static EventPipe obtain(@NonNull Activity owner, int capacity) {
        EventPipe instance = null;
        EventPipe find = pipes.get(owner);
        if (find != null) {
            instance = find;
            LogUtils2.debug(TAG, "hit exist pipe, owner is " + owner);
        } else {
            instance = new EventPipe(capacity);
            instance.attachLifecycle(owner);
            instance.owner = owner;
            pipes.put(owner, instance);
            LogUtils2.debug(TAG, "make new Pipe instance with " + capacity + " capacity, attached at " + owner);
        }

        return instance;
    }

    private void attachLifecycle(Activity activity) {
        BtsLifecycleHandler.attach(activity, this);
    }

    /**
     * 添加事件，返回自己，支持连写方式
     */
    public EventPipe addEvent(PipeEvent event) {
        if (full) {
            if (FwEnvironment.debugEnabled) {
                LogUtils2.warn(TAG, "Queue is already FULL, it only can contain " + queue.capacity + " events.");
            }
            return this;
        }

        // The handler must exist before dispatch posts a main event, so it is made here at add
        // time.
        if (event.getEnforce() == PipeEvent.ENFORCE_MAIN && handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }

        LogUtils2.debug(TAG, "addEvent: " + event);
        // Offering the capacity-th event calls update synchronously, so the first event is
        // dispatched before this addEvent returns.
        queue.offer(event);

        return this;
    }

    // start handle events in pipe
    @Override
    public void update(Observable observable, Object data) {
        LogUtils2.debug(TAG, "pipe is full, start event...");
        full = true;
        // Only the first event is polled here; the rest are chained by the finish listener in
        // dispatch.
        PipeEvent event = queue.poll();
        if (event != null) {
            dispatch(event);
        }
    }

    private void dispatch(final PipeEvent event) {
        if (currentEvent == null) {
            currentEvent = event;
        } else if (currentEvent != event) {
            currentEvent = event;
        }
        // PipeEvent clears the listener after its first call, so finishing an event twice advances
        // the pipe only once.
        event.setFinishListener(new PipeEvent.FinishListener() {
            @Override
            public void onFinish() {
                PipeEvent event = queue.poll();
                // After cancellation the remaining events are dropped and the drain cleanup runs.
                if (event != null && !cancelled) {
                    dispatch(event);
                } else {
                    LogUtils2.debug(TAG, "pipe is empty, all events has been handled.");
                    if (tags != null) {
                        tags = null;
                    }
                    // The pipe is also removed from the map below, so a later obtain for this
                    // owner builds a new one.
                    full = false; // recover to be polled.

                    pipes.remove(owner);
                }
            }
        });

        String tag = event.getTag();
        // A repeated tag is finished at once, which chains straight to the next event without
        // executing this one.
        if (tags != null && tags.contains(tag)) {
            LogUtils2.debug(TAG, "skip this event, a event which have same tag(" + tag + ") has been handled.");
            event.dispatchFinish();
        } else {
            if (event.getEnforce() == PipeEvent.ENFORCE_MAIN) {
                // Cancellation is checked when the post runs, so destroying the owner during the
                // delay prevents execute.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!cancelled) {
                            event.execute();
                            event.onEnqueued();
                        }
                    }
                }, event.getDelay() > 0 ? event.getDelay() : 0);
            } else {
                IoThreader.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Background events hold their pool thread for the whole delay before
                        // running.
                        SystemClock.sleep(event.getDelay() > 0 ? event.getDelay() : 0);
                        if (!cancelled) {
                            event.execute();
                            event.onEnqueued();
                        }
                    }
                });
            }

            // Recorded at dispatch, not at completion, so a later same-tag event is skipped even
            // while this one is still running.
            if (!TextUtils.isEmpty(tag)) {
                if (tags == null) {
                    tags = new ArrayList<>();
                }
                tags.add(tag);
            }

            LogUtils2.debug(TAG, "Event[" + event + "] enforce on " + (event.getEnforce() == PipeEvent.ENFORCE_MAIN ? "MAIN" : "BACKGROUND"));
        }
    }

    @Override
    public void onCreate2() {
    }

    @Override
    public void onResume3() {
        if (currentEvent != null) {
            currentEvent.onResumed();
        }
    }

    @Override
    public void onPause3() {
        if (currentEvent != null) {
            currentEvent.onPaused();
        }
    }

    @Override
    public void onDestroy3() {
        cancelled = true;
        // count includes every offer, so this warns only when fewer than capacity events were ever
        // added and the pipe never started.
        if (FwEnvironment.debugEnabled && queue.count < queue.capacity) {
            Toast.makeText(owner, "WARNING: Pipe is not FULL.", Toast.LENGTH_LONG).show();
        }
        pipes.remove(owner);
    }
}
