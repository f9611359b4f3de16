/*
 * Implements the login facade by forwarding most calls to the state held in LoginStore,
 * CountryManager and LoginAPI, and by building explicit-component Intents that open the card
 * login, full-page guide login, password setting and account cancellation screens. init is meant
 * to run first: it saves the Context that getPhoneCountryCode and setPhone depend on, passes the
 * listeners from LoginInitParam to their holders, copies originId, role and source into LoginStore
 * and registers a login listener. getPhone, fetchUserInfo and refreshToken first check isLoginNow,
 * which reads the saved token and, behind a switch, the uid. The three logout methods each write a
 * trace line, log out through LoginStore and send an analytics event that names the way out.
 */
package com.didi.one.login.compatible;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.didi.hotpatch.Hack;
import com.didi.one.login.LoginInitParam;
import com.didi.one.login.api.listener.OttListener;
import com.didi.one.login.api.listener.WanderListener;
import com.didi.one.login.card.view.activity.CardLoginActivity;
import com.didi.one.login.globalization.GlobalizationController;
import com.didi.one.login.model.ResponseInfo;
import com.didi.one.login.model.UserInfo;
import com.didi.one.login.net.LoginAPI;
import com.didi.one.login.phonenumber.ChangePhoneHandler;
import com.didi.one.login.store.CountryManager;
import com.didi.one.login.store.KDTokenCallback;
import com.didi.one.login.store.LoginListeners;
import com.didi.one.login.store.LoginStore;
import com.didi.one.login.store.ResponseListener;
import com.didi.one.login.utils.LoginApolloUtil;
import com.didi.one.login.utils.OmegaUtil;
import com.didi.one.login.utils.PhoneUtils;
import com.didi.one.login.utils.SecurityUtil;
import com.didi.one.login.utils.TraceUtil;
import com.didi.one.login.webview.WebViewListenerHolder;
import com.didi.sdk.dependency.ConstantHolder;
import com.didi.sdk.dependency.ConstantListener;
import com.didi.sdk.util.SystemUtil;

/**
 * Implementation of the old login facade's api
 */
public class OldFacadeApi implements ILoginFacadeApi {
    /**
     * Used as the Log tag and as the prefix of trace lines, which come out as
     * "OldFacadeApi:loginOut" and so on.
     */
    private static final String logTag = "OldFacadeApi";

    /**
     * Activity class names paired with a package in a ComponentName. The login and guide pages
     * take the caller's schemal as the package, while password setting and cancellation use
     * context.getPackageName().
     */
    private static final String cardLoginClassName = "com.didi.one.login.card.view.activity.CardLoginActivity";
    private static final String fullPageLoginClassName = "com.didi.one.login.fullpage.FullPageLoginActivity";
    private static final String settingPasswordClassName = "com.didi.one.login.settingpassowrd.SettingPasswordActivity";
    private static final String cancellationAccountClassName = "com.didi.one.login.cancellationaccount.CancellationAccountActivity";
    /**
     * Set only by init with a non-null context. While it is null, getPhoneCountryCode returns
     * "+86" and setPhone skips PhoneUtils.savePhone.
     */
    private Context context;

    private static final Object lock = new Object();

    public OldFacadeApi() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public boolean isLoginNow() {
        boolean login = false;

        // With the NEW_IS_LOGIN_NOW switch on (false is passed as its default), both token and uid
        // must be non-empty. Otherwise a token alone is enough. Example: token "abc" and an empty
        // uid count as logged in under the old rule but not under the new one.
        if (LoginApolloUtil.allow(LoginApolloUtil.NEW_IS_LOGIN_NOW, false)) {
            if (!TextUtils.isEmpty(LoginStore.getToken()) && !TextUtils.isEmpty(LoginStore.getUid())) {
                login = true;
            }
        } else if (!TextUtils.isEmpty(LoginStore.getToken())) {
            login = true;
        }
        return login;
    }

    @Override
    public void init(@NonNull Context context, @NonNull LoginInitParam initParam) {
        // A null context skips the whole setup, so no listeners, ids or login callback are
        // registered.
        if (context != null) {
            // A default ConstantListener returning an empty business id array is installed only
            // when none is set yet, so one the host set earlier is kept.
            if (ConstantHolder.getInstance().getConstantListener() == null) {
                ConstantHolder.getInstance().setConstantListener(new ConstantListener() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable e) {}
                        }
                    }

                    @Override
                    public String[] getBusinessIds() {
                        return new String[0];
                    }
                });
            }
            // The context is kept for later calls before LoginStore, SystemUtil and SecurityUtil
            // are initialised with it.
            this.context = context;
            LoginStore.setContext(context);
            SystemUtil.init(context);
            // 初始化SecurityUtil
            SecurityUtil.init(context);

            //初始化LoginAPI和相关监听器
            LoginAPI.setDevModeListener(initParam.getDevModeListener());
            // Each listener from initParam is handed to a static setter, so calling init again
            // passes the new param's listeners to the same setters.
            GlobalizationController.setLocCountryListener(initParam.getLocCountryListener());
            GlobalizationController.setLocaleCodeListener(initParam.getLocaleCodeListener());
            WebViewListenerHolder.setListener(initParam.getWebViewListener());
            TraceUtil.setLogListener(initParam.getTraceLogListener());

            //originId,role,source
            LoginStore.getInstance().setOriginId(initParam.getOriginId());
            LoginStore.getInstance().setRole(initParam.getRole());
            LoginStore.getInstance().setSource(initParam.getSource());

            // Each call to init registers a new listener instance. After a successful login it
            // calls compatibleNewSDk on the LoginStore instance.
            LoginListeners.addLoginListener(new LoginListeners.LoginListener() {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable e) {}
                    }
                }

                @Override
                public void onSucc() {
                    LoginStore.getInstance().compatibleNewSDk();
                }

                @Override
                public void onFail() {

                }
            });
        }
    }

    @Override
    public void setBaseKDUrl(String baseKDurl) {
        // Forwards the URL unchanged to LoginAPI.
        LoginAPI.setBaseKDURL(baseKDurl);
    }

    @Override
    public void setTestKDUrl(String testKDurl) {
        LoginAPI.setTestKDURL(testKDurl);
    }

    @Override
    public void loginOut() {
        Log.d(logTag, "[loginOut]");
        TraceUtil.addLogWithTab(logTag + ":loginOut");
        preCheck();
        LoginStore loginStore = LoginStore.getInstance();
        loginStore.loginOut();
        // All three logout paths send the same "didi_login_out" event. Only the "way" value tells
        // them apart: loginOut, loginOutBySideBar or loginOutWithClear.
        new OmegaUtil("didi_login_out").add("way", "loginOut").send();
    }

    @Override
    public void loginOutBySideBar() {
        // The Log message matches loginOut, but the trace line and the analytics way both say
        // loginOutBySideBar.
        Log.d(logTag, "[loginOut]");
        TraceUtil.addLogWithTab(logTag + ":loginOutBySideBar");
        preCheck();
        LoginStore loginStore = LoginStore.getInstance();
        loginStore.loginOut();
        new OmegaUtil("didi_login_out").add("way", "loginOutBySideBar").send();
    }

    @Override
    public void loginOutWithClear() {
        Log.d(logTag, "[loginOutWithClear]");
        TraceUtil.addLogWithTab(logTag + ":loginOutWithClear");
        preCheck();
        // Calls LoginStore's loginOutWithClear rather than loginOut.
        LoginStore.getInstance().loginOutWithClear();
        new OmegaUtil("didi_login_out").add("way", "loginOutWithClear").send();
    }

    @Override
    public void go2LoginActivityWithFlags(@NonNull Context context, int flags,
                                          @NonNull String schemal, Bundle bundle) {
        Log.d(logTag, "[go2LoginActivityWithFlags]");
        preCheck();
        // Java assertions are checked only when the runtime enables them, so these lines usually
        // do not reject bad arguments.
        assert context != null;
        assert !TextUtils.isEmpty(schemal);
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(schemal, cardLoginClassName));
        // setFlags replaces the Intent's flags with the caller's value. NEW_TASK is then added for
        // non-Activity contexts, so FLAG_ACTIVITY_CLEAR_TOP from a Service context becomes
        // CLEAR_TOP | NEW_TASK.
        intent.setFlags(flags);
        if (bundle != null) {
            intent.putExtras(bundle);
        }

        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a Context that
        // is not an Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void go2LoginActivity(@NonNull Context context, @NonNull String schemal, Bundle bundle) {
        Log.d(logTag, "[go2LoginActivity]");
        // Unlike go2LoginActivityWithFlags, this path asks CountryManager for its countries before
        // it opens the card login page.
        CountryManager.getInstance().getCountries(context);
        preCheck();
        assert context != null;
        assert !TextUtils.isEmpty(schemal);
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(schemal, cardLoginClassName));
        if (bundle != null) {
            intent.putExtras(bundle);
        }

        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void go2LoginActivity(@NonNull Context context, @NonNull String schemal, Bundle bundle, View.OnClickListener closeListener) {
        // The listener is passed to CardLoginActivity before launch. A null listener skips the
        // setter, so CardLoginActivity's setter is not called at all.
        if (closeListener != null) {
            CardLoginActivity.setCloseListener(closeListener);
        }
        go2LoginActivity(context, schemal, bundle);
    }

    @Override
    public void passwordSetting(@NonNull Context context) {
        Intent intent = new Intent();
        // Opens the password page inside the calling app's own package rather than a
        // caller-supplied one.
        intent.setComponent(new ComponentName(context.getPackageName(), settingPasswordClassName));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    @Override
    public void cancellationAccount(@NonNull Context context){
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(), cancellationAccountClassName));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void go2PhoneNumberActivity(FragmentActivity activity, int requestCode) {
        // A null activity is ignored with no callback, so no page opens.
        if (activity != null) {
            ChangePhoneHandler.go2PhonwNumberChange(activity, null, requestCode);
        }
    }

    @Override
    public void go2PhoneNumberActivity(androidx.fragment.app.Fragment fragment, int requestCode) {
        if (fragment != null) {
            // Passes both the fragment's host activity and the fragment itself, with the same
            // request code.
            ChangePhoneHandler.go2PhonwNumberChange(fragment.getActivity(), fragment, requestCode);
        }
    }

    @Override
    public void go2LoginActivityByForce(@NonNull Context context, @NonNull String schemal,
                                        Bundle bundle) {
        Log.d(logTag, "[go2LoginActivityByForce]");
        preCheck();
        // Logs out first, so the login page opens only after LoginStore has been logged out.
        loginOut();
        go2LoginActivity(context, schemal, bundle);
    }

    @Override
    public void go2LoginActivityForResult(@NonNull Activity context, int requestCode,
                                          @NonNull String schemal, Bundle bundle) {
        Log.d(logTag, "[go2LoginActivityForResult]");
        preCheck();
        assert context != null;
        assert !TextUtils.isEmpty(schemal);
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(schemal, cardLoginClassName));
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public void go2LoginActivityForResult(@NonNull androidx.fragment.app.Fragment fragment, int requestCode,
                                          @NonNull String schemal, Bundle bundle) {
        Log.d(logTag, "[go2LoginActivityForResult]");
        preCheck();
        assert fragment != null;
        assert !TextUtils.isEmpty(schemal);
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(schemal, cardLoginClassName));
        if (bundle != null) {
            intent.putExtras(bundle);
        }

        // The result comes back through the fragment's onActivityResult with this requestCode.
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void go2LoginActivityForGuide(@NonNull Context context, @NonNull String schemal,
                                         Bundle bundle) {
        Log.d(logTag, "[go2LoginActivityForGuide]");
        // The guide path reads the countries and also asks for a fresh country list from the
        // network before it opens FullPageLoginActivity instead of the card page.
        CountryManager.getInstance().getCountries(context);
        assert context != null;
        assert !TextUtils.isEmpty(schemal);
        // 刷新一下国家列表
        CountryManager.getInstance().getCountryListFromNet(context);
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(schemal, fullPageLoginClassName));
        if (bundle != null) {
            intent.putExtras(bundle);
        }

        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void fetchKDToken(@NonNull Context context, String clientId, String deviceId) {
        Log.d(logTag, "[fetchKDToken]");
        preCheck();
        // Only the context, clientId and deviceId are supplied; the last two arguments of the
        // store call are null.
        LoginStore.getInstance().fetchKDToken(context, clientId, deviceId, null, null);
    }

    @Override
    public void refreshCountryList(@NonNull Context context) {
        CountryManager.getInstance().getCountryListFromNet(context);
    }

    @Override
    @Nullable
    public String getPhone() {
        // Returns null when logged out, even if a phone is still saved in LoginStore.
        if (isLoginNow()) {
            return LoginStore.getPhone();
        } else {
            return null;
        }
    }

    public String getPhoneCountryCode() {
        String code = null;
        if (context != null) {
            code = CountryManager.getInstance().getelectSCountryCode(context);
        }

        // Returns "+86" when no context is held or when CountryManager gives a null or empty code.
        return TextUtils.isEmpty(code) ? "+86" : code;
    }

    @Override
    @Nullable
    public void setPhone(String phone) {
        // The store is updated every time. The phone is also saved through PhoneUtils once init
        // has supplied a context.
        LoginStore.setPhone(phone);
        if (context != null) {
            PhoneUtils.savePhone(phone, context);
        }
    }

    @Override
    public void setUserInfo(UserInfo userInfo) {
        LoginStore.setUserInfo(userInfo);
    }

    @Override
    @Nullable
    public String getToken() {
        return LoginStore.getToken();
    }

    @Override
    public void fetchUserInfo(ResponseListener<UserInfo> listener) {
        // When the user is not logged in, the request is not made and the listener is never
        // called.
        if (isLoginNow()) {
            LoginStore.fetchUserInfo(listener);
        }
    }

    @Override
    @Nullable
    public String getUid() {
        return LoginStore.getUid();
    }

    @Override
    @Nullable
    public String getPid() {
        return LoginStore.getPid();
    }

    @Override
    @Nullable
    public UserInfo getUserInfo() {
        return LoginStore.getUserInfo();
    }

    @Override
    @Nullable
    public String getKDToken() {
        return LoginStore.getKDToken();
    }

    @Override
    @Nullable
    public void getKDToken(KDTokenCallback<ResponseInfo> callback) {
        LoginStore.getKDToken(callback);
    }

    @Override
    @Nullable
    public String getKDPid() {
        return LoginStore.getKDPid();
    }

    @Override
    public void refreshToken(Context context, ResponseListener<ResponseInfo> listener) {
        if (isLoginNow()) {
            // Sends the currently saved token, read through getToken, to LoginStore's refresh.
            LoginStore.getInstance().refreshToken(context, getToken(), listener);
        }
    }

    @Override
    public boolean isNewUser() {
        // A user counts as new only when the stored user type is exactly "1".
        return LoginStore.getUserType().equals("1");
    }

    @Override
    public void getOtt(OttListener<String> listener) {
        // A null listener is ignored. wander and validate below forward their listeners with no
        // such check.
        if (listener != null) {
            LoginStore.getInstance().getOtt(listener);
        }
    }

    @Override
    public void wander(WanderListener listener) {
        LoginStore.getInstance().wander(listener);
    }

    public void validate(LoginListeners.ValidateTicketListener listener) {
        LoginStore.getInstance().validate(listener);
    }

    private void preCheck() {
    }

    public boolean isSupportThirdLogin() {
        // Third-party login is always reported as unsupported.
        return false;
    }
}
