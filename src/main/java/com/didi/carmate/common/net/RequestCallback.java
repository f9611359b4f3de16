package com.didi.carmate.common.net;

/**
 * What a request of a list store reports: the parsed answer, or the errno and message when it
 * failed.
 */
public interface RequestCallback<T> {

    void onSuccess(T data);

    void onError(int code, String msg);
}
