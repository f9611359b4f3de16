package com.didi.carmate.common.widget.dynamic;

import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;

/**
 * 一种动态渲染方式（H5、Weex...）的入口，经 ServiceFactory 注册：能响应的 url 由它创建 {@link DynamicView}，
 * priority 大的先试。
 */
public interface DynamicLoader {

    /** 优先级，越大越先 */
    int priority();

    /** 能否渲染此 url */
    boolean response(String url);

    /** 为 parent 创建渲染器，随 lifecycle 的生命周期 */
    DynamicView create(ViewGroup parent, Lifecycle lifecycle);
}
