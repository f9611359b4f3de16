/*
 * Runs the screen where the user types the code sent to their phone, and signs in with it.
 * initView starts a one-minute resend countdown, and a full code in codeInputView goes through
 * startLogin to loginWithCode, which asks LoginStore for a token. The resend link calls
 * resendSmsCode, which restarts the countdown and asks for a new code. The "not received" link
 * calls requestServerCode: the server returns a code plus a message, which is sent from the
 * device, and the next onResume hands the code to autoLogin and loginWithServerCode. The flags
 * isLoggingIn, isTakeCode and mOldSmsCode, together with tryTimes, keep these paths from running
 * twice.
 */
package com.didi.one.login.card.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.didi.one.login.CoreController;
import com.didi.one.login.base.LoginBaseFragment;
import com.didi.one.login.card.view.component.CardCodeInputView;
import com.didi.one.login.model.GetCodeParam;
import com.didi.one.login.model.GetTokenParamV2;
import com.didi.one.login.model.ResponseInfo;
import com.didi.one.login.net.LoginAPI;
import com.didi.one.login.publiclib.R;
import com.didi.one.login.store.LoginStore;
import com.didi.one.login.store.ResponseListener;
import com.didi.one.login.test.RunTest;
import com.didi.one.login.utils.KeyboardHelper;
import com.didi.one.login.utils.LoginSmsMgr;
import com.didi.one.login.utils.LoginSmsMgrHelper;
import com.didi.one.login.utils.LoginSoundEngine;
import com.didi.one.login.utils.OmegaUtil;
import com.didi.one.login.utils.PhoneUtils;
import com.didi.one.login.view.LoginProgressDialog;
import com.didi.one.login.webview.WebViewListener;
import com.didi.one.login.webview.WebViewListenerHolder;
import com.didi.one.login.webview.WebViewModelProxy;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.view.dialog.AlertController;
import com.didi.sdk.view.dialog.AlertDialogFragment;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.lang.ref.WeakReference;

/**
 * 输入验证码的fragment，同时监听短信发送情况
 *
 */
public class CardCodeFragment extends LoginBaseFragment {
    public static final String TAG = "CardCodeFragment";
    private CardCodeInputView codeInputView;
    private TextView phoneNumberView;
    private TextView retryView;
    private TextView notReceivedView;
    private TextView lawView;
    /**
     * Built lazily in initView or resendSmsCode and reused afterwards; it holds this fragment only
     * through a weak reference.
     */
    private ResendCountDownTimer countDownTimer = null;
    /**
     * Created in initView and passed to LoginSmsMgrHelper.sendSms; removed in onSmsChanged or
     * onDestroy, whichever runs first.
     */
    private LoginSmsMgr.SmsObserver smsObserver;
    /**
     * Code returned by fetchServerCode in requestServerCode; autoLogin submits it.
     */
    public String mSmsCode;
    /**
     * Last code autoLogin submitted. autoLogin skips a code equal to this one, so the same server
     * code is never sent twice.
     */
    public String mOldSmsCode;
    private LoginSmsMgr.SmsListener smsListener;
    /**
     * Set only after the server-provided SMS has been dispatched. onResume clears it before
     * calling autoLogin, so the auto-login runs once per request.
     */
    public boolean isTakeCode = false;
    /**
     * Counts retries in loginWithServerCode and is reset on each "not received" click. With the
     * limit of 10, one code gets at most 11 token requests.
     */
    public int tryTimes = 0;
    /**
     * True from startLogin until loginWithCode gets a response or finds no activity; further
     * completed inputs are ignored in that time.
     */
    private boolean isLoggingIn = false;
    /**
     * 60,000 ms. onTick turns it into seconds, and the "not received" link appears once 40 seconds
     * or fewer remain.
     */
    private long countDownDuration = 60 * 1000;
    /**
     * Compared with LoginStore.getUserType() to choose analytics event names and whether the
     * agreement text is shown.
     */
    private static final String ACCOUNT_USER_TYPE = "1";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the application context rather than the activity. Toasts, the SMS observer and the
        // request parameters all use it.
        mContext = context.getApplicationContext();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.one_login_layout_f_card_code, container, false);
        // initListener attaches to views that initView looks up, so it must run after initView.
        initView(view);
        initListener();
        // Posted with a 200 ms delay, so focus and the keyboard are requested after this method
        // returns and the view is in place.
        codeInputView.postDelayed(new Runnable() {
            @Override
            public void run() {
                codeInputView.setFocus(1);
                KeyboardHelper.showInputMethod(mContext, codeInputView);
            }
        }, 200L);

        if (ACCOUNT_USER_TYPE.equals(LoginStore.getUserType())) {
            OmegaSDK.trackEvent("tone_p_x_account_code_sw");
        } else {
            OmegaSDK.trackEvent("tone_p_x_account_reliefcode_sw");
        }

        return view;
    }

    @Override
    protected void initData() {
        super.initData();
        Bundle arguments = getArguments();
        // When the arguments ask for it, a voice-code dialog opens right away, using the supplied
        // text.
        if (arguments != null && arguments.getBoolean("key_show_voice_dial", false)) {
            showVoiceDialog(arguments.getString("key_voice_dial_content"));
        }
    }

    @Override
    protected void initView(View view) {
        setTitleBarLeftVisibility(View.VISIBLE);
        setTitleBarTxt(getString(R.string.one_login_str_input_code));

        phoneNumberView = (TextView) view.findViewById(R.id.login_phone_number);
        lawView = (TextView) view.findViewById(R.id.login_law);
        retryView = (TextView) view.findViewById(R.id.login_retry);
        notReceivedView = (TextView) view.findViewById(R.id.login_code_not_received);
        codeInputView = (CardCodeInputView) view.findViewById(R.id.code_input);
        // The Handler is created on the thread running initView, and the observer is bound to it.
        smsObserver = new LoginSmsMgr.SmsObserver(mContext, new Handler());
        hideError();

        initSmsListener();
        // A view created again reuses the existing timer; start() runs the countdown again from
        // the full 60 seconds.
        if (countDownTimer == null) {
            countDownTimer = new ResendCountDownTimer(countDownDuration, 1000, this);
        }
        countDownTimer.start();
        codeInputView.setFocus(1);

        // Fills the "sent" message with the current phone number, formatted by
        // PhoneUtils.toSpecialPhone.
        phoneNumberView.setText(getString(R.string.one_login_str_send_finish, PhoneUtils
                .toSpecialPhone(PhoneUtils.getNormalPhone(), getContext())));

        // 输入验证码界面添加可点击的协议文本
        String frontTips = getResources().getString(R.string.one_login_str_login_law_prompt_front);
        String backTips = getResources().getString(R.string.one_login_str_login_law_prompt_back);
        // The font tag colours only the back part of the prompt; Html.fromHtml turns the markup
        // into styled text.
        String tips = frontTips + "<font color=\"#Fa915a\">" + backTips + "</font>";
        lawView.setText(Html.fromHtml(tips));

        if (ACCOUNT_USER_TYPE.equals(LoginStore.getUserType())) {
            lawView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so the prompt still takes up its space in the layout.
            lawView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void initListener() {
        retryView.setOnClickListener(new FetchCodeClickListener());
        notReceivedView.setOnClickListener(new ServerCodeClickListener());
        codeInputView.setInputCompleteListener(new CardCodeInputView.InputCompleteListener() {
            @Override
            public void onInputComplete(String code) {
                // Every completed input tries to log in; startLogin drops it while a login is
                // already running.
                startLogin(code);
            }
        });
        lawView.setOnClickListener(new LawLinkClickListener());
    }

    private void initSmsListener() {
        smsListener = new LoginSmsMgr.SmsListener() {
            @Override
            public void onSmsChanged(Cursor mCursor) {
                // Reads the type column before closing the cursor. The listener closes the cursor
                // itself, so it must not be used after this point.
                int ty = mCursor.getInt(mCursor.getColumnIndex("type"));
                mCursor.close();
                Log.d(TAG, "onSmsChanged type: " + ty);
                switch (ty) {
                    // Only type 1 shows the success toast; any other value just falls through to
                    // unregistering.
                    case 1:
                        if (isAdded())
                            Toast.makeText(mContext, getString(R.string.one_login_str_send_success), Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
                // Both the observer and the listener are removed after the first change, so each
                // server-code SMS is reported at most once.
                if (isAdded())
                    LoginSmsMgrHelper.unregisterSmsObserver(mContext, smsObserver);
                LoginSmsMgrHelper.unregisterSmsListeners(smsListener);
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the keyboard again every time the fragment resumes, with the same 200 ms delay as
        // in onCreateView.
        codeInputView.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardHelper.showInputMethod(mContext, codeInputView);
            }
        }, 200L);

        if (isTakeCode) {
            isTakeCode = false;
            Log.d(TAG, "onResume takeCode");
            autoLogin();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener and observer in case no SMS change ever arrived; these are the same
        // calls onSmsChanged makes.
        LoginSmsMgrHelper.unregisterSmsListeners(smsListener);
        LoginSmsMgrHelper.unregisterSmsObserver(mContext, smsObserver);
    }

    private void showVoiceDialog(String content) {
        // Does nothing unless the fragment is attached to an activity, because the dialog needs
        // its fragment manager.
        if (isAdded() && getActivity() != null) {
            AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(mContext)
                    .setIcon(AlertController.IconType.INFO)
                    .setMessage(content)
                    .setCancelable(true);
            builder.setPositiveButton(getString(R.string.one_login_str_confirm_btn), new AlertDialogFragment.OnClickListener() {
                @Override
                public void onClick(AlertDialogFragment dialog, View which) {
                    if (dialog != null)
                        dialog.dismiss();
                    // Confirming the dialog is the only way to request a voice code from here.
                    requestVoiceCode();
                }
            });
            AlertDialogFragment alertDialog = builder.create();
            alertDialog.show(getFragmentManager(), null);
        }
    }

    private void requestVoiceCode() {
        String phone = PhoneUtils.getNormalPhone();
        // Stops with an error toast when the stored phone is not numeric, so no request is sent.
        if (!PhoneUtils.isNum(phone)) {
            ToastHelper.showShortError(mContext, R.string.one_login_str_phone_type_error);
            return;
        }
        GetCodeParam getCodeParam = new GetCodeParam(mContext);
        getCodeParam.cell = phone;
        // Uses smstype 1, where resendSmsCode uses 0.
        getCodeParam.smstype = 1;
        LoginStore.getInstance().fetchSMSCode(getCodeParam, true, new ResponseListener<ResponseInfo>() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                Log.d(TAG, "fetchSMSCode onSuccess: " + responseInfo);
                // An empty error text shows the call tip; an error text of "ok" (any letter case)
                // is shown as given. Any other error text shows nothing.
                if (TextUtils.isEmpty(responseInfo.getError())) {
                    ToastHelper.showLongCompleteMessage(mContext, R.string.one_login_str_didi_call_tip);
                }
                if ("ok".equalsIgnoreCase(responseInfo.getError())) {
                    ToastHelper.showShortCompleted(mContext, responseInfo.getError());
                }
            }

            @Override
            public void onFail(Throwable reason) {
                Log.d(TAG, "fetchSMSCode onFail: " + reason);
                ToastHelper.showShortInfo(mContext, R.string.one_login_str_send_faild);
            }
        });
    }

    class FetchCodeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Log.d(TAG, "FetchCodeListener onClick");
            // The resend runs first; the two analytics events after it do not affect the flow.
            resendSmsCode();
            if (ACCOUNT_USER_TYPE.equals(LoginStore.getUserType())) {
                OmegaSDK.trackEvent("tone_p_x_code_resend_ck");
            } else {
                OmegaSDK.trackEvent("tone_p_x_reliefcode_resend_ck");
            }
            new OmegaUtil("tong_p_x_smscode_resent_ck").
                    add("isFullScreenLogin", 0).send();
        }
    }

    public void startLogin(String code) {
        // Guard against overlapping logins; loginWithCode or its callbacks clear the flag again.
        if (!isLoggingIn) {
            isLoggingIn = true;
            LoginSoundEngine.getInstance().playMustSound(R.raw.one_login_sound_sfx_click);
            loginWithCode(code);
        }
    }

    /**
     * 重新获取验证码，并重新开始倒计时
     */
    private void resendSmsCode() {
        // The progress dialog stays open until the fetchSMSCode callback dismisses it.
        LoginProgressDialog.showDialog(mBaseActivity, getString(R.string.one_login_str_getting_code_please_wait), false);
        if (countDownTimer == null) {
            countDownTimer = new ResendCountDownTimer(countDownDuration, 1000, this);
        } else {
            // Calling onTick with the full duration disables the button and shows 60 seconds at
            // once, before the restarted timer's first tick.
            countDownTimer.onTick(countDownDuration);
        }
        countDownTimer.start();
        LoginSoundEngine.getInstance().playMustSound(R.raw.one_login_sound_sfx_click);
        GetCodeParam getCodeParam = new GetCodeParam(mContext);
        getCodeParam.cell = PhoneUtils.getNormalPhone();
        getCodeParam.smstype = 0;
        LoginStore.getInstance().fetchSMSCode(getCodeParam, true, new ResponseListener<ResponseInfo>() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                // A missing errno becomes -101, which falls into the default branch.
                int errorCode = responseInfo.getErrno() == null ? -101 : Integer.valueOf(responseInfo.getErrno());
                Bundle bundle = new Bundle();
                switch (errorCode) {
                    // Opens the voice-code dialog. An empty error text is replaced by a default
                    // message, which is also written back into responseInfo.
                    case 1002:
                        String content = responseInfo.getError();
                        if (TextUtils.isEmpty(content)) {
                            content = getString(R.string.one_login_str_didi_voice_check);
                            responseInfo.setError(content);
                        }
                        showVoiceDialog(content);
                        break;
                    case 1003:
                        // Passes key_pre_mainstat = 1 in the bundle and calls transform(1, 5,
                        // bundle).
                        bundle.putInt("key_pre_mainstat", 1);
                        transform(1, 5, bundle);
                        break;
                    case 0:
                        break;
                    default:
                        if (!TextUtils.isEmpty(responseInfo.getError())) {
                            ToastHelper.showShortInfo(mContext, responseInfo.getError());
                        } else {
                            // Shows the server's error text when there is one, otherwise a generic
                            // tip.
                            ToastHelper.showShortInfo(mContext, R.string.one_login_str_setvice_wander_tip);
                        }
                        break;
                }
                // Runs after every branch, so the dialog closes whatever the errno.
                LoginProgressDialog.dismissProgressDialogFragmentSafely();
            }

            @Override
            public void onFail(Throwable reason) {
                LoginProgressDialog.dismissProgressDialogFragmentSafely();
                Log.d(TAG, "fetchSMSCode onFail: " + reason);
                ToastHelper.showShortInfo(mContext, R.string.one_login_str_send_faild);
            }
        });
    }

    /**
     * 点击收不到验证码
     */
    class ServerCodeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Stops early when detached, since getString below needs the fragment to be attached.
            if (!isAdded())
                return;
            Log.d(TAG, "ServerCodeListener onClick #1");
            // Each new request gets a fresh set of ten -302 retries in loginWithServerCode.
            tryTimes = 0;
            String phone = PhoneUtils.getNormalPhone();
            // This dialog stays open through requestServerCode and the auto-login after it; those
            // paths dismiss it.
            LoginProgressDialog.showDialog(mBaseActivity, getString(R.string.one_login_str_getting_code_please_wait), false);
            requestServerCode(phone);
            new OmegaUtil("tong_p_x_smscode_notreceive_ck").
                    add("isFullScreenLogin", 0).send();
            OmegaUtil.sendEvent(ACCOUNT_USER_TYPE.equals(LoginStore.getUserType()) ? "tone_p_x_code_notrcv_ck" : "tone_p_x_reliefcode_notrcv_ck");
        }
    }

    private void requestServerCode(String phone) {
        LoginStore.getInstance().fetchServerCode(mContext, phone, new ResponseListener<ResponseInfo>() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                Log.d(TAG, "getServerCode onSuccess: " + responseInfo);
                // Only a response with a non-empty code leads on. The message and the number it
                // goes to both come from the response, and the SMS listener fires once the message
                // appears.
                if (responseInfo != null && !TextUtils.isEmpty(responseInfo.getCode())) {
                    mSmsCode = responseInfo.getCode();
                    LoginSmsMgrHelper.sendSms(mContext, responseInfo.getTarget_number(), responseInfo.getContent(), smsObserver, smsListener);
                    // autoLogin runs on the next onResume and not here; on success the dialog is
                    // left open for it.
                    isTakeCode = true;
                } else {
                    LoginProgressDialog.dismissProgressDialogFragmentSafely();
                }
            }

            @Override
            public void onFail(Throwable reason) {
                Log.d(TAG, "getServerCode onFail: " + reason);
                LoginProgressDialog.dismissProgressDialogFragmentSafely();
                ToastHelper.showShortError(mContext, R.string.one_login_str_send_faild);
            }
        });
    }

    private void autoLogin() {
        final String phone = PhoneUtils.getNormalPhone();
        // Rejects an empty or non-numeric phone with a toast, before any code check.
        if (TextUtils.isEmpty(phone) || !PhoneUtils.isNum(phone)) {
            ToastHelper.showLongInfo(mContext, R.string.one_login_str_phone_number_count_error);
        } else if (!TextUtils.isEmpty(mSmsCode) && !mSmsCode.equals(mOldSmsCode)) {
            Log.d(TAG, "oldCode: " + mOldSmsCode);
            Log.d(TAG, "LoginPresenter autoLogin");
            // Stores the code before the request is made, so a later resume cannot submit it
            // again, even if this login fails.
            mOldSmsCode = mSmsCode;
            LoginProgressDialog.showDialog(mBaseActivity, getString(R.string.one_login_str_checking_please_wait), false);
            loginWithServerCode(mSmsCode);
        } else {
            // Covers a missing code or one that was already submitted: the dialog opened by the
            // "not received" click is closed.
            LoginProgressDialog.dismissProgressDialogFragmentSafely();
        }
    }

    private void loginWithServerCode(final String smsCode) {
        if (TextUtils.isEmpty(smsCode)) {
            return;
        }

        final String phoneStr = PhoneUtils.getNormalPhone();
        Log.d(TAG, "[getTokenForServerCode]: " + smsCode);
        GetTokenParamV2 getTokenParam = GetTokenParamV2.buildGetTokenParamV2(mContext, phoneStr, smsCode);
        LoginStore.getInstance().fetchTokenV2(getTokenParam, new ResponseListener<ResponseInfo>() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                Log.d(TAG, "fetchTokenV2 onSuccess: " + responseInfo);
                // A null errno maps to -101, so it takes the negative branch that is not -302 and
                // only closes the dialog.
                int errorCode = responseInfo.getErrno() == null ? -101 : Integer.parseInt(responseInfo.getErrno());
                if (errorCode < 0) {
                    if (errorCode == -302) {
                        // tryTimes runs from 0 to 9 here, so a code is retried at most ten times,
                        // one second apart. After that a failure toast appears if the fragment is
                        // still added.
                        if (tryTimes < 10) {
                            tryTimes++;
                            // The Handler is tied to the looper of the thread delivering this
                            // callback, and the retry runs there.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loginWithServerCode(smsCode);
                                }
                            }, 1000L);
                        } else {
                            if (isAdded()) {
                                LoginProgressDialog.dismissProgressDialogFragmentSafely();
                                ToastHelper.showShortInfo(mContext, getString(R.string.one_login_str_auth_failed));
                                LoginProgressDialog.dismissProgressDialogFragmentSafely();
                            }
                        }
                    } else {
                        LoginProgressDialog.dismissProgressDialogFragmentSafely();
                    }
                } else if (errorCode == 0) {
                    LoginStore.setPhone(phoneStr);
                    PhoneUtils.savePhone(PhoneUtils.getNormalPhone(), getContext());
                    // The bundle is read before the screen changes and passed to
                    // CoreController.getInfo once routing is done.
                    Bundle bundle = CoreController.getBundle();
                    hideError();
                    // A pop value of "1" moves on with transform(1, 4); anything else ends the
                    // login here.
                    if ("1".equals(LoginStore.getPop())) {
                        transform(1, 4, null);
                    } else {
                        onLoginFinish();
                    }
                    CoreController.getInfo(mContext, bundle);
                    LoginProgressDialog.dismissProgressDialogFragmentSafely();
                    return;
                } else {
                    // A positive non-zero errno closes the dialog without any message.
                    LoginProgressDialog.dismissProgressDialogFragmentSafely();
                }
            }

            @Override
            public void onFail(Throwable reason) {
                Log.d(TAG, "fetchToken onFail: " + reason);
                LoginProgressDialog.dismissProgressDialogFragmentSafely();
                ToastHelper.showShortError(mContext, R.string.one_login_str_net_work_fail);
            }
        });
    }

    private void loginWithCode(final String code) {
        if (TextUtils.isEmpty(code)) {
            return;
        }
        final String phone = PhoneUtils.getNormalPhone();
        final Activity activity = getActivity();
        // With no activity, the flag is reset so the user can try again; no request is sent.
        if (activity == null) {
            isLoggingIn = false;
            return;
        }
        LoginProgressDialog.showDialog(getActivity(), getString(R.string.one_login_str_logining), false);
        // The parameters are built with the activity, whereas loginWithServerCode uses the
        // application context.
        GetTokenParamV2 getTokenParam = GetTokenParamV2.buildGetTokenParamV2(activity, phone, code);
        LoginStore.getInstance().fetchTokenV2(getTokenParam, new ResponseListener<ResponseInfo>() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                Log.d(TAG, "fetchTokenV2 onSuccess: " + responseInfo);
                // The input is cleared and the flag reset before the errno is checked, so the user
                // can type again after any server reply.
                codeInputView.clearCode();
                isLoggingIn = false;
                int errorCode = responseInfo.getErrno() == null ? -101 : Integer.parseInt(responseInfo.getErrno());
                switch (errorCode) {
                    case 0:
                        LoginStore.setPhone(phone);
                        PhoneUtils.savePhone(PhoneUtils.getNormalPhone(), getContext());
                        Bundle bundle = CoreController.getBundle();
                        hideError();
                        // On success the dialog is closed before transform or onLoginFinish,
                        // unlike loginWithServerCode, which closes it afterwards.
                        LoginProgressDialog.dismissProgressDialogFragmentSafely();
                        if ("1".equals(LoginStore.getPop())) {
                            transform(1, 4, null);
                        } else {
                            onLoginFinish();
                            if (ACCOUNT_USER_TYPE.equals(LoginStore.getUserType())) {
                                OmegaSDK.trackEvent("login_success_sw");
                            }
                        }
                        CoreController.getInfo(activity, bundle);
                        break;
                    case -302:
                        // This errno shows the server text through showError; every other non-zero
                        // value, including the -101 used for a missing errno, shows it as a toast.
                        showError(responseInfo.getError());
                        LoginProgressDialog.dismissProgressDialogFragmentSafely();
                        break;
                    default:
                        ToastHelper.showShortError(mContext, responseInfo.getError());
                        LoginProgressDialog.dismissProgressDialogFragmentSafely();
                        break;
                }
                // Called after every branch of a server reply, but not from onFail.
                RunTest.countDown();
            }

            @Override
            public void onFail(Throwable reason) {
                Log.d(TAG, "fetchToken onFail: " + reason);
                isLoggingIn = false;
                codeInputView.clearCode();
                ToastHelper.showShortError(mContext, R.string.one_login_str_net_work_fail);
                LoginProgressDialog.dismissProgressDialogFragmentSafely();
                // Only network failures send this error event; error replies from the server do
                // not.
                new OmegaUtil("tong_p_x_vclogin_error")
                        .add("isFullScreenLogin", 0).add("errMsg", "network error").send();
            }
        });
    }

    /**
     * 重发倒计时，更新重发按钮的提示
     */
    static class ResendCountDownTimer extends CountDownTimer {

        /**
         * Weak reference, so pending ticks do not keep a destroyed fragment alive. onTick and
         * onFinish do nothing once the fragment is gone or detached.
         */
        WeakReference<CardCodeFragment> fragmentRef;

        public ResendCountDownTimer(long millisInFuture, long countDownInterval, CardCodeFragment fragment) {
            super(millisInFuture, countDownInterval);
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            CardCodeFragment fragment = fragmentRef.get();
            if (fragment == null || fragment.retryView == null || !fragment.isAdded())
                return;
            fragment.retryView.setEnabled(false);
            // Integer division truncates, so 59,400 ms left shows as 59.
            int second = (int) (millisUntilFinished / 1000);
            //未收到验证码
            if (second <= (fragment.countDownDuration / 1000 - 20) && "+86".equals(PhoneUtils.getECountryCode(fragment.getContext().getApplicationContext()))) {
                fragment.notReceivedView.setVisibility(View.VISIBLE);
            }
            fragment.retryView.setText(String.format(fragment.getResources().getString(R.string.one_login_str_resend_str1), second));
            fragment.retryView.setTextColor(fragment.getResources().getColor(R.color.one_login_color_light_s_gray));
        }

        @Override
        public void onFinish() {
            CardCodeFragment fragment = fragmentRef.get();
            if (fragment == null || fragment.retryView == null || !fragment.isAdded())
                return;
            // The button is clickable again only when the countdown ends; onTick keeps it disabled
            // until then.
            fragment.retryView.setEnabled(true);
            fragment.retryView.setText(fragment.getString(R.string.one_login_str_send_retry));
            fragment.retryView.setTextColor(fragment.getResources().getColor(R.color.one_login_color_dark_gray));
        }
    }

    /**
     * 点击打开协议网页
     */
    class LawLinkClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Does nothing unless a WebViewListener is registered in WebViewListenerHolder and the
            // fragment has an activity. Otherwise it passes the agreement title and
            // LoginAPI.getLawUrl() to callWebView.
            WebViewListener webViewListener = WebViewListenerHolder.getListener();
            if (webViewListener != null) {
                if (getActivity() == null) {
                    return;
                }
                WebViewModelProxy webModel = new WebViewModelProxy();
                webModel.setActivity(getActivity());
                webModel.setTitle(mContext.getResources().getString(R.string.one_login_str_law_web_title));
                webModel.setUrl(LoginAPI.getLawUrl());
                webViewListener.callWebView(webModel);
            }
        }
    }
}
