package com.didi.one.login.api.listener;

/**
 * Callback for LoginFacade.getOtt; onSuccess gets the one-time ticket, onFail the failure cause.
 */
public interface OttListener<T> {
    void onSuccess(T result);

    void onFail(Throwable e);
}
