/*
 * Stand-in for the maker's SDK thread pool: background tasks run on a small shared pool of
 * daemon threads.
 */
package com.didi.sdk.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class DDThreadPool {

    private static final DDThreadPool INSTANCE = new DDThreadPool();

    private final ExecutorService background = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "DDThreadPool-bkg");
            thread.setDaemon(true);
            return thread;
        }
    });

    private DDThreadPool() {
    }

    public static DDThreadPool getInstance() {
        return INSTANCE;
    }

    public void addBkgTask(Runnable task) {
        background.execute(task);
    }
}
