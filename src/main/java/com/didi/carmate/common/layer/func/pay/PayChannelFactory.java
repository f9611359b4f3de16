package com.didi.carmate.common.layer.func.pay;

import com.didi.carmate.common.layer.func.pay.impl.alipay.AlipayApi;
import com.didi.carmate.common.layer.func.pay.impl.cmb.CmbPayApi;
import com.didi.carmate.common.layer.func.pay.impl.wechat.WxPayApi;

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
}
