/*
 * Holds at most one address task and one area task in static fields. Setting a task replaces one
 * that has not yet run. The run methods empty the slot before running, so each task runs once.
 */
package com.didi.carmate.publish.helper;

/**
 * 发布页的待办任务：地址项、起终点项建好后（post 之后）执行一次。
 */
public final class PubHelper {

    private static Runnable pendingAddressTask;
    private static Runnable pendingAreaTask;

    private PubHelper() {
    }

    public static void setPendingAddressTask(Runnable task) {
        pendingAddressTask = task;
    }

    public static void setPendingAreaTask(Runnable task) {
        pendingAreaTask = task;
    }

    public static boolean hasPendingAddressTask() {
        return pendingAddressTask != null;
    }

    public static void runPendingAddressTask() {
        // The slot is emptied first, so a task that sets a new task keeps it for the next call,
        // and a task that throws is not run again.
        Runnable task = pendingAddressTask;
        pendingAddressTask = null;
        if (task != null) {
            task.run();
        }
    }

    public static boolean hasPendingAreaTask() {
        return pendingAreaTask != null;
    }

    public static void runPendingAreaTask() {
        Runnable task = pendingAreaTask;
        pendingAreaTask = null;
        if (task != null) {
            task.run();
        }
    }
}
