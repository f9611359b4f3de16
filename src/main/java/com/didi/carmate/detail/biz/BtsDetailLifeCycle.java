/*
 * Declares the same six annotated event methods as BizLifecycle, but as a separate type. An
 * implementation registered with a Lifecycle is called at each stage from creation through
 * destruction.
 */
package com.didi.carmate.detail.biz;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * 详情页各部件跟随页面生命周期的回调; 事件由 {@link BtsDetailLifeCycle_LifecycleAdapter} 分发.
 */
public interface BtsDetailLifeCycle extends LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    void onCreate();

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void onStart();

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onResume();

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    void onPause();

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onStop();

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy();
}
