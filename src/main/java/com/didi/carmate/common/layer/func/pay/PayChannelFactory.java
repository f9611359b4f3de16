package com.didi.carmate.common.layer.func.pay;

import android.app.Activity;

import com.didi.carmate.common.layer.func.pay.impl.alipay.AlipayApi;
import com.didi.carmate.common.layer.func.pay.impl.cmb.CmbPayApi;
import com.didi.carmate.common.layer.func.pay.impl.wechat.WxPayApi;
import com.didi.carmate.common.layer.func.pay.model.PayResult;

import java.util.HashMap;
import java.util.Map;

/**
 * The pay channels by name ("weixin", "alipay", "cmb"); one instance each, made on first use.
 * Callers cast to the channel's api.
 */
public final class PayChannelFactory {

    private static final Map<String, Object> CHANNELS = new HashMap<>();

    private PayChannelFactory() {
    }

    public static synchronized Object get(String name) {
        Object channel = CHANNELS.get(name);
        if (channel == null) {
            if ("weixin".equals(name)) {
                channel = new WxPayApi();
            } else if ("alipay".equals(name)) {
                channel = new AlipayApi();
            } else if ("cmb".equals(name)) {
                channel = new CmbPayApi();
            }
            if (channel != null) {
                CHANNELS.put(name, channel);
            }
        }
        return channel;
    }

    /**
     * The sign channel of a name ("weixin", "alipay"); null for any other. The channels' apps are not
     * here, so a sign answers not done.
     */
    public static PayChannel getChannel(String name) {
        if (!"weixin".equals(name) && !"alipay".equals(name)) {
            return null;
        }
        return new PayChannel() {
            @Override
            public PayResult pay(Activity activity, com.didi.carmate.common.layer.func.pay.model.PayRequest request) {
                return new PayResult(PayResult.RESULT_FAIL);
            }
        };
    }
}
