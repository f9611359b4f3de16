package com.didi.carmate.microsys.services.net;

import android.support.annotation.Nullable;

import java.util.Map;

/**
 * A request callback with empty steps: subclasses override the ones they need. Success goes on to
 * {@link #onSuccess}, an answer with an errno to {@link #onFailure}, and a failed request to
 * {@link #onError} (and {@link #onRequestFail}), for the pages that override those instead.
 */
public abstract class BtsNetCallback<T> implements INetCallback<T> {

    @Override
    public void onRequestStart(INetRequest request, @Nullable Map params) {
    }

    @Override
    public void onRequestSuccess(T data) {
        onSuccess(data);
    }

    @Override
    public void onRequestError(int errNo, String errMsg, @Nullable T data) {
        onBizError(errNo, errMsg, data);
        onFailure(errNo, errMsg, data);
        onRequestFail(errNo, errMsg, data);
        onRequestSuccess(errNo, errMsg, data);
    }

    @Override
    public void onRequestFailure(int errNo, String errMsg, @Nullable Exception e) {
        onError(new INetCallbackError(errNo, errMsg, e));
    }

    @Override
    public void onRequestFinish(INetRequest request) {
    }

    @Override
    public void onRequestCancel(INetRequest request) {
    }

    public void onSuccess(T data) {
    }

    public void onFailure(int errNo, String errMsg, @Nullable T data) {
    }

    /** Same as onFailure (an answer with an errno), for the pages that override this name. */
    public void onRequestFail(int errNo, String errMsg, @Nullable T data) {
    }

    /** An answer with an errno other than 0 (the spr list stores still take its data and message). */
    public void onRequestSuccess(int errNo, String errMsg, T data) {
    }

    /** 另一版本的名字: 业务错误的答 (errno 非 0), 在 onFailure 之前. */
    public void onBizError(int errNo, String errMsg, T data) {
    }

    public void onError(INetCallbackError error) {
    }
}
