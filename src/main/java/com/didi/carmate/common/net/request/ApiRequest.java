package com.didi.carmate.common.net.request;

import com.didi.carmate.microsys.net.ListGeneratedRpcService;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;

/**
 * A carpool list request whose answer is T. A request class names ServiceSpec first among its
 * interfaces, since RpcManager takes the service from the first one.
 */
public interface ApiRequest<T> extends ServiceSpec<ListGeneratedRpcService> {
}
