package com.didi.theonebts.business.main.launcher;

import android.support.annotation.Nullable;
import android.view.View;

import com.didi.carmate.common.event.BtsEventSender;
import com.didi.carmate.common.h5.communicate.ContainerCommunicater;
import com.didi.carmate.common.h5.model.H5EventMessage;
import com.didi.carmate.common.user.BtsUserInfoStore;
import com.didi.carmate.framework.api.app.AppService;
import com.didi.carmate.framework.ServiceRegistry;
import com.didi.carmate.framework.utils.LogUtils2;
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
        switch (action) {
            case "callNativeLogin":
                H5EventMessage h5EventMessage = new H5EventMessage();
                h5EventMessage.parse(data);
                if (h5EventMessage.params != null) {
                    LogUtils2.debug("mLoginCallBack->" + h5EventMessage.params.optString("callback"));
                    if (ServiceRegistry.get(AppService.class).shouldLogin(
                            webview.getContext())) {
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
                BtsEventSender.send("1", "bts_driver_auth_finish");
                BtsUserInfoStore.getInstance().refresh();
                if (BtsEntranceFragment.sInstance != null) {
                    BtsEntranceFragment.sInstance.reloadUserInfo();
                    BtsEntranceFragment.sInstance.reloadData();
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
