/*
 * Runs delayed dismiss and retry callbacks on a Handler and forwards connectivity changes,
 * following the host lifecycle. onCreate2 must run first, since it builds the receiver and both
 * runnables; before that, the task methods do nothing. onResume3 registers the connectivity
 * listener and onPause3 unregisters it. A pause flag lets a cancelled dismiss run later through
 * runPendingDismiss, and onDestroy3 drops all pending posts and references.
 */
package com.didi.theonebts.business.order.publish.controller;

import android.content.Context;
import android.os.Handler;

import com.didi.galrotra.common.net.BtsNetStateReceiver;
import com.didi.galrotra.framework.utils.lifecycle.LifecycleCallback;
import com.didi.hotpatch.Hack;

/**
 * NetRetryTaskHelper
 * 处理一些定时任务
 * <p/>
 */
public class NetRetryTaskHelper implements LifecycleCallback {

    public interface TaskCallback {
        void onNetworkAvailable();

        void onRetryTimeout();

        void onDismissTimeout();
    }

    /**
     * Set to null in onDestroy3; each runnable and the connectivity listener check it before
     * calling.
     */
    private TaskCallback callback;

    /**
     * Set by pauseDismiss and cleared by runPendingDismiss.
     */
    private boolean paused = false;
    private Context context;
    private BtsNetStateReceiver netStateReceiver;

    /**
     * Fires onDismissTimeout and backs TASK_DISMISS; retryRunnable fires onRetryTimeout and backs
     * TASK_RETRY.
     */
    private Runnable resumeRunnable;
    private Runnable retryRunnable;
    private Handler handler;

    public static final int TASK_DISMISS = 1;
    public static final int TASK_RETRY = 2;

    NetRetryTaskHelper(TaskCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
        // Built with the no-argument constructor, so it posts to the Looper of the thread that
        // creates this helper.
        handler = new Handler();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public void onCreate2() {
        netStateReceiver = new BtsNetStateReceiver();
        retryRunnable = new Runnable() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void run() {
                if (callback != null) {
                    callback.onRetryTimeout();
                }
            }
        };

        resumeRunnable = new Runnable() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void run() {
                if (callback != null) {
                    callback.onDismissTimeout();
                }
            }
        };
    }

    @Override
    public void onResume3() {
        if (netStateReceiver != null) {
            // Every connectivity change is forwarded as onNetworkAvailable; the new state is not
            // checked here.
            netStateReceiver.registerConnectivityListener(context, new BtsNetStateReceiver.ConnectivityListener() {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable e) {}
                    }
                }

                @Override
                public void onConnectivityChanged() {
                    if (callback != null) {
                        callback.onNetworkAvailable();
                    }
                }
            });
        }
    }

    /**
     * 若之前暂停过，立即执行 dismiss 回调，并清除暂停状态
     */
    public void runPendingDismiss() {
        if (paused && callback != null) {
            callback.onDismissTimeout();
        }
        paused = false;
    }

    /**
     * 取消已排队的 dismiss 任务，并标记为暂停
     */
    public void pauseDismiss() {
        if (resumeRunnable != null) {
            handler.removeCallbacks(resumeRunnable);
        }
        paused = true;
    }

    @Override
    public void onPause3() {
        if (netStateReceiver != null) {
            netStateReceiver.unregister(context);
        }
    }

    /**
     * Removes only that task's runnable. Runnables given to postTask are not touched, and unknown
     * ids do nothing.
     */
    public void cancelTask(int task) {
        if (TASK_DISMISS == task && resumeRunnable != null) {
            handler.removeCallbacks(resumeRunnable);
        } else if (TASK_RETRY == task && retryRunnable != null) {
            handler.removeCallbacks(retryRunnable);
        }
    }

    /**
     * The runnable is not tracked, so cancelTask cannot remove it; only onDestroy3 clears it.
     */
    public void postTask(Runnable runnable, int delay) {
        handler.postDelayed(runnable, delay);
    }

    /**
     * Calls the callback at once on the caller's thread. A scheduled run of the same task stays
     * queued and still fires when due.
     */
    public void runTask(int task) {
        if (callback != null) {
            if (TASK_DISMISS == task && resumeRunnable != null) {
                callback.onDismissTimeout();
            } else if (TASK_RETRY == task && retryRunnable != null) {
                callback.onRetryTimeout();
            }
        }
    }

    /**
     * The earlier post is removed first, so each task has at most one pending run, and
     * rescheduling restarts the delay.
     */
    public void scheduleTask(int task, long delay) {
        if (TASK_DISMISS == task && resumeRunnable != null) {
            handler.removeCallbacks(resumeRunnable);
            handler.postDelayed(resumeRunnable, delay);
        } else if (TASK_RETRY == task && retryRunnable != null) {
            handler.removeCallbacks(retryRunnable);
            handler.postDelayed(retryRunnable, delay);
        }
    }

    /**
     * Removing with a null token clears every pending post, including those from postTask, before
     * the references are dropped.
     */
    @Override
    public void onDestroy3() {
        context = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        callback = null;
        retryRunnable = null;
        resumeRunnable = null;
        netStateReceiver = null;
    }

}
