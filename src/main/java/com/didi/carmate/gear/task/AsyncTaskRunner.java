/*
 * A null task is ignored; otherwise one shared cached pool runs the work and one main-looper
 * Handler delivers each result.
 */
package com.didi.carmate.gear.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a task's doInBackground on a worker thread and hands its result to onPostExecute on the
 * main thread.
 */
public final class AsyncTaskRunner {

    /**
     * A cached pool creates threads on demand and reuses idle ones, so tasks do not queue behind
     * one another.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AsyncTaskRunner() {
    }

    public abstract static class AsyncTask {

        protected abstract Object doInBackground();

        protected void onPostExecute(Object result) {
        }
    }

    public static void execute(final AsyncTask task) {
        if (task == null) {
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // If doInBackground throws, nothing is posted and onPostExecute never runs for
                // that task.
                final Object result = task.doInBackground();
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        task.onPostExecute(result);
                    }
                });
            }
        });
    }
}
