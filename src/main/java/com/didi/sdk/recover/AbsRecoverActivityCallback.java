/*
 * Starts order recovery from the main screen's lifecycle. onCreate keeps the application context,
 * then lets the subclass's judgeLoginState choose between broadcasting at once and waiting for
 * tokenListener. onDestroy takes tokenListener off LoginFacade. Both paths go through
 * sendOrderRecoverRequest, so they send the same intent.
 */
package com.didi.sdk.recover;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.didi.one.login.LoginFacade;
import com.didi.one.login.store.LoginListeners;
import com.didi.sdk.app.BroadcastSender;
import com.didi.sdk.app.delegate.ActivityDelegate;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;

/**
 * 拉起app的时候恢复订单：主页面创建后判断登录态，已登录就发出订单恢复广播，
 * 未登录的等登录拿到token后再发。广播由业务线（顺风车 galrotra）的接收者处理。
 */
public abstract class AbsRecoverActivityCallback extends ActivityDelegate {

    /** 订单恢复广播，业务线的 DidiBroadcastReceiver 按这个 action 接收 */
    static final String ORDER_RECOVER_ACTION = "com.xiaojukeji.action.ORDER_RECOVER";
    /**
     * Set as the intent's data, so receivers can match on this uri as well as on the action.
     */
    static final String ORDER_RECOVER_URI = "OneReceiver://galrotra/recover";

    protected final Logger log = LoggerFactory.getLogger("RecoverActivityCallback");

    /**
     * Null until onCreate runs; until then sendOrderRecoverRequest returns without sending
     * anything.
     */
    protected Context context;

    /** 登录成功拿到token后发恢复请求 */
    protected final LoginListeners.KDTokenListener tokenListener = new LoginListeners.KDTokenListener() {
        @Override
        public void onSucc(String ticket) {
            log.debug("token got, recover order");
            sendOrderRecoverRequest();
        }

        @Override
        public void onFail() {
            log.debug("token fail");
        }
    };

    @Override
    public void onCreate(Activity activity) {
        // The application context is kept instead of the activity, so this field does not hold the
        // activity after it is destroyed.
        context = activity.getApplicationContext();
        judgeLoginState();
    }

    @Override
    public void onDestroy(Activity activity) {
        // Without this, a token that arrives after the page is gone would still trigger a recover
        // broadcast.
        LoginFacade.removeKDTokenListener(tokenListener);
    }

    /**
     * 判断登录态，决定现在发恢复请求还是等登录
     */
    protected abstract void judgeLoginState();

    /**
     * 发出订单恢复广播（进程内）
     */
    protected void sendOrderRecoverRequest() {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ORDER_RECOVER_ACTION);
        intent.setData(Uri.parse(ORDER_RECOVER_URI));
        BroadcastSender.getInstance(context).sendBroadcast(intent);
    }
}
