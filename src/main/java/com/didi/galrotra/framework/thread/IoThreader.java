/*
 * Runs Runnables on a shared thread pool whose SynchronousQueue holds no tasks, so each submission
 * is handed to an idle thread or gets a new one; idle threads beyond the single core thread end
 * after 100 ms. BackgroundTask runs doInBackground on a pool thread and posts onResult to the UI
 * thread through UiThreadHandler. In debug builds an exception created on the submitting thread is
 * rethrown on the pool thread with the task's exception attached, so the crash shows who submitted
 * the task.
 */
package com.didi.galrotra.framework.thread;

import android.os.Build;
import android.support.annotation.NonNull;
import android.util.AndroidRuntimeException;

import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.sdk.util.UiThreadHandler;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * none UI thread handler, this class will create more threads for tasks at all time.
 */
public class IoThreader {
    private static final String THREAD_NAME_PREFIX = "BtsIOThreader_";

    /**
     * Used only to number thread names; incremented in the thread factory.
     */
    private static int threadCounter = 0;

    private static ThreadPoolExecutor executor;

    static {
        LogUtils2.info("BtsIOThreader", "new thread pool.");
        executor = new ThreadPoolExecutor(
                1, //核心线程数
                Integer.MAX_VALUE, // maximum thread pool size
                100, //maximum time that excess idle threads will wait for new tasks before terminating.
                TimeUnit.MILLISECONDS, //time unit for the keepAliveTime argument
                new SynchronousQueue<Runnable>(),
                new ThreadFactory() {
                    @Override
                    public Thread newThread(@NonNull Runnable r) {
                        String threadName = THREAD_NAME_PREFIX + threadCounter++;
                        LogUtils2.info("BtsIOThreader", "new thread = " + threadName);
                        return new Thread(r, threadName);
                    }
                });
    }

    /**
     * submit a new task.
     *
     * @param output executed target
     */
    public static void execute(final Runnable output) {
        // Built on the submitting thread so its stack trace records the caller; only in debug
        // builds.
        final RuntimeException postException = FwEnvironment.debugEnabled
                ? new AndroidRuntimeException("post exception.")
                : null;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                LogUtils2.info("BtsIOThreader", "running thread = " + Thread.currentThread().getName());
                try {
                    output.run();
                } catch (Exception e) {
                    if (FwEnvironment.debugEnabled) {
                        if (postException != null) {
                            // addSuppressed exists from API 19, so older devices rethrow without
                            // the task's exception attached.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                postException.addSuppressed(e);
                            }
                            // Thrown on the pool thread and not caught there.
                            throw postException;
                        } else {
                            // Reached only when debugEnabled was off at submission but is on when
                            // the task fails.
                            throw e;
                        }
                    } else {
                        // In release the exception is printed and swallowed; only Exceptions are
                        // caught, so Errors still propagate.
                        e.printStackTrace();
                    }
                }
            }
        });
        logPoolStatus();
    }

    /** Same as executeTask. */
    public static void execute(BackgroundTask task) {
        executeTask(task);
    }

    public static void executeTask(BackgroundTask task) {
        execute(new TaskRunnable(task));
    }

    private static void logPoolStatus() {
        LogUtils2.info("BtsIOThreader", "active count = " + executor.getActiveCount()
                + "; task count = " + executor.getTaskCount());
    }

    private static class TaskRunnable implements Runnable {
        final BackgroundTask task;

        private TaskRunnable(BackgroundTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            task.execute();
        }
    }

    public static abstract class BackgroundTask<T> {
        protected abstract T doInBackground();

        protected abstract void onResult(T result);

        private void execute() {
            // Computed on the pool thread; if doInBackground throws, onResult is not posted.
            final T result = doInBackground();

            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    onResult(result);
                }
            });
        }
    }
}
