/*
 * Stand-in for the user-center SDK's listener types and the list of profile listeners.
 */
package com.didi.usercenter.listener;

import com.didi.usercenter.entity.UserInfo;

import java.util.concurrent.CopyOnWriteArrayList;

public class UserInfoListener {

    public interface InfoListener {
        void onGetInfo(UserInfo info);

        void onFailure();
    }

    private static final CopyOnWriteArrayList<InfoListener> INFO_LISTENERS = new CopyOnWriteArrayList<>();

    public static CopyOnWriteArrayList<InfoListener> getInfoListeners() {
        return INFO_LISTENERS;
    }

    public static void addInfoListener(InfoListener listener) {
        if (listener != null && !INFO_LISTENERS.contains(listener)) {
            INFO_LISTENERS.add(listener);
        }
    }
}
