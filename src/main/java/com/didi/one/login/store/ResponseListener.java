package com.didi.one.login.store;

/**
 * Result of one login request: onSuccess gets the parsed answer, onFail the network or parse
 * failure.
 */
public interface ResponseListener<T> {
    void onSuccess(T result);

    void onFail(Throwable ex);
}
