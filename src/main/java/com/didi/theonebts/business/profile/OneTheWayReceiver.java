/*
 * Receives the ON_THE_WAY intent, turns its order id and role extras into a parameter map, and
 * redirects to the "/beatles/order_status_change" route through DispatchRouter using the
 * application context. A null intent, or one missing either extra, is only logged.
 */
package com.didi.theonebts.business.profile;

import android.content.Intent;
import android.os.Looper;

import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.carmate.framework.AppContextHolder;
import com.didi.galrotra.framework.api.receiver.IntentListener;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.sdk.util.Base64;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * 处理 ON_THE_WAY 广播，转发订单状态变化
 */
@ServiceProvider(value = IntentListener.class, alias = "com.xiaojukeji.action.ON_THE_WAY")
public class OneTheWayReceiver implements IntentListener {

    @Override
    public void onIntent(Intent intent) {
        // Both "orderId" and "role" must be present; an intent with only one of them falls through
        // to the debug log and nothing is dispatched.
        if (intent != null && intent.hasExtra("orderId") && intent.hasExtra("role")) {
            LogUtils2.debug("BtsOneTheWayReceiver", "onReceive: isMainThread(" + (Thread.currentThread() == Looper.getMainLooper()
                    .getThread()) + ")");

            // orderId 经过两次 Base64 编码
            String orderBase64 = intent.getStringExtra("orderId");
            // The bytes from the inner decode become a string in the platform default charset, and
            // that string is decoded again.
            String decodeOrderId = new String(Base64.decode(new String(Base64.decode
                    (orderBase64))));

            String roleBase64 = intent.getStringExtra("role");
            // Only the exact string "1" counts as passenger and becomes role 1 in the params
            // below; any other value becomes 0.
            boolean isPassenger = roleBase64.equals("1");

            Object object = intent.getSerializableExtra("extra_data");
            Map<String, Object> map = null;
            if (object instanceof Map<?, ?>) {
                map = (Map<String, Object>) object;
            }
            // "CN" stays when "extra_data" is absent, is not a Map, or has no "country_iso_code"
            // key.
            String countryIsoCode = "CN";
            if (map != null && map.containsKey("country_iso_code")) {
                countryIsoCode = (String) map.get("country_iso_code");
            }
            Map<String, Object> params = new HashMap<>(4);
            params.put("order_id", decodeOrderId);
            params.put("sourceid", 2);
            params.put("role", isPassenger ? 1 : 0);
            params.put("country_iso_code", countryIsoCode);
            DispatchRouter.getInstance().redirect(AppContextHolder.getContext(), "/beatles/order_status_change", params);
        } else {
            LogUtils2.debug("BtsOneTheWayReceiver", "onReceive() called with: intent = [" + intent + "]");
        }
    }

}
