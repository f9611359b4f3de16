/*
 * Process-wide singleton tracking activities the host does not manage, so callers can find the
 * topmost live one. Activities enter through add or markResumed and leave through remove, while
 * markResumed and markPaused track the one in front. Every method is synchronized on the
 * singleton.
 */
package com.didi.galrotra.common.base.ui;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.didi.galrotra.framework.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 宿主不管理的业务页面（如网页容器）的页面栈，供推送等找到当前最上层的页面来弹窗。
 */
public final class ActivityStackManager {

    private static final ActivityStackManager INSTANCE = new ActivityStackManager();

    // 按打开顺序，最后一个在最上层
    private final List<Activity> stack = new ArrayList<>();
    /**
     * The activity last marked resumed and not since paused or removed; null when none.
     */
    private Activity resumed;

    private ActivityStackManager() {
    }

    public static ActivityStackManager getInstance() {
        return INSTANCE;
    }

    public synchronized void add(Activity activity) {
        // Duplicates are ignored, so an activity resumed several times keeps its first position.
        if (activity != null && !stack.contains(activity)) {
            stack.add(activity);
        }
    }

    public synchronized void remove(Activity activity) {
        stack.remove(activity);
        if (resumed == activity) {
            resumed = null;
        }
    }

    public synchronized void markResumed(Activity activity) {
        add(activity);
        resumed = activity;
    }

    public synchronized void markPaused(Activity activity) {
        if (resumed == activity) {
            resumed = null;
        }
    }

    /**
     * 前台的页面；没有时取栈中最上层未结束的页面，再没有时取框架记录的当前页面。
     */
    @Nullable
    public synchronized Activity getTopActivity() {
        if (resumed != null && !resumed.isFinishing()) {
            return resumed;
        }
        // Scans from the newest entry down, skipping finishing activities, which stay listed until
        // remove is called.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i);
            if (!activity.isFinishing()) {
                return activity;
            }
        }
        Activity current = AppContext.getCurrentActivity();
        return current != null && !current.isFinishing() ? current : null;
    }
}
