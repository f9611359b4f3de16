/*
 * Static helper that asks a view, which may be null, to measure and lay out again.
 */
package com.didi.carmate.detail.b;

import android.view.View;

import androidx.annotation.Nullable;

/**
 * 详情页视图的小工具.
 */
public final class DetailViewUtils {

    /**
     * Private, so the class is used only through its static method.
     */
    private DetailViewUtils() {
    }

    /**
     * 内容变化(如回到页面、数据更新)后让视图重新测量布局; null 时什么也不做.
     */
    public static void refreshLayout(@Nullable View view) {
        if (view != null) {
            view.requestLayout();
        }
    }
}
