package com.didi.carmate.common.net.callback;

import android.app.Activity;

import com.didi.carmate.microsys.Logger;
import com.didi.carmate.microsys.services.net.BtsNetCallback;

import androidx.annotation.Nullable;

/**
 * A request callback bound to a page: answers that come after the page has finished are dropped,
 * and each outcome is logged under the request's tag.
 */
public abstract class BtsRequestCallback<T> extends BtsNetCallback<T> {

    private final Activity activity;
    private final String tag;

    public BtsRequestCallback(@Nullable Activity activity, String tag) {
        this.activity = activity;
        this.tag = tag;
    }

    protected boolean isPageValid() {
        return activity == null || !activity.isFinishing();
    }

    @Override
    public void onRequestSuccess(T data) {
        if (isPageValid()) {
            super.onRequestSuccess(data);
        }
    }

    @Override
    public void onRequestError(int errNo, String errMsg, @Nullable T data) {
        Logger.get().info(tag, "errNo " + errNo + ": " + errMsg);
        if (isPageValid()) {
            super.onRequestError(errNo, errMsg, data);
        }
    }

    @Override
    public void onRequestFailure(int errNo, String errMsg, @Nullable Exception e) {
        Logger.get().info(tag, "request failed " + errNo + ": " + errMsg);
        if (isPageValid()) {
            super.onRequestFailure(errNo, errMsg, e);
        }
    }
}
