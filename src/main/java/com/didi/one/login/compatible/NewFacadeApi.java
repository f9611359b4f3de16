/*
 * Adapts the ILoginFacadeApi interface onto three facades: the unified login facade
 * (OneLoginFacade), KDFacade and UserCenterFacade. init must run first. It saves the context that
 * most other methods use and wraps each optional listener from the older LoginInitParam into the
 * new SDK's listener types. It then configures the older store, KD and the user center, and
 * registers bridges that forward login, logout, token, KD and user-info events to the listeners
 * held in com.didi.one.login.store.LoginListeners and to LoginBroadcastSender. Getters read the
 * facades' stores on every call, and the only state kept here is the context.
 */
package com.didi.one.login.compatible;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.didi.kdlogin.api.KDFacade;
import com.didi.kdlogin.listener.KdInfoListener;
import com.didi.kdlogin.net.pojo.KDInfo;
import com.didi.one.login.LoginInitParam;
import com.didi.one.login.api.listener.OttListener;
import com.didi.one.login.api.listener.WanderListener;
import com.didi.one.login.broadcast.LoginBroadcastSender;
import com.didi.one.login.card.view.activity.CardLoginActivity;
import com.didi.one.login.globalization.GlobalizationController;
import com.didi.one.login.model.ResponseInfo;
import com.didi.one.login.net.DevModeListener;
import com.didi.one.login.net.LoginAPI;
import com.didi.one.login.store.KDTokenCallback;
import com.didi.one.login.store.LoginFinishListener;
import com.didi.one.login.store.LoginStore;
import com.didi.one.login.store.ResponseListener;
import com.didi.one.login.utils.LoginApolloUtil;
import com.didi.one.login.webview.WebViewListenerHolder;
import com.didi.one.login.webview.WebViewModelProxy;
import com.didi.sdk.util.TextUtil;
import com.didi.thirdpartylogin.base.ThirdPartyLoginManager;
import com.didi.unifylogin.api.OneLoginFacade;
import com.didi.unifylogin.base.log.LogListener;
import com.didi.unifylogin.base.net.LoginEnvironment;
import com.didi.unifylogin.base.net.LoginNetModeListener;
import com.didi.unifylogin.listener.LoginListeners;
import com.didi.unifylogin.listener.pojo.WebViewModel;
import com.didi.unifylogin.utils.LoginLog;
import com.didi.usercenter.api.UserCenterFacade;
import com.didi.usercenter.entity.UserInfo;
import com.didi.usercenter.listener.UserInfoListener;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;
import java.util.Locale;

public class NewFacadeApi implements ILoginFacadeApi {
    /**
     * Set by init. Logout, getPid, getUserInfo, getOtt, wander, validate and the broadcast bridges
     * all pass this value on, so they are meant to be called after init.
     */
    Context context;
    /**
     * Prefix for every LoginLog entry written by this class, giving lines such as " NewFacadeApi
     * new init()".
     */
    private static final String TAG = " NewFacadeApi";

    @Override
    public boolean isLoginNow() {
        return OneLoginFacade.getStore().isLoginNow();
    }

    /**
     * Builds the new SDK's init param from the old one, initializes the new SDK, then runs the
     * remaining set-up steps in a fixed order; the listener bridges are registered last.
     */
    @Override
    public void init(@NonNull final Context context, @NonNull final LoginInitParam param) {
        this.context = context;
        // resolveLoginType yields the same constant for any originId, source and role, so every
        // app using this adapter starts the new SDK with one login type.
        int loginType = resolveLoginType(param.getOriginId(), param.getSource(), param.getRole());
        com.didi.unifylogin.api.LoginInitParam initParam = new com.didi.unifylogin.api.LoginInitParam(loginType);
        // Each adapter is created only when the matching old listener was supplied; otherwise the
        // corresponding field of initParam is left as the new SDK's default.
        if (param.getLocaleCodeListener() != null) {
            initParam.globalizationListener = new LoginListeners.GlobalizationListener() {
                @Override
                public String getLanguage() {
                    // The old listener is queried on every call rather than once at init, so a
                    // locale change made later is still reported.
                    return param.getLocaleCodeListener().getLocaleCode();
                }

                @Override
                public Locale getSystemLocale() {
                    return null;
                }
            };
        }
        if (param.getLocCountryListener() != null) {
            initParam.locationListener = new LoginListeners.LocationListener() {
                @Override
                public String getMapType() {
                    return param.getLocCountryListener().getMapType();
                }

                @Override
                public double getLat() {
                    // An empty latitude string yields 0.0 instead of a parse error; "39.9" yields
                    // 39.9, and a non-numeric string makes Double.parseDouble throw
                    // NumberFormatException. The old listener is asked twice per call.
                    return TextUtil.isEmpty(param.getLocCountryListener().getLat(context)) ? 0.0 : Double.parseDouble(param.getLocCountryListener().getLat(context));
                }

                @Override
                public double getLng() {
                    // Same rule as getLat: empty gives 0.0, otherwise the string is parsed as a
                    // double.
                    return TextUtil.isEmpty(param.getLocCountryListener().getLng(context)) ? 0.0 : Double.parseDouble(param.getLocCountryListener().getLng(context));
                }
            };
        }
        if (param.getDevModeListener() != null) {
            initParam.netModeListener = new LoginNetModeListener() {
                @Override
                public LoginEnvironment getDevMode() {
                    LoginEnvironment environment;
                    // Debug maps to DEBUG and PreRelease to PRE_RELEASE; every other mode falls to
                    // RELEASE. The mode is read on each call, so a switch made after init takes
                    // effect.
                    switch (param.getDevModeListener().getDevMode()) {
                        case Debug:
                            environment = LoginEnvironment.DEBUG;
                            break;
                        case PreRelease:
                            environment = LoginEnvironment.PRE_RELEASE;
                            break;
                        default:
                            environment = LoginEnvironment.RELEASE;
                            break;
                    }
                    return environment;
                }
            };
        }
        if (param.getWebViewListener() != null) {
            initParam.webViewListener = new LoginListeners.WebViewListener() {
                @Override
                public void callWebView(WebViewModel webViewModel) {
                    // Only the activity, title and URL are copied from the new SDK's model into
                    // the old proxy type that the caller's WebViewListener accepts.
                    WebViewModelProxy webViewModelProxy = new WebViewModelProxy();
                    webViewModelProxy.setActivity(webViewModel.getActivity());
                    webViewModelProxy.setTitle(webViewModel.getTitle());
                    webViewModelProxy.setUrl(webViewModel.getUrl());
                    param.getWebViewListener().callWebView(webViewModelProxy);
                }
            };
        }
        if (param.getTraceLogListener() != null) {
            initParam.logListener = new LogListener() {
                @Override
                public void addLogWithTab(String message) {
                    param.getTraceLogListener().addLogWithTab(message);
                }
            };
        }
        // Initializes the new SDK with the assembled param, then turns off its pre page before the
        // other SDKs are set up.
        OneLoginFacade.init(context, initParam);
        OneLoginFacade.getConfigApi().setNeedPrePage(false);
        LoginLog.write(TAG + " new init()");
        //初始化老的sdk
        initOldSdk(param);
        //KD初始化
        initKd(param);
        //用户中心初始化
        initUser(param);
        //初始化监听器
        initListeners();
    }

    private void initOldSdk(LoginInitParam param) {
        // Stores the application context, not the passed one, so the static store does not keep a
        // short-lived Activity alive.
        LoginStore.setContext(context.getApplicationContext());
        // Both listeners are handed over unchanged, so a missing one reaches the older code as
        // null.
        LoginAPI.setDevModeListener(param.getDevModeListener());
        WebViewListenerHolder.setListener(param.getWebViewListener());
        LoginLog.write(TAG + " new initOldSDk()");
    }

    /**
     * Produces the login type given to the new SDK; the value is the same for every argument
     * combination.
     */
    private int resolveLoginType(String originId, int source, int role) {
        return 10003;
    }

    private void initListeners() {
        // A successful logout in the new SDK becomes a logout broadcast, sent with the context
        // saved by init.
        OneLoginFacade.getFunction().addLoginOutListener(new LoginListeners.LoginOutListener() {
            @Override
            public void onSuccess() {
                LoginBroadcastSender.sendLoginOutBroadcast(context);
            }
        });

        // On login success the order is: finish listener first, then onSucc on each old login
        // listener, then a broadcast whose values are read from the stores at that moment.
        OneLoginFacade.getFunction().addLoginListener(new LoginListeners.LoginListener() {
            @Override
            public void onSuccess(Activity activity, String from) {
                //登录成功开始分发
                LoginFinishListener loginFinishListener = com.didi.one.login.store.LoginListeners.getLoginFinishListener();
                if (loginFinishListener != null) {
                    loginFinishListener.onFinish(activity);
                }
                for (com.didi.one.login.store.LoginListeners.LoginListener listener : com.didi.one.login.store.LoginListeners.getLoginListeners()) {
                    listener.onSucc();
                }

                // 分发登录成功的广播
                Bundle bundle = new Bundle();
                // Because getKDToken returns getToken and getKDPid returns getPid, "kd_token"
                // carries the same value as "Token", and "kd_pid" the same as "pid".
                bundle.putParcelable("UserInfo", getUserInfo());
                bundle.putString("phone", getPhone());
                bundle.putString("Token", getToken());
                bundle.putString("kd_token", getKDToken());
                bundle.putString("uid", getUid());
                bundle.putString("pid", getPid());
                bundle.putString("kd_pid", getKDPid());
                LoginBroadcastSender.sendLoginSuccessBroadcast(context, bundle);
            }

            @Override
            public void onCancel() {
                // The close listener stored by the go2LoginActivity overload that takes one is
                // invoked with a null view. It stays in the static field until another call
                // replaces it, so a later cancel can reach an older listener.
                if (CardLoginActivity.closeListener != null) {
                    CardLoginActivity.closeListener.onClick(null);
                }
                for (com.didi.one.login.store.LoginListeners.LoginListener listener : com.didi.one.login.store.LoginListeners.getLoginListeners()) {
                    listener.onFail();
                }
            }
        });

        OneLoginFacade.getFunction().addLoginJumpListener(new LoginListeners.LoginJumpListener() {
            @Override
            public void jump(Activity activity) {
                LoginFinishListener loginFinishListener = com.didi.one.login.store.LoginListeners.getLoginFinishListener();
                if (loginFinishListener != null) {
                    loginFinishListener.onFinish(activity);
                }
                // Unregisters itself after the first jump, so only the first jump after init
                // reaches the finish listener through this bridge.
                OneLoginFacade.getFunction().removeLoginJumpListener(this);
            }
        });

        OneLoginFacade.getFunction().addTokenListener(new LoginListeners.TokenListener() {
            @Override
            public void onSuccess(String error) {
                for (com.didi.one.login.store.LoginListeners.TokenListener listener : com.didi.one.login.store.LoginListeners.getTokenListeners()) {
                    // The token is read from the store for each listener at dispatch time. The
                    // string passed to onSuccess is not forwarded.
                    listener.onSucc(getToken());
                }
            }
        });

        // KD results reach every KDTokenListener through the listener registered in initKd.

        UserCenterFacade.getIns().addInfoListener(new UserInfoListener.InfoListener() {
            @Override
            public void onGetInfo(UserInfo info) {
                // Listeners are only told that info arrived; they must read it back, for example
                // via getUserInfo. Failures reach no one.
                for (com.didi.one.login.store.LoginListeners.UserInfoListener listener : com.didi.one.login.store.LoginListeners.getUserInfoListeners()) {
                    listener.onGetInfo();
                }
            }

            @Override
            public void onFailure() {
            }

        });


        LoginLog.write(TAG + " new initListener()");
    }

    private void initUser(LoginInitParam param) {
        if (param.getDevModeListener() != null) {
            DevModeListener.LoginEnvironment mode = param.getDevModeListener().getDevMode();
            // Test mode is switched on only for Debug; PreRelease and Release both set false.
            // Without a dev-mode listener setTest is not called and the user center keeps its own
            // setting.
            UserCenterFacade.getIns().setTest(mode == DevModeListener.LoginEnvironment.Debug);
        }
        LoginLog.write(TAG + " new initUser()");
    }

    private void initKd(LoginInitParam param) {
        if (param.getDevModeListener() != null) {
            DevModeListener.LoginEnvironment mode = param.getDevModeListener().getDevMode();
            // Same rule as initUser: only Debug turns on KD test mode.
            KDFacade.getIns().setTest(mode == DevModeListener.LoginEnvironment.Debug);
        }
        KDFacade.getIns().addKDListener(new KdInfoListener.KDListener() {
            @Override
            public void onSucc(KDInfo kdInfo) {
                // On success each listener receives the login token rather than data from kdInfo.
                // Bundle-aware listeners get a new, empty Bundle.
                for (com.didi.one.login.store.LoginListeners.KDTokenListener listener : com.didi.one.login.store.LoginListeners.getKDTokenListeners()) {
                    if (listener instanceof com.didi.one.login.store.LoginListeners.KDTokenWithBundleListener) {
                        ((com.didi.one.login.store.LoginListeners.KDTokenWithBundleListener) listener).onSucc(getToken(), new Bundle());
                    } else {
                        listener.onSucc(getToken());
                    }
                }
            }

            @Override
            public void onFail(int errno, String msg) {
                for (com.didi.one.login.store.LoginListeners.KDTokenListener listener : com.didi.one.login.store.LoginListeners.getKDTokenListeners()) {
                    // The order of the instanceof checks matters. A listener that implements both
                    // the bundle and the errno interfaces receives only the bundle form of onFail,
                    // and any other listener gets the plain onFail with no error details.
                    if (listener instanceof com.didi.one.login.store.LoginListeners.KDTokenWithBundleListener) {
                        ((com.didi.one.login.store.LoginListeners.KDTokenWithBundleListener) listener).onFail(new Bundle());
                    } else if (listener instanceof com.didi.one.login.store.LoginListeners.KDTokenListenerWithErrNo) {
                        ((com.didi.one.login.store.LoginListeners.KDTokenListenerWithErrNo) listener).onFail(errno, msg);
                    } else {
                        listener.onFail();
                    }
                }
            }
        });
        LoginLog.write(TAG + " new initKD()");
    }

    @Override
    public void setBaseKDUrl(String baseKDUrl) {
        KDFacade.getIns().setBaseKDUrl(baseKDUrl);
    }

    @Override
    public void setTestKDUrl(String testKDUrl) {
        KDFacade.getIns().setTestKDUrl(testKDUrl);
    }

    @Override
    public void loginOut() {
        // All three logout variants end in the same new-SDK call with the context saved by init.
        OneLoginFacade.getAction().loginOut(context);
    }

    @Override
    public void loginOutBySideBar() {
        OneLoginFacade.getAction().loginOut(context);
    }

    @Override
    public void loginOutWithClear() {
        OneLoginFacade.getAction().loginOut(context);
    }

    @Override
    public void go2LoginActivityWithFlags(@NonNull Context context, int requestCode, @NonNull String loginScene, Bundle extraBundle) {
        // The two config flags are global state on the facade and are set before launching. This
        // matters because go2LoginActivityForGuide sets support-jump to true, and that setting
        // would otherwise carry over to the next login launch.
        OneLoginFacade.getConfigApi().setHomeCanBack(true);
        OneLoginFacade.getConfigApi().setSupportJump(false);
        OneLoginFacade.getAction().go2Login(context);
    }

    @Override
    public void go2LoginActivity(@NonNull Context context, @NonNull String loginScene, Bundle extraBundle) {
        OneLoginFacade.getConfigApi().setHomeCanBack(true);
        OneLoginFacade.getConfigApi().setSupportJump(false);
        OneLoginFacade.getAction().go2Login(context);
    }

    @Override
    public void go2LoginActivity(@NonNull Context context, @NonNull String loginScene, Bundle extraBundle, View.OnClickListener closeListener) {
        // Saved statically so that the onCancel bridge in initListeners can call it when the user
        // cancels login.
        CardLoginActivity.closeListener = closeListener;
        OneLoginFacade.getConfigApi().setHomeCanBack(true);
        OneLoginFacade.getConfigApi().setSupportJump(false);
        OneLoginFacade.getAction().go2Login(context);
    }

    @Override
    public void passwordSetting(@NonNull Context context) {
        // Opens the new SDK's password change with no listener, so no result is reported back.
        OneLoginFacade.getAction().go2ModifyPassword(context, null);
    }

    @Override
    public void cancellationAccount(@NonNull Context context) {
        // On success the cancel-account finish listener is looked up when the callback fires, so
        // one registered after this call is still reached.
        OneLoginFacade.getAction().go2CancellationAccount(context, new LoginListeners.CancelAccFinishListener() {
            @Override
            public void onSuccess(Activity from) {
                if (com.didi.one.login.store.LoginListeners.getCAFinishListener() != null) {
                    com.didi.one.login.store.LoginListeners.getCAFinishListener().onCancelAccountFinish(from);
                }
            }

            @Override
            public void onCancel() {
                // 什么都不用做
            }
        });
    }

    @Override
    public void go2PhoneNumberActivity(FragmentActivity activity, int requestCode) {
        // The change-cell listener is fetched again in each callback, so success and cancel reach
        // whichever listener is registered at that moment, or no one.
        OneLoginFacade.getAction().go2ChangePhone(activity, new LoginListeners.SetCellListener() {
            @Override
            public void onSuccess(Activity activity) {
                if (com.didi.one.login.store.LoginListeners.getChangeCellListener() != null) {
                    com.didi.one.login.store.LoginListeners.getChangeCellListener().onSuccess(activity);
                }
            }

            @Override
            public void onCancel() {
                if (com.didi.one.login.store.LoginListeners.getChangeCellListener() != null) {
                    com.didi.one.login.store.LoginListeners.getChangeCellListener().onCancel();
                }
            }
        });
    }

    @Override
    public void go2PhoneNumberActivity(Fragment fragment, int requestCode) {
        // Same bridge as the FragmentActivity overload, started from the fragment's context.
        OneLoginFacade.getAction().go2ChangePhone(fragment.getContext(),new LoginListeners.SetCellListener() {
            @Override
            public void onSuccess(Activity activity) {
                if (com.didi.one.login.store.LoginListeners.getChangeCellListener() != null) {
                    com.didi.one.login.store.LoginListeners.getChangeCellListener().onSuccess(activity);
                }
            }

            @Override
            public void onCancel() {
                if (com.didi.one.login.store.LoginListeners.getChangeCellListener() != null) {
                    com.didi.one.login.store.LoginListeners.getChangeCellListener().onCancel();
                }
            }
        });
    }

    @Override
    public void go2LoginActivityByForce(@NonNull Context context, @NonNull String loginScene, Bundle extraBundle) {
        OneLoginFacade.getConfigApi().setHomeCanBack(true);
        OneLoginFacade.getConfigApi().setSupportJump(false);
        OneLoginFacade.getAction().go2Login(context);
    }


    @Override
    public void go2LoginActivityForResult(@NonNull Activity activity, int requestCode, @NonNull String loginScene, Bundle extraBundle) {
        // Same flag set-up as the other launches, but the new SDK starts login for a result, so
        // the caller's onActivityResult receives requestCode.
        OneLoginFacade.getConfigApi().setHomeCanBack(true);
        OneLoginFacade.getConfigApi().setSupportJump(false);
        OneLoginFacade.getAction().go2LoginForResult(activity, requestCode);
    }

    @Override
    public void go2LoginActivityForResult(@NonNull Fragment fragment, int requestCode, @NonNull String loginScene, Bundle extraBundle) {
        OneLoginFacade.getConfigApi().setHomeCanBack(true);
        OneLoginFacade.getConfigApi().setSupportJump(false);
        OneLoginFacade.getAction().go2LoginForResult(fragment, requestCode);
    }

    @Override
    public void go2LoginActivityForGuide(@NonNull Context context, @NonNull String loginScene, Bundle extraBundle) {
        // The guide flow turns support-jump on and leaves home-can-back unchanged. A jump then
        // goes to the LoginJumpListener registered in initListeners.
        OneLoginFacade.getConfigApi().setSupportJump(true);
        OneLoginFacade.getAction().go2Login(context);
    }

    @Override
    public void fetchKDToken(@NonNull Context context, String cid, String model) {
        // Runs only while logged in; otherwise nothing happens and no callback fires. The current
        // phone and token are sent with cid and model.
        if (isLoginNow()) {
            KDFacade.getIns().upDateKDInfo(context, cid, model, getPhone(), getToken(), null);
        }
    }

    @Override
    public void refreshCountryList(@NonNull Context context) {
        OneLoginFacade.getFunction().refreshCountryList();
    }

    @Nullable
    @Override
    public String getPhone() {
        // Read from the new SDK's store on each call; nothing is cached here.
        return OneLoginFacade.getStore().getPhone();
    }

    @Override
    public String getPhoneCountryCode() {
        return OneLoginFacade.getStore().getCountryCode();
    }

    @Nullable
    @Override
    public void setPhone(String phone) {
        // An empty phone is ignored, so the stored number stays as it was.
        if (!TextUtil.isEmpty(phone)) {
            OneLoginFacade.getStore().setPhone(phone);
        }
    }

    @Override
    public void fetchUserInfo(final ResponseListener<com.didi.one.login.model.UserInfo> listener) {
        // When logged out the request is not sent and listener is never called. The request uses
        // the current token and the language reported by GlobalizationController.
        if (isLoginNow()) {
            UserCenterFacade.getIns().fetchUserInfo(context, getToken(), GlobalizationController.getLanguage(), new RpcService.Callback<UserInfo>() {
                @Override
                public void onSuccess(UserInfo userInfo) {
                    onUserInfo(userInfo);
                }

                public void onUserInfo(UserInfo userInfo) {
                    // Converts the user center's UserInfo into the older model before handing it
                    // on. With a null listener the result is dropped.
                    if (listener != null) {
                        com.didi.one.login.model.UserInfo info = new com.didi.one.login.model.UserInfo();
                        info.convertObject(userInfo);
                        listener.onSuccess(info);
                    }
                }

                @Override
                public void onFailure(IOException e) {
                    if (listener != null) {
                        listener.onFail(e);
                    }
                }
            });
        }
    }

    @Nullable
    @Override
    public String getToken() {
        return OneLoginFacade.getStore().getToken();
    }

    @Nullable
    @Override
    public String getUid() {
        return OneLoginFacade.getStore().getUid();
    }

    @Nullable
    @Override
    public String getPid() {
        // The pid comes from the KD facade, not from the login store used for uid and token.
        return KDFacade.getIns().getPid(context);
    }

    @Nullable
    @Override
    public com.didi.one.login.model.UserInfo getUserInfo() {
        // The user center is read twice, once for the null check and once for the conversion. A
        // null result gives null rather than an empty model.
        if (UserCenterFacade.getIns().getUserInfo(context) == null) {
            return null;
        }
        com.didi.one.login.model.UserInfo userInfo = new com.didi.one.login.model.UserInfo();
        userInfo.convertObject(UserCenterFacade.getIns().getUserInfo(context));
        return userInfo;
    }

    @Override
    public void setUserInfo(com.didi.one.login.model.UserInfo info) {
        // A null info is ignored; otherwise getNewInfo converts it back to the user center's type
        // before saving.
        if (info != null) {
            UserCenterFacade.getIns().setUserInfo(context, info.getNewInfo());
        }
    }

    @Nullable
    @Override
    public String getKDToken() {
        // The KD token is the login token; no separate KD value is kept.
        return getToken();
    }

    @Nullable
    @Override
    public void getKDToken(KDTokenCallback<ResponseInfo> callback) {
        // Answers synchronously, before this method returns. With no token, onFail gets null.
        // Otherwise onSuccess gets a ResponseInfo whose error is "0" and whose ticket is the
        // current token.
        if (TextUtils.isEmpty(getToken())) {
            callback.onFail(null);
        } else {
            ResponseInfo responseInfo = new ResponseInfo();
            responseInfo.setError(String.valueOf(0));
            responseInfo.setTicket(getToken());
            callback.onSuccess(responseInfo);
        }
    }

    @Nullable
    @Override
    public String getKDPid() {
        // Same value as getPid, read from the KD facade.
        return getPid();
    }

    @Override
    public void refreshToken(Context context, ResponseListener<ResponseInfo> callback) {
        // Delegates the refresh to the new SDK using the given context rather than the one saved
        // by init.
        OneLoginFacade.getFunction().refreshToken(context);
    }

    @Override
    public boolean isNewUser() {
        return OneLoginFacade.getStore().isNewUser();
    }

    @Override
    public void getOtt(final OttListener<String> listener) {
        // Wraps the caller's listener in the new SDK's type. A null listener is allowed, and both
        // outcomes are then dropped.
        OneLoginFacade.getFunction().getOtt(context, new LoginListeners.OttListener<String>() {
            @Override
            public void onSuccess(String s) {
                if (listener != null) {
                    listener.onSuccess(s);
                }
            }

            @Override
            public void onFail(Throwable e) {
                if (listener != null) {
                    listener.onFail(e);
                }
            }
        });
    }

    @Override
    public void wander(WanderListener listener) {
        // Same null-tolerant bridge as getOtt, with no value on success.
        OneLoginFacade.getFunction().wander(context, new LoginListeners.WanderListener() {
            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onFail(Throwable e) {
                if (listener != null) {
                    listener.onFail(e);
                }
            }
        });
    }

    @Override
    public void validate(com.didi.one.login.store.LoginListeners.ValidateTicketListener listener) {
        // Bridges ticket validation. On failure the from string reaches the old listener's
        // onFaill.
        OneLoginFacade.getFunction().validate(context, new LoginListeners.ValidateTicketListener() {
            @Override
            public void onSucc() {
                if (listener != null) {
                    listener.onSucc();
                }
            }

            @Override
            public void onFail(String from) {
                if (listener != null) {
                    listener.onFaill(from);
                }
            }
        });
    }

    @Override
    public boolean isSupportThirdLogin() {
        // True only when LoginApolloUtil.allow returns false for "login_close_auto_entrance" and
        // ThirdPartyLoginManager reports support. If that flag is allowed, the manager is never
        // asked.
        return (!LoginApolloUtil.allow("login_close_auto_entrance")) && ThirdPartyLoginManager.isSupportThirdLogin();
    }
}
