/*
 * Keeps the IM session uid in static fields that follow login. init records the Application and
 * opens a session when LoginStore has a non-empty token, onLogin opens one and onLogout clears it.
 * Every public entry point locks the class, and opening does nothing until init has stored an
 * Application.
 */
package com.didi.carmate.blord.im;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.didi.one.login.store.LoginStore;

/**
 * IM 会话跟随登录状态：登录后以当前用户打开会话，退出登录后关闭会话。
 */
public final class ImManager {

    private static final String TAG = "ImManager";

    private static Application sApp;
    /** 当前会话的用户 uid，没有会话时为 null */
    private static String sSessionUid;

    private ImManager() {
    }

    /**
     * 启动时调用；已登录时直接打开会话
     */
    public static synchronized void init(Application app) {
        sApp = app;
        if (!TextUtils.isEmpty(LoginStore.getToken())) {
            openSession();
        }
    }

    /**
     * 登录成功；activity 可以为 null
     */
    public static synchronized void onLogin(Activity activity) {
        openSession();
    }

    public static synchronized void onLogout() {
        Log.d(TAG, "close session " + sSessionUid);
        sSessionUid = null;
    }

    private static void openSession() {
        if (sApp == null) {
            return;
        }
        String uid = LoginStore.getUid();
        // A missing uid is stored as "", so sSessionUid is non-null exactly while a session is
        // open, even one without a uid.
        sSessionUid = uid != null ? uid : "";
        Log.d(TAG, "open session " + sSessionUid);
    }
}
