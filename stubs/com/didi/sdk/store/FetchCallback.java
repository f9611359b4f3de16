/*
 * Stand-in for the maker's SDK store callback: the result of a fetch, or a failure code.
 */
package com.didi.sdk.store;

public interface FetchCallback<T> {

    void onSuccess(T data);

    void onFail(int code);
}
