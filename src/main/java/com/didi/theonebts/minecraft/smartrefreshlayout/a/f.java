/*
 * Header and footer contract. An implementation gives the layout its View and SpinnerStyle, and
 * receives a g kernel once at setup, through which the owning h can be reached. The release,
 * start, finish and state callbacks also get the h layout directly. Both d and e extend it, so one
 * view class can act as either.
 */
package com.didi.theonebts.minecraft.smartrefreshlayout.a;

import android.support.annotation.NonNull;
import android.view.View;

import com.didi.theonebts.minecraft.smartrefreshlayout.constant.RefreshState;
import com.didi.theonebts.minecraft.smartrefreshlayout.constant.SpinnerStyle;

/**
 * 头部与尾部共同的接口：SmartRefreshLayout 在初始化、拖动、释放、结束和状态变化时回调。
 */
public interface f {

    @NonNull
    View getView();

    @NonNull
    SpinnerStyle getSpinnerStyle();

    /**
     * Colors come as varargs, so zero, one or several may be passed.
     */
    void setPrimaryColors(int... colors);

    /** 初始化完成 */
    void a(@NonNull g kernel, int height, int maxDragHeight);

    /** 手指拖动中 */
    void a(float percent, int offset, int height, int maxDragHeight);

    /** 释放后回弹中 */
    void b(float percent, int offset, int height, int maxDragHeight);

    /** 释放 */
    void a(h layout, int height, int maxDragHeight);

    /** 开始刷新/加载动画 */
    void b(@NonNull h layout, int height, int maxDragHeight);

    /** 结束，返回收起前停留的毫秒数 */
    int a(@NonNull h layout, boolean success);

    /** 水平拖动 */
    void a(float percent, int offset, int height);

    /** 是否支持水平拖动 */
    boolean a();

    /** 状态变化 */
    void a(h layout, RefreshState oldState, RefreshState newState);
}
