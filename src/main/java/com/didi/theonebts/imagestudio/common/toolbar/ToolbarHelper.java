/*
 * Wraps one StatusBarManager per page and keeps the page most recently passed to with() in a
 * static weak reference, which StatusBarConfig reads. Callers chain the setters, then call init()
 * to measure and apply. destroy() releases the manager, and after that init() and destroy() do
 * nothing.
 */
package com.didi.theonebts.imagestudio.common.toolbar;

import android.app.Activity;
import android.support.annotation.ColorRes;
import android.support.annotation.IdRes;

import com.didi.theonebts.minecraft.common.statusbar.StatusBarManager;

import java.lang.ref.WeakReference;

/**
 * 图片工作室页面的标题栏与状态栏：深色字体、状态栏颜色、标题栏下移。
 * 最近一次 with() 的页面记为当前页面，供 StatusBarConfig 使用。
 */
public class ToolbarHelper {

    /**
     * The reference is weak so a finished page can still be garbage collected; get() then returns
     * null.
     */
    private static WeakReference<Activity> current = new WeakReference<>(null);

    private StatusBarManager statusBar;

    private ToolbarHelper(Activity activity) {
        statusBar = StatusBarManager.create(activity);
    }

    /**
     * Each call overwrites the recorded page, so the latest with() wins even while an earlier
     * helper is still alive.
     */
    public static ToolbarHelper with(Activity activity) {
        current = new WeakReference<>(activity);
        return new ToolbarHelper(activity);
    }

    /** 最近一次 with() 的页面，可能为 null */
    public static Activity currentActivity() {
        return current.get();
    }

    public ToolbarHelper setDarkStyle(boolean dark, float alpha) {
        statusBar.setTransparent(dark, alpha);
        return this;
    }

    public ToolbarHelper setToolbarView(@IdRes int toolbarId) {
        statusBar.setToolbar(toolbarId);
        return this;
    }

    public ToolbarHelper setColor(@ColorRes int colorRes) {
        statusBar.setColor(colorRes);
        return this;
    }

    /** 读取状态栏高度并应用当前设置 */
    public void init() {
        if (statusBar != null) {
            statusBar.init();
            statusBar.apply();
        }
    }

    public void destroy() {
        // Setting the field to null makes a second destroy() call a no-op.
        if (statusBar != null) {
            statusBar.release();
            statusBar = null;
        }
    }
}
