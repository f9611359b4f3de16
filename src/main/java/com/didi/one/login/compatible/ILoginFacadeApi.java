package com.didi.one.login.compatible;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.view.View;

import com.didi.one.login.LoginInitParam;
import com.didi.one.login.api.listener.OttListener;
import com.didi.one.login.api.listener.WanderListener;
import com.didi.one.login.model.ResponseInfo;
import com.didi.one.login.model.UserInfo;
import com.didi.one.login.store.KDTokenCallback;
import com.didi.one.login.store.LoginListeners;
import com.didi.one.login.store.ResponseListener;

/**
 * APIs of the old login facade.
 *
 * @see OldFacadeApi
 */
public interface ILoginFacadeApi {

    /**
     * init LoginSDK
     * @param context
     * @param param
     */
    public void init(@NonNull Context context, @NonNull LoginInitParam param);

    /**
     * Sets the base KD URL through LoginAPI in OldFacadeApi. The test-network address is set
     * separately with setTestKDUrl.
     */
    void setBaseKDUrl(String baseKDurl);

    /**
     * 设置测试网地址
     * @param testKDurl
     */
    void setTestKDUrl(String testKDurl);

    /**
     * loginOut and loginOutBySideBar both call LoginStore.loginOut in OldFacadeApi. They differ
     * only in the trace text and the "way" value they report.
     */
    void loginOut();

    /**
     * Calls LoginStore.loginOutWithClear in OldFacadeApi instead of LoginStore.loginOut.
     */
    void loginOutWithClear();

    void loginOutBySideBar();

    /**
     * In OldFacadeApi this needs a non-empty token. When the NEW_IS_LOGIN_NOW switch is on, it
     * also needs a non-empty uid. getPhone, fetchUserInfo and refreshToken all depend on this
     * result.
     */
    boolean isLoginNow();

    /**
     * OldFacadeApi reports a new user only when the stored user type equals "1".
     */
    public boolean isNewUser();

    /**
     * OldFacadeApi always returns false.
     */
    public boolean isSupportThirdLogin();

    /**
     * flags replace the intent's flags. FLAG_ACTIVITY_NEW_TASK is still added afterwards when
     * context is not an Activity.
     */
    public void go2LoginActivityWithFlags(@NonNull Context context, int flags,
                                          @NonNull String schemal, Bundle bundle);

    /**
     * schemal is the package name used for the login component. A null bundle adds no extras.
     */
    public void go2LoginActivity(@NonNull Context context, @NonNull String schemal, Bundle bundle);

    /**
     * Opens the login page and sets a close callback on it
     *
     * @param context
     * @param schemal
     * @param bundle
     * @param closeListener
     */
    public void go2LoginActivity(@NonNull Context context, @NonNull String schemal, Bundle bundle, View.OnClickListener closeListener);

    /**
     * Opens the cancellation page in the context's own package.
     */
    void cancellationAccount(@NonNull Context context);

    /**
     * Starts the phone number change page.
     *
     * @param activity
     * @param requestCode
     */
    public void go2PhoneNumberActivity(FragmentActivity activity, int requestCode);

    /**
     * A null fragment does nothing. Otherwise the fragment's host activity and the fragment itself
     * are both handed on.
     */
    public void go2PhoneNumberActivity(androidx.fragment.app.Fragment fragment, int requestCode);

    /**
     * Opens the password setting page
     * @param context
     */
    public void passwordSetting(@NonNull Context context);
    /**
     * @deprecated Use {@link #go2LoginActivity(Context, String, Bundle)}
     */
    @Deprecated
    public void go2LoginActivityByForce(@NonNull Context context, @NonNull String schemal,
                                        Bundle bundle);

    /**
     * @deprecated Use {@link #go2LoginActivity(Context, String, Bundle)}
     */
    @Deprecated
    public void go2LoginActivityForResult(@NonNull Activity context, int requestCode,
                                          @NonNull String schemal, Bundle bundle);

    /**
     * @deprecated Use {@link #go2LoginActivity(Context, String, Bundle)}
     */
    @Deprecated
    public void go2LoginActivityForResult(@NonNull androidx.fragment.app.Fragment fragment, int requestCode,
                                          @NonNull String schemal, Bundle bundle);

    /**
     * Opens the full-page login instead of the card login, after requesting a fresh country list
     * from the network.
     */
    public void go2LoginActivityForGuide(@NonNull Context context, @NonNull String schemal,
                                         Bundle bundle);

    /**
     * Fetch KD token for KD api using.<br/>
     * To get KD token, use getKDToken.
     **/
    public void fetchKDToken(@NonNull Context context, String clientId, String deviceId);

    /**
     * Requests the country list from the network.
     */
    void refreshCountryList(@NonNull Context context);

    /**
     * @return User phone saved locally. Normally, it's valid only when
     * <code>isLoginNow()</code> return true.
     */
    @Nullable
    String getPhone();

    /**
     * OldFacadeApi returns "+86" when no code is stored or init has not supplied a context.
     */
    public String getPhoneCountryCode();

    /**
     * This API will also refresh saved phone number in the SP
     */
    @Nullable
    void setPhone(String phone);

    /**
     * Saves the user info
     *
     * @param userInfo
     */
    void setUserInfo(UserInfo userInfo);

    /**
     * @return saved login token. Normally, it's valid only when
     * <code>isLoginNow()</code> return true.
     */
    @Nullable
    String getToken();

    /**
     * @return saved KD token. Normally, it's valid only when
     * <code>isLoginNow()</code> return true.
     */
    @Nullable
    String getKDToken();

    /**
     * @return saved uid. Normally, it's valid only when
     * <code>isLoginNow()</code> return true.
     */
    @Nullable
    String getUid();

    /**
     * @return saved pid. Normally, it's valid only when
     * <code>isLoginNow()</code> return true.
     */
    @Nullable
    String getPid();

    /**
     * @return saved KD pid. Normally, it's valid only when
     * <code>isLoginNow()</code> return true.
     */
    @Nullable
    String getKDPid();

    /**
     * @return User info. Normally, it's valid only when
     * <code>isLoginNow()</code> return true.
     */
    @Nullable
    UserInfo getUserInfo();

    /**
     * fetch user info
     */
    void fetchUserInfo(ResponseListener<UserInfo> listener);

    /**
     * RefreshToken
     *
     * @param context
     * @param listener
     */

    void refreshToken(Context context, ResponseListener<ResponseInfo> listener);

    /**
     * 获取操作身份校验凭证
     * @param listener
     */
    void validate(LoginListeners.ValidateTicketListener listener);

    /**
     * 延长登录有效期
     * @param listener
     */
    void wander(WanderListener listener);

    /**
     * Fetches the ott
     * @param listener
     */
    void getOtt(OttListener<String> listener);


    /**
     * 统一登入的KDToken获取方式
     *
     * @param callback
     */
    @Deprecated
    @Nullable
    void getKDToken(KDTokenCallback<ResponseInfo> callback);
}
