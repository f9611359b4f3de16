/*
 * Base callback for requests whose result is a BtsBaseObject subclass. Every hook is an empty
 * default, so subclasses override only the ones they need, and onFailure forwards to onFail so
 * that overriding onFail alone receives business failures.
 */
package com.didi.galrotra.common.net.anticheat;

import android.support.annotation.Nullable;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.hotpatch.Hack;

/**
 * 返回对象泛型为T的响应回调
 */
public class ResponseCallback<T extends BtsBaseObject> {

    public ResponseCallback() {
        // 永不执行，仅引用Hack类
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * 请求成功回调
     */
    public void onSuccess(T response) {
    }

    /**
     * 业务失败回调
     */
    public void onFailure(@Nullable T response) {
        // A subclass that overrides onFailure without calling super stops onFail from running.
        onFail(response);
    }

    /**
     * 业务失败回调的另一个名字，由onFailure回调
     */
    public void onFail(@Nullable T response) {
    }

    /**
     * 请求失败接口回调
     */
    public void onError(int networkError, String errorMsg) {
    }

    @Deprecated
    public void onFinish(@Nullable T response) {
    }
}
