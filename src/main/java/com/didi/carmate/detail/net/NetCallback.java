/*
 * Observer that dispatches each Result by its code to one of three abstract handlers, passing msg
 * to the failure and error ones.
 */
package com.didi.carmate.detail.net;

import androidx.lifecycle.Observer;

/**
 * 观察请求结果: 成功, 业务失败或网络错误(带提示).
 */
public abstract class NetCallback implements Observer<NetCallback.Result> {

    public static final int SUCCESS = 0;
    public static final int FAILURE = 1;
    public static final int ERROR = 2;

    public static final class Result {
        public final int code;
        public final String msg;

        public Result(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }

    @Override
    public void onChanged(Result result) {
        // Null emissions are ignored.
        if (result == null) {
            return;
        }
        if (result.code == SUCCESS) {
            onSuccess();
        } else if (result.code == FAILURE) {
            onFailure(result.msg);
        } else {
            // Any code other than SUCCESS or FAILURE lands here, e.g. 7 is handled as an error.
            onError(result.msg);
        }
    }

    protected abstract void onSuccess();

    protected abstract void onFailure(String error);

    protected abstract void onError(String error);
}
