/*
 * Gives the web page one bridge method, finishCancellation, that logs the user out if logged in
 * and then, 200 ms later on the UI thread, starts BtsMainActivityImpl. mContext is set only by the
 * container constructor; the no-argument constructor leaves it null.
 */
package com.didi.carmate.blord.module;

import android.app.Activity;

import com.didi.carmate.gear.thread.UiThreadUtils;
import com.didi.carmate.gear.login.LoginHelperFactory;
import com.didi.drouter.annotation.Service;
import com.didi.onehybrid.BridgeModule;
import com.didi.onehybrid.jsbridge.JsBridgeMethod;
import com.didi.onehybrid.jsbridge.JsCallback;
import com.didi.onehybrid.container.WebContainer;
import com.didi.sdk.app.BtsMainActivityImpl;
import com.didichuxing.foundation.service.annotation.ServiceProvider;

import org.json.JSONObject;

/**
 * 登陆
 */
@ServiceProvider(alias = "BlordLoginModule")
@Service(function = BridgeModule.class)
public class BtsBlordLoginModule extends BridgeModule {

    /**
     * Host activity used to log out and to start BtsMainActivityImpl.
     */
    private Activity mContext;

    /**
     * Default constructor
     */
    public BtsBlordLoginModule() {
        super(null);
    }

    /**
     * Construct with the web container
     *
     * @param container web container
     */
    public BtsBlordLoginModule(WebContainer container) {
        super(container);
        mContext = container.getActivity();
    }

    /**
     * 注销完成后退出登录并回到首页
     */
    @JsBridgeMethod(name = "finishCancellation")
    public void finishCancellation(JSONObject jsonObject, JsCallback jsCallback) {
        // A null argument stops the whole call: no logout and no navigation.
        if (jsonObject == null) {
            return;
        }
        // The logout is skipped when the user is not logged in, but navigation to the main screen
        // still happens.
        if (LoginHelperFactory.getLoginInfo().isLogin()) {
            LoginHelperFactory.getLoginInfo().logout(mContext);
        }

        UiThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                // jsCallback is never invoked, so the page gets no reply.
                BtsMainActivityImpl.start(mContext);
            }
        }, 200);
    }


}
