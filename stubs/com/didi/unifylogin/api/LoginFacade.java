/*
 * Stand-in for the unify-login SDK's newer entry. Signing in is the app's own login
 * (com.didi.one.login): init starts it (and OneLoginFacade), the store reads its state (not
 * logged in at start), goLogin opens its login screen, and the login/logout listeners hear its
 * results. The login listeners get no activity (null), as the app's login reports none.
 */
package com.didi.unifylogin.api;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.didi.one.login.broadcast.LoginReceiver;
import com.didi.one.login.net.DevModeListener;
import com.didi.one.login.store.LoginStore;
import com.didi.unifylogin.listener.LoginListeners;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LoginFacade {
    private static final ConfigApi CONFIG = new ConfigApi();
    private static final ListenerApi LISTENERS = new ListenerApi();
    private static final StoreApi STORE = new StoreApi();
    private static final ActionApi ACTION = new ActionApi();
    private static boolean started;

    public static synchronized void init(Context context, LoginConfig config) {
        if (started) {
            return;
        }
        started = true;
        Context app = context.getApplicationContext();
        OneLoginFacade.init(app, new LoginInitParam(config.loginType));
        com.didi.one.login.LoginFacade.init(app, new com.didi.one.login.LoginInitParam()
                .setOriginId("1")
                .setRole(1)
                .setSource(0)
                .setDevModeListener(new DevModeListener() {
                    @Override
                    public LoginEnvironment getDevMode() {
                        return LoginEnvironment.Release;
                    }
                }));
        com.didi.one.login.LoginFacade.addLoginListener(new com.didi.one.login.store.LoginListeners.LoginListener() {
            @Override
            public void onSucc() {
                String token = LoginStore.getToken();
                for (LoginListeners.LoginListener listener : LISTENERS.loginListeners) {
                    listener.onSuccess(null, token);
                }
            }

            @Override
            public void onFail() {
            }
        });
        LoginReceiver.registerLoginOutReceiver(app, new LoginReceiver() {
            @Override
            public void onNotify(Bundle bundle) {
                for (LoginListeners.LogoutListener listener : LISTENERS.logoutListeners) {
                    listener.onLogout();
                }
            }
        });
    }

    public static ConfigApi getConfigApi() {
        return CONFIG;
    }

    public static ListenerApi getListenerApi() {
        return LISTENERS;
    }

    public static ListenerApi getListenerManager() {
        return LISTENERS;
    }

    public static StoreApi getLoginStore() {
        return STORE;
    }

    public static ActionApi getLoginAction() {
        return ACTION;
    }

    /** Screen settings; kept, and read by nothing in this stand-in. */
    public static class ConfigApi {
        private boolean supportOversea;
        private boolean grayMode;
        private boolean debugMode;
        private LoginListeners.ActivityCreateListener activityCreateListener;

        public void setSupportOversea(boolean supportOversea) {
            this.supportOversea = supportOversea;
        }

        public void setGrayMode(boolean grayMode) {
            this.grayMode = grayMode;
        }

        public void setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
        }

        public void setActivityCreateListener(LoginListeners.ActivityCreateListener listener) {
            this.activityCreateListener = listener;
        }
    }

    public static class ListenerApi {
        private final List<LoginListeners.LoginListener> loginListeners = new CopyOnWriteArrayList<>();
        private final List<LoginListeners.LogoutListener> logoutListeners = new CopyOnWriteArrayList<>();

        public void addLoginListener(LoginListeners.LoginListener listener) {
            if (listener != null) {
                loginListeners.add(listener);
            }
        }

        public void removeLoginListener(LoginListeners.LoginListener listener) {
            loginListeners.remove(listener);
        }

        public void addLogoutListener(LoginListeners.LogoutListener listener) {
            if (listener != null) {
                logoutListeners.add(listener);
            }
        }

        public void removeLogoutListener(LoginListeners.LogoutListener listener) {
            logoutListeners.remove(listener);
        }
    }

    /** The login state, read from the app's login store. */
    public static class StoreApi {
        public boolean isLoggedIn() {
            return !TextUtils.isEmpty(LoginStore.getToken());
        }

        public String getToken() {
            return LoginStore.getToken();
        }

        public String getUid() {
            return LoginStore.getUid();
        }

        public String getPid() {
            return LoginStore.getPid();
        }

        public String getPhone() {
            return LoginStore.getPhone();
        }
    }

    public static class ActionApi {
        public void goLogin(Context context) {
            OneLoginFacade.getAction().go2Login(context);
        }
    }
}
