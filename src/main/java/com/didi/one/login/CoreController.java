/*
 * Runs the last steps of a login. getInfo fetches user info, then moves on to fetching the KD
 * token in all three outcomes: success, an error code, or failure. The token step retries through
 * the shared retryKdTokenNum counter. On success, or once retries run out, it calls finishLogin,
 * which closes the progress dialog and broadcasts the stored login data if a token is present. The
 * static kdToken, kdPid and bundle fields are process-wide state, and fetchGateWay is a separate
 * call that only sends a request.
 */
package com.didi.one.login;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.didi.hotpatch.Hack;
import com.didi.one.login.broadcast.LoginBroadcastSender;
import com.didi.one.login.model.GetKeeperParam;
import com.didi.one.login.model.ResponseInfo;
import com.didi.one.login.model.UserInfo;
import com.didi.one.login.publiclib.R;
import com.didi.one.login.store.LoginStore;
import com.didi.one.login.store.ResponseListener;
import com.didi.one.login.view.LoginProgressDialog;
import com.didi.sdk.login.view.DialogHelper;
import com.didi.sdk.util.ToastHelper;

public class CoreController {
    private static final String TAG = "CoreController";
    /**
     * This counter is shared by every login in the process and is reset to 1 when getInfo starts a
     * login, so the first failure retries and drops it to 0. The next failure finishes login and
     * drops it to -1, and any later failure in that login finishes without retrying.
     */
    private static int retryKdTokenNum = 1;
    /**
     * Read at every fetchKdToken call, retries included, so a change between attempts takes effect
     * on the next retry.
     */
    static String kdToken;
    static String kdPid;
    /**
     * Only getBundle and setBundle touch this field; getInfo and fetchKdToken use their own bundle
     * parameter instead.
     */
    static Bundle bundle;

    public CoreController() {
        if(Boolean.FALSE) {

            try {
                System.out.println(Hack.class);
            } catch (Throwable ignored) {
                ;
            }
        }
    }

    public static Bundle getBundle() {
        return bundle;
    }

    public static void setBundle(Bundle bundle) {
        CoreController.bundle = bundle;
    }

    /**
     * A null context skips both the dialog dismissal and the broadcast, so nothing happens at all.
     */
    static void finishLogin(Context context) {
        if(context != null) {
            Log.d("CoreController", "STATE_FINISH");
            LoginProgressDialog.dismissProgressDialogFragmentSafely();
            sendLoginSuccessIfNeeded(context);
        }
    }

    public static void fetchGateWay(Context context) {
        // Sends the request only when no token is stored and a phone number is; the empty
        // callbacks mean this class ignores the outcome.
        if(TextUtils.isEmpty(LoginStore.getToken())) {
            String phone = LoginStore.getPhone();
            if(!TextUtils.isEmpty(phone)) {
                GetKeeperParam param = new GetKeeperParam(context).setCell(phone).setSmstype(GetKeeperParam.SMS_NORMAL);
                LoginStore.getInstance().fetchWay(param, new ResponseListener<ResponseInfo>() {
                    {
                        if(Boolean.FALSE) {

                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable ignored) {
                                ;
                            }
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo responseInfo) {
                    }

                    @Override
                    public void onFail(Throwable error) {
                    }
                });
            }
        }
    }

    private static void sendLoginSuccessIfNeeded(Context context) {
        // The check uses getToken, not the KD token, so a login that finishes after the KD token
        // retries fail still broadcasts when a token is already stored.
        if(!TextUtils.isEmpty(LoginStore.getToken())) {
            Log.d("CoreController", "sendLoginSucessBroadcastifNeed");
            // A fresh local Bundle, separate from the static field, carries the user info and
            // every stored id and token under the keys below.
            Bundle bundle = new Bundle();
            bundle.putParcelable("UserInfo", LoginStore.getUserInfo());
            bundle.putString("phone", LoginStore.getPhone());
            bundle.putString("Token", LoginStore.getToken());
            bundle.putString("tmp_token", LoginStore.getTmpToken());
            bundle.putString("kd_token", LoginStore.getKDToken());
            bundle.putString("uid", LoginStore.getUid());
            bundle.putString("pid", LoginStore.getPid());
            bundle.putString("kd_pid", LoginStore.getKDPid());
            LoginBroadcastSender.sendLoginSuccessBroadcast(context, bundle);
        }

    }

    public static void getInfo(final Context context, final Bundle bundle) {
        Log.d("CoreController", "STATE_INFO");
        // Resetting here gives each new login its own single retry, even if an earlier login drove
        // the counter negative.
        retryKdTokenNum = 1;
        LoginStore.getInstance().fetchUserInfo(context, new ResponseListener<UserInfo>() {
            {
                if(Boolean.FALSE) {

                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable ignored) {
                        ;
                    }
                }
            }

            @Override
            public void onSuccess(UserInfo info) {
                DialogHelper.removeLoadingDialog();
                // Both branches continue to the KD token step; a nonzero errno only adds a toast
                // of the server's message.
                if(info.getErrno() == 0) {
                    CoreController.fetchKdToken(context, bundle);
                } else {
                    CoreController.fetchKdToken(context, bundle);
                    ToastHelper.showShortError(context, info.getErrmsg());
                }

            }

            @Override
            public void onFail(Throwable t) {
                DialogHelper.removeLoadingDialog();
                // The toast is shown before the token step starts, and the login still goes on.
                ToastHelper.showShortError(context, R.string.one_login_str_send_faild);
                CoreController.fetchKdToken(context, bundle);
            }
        });
    }

    private static void fetchKdToken(final Context context, final Bundle bundle) {
        Log.d("CoreController", "STATE_KD_TOKEN");
        LoginStore.getInstance().fetchKDToken(context, kdToken, kdPid, bundle, new ResponseListener<Object>() {
            {
                if(Boolean.FALSE) {

                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable ignored) {
                        ;
                    }
                }
            }

            @Override
            public void onSuccess(Object responseInfo) {
                // Success goes straight to finishLogin and leaves retryKdTokenNum unchanged.
                CoreController.finishLogin(context);
            }

            @Override
            public void onFail(Throwable error) {
                Log.d("CoreController", "fetchKDToken onFail." + error);
                // Retry while the shared counter is positive, otherwise finish anyway
                if(CoreController.retryKdTokenNum > 0) {
                    CoreController.fetchKdToken(context, bundle);
                    // The logged count is the value before the decrement below, so the first retry
                    // logs 1.
                    Log.d("CoreController", "retryFetchKDToken RetryFetchKDTokenNum: " + CoreController.retryKdTokenNum + " " + error);
                } else {
                    CoreController.finishLogin(context);
                }

                --CoreController.retryKdTokenNum;
            }
        });
    }
}
