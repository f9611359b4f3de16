/*
 * Generic callback that delivers either a result or the exception that replaced it.
 */
package com.didi.theonebts.operation.api;

public interface OpCallback<T> {
    void onSuccess(T object);

    void onError(Exception e);
}
