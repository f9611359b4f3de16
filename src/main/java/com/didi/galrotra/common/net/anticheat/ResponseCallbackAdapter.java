/*
 * Routes an rpc result to a ResponseCallback. A delivered response goes to onSuccess or onFailure
 * by its isAvailable check, a transport IOException goes to onError with NETWORK_ERROR, and both
 * paths then end with onFinish. A null callback turns both paths into no-ops.
 */
package com.didi.galrotra.common.net.anticheat;

import android.support.annotation.Nullable;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didichuxing.foundation.rpc.RpcCallbacks;

import java.io.IOException;

/**
 * 把rpc回调转成{@link ResponseCallback}的回调。调用处以匿名子类创建，rpc据此读出返回对象的类型T。
 * 它是RpcCallbacks.RpcCallback，所以也能交给参数声明为RpcService.Callback的rpc方法。
 */
public abstract class ResponseCallbackAdapter<T extends BtsBaseObject> implements RpcCallbacks.RpcCallback<T> {
    /** 网络错误时交给onError的错误码 */
    public static final int NETWORK_ERROR = -1;

    @Nullable
    private final ResponseCallback<T> callback;

    public ResponseCallbackAdapter(@Nullable ResponseCallback<T> callback) {
        this.callback = callback;
    }

    /**
     * errno为0时回调onSuccess，否则回调onFailure；最后都回调onFinish。
     */
    @Override
    public void onSuccess(T response) {
        if (callback == null) {
            return;
        }
        // A null response counts as a failure, so onFailure and onFinish may receive null.
        if (response != null && response.isAvailable()) {
            callback.onSuccess(response);
        } else {
            callback.onFailure(response);
        }
        callback.onFinish(response);
    }

    /**
     * 请求没有拿到返回，回调onError，再回调onFinish(null)。
     */
    @Override
    public void onFailure(IOException e) {
        if (callback == null) {
            return;
        }
        // A null exception yields an empty message rather than a null string.
        callback.onError(NETWORK_ERROR, e == null ? "" : e.getMessage());
        callback.onFinish(null);
    }
}
