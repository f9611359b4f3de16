package com.didi.one.login.store;

/**
 * Result of the KD token request; onFail gets a reason text (may be null).
 */
public interface KDTokenCallback<T> {
    void onSuccess(T result);

    void onFail(String reason);
}
