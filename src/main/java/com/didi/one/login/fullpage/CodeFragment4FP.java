/*
 * Runs the verification-code step of the full-page login for the stored phone number and exchanges
 * a code for a login token. onAttach arms the resend timer and builds the SMS listener, and
 * onActivityCreated starts the 60-second countdown once. A completed code entry goes submitCode,
 * then loginWithCode, then fetchTokenV2, with loginInProgress blocking overlapping submits. The
 * "not received" link fetches a server code and sends it by SMS from the device, and the next
 * onResume then logs in with that code through tryAutoLogin. That server-code login retries up to
 * five times on errno -302.
 */
package com.didi.one.login.fullpage;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.didi.one.login.CoreController;
import com.didi.one.login.base.LoginBaseFragment;
import com.didi.one.login.model.GetCodeParam;
import com.didi.one.login.model.GetTokenParamV2;
import com.didi.one.login.model.ResponseInfo;
import com.didi.one.login.net.LoginAPI;
import com.didi.one.login.publiclib.R;
import com.didi.one.login.store.LoginStore;
import com.didi.one.login.store.ResponseListener;
import com.didi.one.login.utils.KeyboardHelper;
import com.didi.one.login.utils.LoginAnimationListener;
import com.didi.one.login.utils.LoginSmsMgr;
import com.didi.one.login.utils.LoginSmsMgrHelper;
import com.didi.one.login.utils.LoginSoundEngine;
import com.didi.one.login.utils.OmegaUtil;
import com.didi.one.login.utils.PhoneUtils;
import com.didi.one.login.view.CodeInputView;
import com.didi.one.login.view.LoginProgressDialog;
import com.didi.one.login.webview.WebViewListener;
import com.didi.one.login.webview.WebViewListenerHolder;
import com.didi.one.login.webview.WebViewModelProxy;
import com.didi.sdk.login.view.DialogHelper;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.view.dialog.AlertController;
import com.didi.sdk.view.dialog.AlertDialogFragment;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Views are looked up again in initView on every onCreateView, while the timer, SMS hooks and
 * flags live on the fragment instance, so they keep their values when only the view is rebuilt.
 */
public class CodeFragment4FP extends LoginBaseFragment {
    public static final String TAG = "CodeFragment4FP";

    private TextView phoneText;
    private TextView retryText;
    private TextView notReceivedText;
    private CodeInputView codeInput;
    private TextView lawText;

    /**
     * 重发验证码
     */
    private ResendCountDownTimer resendTimer = null;
    /**
     * With the 1000 ms tick interval the retry label counts down in whole seconds from this total.
     * ResendCountDownTimer also derives the "not received" threshold from it: 60 - 20 = 40 seconds
     * left.
     */
    private long countDownMillis = 60 * 1000;

    /**
     * 短信监听
     */
    private LoginSmsMgr.SmsListener smsListener;
    private LoginSmsMgr.SmsObserver smsObserver;
    /**
     * Set only by a successful requestServerCode that returned a non-empty code; tryAutoLogin
     * reads it.
     */
    private String latestServerCode;
    /**
     * Remembers the server code that tryAutoLogin last submitted, so a later onResume with the
     * same latestServerCode does not start a second login.
     */
    private String lastAutoLoginCode;
    /**
     * Set in onAttach and cleared in onActivityCreated after starting the timer, so the countdown
     * starts once per attachment and not on each view rebuild.
     */
    private boolean pendingTimerStart = false;

    /**
     * 内部状态控制
     */
    private boolean loginInProgress = false;
    /**
     * Set in onAttach and cleared by the first onCreateView, so only the first view creation plays
     * the entrance animation.
     */
    private boolean firstEntry = false;
    /**
     * Set once the server-code SMS has been handed to LoginSmsMgrHelper.sendSms; onResume clears
     * it and calls tryAutoLogin.
     */
    private boolean takeCodePending = false;
    private ScrollView scrollView;

    @Override
    public void onAttach(Context context) {
        Log.i(TAG,"onAttach");
        super.onAttach(context);
        // The SMS listener is built here, before any view exists, because requestServerCode passes
        // it to sendSms and onDestroy unregisters it.
        pendingTimerStart = true;
        initSmsListener();
        firstEntry = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG,"onCreate");
        super.onCreate(savedInstanceState);
        // Tracks one show event each time the fragment is created.
        OmegaSDK.trackEvent("tone_p_x_wlogin_wcode_sw");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG,"onCreateView");
        setTitleBarLeftVisibility(View.VISIBLE);
        View root = inflater.inflate(R.layout.one_login_layout_f_code_full_page, container, false);
        initView(root);
        initListener();
        // First view creation slides the three sections in, then opens the keyboard. A rebuilt
        // view skips the animation and only restores focus and the keyboard.
        if (firstEntry) {
            firstEntry = false;
            List<View> sectionViews = new ArrayList<>();
            sectionViews.add(root.findViewById(R.id.rl_section1));
            sectionViews.add(root.findViewById(R.id.rl_section2));
            sectionViews.add(root.findViewById(R.id.rl_section3));
            startRightEntranceAnm(sectionViews, new LoginAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // The keyboard opens 100 ms after the animation ends, and the scroll to the
                    // bottom follows 200 ms later so the input area is in view. isAdded guards
                    // against the fragment leaving during the delay.
                    codeInput.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isAdded()) {
                                return;
                            }
                            KeyboardHelper.showInputMethod(getActivity(), codeInput);
                            scrollView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    scrollView.fullScroll(View.FOCUS_DOWN);
                                }
                            },200);
                        }
                    }, 100);
                }
            });
        } else {
            // Focuses the code input with setFocus(1), as initView does, and shows the keyboard
            // after 300 ms.
            codeInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    codeInput.setFocus(1);
                    KeyboardHelper.showInputMethod(mContext, codeInput);
                }
            }, 300);
        }
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Log.i(TAG,"onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        // The observer is created once and reused when the view is rebuilt. The Handler binds to
        // the calling thread's looper.
        if (smsObserver == null) {
            smsObserver = new LoginSmsMgr.SmsObserver(mContext, new Handler());
        }
        // A timer kept from earlier is restarted rather than replaced; the flag then stops later
        // onActivityCreated calls from restarting it.
        if (pendingTimerStart) {
            if (resendTimer == null) {
                resendTimer = new ResendCountDownTimer(countDownMillis, 1000, this);
            }
            resendTimer.start();
            pendingTimerStart = false;
        }
        // The voice-tip keys are removed from the arguments before the dialog is shown, so a later
        // onActivityCreated with the same bundle does not show it again.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.getBoolean("key_show_voice", false)) {
                String voiceTip = bundle.getString("key_voice_tip");
                bundle.remove("key_show_voice");
                bundle.remove("key_voice_tip");
                showVoiceTip(voiceTip);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both SMS hooks are unregistered here as well as in onSmsChanged, so they are released
        // even if no SMS change was ever observed.
        LoginSmsMgrHelper.unregisterSmsListeners(smsListener);
        LoginSmsMgrHelper.unregisterSmsObserver(mContext, smsObserver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Picks up a server code sent while the fragment was not resumed; clearing the flag first
        // means each send leads to at most one auto-login attempt from here.
        if (takeCodePending) {
            takeCodePending = false;
            Log.d(TAG, "onResume takeCode");
            tryAutoLogin();
        }
        if (isAdded()) {
            // onCreateView has already cleared firstEntry by the time onResume runs, so this
            // delayed keyboard request also runs on a fresh entry.
            if (!firstEntry) {
                codeInput.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        KeyboardHelper.showInputMethod(mContext, codeInput);
                    }
                }, 300);
            }
        }
    }

    @Override
    protected void initView(View root) {
        phoneText = (TextView) root.findViewById(R.id.tv_phone);
        retryText = (TextView) root.findViewById(R.id.tv_retry);
        notReceivedText = (TextView) root.findViewById(R.id.tv_not_received);
        codeInput = (CodeInputView) root.findViewById(R.id.code_input);
        mErrorTv = (TextView) root.findViewById(R.id.tv_error);
        lawText = (TextView) root.findViewById(R.id.login_law);
        scrollView = (ScrollView) root.findViewById(R.id.scroll_view);
        // Shows the stored phone number; the same PhoneUtils value is used for every request
        // below.
        phoneText.setText(PhoneUtils.getNormalPhone());
        codeInput.setFocus(1);

        String lawContent = getResources().getString(R.string.one_login_str_login_law_prompt_front);
        String lawContentLink = getResources().getString(R.string.one_login_str_login_law_prompt_back);
        // Joins the plain prompt and the link text into one HTML string so the link part is
        // coloured. The whole TextView, not just the coloured part, gets the click listener.
        lawText.setText(Html.fromHtml(lawContent + "<font color=\"#Fa915a\">" +
                lawContentLink + "</font>"));

        // For any user type other than "1" the law text is INVISIBLE rather than GONE, so it still
        // takes up its layout space.
        if ("1".equals(LoginStore.getUserType())) {
            lawText.setVisibility(View.VISIBLE);
        } else {
            lawText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void initListener() {
        retryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts the countdown and requests a new SMS code; the tracking event is sent
                // whether or not the request succeeds.
                requestSmsCode();
                new OmegaUtil("tong_p_x_smscode_resent_ck")
                        .add("isFullScreenLogin", 1)
                        .send();
            }
        });

        notReceivedText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the -302 retry budget so each new server-code request gets the full five
                // retries in loginWithServerCode.
                retryCount = 0;
                if (isAdded()) {
                    Log.d(TAG, "ServerCodeListener onClick #1");
                    String phone = PhoneUtils.getNormalPhone();
                    // The phone number is what gets passed, even though requestServerCode names
                    // its parameter code.
                    requestServerCode(phone);
                    new OmegaUtil("tong_p_x_smscode_notreceive_ck")
                            .add("isFullScreenLogin", 1)
                            .send();
                }
            }
        });

        lawText.setOnClickListener(new LawLinkClickListener());
        // Fires when the code input reports a complete code. The previous error is hidden before
        // each submit.
        codeInput.setInputCompleteListener(new CodeInputView.InputCompleteListener() {
            @Override
            public void onInputComplete(String code) {
                hideError();
                submitCode(code);
            }
        });
    }

    /**
     * loginInProgress is only cleared in the fetchTokenV2 callbacks or on the missing-activity
     * exit, so completing the input again during a request does nothing.
     */
    private void submitCode(String code) {
        if (!loginInProgress) {
            loginInProgress = true;
            OmegaUtil.sendEvent("tone_p_x_code_next_login_ck");
            LoginSoundEngine.getInstance().playMustSound(R.raw.one_login_sound_sfx_click);
            loginWithCode(code);
        }
    }

    private void loginWithCode(String code) {
        final String phone = PhoneUtils.getNormalPhone();
        // Without an activity no dialog can be shown; the flag is reset so that a later submit is
        // not blocked forever.
        if (getActivity() == null) {
            loginInProgress = false;
            return;
        }
        LoginProgressDialog.showDialog(getActivity(), getString(R.string.one_login_str_logining), false);
        GetTokenParamV2 param = GetTokenParamV2.buildGetTokenParamV2(mContext, phone, code);
        // The static forget flag on FullPageLoginActivity switches the token request to scene
        // "10"; otherwise the builder's scene is kept.
        if (FullPageLoginActivity.isForget) {
            param.scene = "10";
        }
        LoginStore.getInstance().fetchTokenV2(param, new ResponseListener<ResponseInfo>() {
            @Override
            public void onSuccess(ResponseInfo response) {
                Log.d(TAG, "fetchTokenV2 onSuccess: " + response);
                // A missing errno becomes -101, which matches no special case and so ends in the
                // generic error toast.
                int errno = response.getErrno() == null ? -101 : Integer.parseInt(response.getErrno());
                loginInProgress = false;
                // The input is cleared after every reply, success or not, so the next full entry
                // triggers a fresh submission.
                if (isAdded()) {
                    codeInput.clearCode();
                }
                if (errno == 0) {
                    PhoneUtils.savePhone(PhoneUtils.getNormalPhone(), getContext());
                    LoginStore.setPhone(phone);
                    Bundle bundle = CoreController.getBundle();
                    hideError();
                    if (getActivity() != null) {
                        LoginProgressDialog.dismissProgressDialogFragmentSafely();
                        // When the pop flag is "1" the flow moves on through transform(1, 4, null)
                        // and onLoginFinish is not called; otherwise the keyboard is hidden and
                        // the login finishes here.
                        if ("1".equals(LoginStore.getPop())) {
                            transform(1, 4, null);
                        } else {
                            if (isAdded()) {
                                KeyboardHelper.hideInputMethod(getActivity(), codeInput);
                                onLoginFinish();
                            }
                            LoginProgressDialog.dismissProgressDialogFragmentSafely();
                        }
                        if ("1".equals(LoginStore.getUserType())) {
                            OmegaSDK.trackEvent("login_success_sw");
                        }
                        // getInfo runs on both success branches with the bundle taken from
                        // CoreController before the dialog was dismissed.
                        CoreController.getInfo(getActivity(), bundle);
                    }
                } else {
                    LoginProgressDialog.dismissProgressDialogFragmentSafely();
                    // -301 shows a long toast and -302 shows the inline error view. -408 and every
                    // other code show a short toast with the server message.
                    if (errno == -301) {
                        ToastHelper.showLongError(mContext, response.getError());
                    } else if (errno == -302) {
                        showError(response.getError());
                    } else if (errno == -408) {
                        ToastHelper.showShortError(mContext, response.getError());
                    } else {
                        ToastHelper.showShortError(mContext, response.getError());
                    }
                    // The raw errno string is tracked, so a null errno is reported as null rather
                    // than -101.
                    new OmegaUtil("tong_p_x_vclogin_error")
                            .add("isFullScreenLogin", 1)
                            .add("errMsg", response.getErrno())
                            .send();
                }
            }

            @Override
            public void onFail(Throwable e) {
                LoginProgressDialog.dismissProgressDialogFragmentSafely();
                Log.d(TAG, "fetchToken onFail: " + e);
                // Network failure also clears the code and resets loginInProgress so the user can
                // enter the code again.
                codeInput.clearCode();
                loginInProgress = false;
                ToastHelper.showShortError(mContext, R.string.one_login_str_net_work_fail);
                new OmegaUtil("tong_p_x_vclogin_error")
                        .add("isFullScreenLogin", 1)
                        .add("errMsg", "network error")
                        .send();
            }
        });
    }

    private void requestSmsCode() {
        if (!isAdded()) {
            return;
        }
        // For an existing timer, onTick is called by hand with the full duration so the label
        // shows the full count at once, before start() begins a new countdown.
        if (resendTimer == null) {
            resendTimer = new ResendCountDownTimer(countDownMillis, 1000, this);
        } else {
            resendTimer.onTick(countDownMillis);
        }
        resendTimer.start();
        LoginSoundEngine.getInstance().playMustSound(R.raw.one_login_sound_sfx_click);
        GetCodeParam param = new GetCodeParam(mContext);
        param.cell = PhoneUtils.getNormalPhone();
        // smstype 0 is used for the text-message request here, and requestVoiceCall uses 1.
        param.smstype = 0;
        LoginStore.getInstance().fetchSMSCode(param, true, new ResponseListener<ResponseInfo>() {
            @Override
            public void onSuccess(ResponseInfo response) {
                int errno = response.getErrno() == null ?
                        -101 : Integer.valueOf(response.getErrno());
                // 1002 opens the voice-call dialog, with a default message when the server sent
                // none. 1003 moves to state 5 with key_next_state 1, and 0 needs no action. Any
                // other code shows the server message, or a generic tip when it is empty.
                switch (errno) {
                    case 1002:
                        if (isAdded() && TextUtils.isEmpty(response.getError())) {
                            response.setError(getString(R.string.one_login_str_didi_voice_check));
                        }
                        showVoiceTip(response.getError());
                        break;
                    case 1003:
                        Bundle bundle = new Bundle();
                        bundle.putInt("key_next_state", 1);
                        transform(1, 5, bundle);
                        break;
                    case 0:
                        break;
                    default:
                        if (!TextUtils.isEmpty(response.getError())) {
                            ToastHelper.showShortInfo(mContext, response.getError());
                        } else {
                            ToastHelper.showShortInfo(mContext, R.string.one_login_str_setvice_wander_tip);
                        }
                        break;
                }
            }

            @Override
            public void onFail(Throwable e) {
                Log.d(TAG, "fetchSMSCode onFail: " + e);
                ToastHelper.showShortInfo(mContext, R.string.one_login_str_send_faild);
            }
        });
    }

    /**
     * On a reply with a non-empty code the fragment keeps the code, sends the returned content to
     * the returned target number through the SMS helper, and marks the auto-login as pending. A
     * reply without a code only closes the progress dialog.
     */
    private void requestServerCode(String code) {
        LoginProgressDialog.showDialog(getActivity(), getString(R.string.one_login_str_getting_code_please_wait), false);
        LoginStore.getInstance().fetchServerCode(mContext, code, new ResponseListener<ResponseInfo>() {
            @Override
            public void onSuccess(ResponseInfo response) {
                LoginProgressDialog.dismissProgressDialogFragmentSafely();
                Log.d(TAG, "getServerCode onSuccess: " + response);
                if (response != null && !TextUtils.isEmpty(response.getCode())) {
                    latestServerCode = response.getCode();
                    LoginSmsMgrHelper.sendSms(mContext, response.getTarget_number(), response.getContent(), smsObserver, smsListener);
                    takeCodePending = true;
                }
            }

            @Override
            public void onFail(Throwable e) {
                LoginProgressDialog.dismissProgressDialogFragmentSafely();
                Log.d(TAG, "getServerCode onFail: " + e);
                ToastHelper.showShortError(mContext, R.string.one_login_str_send_faild);
            }
        });
    }

    /**
     * Counts -302 retries in loginWithServerCode. With the limit of 5, one server code gets at
     * most six token requests before the failure toast.
     */
    private int retryCount = 0;

    /**
     * 自动读取ServerCode
     */
    private void tryAutoLogin() {
        String phone = PhoneUtils.getNormalPhone();
        // The stored phone must be non-empty and pass PhoneUtils.isNum; otherwise a toast is shown
        // and nothing is submitted.
        if (TextUtils.isEmpty(phone) || !PhoneUtils.isNum(phone)) {
            ToastHelper.showLongInfo(mContext, R.string.one_login_str_phone_number_count_error);
            return;
        }

        // Example: after the first send latestServerCode is "A" and lastAutoLoginCode is null, so
        // the login runs. On a second resume both are "A", so it is skipped until a new server
        // code arrives.
        if (!TextUtils.isEmpty(latestServerCode)
                && !latestServerCode.equals(lastAutoLoginCode)) {
            Log.d(TAG, "oldCode: " + lastAutoLoginCode);
            Log.d(TAG, "LoginActivity autoLogin");
            lastAutoLoginCode = latestServerCode;
            loginWithServerCode(latestServerCode);
        }
    }

    private void loginWithServerCode(final String serverCode) {
        if (getActivity() == null) {
            return;
        }
        // The progress dialog is shown again on every attempt, retries included.
        LoginProgressDialog.showDialog(getActivity(), getString(R.string.one_login_str_checking_please_wait), false);
        final String phone = PhoneUtils.getNormalPhone();
        Log.d(TAG, "[getTokenForServerCode]: " + serverCode);
        GetTokenParamV2 param = GetTokenParamV2.buildGetTokenParamV2(mContext, phone, serverCode);
        LoginStore.getInstance().fetchTokenV2(param, new ResponseListener<ResponseInfo>() {
            @Override
            public void onSuccess(ResponseInfo response) {
                // If the fragment left while waiting, only the dialog is closed and the reply is
                // otherwise ignored.
                if (!isAdded()) {
                    LoginProgressDialog.dismissProgressDialogFragmentSafely();
                    return;
                }
                Log.d(TAG, "fetchTokenV2 onSuccess: " + response);
                int errno = response.getErrno() == null ? -101 : Integer.parseInt(response.getErrno());
                if(errno == 0) {
                    LoginStore.setPhone(phone);
                    PhoneUtils.savePhone(PhoneUtils.getNormalPhone(), getContext());
                    Bundle bundle = CoreController.getBundle();
                    hideError();
                    LoginProgressDialog.dismissProgressDialogFragmentSafely();
                    if (isAdded()) {
                        KeyboardHelper.hideInputMethod(getActivity(), codeInput);
                        onLoginFinish();
                    }
                    CoreController.getInfo(getActivity(), bundle);
                } else if(errno == -302) {
                    if (retryCount < 5) {
                        retryCount++;
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loginWithServerCode(serverCode);
                            }
                        }, 1500);
                    } else {
                        LoginProgressDialog.dismissProgressDialogFragmentSafely();
                        ToastHelper.showShortInfo(mContext, getString(R.string.one_login_str_auth_failed));
                    }
                } else {
                    LoginProgressDialog.dismissProgressDialogFragmentSafely();
                    ToastHelper.showShortInfo(mContext, response.getError());
                }
            }

            @Override
            public void onFail(Throwable e) {
                Log.d(TAG, "fetchToken onFail: " + e);
                LoginProgressDialog.dismissProgressDialogFragmentSafely();
                ToastHelper.showShortError(mContext, R.string.one_login_str_net_work_fail);
            }
        });
    }

    /**
     * The listener fires at most once per registration because it unregisters both itself and the
     * observer after the first change.
     */
    private void initSmsListener() {
        smsListener = new LoginSmsMgr.SmsListener() {

            @Override
            public void onSmsChanged(Cursor cursor) {
                // Reads the type column from the cursor's current row and closes the cursor before
                // doing anything else. Only type 1 gets the sent-success toast.
                int ty = cursor.getInt(cursor.getColumnIndex("type"));
                cursor.close();
                Log.d(TAG, "onSmsChanged type: " + ty);
                switch (ty) {
                    case 1:
                        if (isAdded()) {
                            Toast.makeText(mContext, getString(R.string.one_login_str_send_success), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    default:
                }
                // 取消监听
                if (isAdded()) {
                    LoginSmsMgrHelper.unregisterSmsObserver(mContext, smsObserver);
                }
                LoginSmsMgrHelper.unregisterSmsListeners(smsListener);
            }
        };
    }

    /**
     * The dialog is attached with no tag. Both cancel and confirm remove the shared loading
     * dialog, but only confirm goes on to request the voice call.
     */
    private void showVoiceTip(String voiceTip) {
        if (!isAdded()) {
            return;
        }
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getActivity());
        builder.setIcon(AlertController.IconType.INFO);
        builder.setMessage(voiceTip);
        builder.setCancelable(true);
        builder.setOnCancelListener(new AlertDialogFragment.OnCancelListener() {
            @Override
            public void onCancel(AlertDialogFragment dialogFragment) {
                DialogHelper.removeLoadingDialog();
            }
        });
        builder.setPositiveButton(getString(R.string.one_login_str_confirm_btn), new AlertDialogFragment.OnClickListener() {
            @Override
            public void onClick(AlertDialogFragment dialogFragment, View view) {
                DialogHelper.removeLoadingDialog();
                if (dialogFragment != null) {
                    dialogFragment.dismiss();
                }
                requestVoiceCall();
            }
        });
        builder.create().show(getFragmentManager(), null);
    }

    private void requestVoiceCall() {
        // Validates the phone number before each request, because the voice request can also be
        // reached straight from the fetchSMSCode 1002 reply.
        if (PhoneUtils.isNum(PhoneUtils.getNormalPhone())) {
            GetCodeParam param = new GetCodeParam(mContext);
            param.cell = PhoneUtils.getNormalPhone();
            param.smstype = 1;
            LoginStore.getInstance().fetchSMSCode(param, true, new ResponseListener<ResponseInfo>() {
                @Override
                public void onSuccess(ResponseInfo response) {
                    Log.d(TAG, "fetchSMSCode onSuccess: " + response);
                    // An empty error shows the call tip, and an error equal to "ok" (any case) is
                    // shown as a completion toast. Any other message, and a network failure, only
                    // end up in the log.
                    if (TextUtils.isEmpty(response.getError())) {
                        ToastHelper.showLongCompleteMessage(mContext, R.string.one_login_str_didi_call_tip);
                    }
                    if ("ok".equalsIgnoreCase(response.getError())) {
                        ToastHelper.showShortCompleted(mContext, response.getError());
                    }
                }

                @Override
                public void onFail(Throwable e) {
                    Log.d(TAG, "fetchSMSCode onFail: " + e);
                }
            });
        } else {
            ToastHelper.showShortError(mContext, R.string.one_login_str_phone_type_error);
        }
    }


    /**
     * Opens the law page through the globally registered WebViewListener. Nothing happens if no
     * listener is registered or the fragment has no activity.
     */
    class LawLinkClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            final WebViewListener listener = WebViewListenerHolder.getListener();
            if (listener != null && getActivity() != null) {
                WebViewModelProxy model = new WebViewModelProxy();
                model.setActivity(getActivity());
                model.setTitle(getContext().getResources().getString(R.string.one_login_str_law_web_title));
                model.setUrl(LoginAPI.getLawUrl());
                listener.callWebView(model);
            }
        }
    }

    /**
     * Holds the fragment only through a WeakReference, so a running countdown does not keep the
     * fragment from being garbage-collected. Each callback returns early once the fragment is
     * gone, its view is not built, or it is detached.
     */
    static class ResendCountDownTimer extends CountDownTimer {

        WeakReference<CodeFragment4FP> fragmentRef;

        public ResendCountDownTimer(long millisInFuture, long countDownInterval, CodeFragment4FP fragment) {
            super(millisInFuture, countDownInterval);
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            CodeFragment4FP fragment = fragmentRef.get();
            if (fragment == null
                    || fragment.retryText == null
                    || !fragment.isAdded()) {
                return;
            }
            fragment.retryText.setEnabled(false);
            // The remaining time is truncated to whole seconds: 45500 ms shows as 45.
            int retryTime = (int) (millisUntilFinished / 1000);
            // Example: at 39800 ms, retryTime is 39, which is at or below 60 - 20 = 40, so for a
            // +86 country code the "not received" link appears. Nothing here hides it again.
            if (retryTime <= (fragment.countDownMillis / 1000 - 20)
                    && "+86".equals(PhoneUtils.getECountryCode(fragment.getActivity().getApplicationContext()))) {
                fragment.notReceivedText.setVisibility(View.VISIBLE);
            }
            fragment.retryText.setText(String.format(fragment.getResources().getString(R.string.one_login_str_resend_str2), retryTime));
            fragment.retryText.setTextColor(fragment.getResources().getColor(R.color.one_login_color_translate_gray));
        }

        @Override
        public void onFinish() {
            CodeFragment4FP fragment = fragmentRef.get();
            if (fragment == null
                    || fragment.retryText == null
                    || !fragment.isAdded()) {
                return;
            }
            fragment.retryText.setEnabled(true);
            fragment.retryText.setText(fragment.getString(R.string.one_login_str_click_retry));
            fragment.retryText.setTextColor(fragment.getResources().getColor(R.color.one_login_color_translate_gray_deep));
        }
    }
}
