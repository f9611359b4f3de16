package com.didi.carmate.common.widget.shimmer;

import android.view.View;

/**
 * 闪光（加载中）效果的配置：为指定的view设置特殊的shimmer背景、排除不需要闪光的view
 */
public interface ShimmerConfigurable {

    /**
     * 设置特殊的shimmer背景
     */
    ShimmerConfigurable setViewBackgroundRes(int resId, View... views);

    /**
     * 排除指定的view，不增加shimmer效果
     */
    ShimmerConfigurable excludeViews(View... views);
}
