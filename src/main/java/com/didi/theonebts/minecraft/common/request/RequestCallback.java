/*
 * Result callback where onFail is a concrete alias that forwards to onError, so subclasses only
 * implement onSuccess and onError.
 */
package com.didi.theonebts.minecraft.common.request;

/**
 * 请求结果回调：成功给出结果，失败给出可展示的错误文案。
 */
public abstract class RequestCallback<T> {

    public abstract void onSuccess(T result);

    public abstract void onError(String errMsg);

    /**
     * 请求方报告失败时调用，同 onError。
     */
    public void onFail(String errMsg) {
        onError(errMsg);
    }
}
