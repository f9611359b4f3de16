/*
 * Stand-in for the maker's face base SDK request callback (com.didichuxing.dfbasesdk.http.AbsRpcCallback):
 * onSuccess with data.result when the gateway and the business both succeeded, else onFailed with the code.
 */
package com.didichuxing.dfbasesdk.http;

import com.didichuxing.dfbasesdk.data.NewBaseResult;
import com.didichuxing.foundation.rpc.k;

import java.io.IOException;

public abstract class AbsRpcCallback<R extends NewBaseResult<T>, T> implements k.a_2<R> {

    @Override
    public void a(R result) {
        if (result == null) {
            onFailed(-1, "empty response");
        } else if (result.apiCode != 200) {
            onFailed(result.apiCode, result.apiMsg);
        } else if (result.data == null) {
            onFailed(-1, "no data");
        } else if (result.data.code != 100000) {
            onFailed(result.data.code, result.data.message);
        } else {
            onSuccess(result.data.result, result.data.code, result.data.message);
        }
    }

    @Override
    public void a(IOException e) {
        onFailed(-1, e != null ? e.getMessage() : "network error");
    }

    protected abstract void onSuccess(T data, int errno, String msg);

    protected abstract void onFailed(int errno, String msg);
}
