package com.didi.carmate.common.net.rpc;

import android.support.annotation.Nullable;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallbackAdapter;

/**
 * The rpc callback that RpcManager.executeRequest takes, turning the answer into RpcListener calls.
 */
public class RpcCallback<T extends BtsBaseObject> extends ResponseCallbackAdapter<T> {

    public RpcCallback(@Nullable ResponseCallback<T> listener) {
        super(listener);
    }
}
