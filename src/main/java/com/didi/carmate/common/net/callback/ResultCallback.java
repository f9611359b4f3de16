package com.didi.carmate.common.net.callback;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;

/**
 * The name the list pages give the request callback of the list store: success, an answer with an
 * errno (onFailure) and a failed request (onError) as in ResponseCallback.
 */
public class ResultCallback<T extends BtsBaseObject> extends ResponseCallback<T> {
}
