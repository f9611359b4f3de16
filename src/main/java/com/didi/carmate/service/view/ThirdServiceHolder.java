/*
 * Base holder for third-party service cards that have a loading lifecycle. Binding reads the
 * item's loading status and action, lets the subclass set visibility through setLoadingState, then
 * calls at most one of showLoading, showContent or showTimeout. A subclass that keeps the item in
 * a field must store it before calling super.bindView, because these hooks run inside it.
 */
package com.didi.carmate.service.view;

import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.galrotra.foundation.components.list.Holder;
import com.didi.carmate.service.model.ThirdServiceItem;
import com.didi.hotpatch.Hack;

public abstract class ThirdServiceHolder<D extends ThirdServiceItem, C> extends Holder<D, C> {

    public ThirdServiceHolder(ViewGroup parent) {
        super(parent);
        // Never runs; only references the Hack class
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void bindView(@Nullable D data, View holderView) {
        bindData(data, holderView);
    }

    public void bindData(@Nullable D data, View holderView) {
        if (data == null) {
            return;
        }
        // setLoadingState runs first so the view each show method writes into is already visible.
        // For example, for STATUS_LOADING the loading view is shown before showLoading sets its
        // message.
        setLoadingState(data.getLoadingStatus());
        if (data.getLoadingStatus() == ThirdServiceItem.STATUS_LOADING) {
            showLoading();
        } else if (data.getLoadingStatus() == ThirdServiceItem.STATUS_LOADING_COMPLETE) {
            if (data.getAction() == ThirdServiceItem.ACTION_NORMAL) {
                showContent();
            } else if (data.getAction() == ThirdServiceItem.ACTION_TIMEOUT) {
                showTimeout();
            } else if (data.getAction() == ThirdServiceItem.ACTION_OUT_OF_SERIVCE) {
                // TODO 停服
            }
        }
    }

    /**
     * These hooks are package-private, so only subclasses in this package can implement them.
     */
    abstract void setLoadingState(int loadingStatus);

    abstract void showLoading();

    abstract void showContent();

    abstract void showTimeout();
}
