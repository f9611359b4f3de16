/*
 * Base class for detail-page presenters that receive data of type D and page lifecycle callbacks.
 * setData is final and only forwards to onDataChanged, so subclasses react to updates in that one
 * place. The create, view binding, show, hide, destroy and release hooks are empty defaults that
 * subclasses override as needed.
 */
package com.didi.galrotra.detail.base;

import android.support.annotation.Nullable;
import android.view.View;

import com.didi.galrotra.framework.utils.lifecycle.LifecycleCallback;

public abstract class BasePresenter<D> implements LifecycleCallback {

    /**
     * @param data           刷新的数据
     * @param isSilentUpdate 是否静默刷新
     */
    public final void setData(@Nullable D data, boolean isSilentUpdate) {
        onDataChanged(data, isSilentUpdate);
    }

    protected abstract void onDataChanged(@Nullable D data, boolean isSilentUpdate);

    @Override
    public void onCreate2() {

    }

    /**
     * @param rootView 根视图
     */
    public void bindView(View rootView) {

    }

    public void onShow() {

    }

    public void onHide() {

    }

    @Override
    public void onDestroy3() {

    }

    public void onRelease() {

    }
}
