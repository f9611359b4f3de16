package com.didi.carmate.common.net.rpc;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;

/**
 * What a store hears of its request: onSuccess, onFailure (an answer with an errno), onError (the
 * request failed) and onFinish, as ResponseCallback; RpcCallback hands the rpc answer to it.
 */
public class RpcListener<T extends BtsBaseObject> extends ResponseCallback<T> {
}
