/*
 * Stand-in for the face SDK's request callback (com.didichuxing.diface.utils.http.AbsHttpCallback): called on
 * the main thread, with the answer or with why it failed.
 */
package com.didichuxing.diface.utils.http;

public abstract class AbsHttpCallback<T extends BaseResult> {
    protected abstract void onSuccess(T result);

    protected abstract void onFailed(int code, String msg);
}
