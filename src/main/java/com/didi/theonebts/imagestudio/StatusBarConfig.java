/*
 * Starts a status bar setup for the page that ToolbarHelper.with() recorded last. The manager is
 * created for that activity, initialised, and given the dark-text and alpha settings, then
 * returned for chaining.
 */
package com.didi.theonebts.imagestudio;

import com.didi.theonebts.imagestudio.common.toolbar.ToolbarHelper;
import com.didi.theonebts.minecraft.common.statusbar.StatusBarManager;

/**
 * 图片工作室页面在 initToolbar 里配置状态栏：作用于刚由 ToolbarHelper.with() 记下的页面。
 * 链式调用：a(深色字体, 透明度).p(标题栏 id).a(状态栏颜色).f() 生效。
 */
public class StatusBarConfig {

    public static StatusBarManager a(boolean dark, float alpha) {
        // This only reaches the intended page when ToolbarHelper.with() was called for it
        // beforehand.
        StatusBarManager manager = StatusBarManager.create(ToolbarHelper.currentActivity());
        manager.init();
        return manager.a(dark, alpha);
    }
}
