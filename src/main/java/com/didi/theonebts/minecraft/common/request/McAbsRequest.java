/*
 * Implements only getBaseUrl, returning McApiUrls.API_BASE, so subclasses that do not override it
 * all share one host. T is the rpc service interface type.
 */
package com.didi.theonebts.minecraft.common.request;

import android.support.annotation.NonNull;

import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.theonebts.minecraft.common.McApiUrls;
import com.didichuxing.foundation.rpc.RpcService;

/**
 * 车友圈请求基类：所有请求走同一个域名 (McApiUrls.API_BASE)，子类给出服务名与路径参数。
 * RpcManager 只从具体类直接声明的接口里找 rpc 接口类，所以子类仍要写 implements ServiceSpec<T>。
 */
public abstract class McAbsRequest<T extends RpcService> implements ServiceSpec<T> {

    @NonNull
    @Override
    public String getBaseUrl() {
        return McApiUrls.API_BASE;
    }
}
