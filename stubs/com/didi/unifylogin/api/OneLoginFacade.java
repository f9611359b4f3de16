/*
 * Stand-in for the unify-login SDK's facade. It signs in no one by itself: its store is the app's
 * own login store (empty at start, so not logged in), and its login actions open the app's own
 * card login screen, which talks to the app's backend. Account pages it has no screen for
 * (modify password, cancel account, change phone) are reported as cancelled.
 */
package com.didi.unifylogin.api;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import androidx.fragment.app.Fragment;

import com.didi.one.login.store.LoginStore;
import com.didi.unifylogin.listener.LoginListeners;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class OneLoginFacade {
    private static final String LOGIN_SCREEN = "com.didi.one.login.card.view.activity.CardLoginActivity";

    private static final Store STORE = new Store();
    private static final ConfigApi CONFIG = new ConfigApi();
    private static final Action ACTION = new Action();
    private static final Function FUNCTION = new Function();

    private static Context appContext;
    private static LoginInitParam initParam;

    public static void init(Context context, LoginInitParam param) {
        appContext = context.getApplicationContext();
        initParam = param;
        LoginStore.setContext(appContext);
    }

    public static Store getStore() {
        return STORE;
    }

    public static ConfigApi getConfigApi() {
        return CONFIG;
    }

    public static Action getAction() {
        return ACTION;
    }

    public static Function getFunction() {
        return FUNCTION;
    }

    /** The login state, read from the app's login store. */
    public static class Store {
        public boolean isLoginNow() {
            return getToken() != null && !getToken().isEmpty();
        }

        public String getToken() {
            return LoginStore.getToken();
        }

        public String getUid() {
            return LoginStore.getUid();
        }

        public String getPhone() {
            return LoginStore.getPhone();
        }

        public void setPhone(String phone) {
            LoginStore.setPhone(phone);
        }

        public String getCountryCode() {
            return appContext != null
                    ? com.didi.one.login.store.CountryManager.getInstance().getelectSCountryCode(appContext) : "+86";
        }

        public boolean isNewUser() {
            return "1".equals(LoginStore.getUserType());
        }
    }

    /** Screen settings; kept, and read by nothing in this stand-in. */
    public static class ConfigApi {
        private boolean needPrePage;
        private boolean homeCanBack;
        private boolean supportJump;

        public void setNeedPrePage(boolean needPrePage) {
            this.needPrePage = needPrePage;
        }

        public void setHomeCanBack(boolean homeCanBack) {
            this.homeCanBack = homeCanBack;
        }

        public void setSupportJump(boolean supportJump) {
            this.supportJump = supportJump;
        }
    }

    public static class Action {
        public void loginOut(Context context) {
            if (STORE.isLoginNow()) {
                LoginStore.getInstance().loginOut();
                for (LoginListeners.LoginOutListener listener : FUNCTION.loginOutListeners) {
                    listener.onSuccess();
                }
            }
        }

        private Intent loginIntent(Context context) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(context.getPackageName(), LOGIN_SCREEN));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            return intent;
        }

        public void go2Login(Context context) {
            context.startActivity(loginIntent(context));
        }

        public void go2LoginForResult(Activity activity, int requestCode) {
            activity.startActivityForResult(loginIntent(activity), requestCode);
        }

        public void go2LoginForResult(Fragment fragment, int requestCode) {
            fragment.startActivityForResult(loginIntent(fragment.getContext()), requestCode);
        }

        public void go2ModifyPassword(Context context, Object listener) {
        }

        public void go2CancellationAccount(Context context, LoginListeners.CancelAccFinishListener listener) {
            if (listener != null) {
                listener.onCancel();
            }
        }

        public void go2ChangePhone(Context context, LoginListeners.SetCellListener listener) {
            if (listener != null) {
                listener.onCancel();
            }
        }
    }

    public static class Function {
        private final List<LoginListeners.LoginOutListener> loginOutListeners = new CopyOnWriteArrayList<>();
        private final List<LoginListeners.LoginListener> loginListeners = new CopyOnWriteArrayList<>();
        private final List<LoginListeners.LoginJumpListener> jumpListeners = new CopyOnWriteArrayList<>();
        private final List<LoginListeners.TokenListener> tokenListeners = new CopyOnWriteArrayList<>();

        public void addLoginOutListener(LoginListeners.LoginOutListener listener) {
            loginOutListeners.add(listener);
        }

        public void addLoginListener(LoginListeners.LoginListener listener) {
            loginListeners.add(listener);
        }

        public void addLoginJumpListener(LoginListeners.LoginJumpListener listener) {
            jumpListeners.add(listener);
        }

        public void removeLoginJumpListener(LoginListeners.LoginJumpListener listener) {
            jumpListeners.remove(listener);
        }

        public void addTokenListener(LoginListeners.TokenListener listener) {
            tokenListeners.add(listener);
        }

        public void refreshCountryList() {
            if (appContext != null) {
                com.didi.one.login.store.CountryManager.getInstance().getCountryListFromNet(appContext);
            }
        }

        public void refreshToken(Context context) {
            if (STORE.isLoginNow()) {
                LoginStore.getInstance().refreshToken(context, STORE.getToken(), null);
            }
        }

        public void getOtt(Context context, final LoginListeners.OttListener<String> listener) {
            LoginStore.getInstance().getOtt(new com.didi.one.login.api.listener.OttListener<String>() {
                @Override
                public void onSuccess(String result) {
                    listener.onSuccess(result);
                }

                @Override
                public void onFail(Throwable e) {
                    listener.onFail(e);
                }
            });
        }

        public void wander(Context context, final LoginListeners.WanderListener listener) {
            LoginStore.getInstance().wander(new com.didi.one.login.api.listener.WanderListener() {
                @Override
                public void onSuccess() {
                    listener.onSuccess();
                }

                @Override
                public void onFail(Throwable e) {
                    listener.onFail(e);
                }
            });
        }

        public void validate(Context context, final LoginListeners.ValidateTicketListener listener) {
            LoginStore.getInstance().validate(new com.didi.one.login.store.LoginListeners.ValidateTicketListener() {
                @Override
                public void onSucc() {
                    listener.onSucc();
                }

                @Override
                public void onFaill(String desperate) {
                    listener.onFail(desperate);
                }
            });
        }
    }
}
