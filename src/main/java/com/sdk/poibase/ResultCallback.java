/*
 * Adapts the RPC callback to two abstract methods. Subclasses implement success and failure, and
 * onSuccess and onFailure forward to them unchanged.
 */
package com.sdk.poibase;

import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;

/**
 * 请求结果回调：onSuccess / onFailure 交给子类的 success / failure
 */
public abstract class ResultCallback<T> implements RpcService.Callback<T> {

    public abstract void success(T t);

    public abstract void failure(IOException e);

    @Override
    public void onSuccess(T t) {
        success(t);
    }

    @Override
    public void onFailure(IOException e) {
        failure(e);
    }
}
