package com.didi.galrotra.common.net;

import android.support.annotation.Nullable;

/**
 * Desc: 网络请求返回数据类对应的回调
 *
 * @param <T> 请求返回数据的类
 */
public interface ResponseCallback<T> {

    /**
     * 当请求成功
     *
     * @param responseObj 请求的返回数据
     */
    void onSuccess(@Nullable T responseObj);

    /**
     * 当请求失败
     *
     * @param errNo     errno错误码
     * @param errMsg    errmsg错误信息
     */
    void onError(int errNo, String errMsg);

}
