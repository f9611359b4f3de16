/*
 * Holds the attached view and the application context for list presenters, and gives empty
 * lifecycle hooks for subclasses to override. The view is set through setView and may be null, so
 * every caller of getView must check it before using it.
 */
package com.didi.theonebts.business.list.controller;

import android.content.Context;
import android.support.annotation.Nullable;

import com.didi.galrotra.framework.AppContext;
import com.didi.galrotra.framework.utils.lifecycle.LifecycleCallback;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.business.list.view.BtsListSelectListener;

public abstract class BasePresenter<U extends BtsListSelectListener>
        implements LifecycleCallback{
    private U                view;
    protected Context        context;

    public BasePresenter() {
        this.context = AppContext.getAppContext();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Passing null detaches the view, and subclass callbacks that arrive later then skip their UI
     * updates.
     */
    public void setView(U view) {
        this.view = view;
    }

    @Nullable
    public U getView() {
        return view;
    }

    @Override
    public void onCreate2() {

    }

    @Override
    public void onResume3() {

    }

    @Override
    public void onPause3() {

    }

    @Override
    public void onDestroy3() {

    }
}
