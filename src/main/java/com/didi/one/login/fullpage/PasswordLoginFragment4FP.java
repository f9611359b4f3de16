/*
 * Runs a full-page password login for the phone number held by PhoneUtils. The user types a
 * password, the fragment fetches a public key, encrypts the password with it, submits the login,
 * then routes on the returned error number. onAttach arms a one-time entrance animation that
 * onCreateView plays before showing the keyboard. onActivityCreated can start the same login
 * automatically from a password kept by mFragmentMessenger. showLoadingState and hideLoadingState
 * bracket the network calls, and the forgot-password link requests an SMS code and moves on
 * through transform instead.
 */
package com.didi.one.login.fullpage;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.didi.hotpatch.Hack;
import com.didi.one.login.CoreController;
import com.didi.one.login.base.LoginBaseFragment;
import com.didi.one.login.model.GetCodeParam;
import com.didi.one.login.model.GetPublicKeyParam;
import com.didi.one.login.model.PasswordParam;
import com.didi.one.login.model.ResponseInfo;
import com.didi.one.login.publiclib.R;
import com.didi.one.login.store.LoginStore;
import com.didi.one.login.store.ResponseListener;
import com.didi.one.login.utils.Crytor;
import com.didi.one.login.utils.KeyboardHelper;
import com.didi.one.login.utils.LoginAnimationListener;
import com.didi.one.login.utils.LoginSoundEngine;
import com.didi.one.login.utils.OmegaUtil;
import com.didi.one.login.utils.PasswordUtils;
import com.didi.one.login.utils.PhoneUtils;
import com.didi.one.login.view.LoginProgressDialog;
import com.didi.sdk.util.ToastHelper;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PasswordLoginFragment4FP extends LoginBaseFragment {

    /**
     * Log tag used by every Log.d call in this fragment.
     */
    public static final String TAG = "CardPasswordLoginFragment4FP";
    /**
     * Set in onAttach and cleared on first use in onCreateView, so the slide-in runs once per
     * attach rather than on every view recreation while attached.
     */
    private boolean needsEntranceAnimation = false;
    /**
     * Created on the constructing thread; used only to post the login submit shortly after the key
     * fetch succeeds.
     */
    Handler handler = new Handler();

    private TextView submitButton;
    private ScrollView scrollView;
    private EditText passwordEditText;
    private ImageView showPasswordButton;
    private View loadingDots;
    private View loadingView;
    /**
     * Whether the password shows as plain text; starts false to match the masked field and is
     * flipped only by PasswordVisibilityListener.
     */
    private boolean passwordShown;
    private TextView forgotPasswordView;

    /**
     * Background of the dot loading view, cast in initView; showLoadingState starts it and
     * hideLoadingState stops it.
     */
    private AnimationDrawable loadingAnimation;

    public PasswordLoginFragment4FP() {
        // Boolean.FALSE unboxes to false, so this block never runs; the same guard appears in each
        // inner class below and has no runtime effect.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "PasswordLoginFragment4FP onCreateView");
        // Views must be bound by initView before initListener attaches to them and before the
        // animation callbacks below use passwordEditText and scrollView.
        View rootView = inflater.inflate(R.layout.one_login_layout_f_card_password_login_4fp, container, false);
        initView(rootView);
        initListener();
        if (needsEntranceAnimation) {
            // Cleared before starting, so a later onCreateView without a new onAttach takes the
            // else branch.
            needsEntranceAnimation = false;
            List<View> sections = new ArrayList<>();
            sections.add(rootView.findViewById(R.id.rl_section1));
            sections.add(rootView.findViewById(R.id.rl_section2));
            sections.add(rootView.findViewById(R.id.rl_section3));
            sections.add(rootView.findViewById(R.id.rl_section4));
            startRightEntranceAnm(sections, new LoginAnimationListener() {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable e) {
                        }
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The fragment may have been detached while the animation ran; the keyboard
                    // call needs a live activity.
                    if (isAdded()) {
                        KeyboardHelper.showInputMethod(getActivity(), passwordEditText);
                        // Scrolls to the bottom 200 ms after asking for the keyboard, instead of
                        // at once as the non-animated branch does.
                        scrollView.postDelayed(new Runnable() {
                            {
                                if (Boolean.FALSE) {
                                    try {
                                        System.out.println(Hack.class);
                                    } catch (Throwable e) {
                                    }
                                }
                            }

                            @Override
                            public void run() {
                                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        }, 200);
                    }
                }
            });
        } else {
            // Without an animation the keyboard and scroll happen immediately, still only while
            // attached.
            if (isAdded()) {
                KeyboardHelper.showInputMethod(getActivity(), passwordEditText);
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }

        }
        return rootView;
    }

    /**
     * Requests an SMS code for the normalized phone with smstype 0 and routes on the reply;
     * loading is shown until a reply or failure arrives.
     */
    private void sendForgetPasswordCode() {
        showLoadingState();
        OmegaSDK.trackEvent("tone_p_x_pswd_forget_ck");
        LoginSoundEngine.getInstance().playMustSound(R.raw.one_login_sound_sfx_click);
        GetCodeParam param = new GetCodeParam(mContext);
        param.cell = PhoneUtils.getNormalPhone();
        param.smstype = 0;
        LoginStore.getInstance().fetchSMSCode(param, true, new ResponseListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onSuccess(Object o) {
                handleSmsCodeResponse((ResponseInfo) o);
            }

            @Override
            public void onFail(Throwable e) {
                // Network failure: shows a send-failed error and restores the button, with no
                // state change.
                Log.d(TAG, "fetchSMSCode onFail: " + e);
                ToastHelper.showShortError(mContext, R.string.one_login_str_send_faild);
                hideLoadingState();
            }

            public void handleSmsCodeResponse(ResponseInfo info) {
                // A null errno becomes -101 and falls to default; a non-numeric errno string would
                // make Integer.valueOf throw NumberFormatException.
                int errno = info.getErrno() == null ? -101 : Integer.valueOf(info.getErrno());
                // Set before the switch, so every branch below runs with the flag already true.
                FullPageLoginActivity.isForget = true;
                switch (errno) {
                    case 0:
                        transform(3, 1, null);
                        break;
                    case 1002:
                        // 1002 moves to the same state as success, only filling in a default
                        // message when the server sent none.
                        if (TextUtils.isEmpty(info.getError())) {
                            info.setError(getString(R.string.one_login_str_didi_voice_check));
                        }
                        transform(3, 1, null);
                        break;
                    case 1003:
                        // 1003 goes to state 5 instead, carrying key_next_state 1.
                        Bundle b = new Bundle();
                        b.putInt("key_next_state", 1);
                        transform(3, 5, b);
                        break;
                    default:
                        // Any other errno, including -101 from a null errno, shows the server
                        // message or a generic tip, then still moves to state 1.
                        if (!TextUtils.isEmpty(info.getError())) {
                            ToastHelper.showShortInfo(mContext, info.getError());
                        } else {
                            ToastHelper.showShortInfo(mContext, R.string.one_login_str_setvice_wander_tip);
                        }
                        transform(3, 1, null);
                        break;
                }
                // Runs after every branch, so the button is restored even when a transition was
                // started.
                hideLoadingState();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.d(TAG, "LoginFragment onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        // Auto-login needs both the argument flag and a non-empty password still held by the
        // messenger.
        Bundle bundle = getArguments();
        boolean autoLoginByPassword = false;
        if (bundle != null) {
            autoLoginByPassword = bundle.getBoolean("key_auto_login_by_pw");
        }

        String password = mFragmentMessenger.getPassword();
        boolean autoLogin = autoLoginByPassword && !TextUtils.isEmpty(password);
        restorePasswordInput(autoLogin);
        if (autoLogin) {
            loginWithPassword(password);
            // bundle is non-null here because autoLogin requires autoLoginByPassword, which is
            // true only when arguments exist; resetting the flag keeps a later onActivityCreated
            // with the same arguments from logging in again.
            bundle.putBoolean("key_auto_login_by_pw", false);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Arms the entrance animation for the next onCreateView.
        needsEntranceAnimation = true;
    }

    /**
     * Auto-login fills the field with the kept password; otherwise the field is cleared and shows
     * the prompt hint. Focus is requested in both cases.
     */
    private void restorePasswordInput(boolean autoLogin) {
        if (autoLogin) {
            passwordEditText.setText(mFragmentMessenger.getPassword());
            passwordEditText.requestFocus();
        } else {
            passwordEditText.setHint(mContext.getString(R.string.one_login_str_please_pw));
            passwordEditText.setText("");
            passwordEditText.requestFocus();
        }
    }

    /**
     * Same sequence NextClickListener runs, without its validity check, used by the auto-login
     * path.
     */
    private void loginWithPassword(final String password) {
        showLoadingState();
        hideError();
        fetchPublicKeyAndLogin(mContext, password);
    }

    /**
     * Disables and hides submit behind the dot animation and makes the forgot link unclickable, so
     * neither can be used while a request is pending.
     */
    private void showLoadingState() {
        disableNextButton();
        loadingDots.setVisibility(View.VISIBLE);
        submitButton.setVisibility(View.GONE);
        forgotPasswordView.setClickable(false);
        loadingAnimation.start();
    }

    /**
     * Reverses showLoadingState; the dots become INVISIBLE rather than GONE, so they keep their
     * layout space.
     */
    private void hideLoadingState() {
        enableNextButton();
        loadingAnimation.stop();
        forgotPasswordView.setClickable(true);
        loadingDots.setVisibility(View.INVISIBLE);
        submitButton.setVisibility(View.VISIBLE);
    }

    /**
     * isAdded guards getResources, which throws IllegalStateException when the fragment is
     * detached; when detached the button is left unchanged.
     */
    private void enableNextButton() {
        if (isAdded()) {
            submitButton.setEnabled(true);
            submitButton.setTextColor(getResources().getColor(R.color.one_login_color_fullpage_phone_next_enable));
        }
    }

    private void disableNextButton() {
        if (isAdded()) {
            submitButton.setEnabled(false);
            submitButton.setTextColor(getResources().getColor(R.color.one_login_color_transparent_gray2));
        }
    }

    /**
     * Also binds the base class field mErrorTv, which showError and hideError act on.
     */
    @Override
    protected void initView(View view) {
        submitButton = (TextView) view.findViewById(R.id.submit);
        scrollView = (ScrollView) view.findViewById(R.id.scroll_view);
        passwordEditText = (EditText) view.findViewById(R.id.login_phone_password);
        mErrorTv = (TextView) view.findViewById(R.id.tv_error);
        showPasswordButton = (ImageView) view.findViewById(R.id.login_showPassWord_btn);
        loadingDots = view.findViewById(R.id.dot_loading);
        // Looked up from the same id as loadingDots, so both fields refer to one view.
        loadingView = view.findViewById(R.id.dot_loading);
        forgotPasswordView = (TextView) view.findViewById(R.id.login_forgot);

        // Submit starts disabled; PasswordTextWatcher enables it once the text passes
        // PasswordUtils.isValid.
        disableNextButton();
        passwordEditText.requestFocus();
        setTitleBarLeftVisibility(View.VISIBLE);

        loadingView.setVisibility(View.GONE);
        // The cast requires the view's background to be an AnimationDrawable; any other drawable
        // throws ClassCastException here.
        loadingAnimation = (AnimationDrawable) loadingView.getBackground();
        // The field is freshly inflated, so this normally hides the visibility toggle until typing
        // starts.
        showPasswordButton.setVisibility(TextUtils.isEmpty(passwordEditText.getText()) ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    protected void initListener() {
        // The watcher and selection callback stay attached for the life of this view.
        passwordEditText.addTextChangedListener(new PasswordTextWatcher());
        passwordEditText.setCustomSelectionActionModeCallback(new PasswordSelectionCallback());
        passwordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d(TAG, "mPassWordEditText focus: " + hasFocus);
            }
        });
        submitButton.setOnClickListener(new NextClickListener());
        showPasswordButton.setOnClickListener(new PasswordVisibilityListener());
        forgotPasswordView.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onClick(View v) {
                sendForgetPasswordCode();
            }
        });
    }

    /**
     * Keeps the submit button and visibility toggle in step with the text, re-checking both on
     * every edit.
     */
    private class PasswordTextWatcher implements TextWatcher {

        private PasswordTextWatcher() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String password = s.toString();
            // Validity decides the button and emptiness separately decides the toggle, so a
            // non-empty password that isValid rejects shows the toggle while submit stays
            // disabled.
            if (PasswordUtils.isValid(password)) {
                enableNextButton();
            } else {
                disableNextButton();
            }
            if (TextUtils.isEmpty(s)) {
                showPasswordButton.setVisibility(View.INVISIBLE);
            } else {
                showPasswordButton.setVisibility(View.VISIBLE);
                // Any non-empty edit clears the previous error, such as the one left after errno
                // -414.
                hideError();
            }
        }

    }

    /**
     * Returning false from onCreateActionMode cancels the action mode, so a long press on the
     * password field opens no cut, copy or paste menu.
     */
    class PasswordSelectionCallback implements ActionMode.Callback {

        PasswordSelectionCallback() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

        }
    }

    /**
     * First login step: fetches the public key and rsakey for the normalized phone, stores both,
     * encrypts the password and hands off to submitPasswordLogin.
     */
    private void fetchPublicKeyAndLogin(final Context context,
                                        final String password) {
        GetPublicKeyParam param = new GetPublicKeyParam(context).setCell(PhoneUtils
                .getNormalPhone());
        LoginStore.getInstance().fetchPublicKey(param, new ResponseListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onSuccess(Object o) {
                handlePublicKeyResponse((ResponseInfo) o);
            }

            @Override
            public void onFail(Throwable e) {
                // Network failure dismisses any progress dialog, shows a send-failed error and
                // ends loading.
                LoginProgressDialog.dismissProgressDialogFragmentSafely();
                ToastHelper.showShortError(mContext, R.string.one_login_str_send_faild);
                hideLoadingState();
            }

            public void handlePublicKeyResponse(ResponseInfo info) {
                // Only errno 0 continues; a null errno maps to -101 and, like any other value,
                // shows the server error and ends loading.
                switch (info.getErrno() == null ? -101 : Integer.valueOf(info.getErrno())) {
                    case 0:
                        final String publicKey = info.getPubkey();
                        final String rsakey = info.getRsakey();
                        // Both keys are stored before encryption, so they are kept even when
                        // encryption then fails.
                        LoginStore.getInstance().putAndSave(context, "pubkey", publicKey);
                        LoginStore.getInstance().putAndSave(context, "rsakey", rsakey);
                        final String encoded;
                        // If encryption throws, loading ends with only a log entry and no login
                        // request is sent.
                        try {
                            encoded = Crytor.encodePassword(publicKey, password);
                        } catch (Exception e) {
                            Log.d(TAG, e.getMessage(), e);
                            hideLoadingState();
                            return;
                        }

                        // The login request is posted 10 ms later on handler rather than sent from
                        // inside this callback.
                        handler.postDelayed(new Runnable() {
                            {
                                if (Boolean.FALSE) {
                                    try {
                                        System.out.println(Hack.class);
                                    } catch (Throwable e) {
                                    }
                                }
                            }

                            @Override
                            public void run() {
                                submitPasswordLogin(context, encoded, rsakey, password);
                            }
                        }, 10);
                        break;

                    default:
                        LoginProgressDialog.dismissProgressDialogFragmentSafely();
                        ToastHelper.showShortError(mContext, info.getError());
                        hideLoadingState();
                        break;
                }
            }
        });
    }

    /**
     * Second login step: builds parameters from the normalized phone, encrypted password and
     * rsakey; the plain password is only handed to the messenger on errno 1003.
     */
    private void submitPasswordLogin(final Context context, String encoded, String rsakey, final String password) {
        PasswordParam param = PasswordParam.buildPasswordParam(context,
                PhoneUtils.getNormalPhone(), encoded, rsakey);
        LoginStore.getInstance().passwordLogin(param, new ResponseListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onSuccess(Object o) {
                handleLoginResponse((ResponseInfo) o);
            }

            @Override
            public void onFail(Throwable e) {
                LoginProgressDialog.dismissProgressDialogFragmentSafely();
                ToastHelper.showShortError(mContext, R.string.one_login_str_send_faild);
                hideLoadingState();
                new OmegaUtil("tong_p_x_pwlogin_error").add("isFullScreenLogin", 1).add
                        ("errMsg", "network error").send();
            }

            public void handleLoginResponse(ResponseInfo info) {
                // A null errno becomes -101 and falls to default, which shows the error and
                // records a tracking event.
                int errno = info.getErrno() == null ? -101 : Integer.valueOf(info.getErrno());
                new HashMap<String, String>();
                Bundle bundle = new Bundle();
                // The bundle carries the messenger itself; only the 1003 branch passes it on.
                bundle.putSerializable("key_fragment_messenger",
                        mFragmentMessenger);
                switch (errno) {
                    case 0:
                        // Success records and saves the phone, dismisses the dialog, finishes
                        // login and requests info through CoreController; hideLoadingState is not
                        // called on this path.
                        LoginStore.setPhone(PhoneUtils.getNormalPhone());
                        LoginProgressDialog.dismissProgressDialogFragmentSafely();
                        onLoginFinish();
                        CoreController.getInfo(context, CoreController.getBundle());
                        PhoneUtils.savePhone(PhoneUtils.getNormalPhone(), getContext());
                        hideError();
                        break;

                    case -414:
                        LoginProgressDialog.dismissProgressDialogFragmentSafely();
                        showError(info.getError());
                        // The field is cleared, so disableNextButton right after hideLoadingState
                        // undoes the enable it just made, leaving submit disabled until a valid
                        // password is typed.
                        passwordEditText.setText("");
                        hideLoadingState();
                        disableNextButton();
                        new OmegaUtil("tong_p_x_pwlogin_error").add("isFullScreenLogin",
                                1).add("errMsg", info.getErrno()).send();
                        break;
                    case 1003:
                        // Keeps the plain password in the messenger, where onActivityCreated reads
                        // it through getPassword, and moves to state 5 with key_next_state 3.
                        mFragmentMessenger.setPassword(password);
                        bundle.putInt("key_next_state", 3);
                        transform(3, 5,
                                bundle);
                        break;

                    case -418:
                        // Moves to state 1 first, then shows the server error and restores the
                        // button.
                        transform(3, 1, null);
                        LoginProgressDialog.dismissProgressDialogFragmentSafely();
                        ToastHelper.showShortError(mContext, info.getError());
                        hideLoadingState();
                        break;

                    default:
                        // Any other errno shows the server error, restores the button and records
                        // it as a tracking event.
                        LoginProgressDialog.dismissProgressDialogFragmentSafely();
                        ToastHelper.showShortError(mContext, info.getError());
                        hideLoadingState();
                        new OmegaUtil("tong_p_x_pwlogin_error").add("isFullScreenLogin",
                                1).add("errMsg", info.getErrno()).send();
                        break;
                }
            }
        });
    }

    /**
     * An invalid password on click shows an error with an empty message and sends nothing; a valid
     * one runs the same steps as loginWithPassword.
     */
    class NextClickListener implements View.OnClickListener {

        NextClickListener() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        @Override
        public void onClick(View v) {
            OmegaSDK.trackEvent("tone_p_x_login_next_ck");
            String password = passwordEditText.getText().toString();
            if (!PasswordUtils.isValid(password)) {
                showError("");
            } else {
                showLoadingState();
                hideError();
                fetchPublicKeyAndLogin(mContext, password);
            }
        }

    }

    class PasswordVisibilityListener implements View.OnClickListener {

        PasswordVisibilityListener() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        @Override
        public void onClick(View v) {
            // The selection end is saved and restored around setTransformationMethod, so the
            // cursor stays at the same position when switching between masked and plain text.
            if (passwordShown) {
                int selectionEnd = passwordEditText.getSelectionEnd();
                passwordEditText.setTransformationMethod
                        (new PasswordTransformationMethod());
                passwordEditText.setSelection(selectionEnd);
                showPasswordButton
                        .setImageResource(R.drawable.one_login_img_card_icon_login_password_hide_3x);
                passwordShown = false;
            } else {
                int selectionEnd = passwordEditText.getSelectionEnd();
                // A null transformation method shows the text unmasked.
                passwordEditText.setTransformationMethod(null);
                passwordEditText.setSelection(selectionEnd);
                showPasswordButton
                        .setImageResource(R.drawable.one_login_img_card_icon_login_password_display_3x);
                passwordShown = true;
                // The tracking event is sent only when the password is revealed, not when it is
                // hidden again.
                OmegaSDK.trackEvent("tone_p_x_pswd_clear_ck");
            }
        }
    }
}
