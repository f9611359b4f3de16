/*
 * Receives named actions sent from a web page in a BtsWebView and turns them into native work. A
 * login request opens the login screen for a result. A driver-authentication-finished notice posts
 * an event and refreshes user and home-page data. Unknown actions are ignored, and destroy has
 * nothing to release.
 */
package com.didi.theonebts.business.main.launcher;

import android.support.annotation.Nullable;
import android.view.View;

import com.didi.galrotra.common.events.EventCenter;
import com.didi.carmate.common.h5.communicate.ContainerCommunicater;
import com.didi.galrotra.common.h5.model.H5EventMessage;
import com.didi.carmate.common.user.BtsUserInfoStore;
import com.didi.carmate.framework.api.app.AppService;
import com.didi.galrotra.framework.utils.ServiceRegistry;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.carmate.framework.web.BtsWebView;
import com.didi.hotpatch.Hack;
import com.didi.one.login.LoginFacade;
import com.didi.theonebts.business.main.fragment.BtsEntranceFragment;

import org.json.JSONObject;

/**
 * 客户端与H5通信
 */
public class BtsH5CommunicateHandler implements ContainerCommunicater {

    public BtsH5CommunicateHandler() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void handleAction(BtsWebView webview, String action,
                                  @Nullable JSONObject data, View view) {
        // A switch on a String calls action.hashCode(), so a null action throws
        // NullPointerException instead of reaching default.
        switch (action) {
            case "callNativeLogin":
                H5EventMessage h5EventMessage = new H5EventMessage();
                h5EventMessage.parse(data);
                // When parsing leaves params null, this action does nothing at all.
                if (h5EventMessage.params != null) {
                    // The callback name is only logged; it is not passed to the login call.
                    LogUtils2.debug("mLoginCallBack->" + h5EventMessage.params.optString("callback"));
                    if (ServiceRegistry.get(AppService.class).shouldLogin(
                            webview.getContext())) {
                        // Login opens only when the app service reports that login is needed and
                        // an entrance fragment exists to host the result. Otherwise the request is
                        // dropped without notice. 112 is the request code passed with it.
                        if (BtsEntranceFragment.sCurrentFragment != null)
                            LoginFacade.go2LoginActivityForResult
                                    (BtsEntranceFragment.sCurrentFragment,
                                            112,
                                            webview.getContext().getPackageName(),
                                            null);
                    }
                }
                break;
            case "callbackDriverAuthFinished":
                // The event is posted first and user info is refreshed next. The main store and
                // driver tab are refreshed only when an entrance fragment instance exists.
                EventCenter.post2("1", "bts_driver_auth_finish");
                BtsUserInfoStore.getInstance().refreshUserInfo();
                if (BtsEntranceFragment.sInstance != null) {
                    BtsEntranceFragment.sInstance.refreshMainStore();
                    BtsEntranceFragment.sInstance.refreshDriverFragment();
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void destroy() {

    }
}
