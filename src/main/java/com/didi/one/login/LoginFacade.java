/*
 * A static facade over one ILoginFacadeApi implementation, which getFacadeApi picks on first use
 * and keeps for the rest of the process. Most calls go straight through to that implementation, so
 * callers never see which variant is active. Some calls skip it and go directly to shared state:
 * token, recovery status, temporary token and pay flag go to LoginStore, the country list goes to
 * CountryManager, and listener registration goes to LoginListeners. That shared state is the same
 * whichever implementation was picked. init should run before the other calls, and it sets the
 * locale listener before the implementation is first resolved.
 */
package com.didi.one.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.util.Log;
import android.view.View;

import com.didi.one.login.api.listener.OttListener;
import com.didi.one.login.api.listener.WanderListener;
import com.didi.one.login.compatible.ILoginFacadeApi;
import com.didi.one.login.compatible.NewFacadeApi;
import com.didi.one.login.compatible.OldFacadeApi;
import com.didi.one.login.globalization.GlobalizationController;
import com.didi.one.login.model.CountryRule;
import com.didi.one.login.model.ResponseInfo;
import com.didi.one.login.model.UserInfo;
import com.didi.one.login.store.CancellationAccountFinishListener;
import com.didi.one.login.store.CountryManager;
import com.didi.one.login.store.KDTokenCallback;
import com.didi.one.login.store.LoginFinishListener;
import com.didi.one.login.store.LoginListeners;
import com.didi.one.login.store.LoginStore;
import com.didi.one.login.store.ResponseListener;
import com.didi.one.login.test.MockSDK;
import com.didi.one.login.utils.LoginApolloUtil;
import com.didi.one.login.utils.TraceUtil;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.List;

/**
 * LoginFacade.内部根据配置封装了旧版静态方法的调用和新版正常方法的调用，调用方不能感知.
 */
public class LoginFacade {

  private final static String LOG_TAG = "LoginFacade";
  /**
   * Volatile, so a thread never sees a partly built implementation. That is what makes the
   * unlocked first check in getFacadeApi correct.
   */
  private static volatile ILoginFacadeApi facadeApi;

  //微信授权登录 AppID
  public static String WEIXIN_CAR_APP_ID = "YOUR_WEIXIN_APP_ID";

  /**
   * Double-checked locking: the outer null test lets every call after the first skip the lock. The
   * inner test stops two threads that both saw null from each building an instance.
   */
  private static ILoginFacadeApi getFacadeApi() {
    if (facadeApi == null) {
      synchronized (LoginFacade.class) {
        if (facadeApi == null) {
          // The new implementation is used when the remote switch allows the unified SDK and the
          // region is China, or when the mock forces it. Otherwise the old one is used. The result
          // is cached, so later changes to these flags have no effect until the process restarts.
          if ((LoginApolloUtil.allow(LoginApolloUtil.OPEN_UNIFY_LOGIN_SDK) && GlobalizationController.isChina()) || MockSDK.isNewSDk()) {
            facadeApi = new NewFacadeApi();
            // This tracking event fires once per process, and only when the new implementation is
            // chosen.
            OmegaSDK.trackEvent("use_unify_login_sdk");
          } else {
            facadeApi = new OldFacadeApi();
          }
        }
      }
    }

    return facadeApi;
  }

  public static boolean isLoginNow() {
    return getFacadeApi().isLoginNow();
  }

  public static void init(@NonNull Context context, @NonNull LoginInitParam param) {
    TraceUtil.addLogWithTab("LoginFacade-init");
    // A null listener is skipped, so any listener set earlier stays in place. If init is the first
    // facade call, the listener is registered before getFacadeApi evaluates isChina().
    if (param.getLocaleCodeListener() != null) {
      GlobalizationController.setLocaleCodeListener(param.getLocaleCodeListener());
    }
    getFacadeApi().init(context, param);

  }

  public static void setBaseKDUrl(String url) {
    getFacadeApi().setBaseKDUrl(url);
  }

  public static void setTestKDUrl(String url) {
    getFacadeApi().setTestKDUrl(url);
  }

  public static void loginOut() {
    getFacadeApi().loginOut();
  }

  public static void loginOutBySideBar() {
    getFacadeApi().loginOutBySideBar();
  }

  public static void loginOutWithClear() {
    getFacadeApi().loginOutWithClear();
  }

  public static void recoverLoginInfo(Context context) {
    Log.d(LOG_TAG, "[recoverLoginInfo]");
    // Goes to the LoginStore singleton, not through the selected implementation, so the same
    // restore code runs for both variants.
    LoginStore.getInstance().recoverLoginInfo(context);
  }

  public static void onLoginCallback() {
    Log.d(LOG_TAG, "[onLoginCallback]");
    // Like recoverLoginInfo, this bypasses the selected implementation and notifies LoginStore
    // directly.
    LoginStore.getInstance().onLoginCallback();
  }

  /**
   * The caller's flags go through unchanged to the selected implementation, along with the scene
   * string and the optional bundle.
   */
  public static void go2LoginActivityWithFlags(@NonNull Context context, int flags, @NonNull String scene, Bundle bundle) {
    getFacadeApi().go2LoginActivityWithFlags(context, flags, scene, bundle);
  }

  public static void go2LoginActivity(@NonNull Context context, @NonNull String scene, Bundle bundle) {
    getFacadeApi().go2LoginActivity(context, scene, bundle);
  }

  public static void go2LoginActivity(@NonNull Context context, @NonNull String scene, Bundle bundle,View.OnClickListener callback) {
    getFacadeApi().go2LoginActivity(context, scene, bundle,callback);
  }

  public static void passwordSetting(@NonNull Context context) {
    getFacadeApi().passwordSetting(context);
  }

  public static void cancellationAccount(@NonNull Context context) {
    getFacadeApi().cancellationAccount(context);
  }

  public static void go2PhoneNumberActivity(FragmentActivity context, int requestCode){
    getFacadeApi().go2PhoneNumberActivity(context, requestCode);
  }

  public static void go2PhoneNumberActivity(Fragment context, int requestCode){
    getFacadeApi().go2PhoneNumberActivity(context, requestCode);
  }

  public static void go2LoginActivityByForce(@NonNull Context context, @NonNull String scene, Bundle bundle) {
    getFacadeApi().go2LoginActivityByForce(context, scene, bundle);
  }

  /**
   * The Activity and Fragment overloads differ only in the host type passed down. requestCode is
   * the value the caller later matches its result against.
   */
  public static void go2LoginActivityForResult(@NonNull Activity context, int requestCode, @NonNull String scene, Bundle bundle) {
    getFacadeApi().go2LoginActivityForResult(context, requestCode, scene, bundle);
  }

  public static void go2LoginActivityForResult(@NonNull Fragment context, int requestCode, @NonNull String scene, Bundle bundle) {
    getFacadeApi().go2LoginActivityForResult(context, requestCode, scene, bundle);
  }

  public static void go2LoginActivityForGuide(@NonNull Context context, @NonNull String scene, Bundle bundle) {
    getFacadeApi().go2LoginActivityForGuide(context, scene, bundle);
  }

  public static void fetchKDToken(@NonNull Context context, String cell, String countryId) {
    getFacadeApi().fetchKDToken(context, cell, countryId);
  }

  public static void refreshCountryList(@NonNull Context context) { getFacadeApi().refreshCountryList(context); }

  public static boolean isSupportThirdLogin(){
    return getFacadeApi().isSupportThirdLogin();
  }

  @Nullable
  public static String getPhone() {
    return getFacadeApi().getPhone();
  }

  public static String getPhoneCountryCode() {
    return getFacadeApi().getPhoneCountryCode();
  }

  @Nullable
  public static void setPhone(String phone) {
    getFacadeApi().setPhone(phone);
  }

  public static void fetchUserInfo(ResponseListener<UserInfo> responseListener) {
    getFacadeApi().fetchUserInfo(responseListener);
  }

  @Nullable
  public static String getToken() {
    return getFacadeApi().getToken();
  }

  public static boolean setToken(String token) {
    // Writes through LoginStore directly and returns its boolean result. getToken, in contrast,
    // reads from the selected implementation.
    return LoginStore.setToken(token);
  }

  @Nullable
  public static String getUid() {
    return getFacadeApi().getUid();
  }

  @Nullable
  public static String getPid() {
    return getFacadeApi().getPid();
  }

  @Nullable
  public static UserInfo getUserInfo() {
    return getFacadeApi().getUserInfo();
  }

  public static void setUserInfo(UserInfo info){
    getFacadeApi().setUserInfo(info);
  }

  @Nullable
  public static String getKDToken() {
    return getFacadeApi().getKDToken();
  }

  @Deprecated
  @Nullable
  public static void getKDToken(KDTokenCallback<ResponseInfo> callback) {
    // Callback form of the KD token lookup. The no-argument overload returns the value directly.
    getFacadeApi().getKDToken(callback);
  }

  @Nullable
  public static String getKDPid(){
    return getFacadeApi().getKDPid();
  }

  public static void refreshToken(Context context, ResponseListener<ResponseInfo> listener) {
    getFacadeApi().refreshToken(context, listener);
  }

  public static boolean isNewUser() {
    return getFacadeApi().isNewUser();
  }

  public static void getOtt(final OttListener<String> callback) {
    getFacadeApi().getOtt(callback);
  }

  public static void wander(WanderListener wlistener) {
    // The listener type offers onSuccess with no payload and onFail with the cause.
    getFacadeApi().wander(wlistener);
  }

  public static void validate(LoginListeners.ValidateTicketListener validListener) {
    getFacadeApi().validate(validListener);
  }

  public static String getRecoveryStatus() {
    // The recovery status, temporary token and pay flag are all static reads from LoginStore,
    // unaffected by which implementation is active.
    return LoginStore.getRecoveryStatus();
  }

  public static void clearRecoveyStatus() {
    LoginStore.clearRecoveryStatus();
  }

  @Nullable
  public static String getTmpToken() {
    return LoginStore.getTmpToken();
  }

  public static boolean isTokenExpired(){
    // Returns false unconditionally; no token state is read.
    return false;
  }

  public static String getPayFlag() {
    return LoginStore.getPayFlag();
  }

  public static List<CountryRule> getCountryList(Context context){
    // Served by the CountryManager singleton, which is given the caller's context.
    return CountryManager.getInstance().getCountries(context);
  }

  // 以下的callback暂不作兼容处理.

  public static void addLoginListener(LoginListeners.LoginListener listener) {
    // Add/remove pairs register into static collections in LoginListeners. A listener added here
    // stays registered until removed, whichever implementation is active.
    LoginListeners.addLoginListener(listener);
  }

  public static void removeLoginListener(LoginListeners.LoginListener listener) {
    LoginListeners.removeLoginListener(listener);
  }

  public static void addUserInfoListener(LoginListeners.UserInfoListener listener) {
    LoginListeners.addUserInfoListener(listener);
  }

  public static void removeUserInfoListener(LoginListeners.UserInfoListener listener) {
    LoginListeners.removeUserInfoListener(listener);
  }

  public static void addTokenListener(LoginListeners.TokenListener listener) {
    LoginListeners.addTokenListener(listener);
  }

  public static void removeTokenListener(LoginListeners.TokenListener listener) {
    LoginListeners.removeTokenListener(listener);
  }

  public static void addTmpTokenListener(LoginListeners.TmpTokenListener listener) {
    LoginListeners.addTmpTokenListener(listener);
  }

  public static void removeTmpTokenListener(LoginListeners.TmpTokenListener listener) {
    LoginListeners.removeTmpTokenListener(listener);
  }

  public static void addKDTokenListener(LoginListeners.KDTokenListener listener) {
    LoginListeners.addKDTokenListener(listener);
  }

  public static void removeKDTokenListener(LoginListeners.KDTokenListener listener) {
    LoginListeners.removeKDTokenListener(listener);
  }

  public static void setLoginFinishListener(LoginFinishListener listener) {
    // The finish, account-cancellation and change-cell hooks are exposed only as setters. There is
    // no matching remove here.
    LoginListeners.setLoginFinishListener(listener);
  }

  public static void setCAFinishListener(CancellationAccountFinishListener listener) {
    LoginListeners.setCAFinishListener(listener);
  }

  public static void setChangeCellListener(LoginListeners.changeCellListener listener) {
    LoginListeners.setChangeCellListener(listener);
  }

}
