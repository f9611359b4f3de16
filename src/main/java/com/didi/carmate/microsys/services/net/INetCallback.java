package com.didi.carmate.microsys.services.net;

import android.support.annotation.Nullable;

import java.util.Map;

/**
 * The steps of one request: start, then success (errno 0), error (an answer with another errno)
 * or failure (no answer), then finish; cancel when the page dropped it.
 */
public interface INetCallback<T> {

    void onRequestStart(INetRequest request, @Nullable Map params);

    void onRequestSuccess(T data);

    void onRequestError(int errNo, String errMsg, @Nullable T data);

    void onRequestFailure(int errNo, String errMsg, @Nullable Exception e);

    void onRequestFinish(INetRequest request);

    void onRequestCancel(INetRequest request);
}
