/*
 * Describes how an RpcService of type T is reached: a base URL and a service name, both non-null,
 * plus a path parameter that may be null.
 */
package com.didi.galrotra.common.net.anticheat;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.didichuxing.foundation.rpc.RpcService;

public interface ServiceSpec<T extends RpcService> {

    /**
     * 获取路径参数
     *
     * @return 路径参数，可能为null
     */
    @Nullable
    String getPathParameter();

    /**
     * 获取请求配置的域名。
     *
     * @return 请求配置的域名
     */
    @NonNull
    String getBaseUrl();

    /**
     * 获取服务名
     *
     * @return 服务名
     */
    @NonNull
    String getServiceName();
}
