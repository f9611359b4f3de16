package com.didi.carmate.common.layer.func.pay;

import android.app.Activity;

import com.didi.carmate.common.layer.func.pay.model.PayRequest;
import com.didi.carmate.common.layer.func.pay.model.PayResult;

/**
 * A channel that signs or pays one request ({@link PayChannelFactory#getChannel(String)}). pay()
 * may block until the channel answers: call it off the main thread.
 */
public interface PayChannel {

    PayResult pay(Activity activity, PayRequest request);
}
