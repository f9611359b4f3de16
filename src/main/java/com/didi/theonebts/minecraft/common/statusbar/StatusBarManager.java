/*
 * Collects status bar settings through chained setters, several of which have alias names, and
 * writes them to the Activity's window in apply(). Call init() before apply() when a toolbar is
 * set: it fills params.y with the system status bar height, which the toolbar padding uses, and
 * without it the padding adds 0. release() drops the Activity, so later apply() calls do nothing.
 * apply() only acts from Lollipop on.
 */
package com.didi.theonebts.minecraft.common.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 沉浸式状态栏：状态栏颜色、深色字体、透明度，以及把标题栏下移一个状态栏高度。
 * 链式设置后调用 apply()（f()）生效；两套方法名指向同一实现。
 */
public class StatusBarManager {

    private Activity activity;
    /**
     * 0 means no color resource. apply() then uses a transparent bar and lets content extend under
     * it.
     */
    private int colorRes = 0;
    private boolean darkFont = false;
    /**
     * Weight of the blend toward black, from 0 to 1; 0 leaves the color unchanged.
     */
    private float alpha = 0f;
    private int toolbarId = 0;
    private boolean fullScreen = false;
    private final BarParams params = new BarParams();

    /**
     * 状态栏参数：y 为状态栏高度（像素）。
     */
    public static class BarParams {
        public int y;
    }

    private StatusBarManager(Activity activity) {
        this.activity = activity;
    }

    public static StatusBarManager create(Activity activity) {
        return new StatusBarManager(activity);
    }

    public void init() {
        if (activity == null) {
            return;
        }
        // Looks up the platform dimension by name. An id of 0 means it was not found, and the
        // height stays 0.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        params.y = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    public void release() {
        activity = null;
    }

    /** 深色字体，alpha 为深色字体不可用时状态栏加深的程度 */
    public StatusBarManager setTransparent(boolean dark, float alpha) {
        this.darkFont = dark;
        this.alpha = alpha;
        return this;
    }

    public StatusBarManager darkStatusBarFont(boolean dark, float alpha) {
        return setTransparent(dark, alpha);
    }

    /**
     * Overloads named a: a(boolean, float) sets the dark font, a(int) the color, and a(int,
     * boolean) the toolbar together with the dark font.
     */
    public StatusBarManager a(boolean dark, float alpha) {
        return setTransparent(dark, alpha);
    }

    public StatusBarManager setColor(@ColorRes int colorRes) {
        this.colorRes = colorRes;
        return this;
    }

    public StatusBarManager statusBarColor(@ColorRes int colorRes) {
        return setColor(colorRes);
    }

    public StatusBarManager a(@ColorRes int colorRes) {
        return setColor(colorRes);
    }

    /** 标题栏，状态栏透明时它向下留出状态栏高度 */
    public StatusBarManager setToolbar(@IdRes int toolbarId) {
        this.toolbarId = toolbarId;
        return this;
    }

    public StatusBarManager p(@IdRes int toolbarId) {
        return setToolbar(toolbarId);
    }

    /** 标题栏及深色字体 */
    public StatusBarManager a(@IdRes int toolbarId, boolean dark) {
        // Unlike setToolbar, this also sets darkFont, but it leaves alpha as it was.
        this.toolbarId = toolbarId;
        this.darkFont = dark;
        return this;
    }

    /** 全屏透明状态栏，内容延伸到状态栏下 */
    public StatusBarManager c() {
        fullScreen = true;
        return this;
    }

    /**
     * Returns the live params object, so y is 0 until init() runs.
     */
    public BarParams i() {
        return params;
    }

    public void f() {
        apply();
    }

    public void apply() {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // setStatusBarColor only takes effect once the translucent flag is cleared and the window
        // draws the system bar backgrounds.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int color = colorRes != 0 ? ContextCompat.getColor(activity, colorRes) : Color.TRANSPARENT;
        int flags = window.getDecorView().getSystemUiVisibility();
        // From Marshmallow on, the system draws dark icons. Below that, when alpha is set, the bar
        // color is darkened instead. Example: a transparent color with alpha 0.3 blends to black
        // at alpha 76.
        if (darkFont && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else if (darkFont && alpha > 0) {
            // 不支持深色字体时把状态栏加深，保证白色字体可读
            color = blend(color, Color.BLACK, alpha);
        }
        // Content is drawn under the bar when full screen was requested or no color is set.
        if (fullScreen || colorRes == 0) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            if (toolbarId != 0) {
                View toolbar = activity.findViewById(toolbarId);
                // The tag keyed by toolbarId marks the toolbar as already padded, so repeated
                // apply() calls add params.y only once.
                if (toolbar != null && toolbar.getTag(toolbarId) == null) {
                    toolbar.setTag(toolbarId, Boolean.TRUE);
                    toolbar.setPadding(toolbar.getPaddingLeft(), toolbar.getPaddingTop() + params.y,
                            toolbar.getPaddingRight(), toolbar.getPaddingBottom());
                }
            }
        }
        // The flags start from the decor view's current visibility, so earlier flags are kept and
        // these are only added on top.
        window.getDecorView().setSystemUiVisibility(flags);
        window.setStatusBarColor(color);
    }

    /**
     * Mixes each channel linearly: ratio 0 gives from, ratio 1 gives to, and alpha is capped at
     * 255.
     */
    private static int blend(int from, int to, float ratio) {
        float inverse = 1 - ratio;
        int a = (int) (Color.alpha(from) * inverse + Color.alpha(to) * ratio);
        int r = (int) (Color.red(from) * inverse + Color.red(to) * ratio);
        int g = (int) (Color.green(from) * inverse + Color.green(to) * ratio);
        int b = (int) (Color.blue(from) * inverse + Color.blue(to) * ratio);
        return Color.argb(Math.min(a, 0xFF), r, g, b);
    }
}
