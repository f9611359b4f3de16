package com.didi.carmate.framework.async;

import android.os.Handler;
import android.os.Looper;

import com.didi.carmate.microsys.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the main thread: a task's doInBackground runs on a worker and its result goes to
 * onPostExecute on the main thread.
 */
public final class AsyncTaskUtils {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AsyncTaskUtils() {
    }

    public static void execute(Runnable runnable) {
        if (runnable != null) {
            EXECUTOR.execute(runnable);
        }
    }

    /** The same as {@link #execute(Runnable)}, for the callers that name this one. */
    public static void post(Runnable runnable) {
        execute(runnable);
    }

    public static <T> void execute(final AsyncTask<T> task) {
        if (task == null) {
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                T result = null;
                try {
                    result = task.doInBackground();
                } catch (Exception e) {
                    Logger.get().error(e);
                }
                final T value = result;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        task.onPostExecute(value);
                    }
                });
            }
        });
    }

    /**
     * A piece of work for {@link #execute(AsyncTask)}.
     */
    public abstract static class AsyncTask<T> {

        protected abstract T doInBackground();

        protected void onPostExecute(T result) {
        }
    }

    /**
     * The same as {@link AsyncTask}, for the callers that name this one.
     */
    public abstract static class AsyncTask2<T> extends AsyncTask<T> {
    }
}
