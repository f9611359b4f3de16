package com.didi.carmate.common.net.request;

import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didichuxing.foundation.rpc.RpcService;

/**
 * A carpool request: the service (base url, service name, path parameter) that sends it, with the
 * request's public fields as its parameters.
 */
public interface BtsRequest<T extends RpcService> extends ServiceSpec<T> {
}
