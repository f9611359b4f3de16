/*
 * Opens a user's home page by dispatching the /beatles/profile/userhomepage route from the stored
 * activity, with the user id and the order id as parameters.
 */
package com.didi.carmate.common.widget;

import android.app.Activity;

import com.didi.carmate.common.dispatcher.Dispatcher;

import java.util.HashMap;
import java.util.Map;

/**
 * 从订单卡片打开用户主页.
 */
public class UserProfileLauncher {

    private final Activity activity;
    private final String orderId;
    private final String userId;

    public UserProfileLauncher(Activity activity, String orderId, String userId) {
        this.activity = activity;
        this.orderId = orderId;
        this.userId = userId;
    }

    public void launch() {
        Map<String, Object> params = new HashMap<>();
        // The user key is userid, with no underscore, while the order key is order_id; the keys
        // are sent exactly as written.
        params.put("userid", userId);
        params.put("order_id", orderId);
        Dispatcher.getInstance().dispatch(activity, "/beatles/profile/userhomepage", params);
    }
}
