/*
 * Declares an asynchronous check on an Activity: verify runs on the main thread and answers
 * through ResultCallback.onResult, and the two subinterfaces add no methods.
 */
package com.didi.galrotra.framework.api.activity;

import android.app.Activity;
import android.support.annotation.MainThread;

/**
 * 验证是否可以跳转，结果通过回调返回
 */

public interface ActivityHook {

    @MainThread
    void verify(Activity activity, ResultCallback callback);

    interface ResultCallback {

        void onResult(boolean validate);
    }

    /** 同ResultCallback（其他调用方的名字） */
    interface ResultCallback2 extends ResultCallback {
    }

    /** 同ResultCallback（其他调用方的名字） */
    interface VerifyCallback extends ResultCallback {
    }
}
