/*
 * Interface for sctx controllers that adds show and hide callbacks to the page lifecycle callbacks
 * it inherits.
 */
package com.didi.galrotra.detail.func.sctx;

import com.didi.galrotra.framework.utils.lifecycle.LifecycleCallback;

/**
 * 同步行程控制器跟随详情页的生命周期: 页面的创建/恢复/暂停/销毁, 以及展示与隐藏.
 */
public interface SctxLifecycle extends LifecycleCallback {

    void onShow();

    void onHide();
}
