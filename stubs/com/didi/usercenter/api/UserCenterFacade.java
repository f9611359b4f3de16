/*
 * Stand-in for the user-center SDK's facade: keeps the profile it is given in the app's own
 * UserCenterStore. It fetches none: a fetch answers with a failure and tells the profile
 * listeners so.
 */
package com.didi.usercenter.api;

import android.content.Context;

import com.didi.usercenter.entity.UserInfo;
import com.didi.usercenter.listener.UserInfoListener;
import com.didi.usercenter.store.UserCenterStore;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;

public class UserCenterFacade {
    private static final UserCenterFacade INSTANCE = new UserCenterFacade();

    private boolean test;

    public static UserCenterFacade getIns() {
        return INSTANCE;
    }

    public void addInfoListener(UserInfoListener.InfoListener listener) {
        UserInfoListener.addInfoListener(listener);
    }

    public void setTest(boolean test) {
        this.test = test;
    }

    public void fetchUserInfo(Context context, String token, String language, RpcService.Callback<UserInfo> callback) {
        if (callback != null) {
            callback.onFailure(new IOException("user center service not available"));
        }
        for (UserInfoListener.InfoListener listener : UserInfoListener.getInfoListeners()) {
            listener.onFailure();
        }
    }

    public UserInfo getUserInfo(Context context) {
        return UserCenterStore.getIns().getUserInfo(context);
    }

    public void setUserInfo(Context context, UserInfo info) {
        UserCenterStore.getIns().setUserInfo(context, info);
    }
}
