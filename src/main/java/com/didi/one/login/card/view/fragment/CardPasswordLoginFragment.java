/*
 * Runs a password login screen for a phone number that is already known, where the phone is read
 * from PhoneUtils.getNormalPhone() rather than typed. Submitting a password that passes
 * PasswordUtils.isValid, or arriving with the auto-login argument and a saved password, calls
 * loginWithPassword. That method fetches a public key, encrypts the password with Crytor, and
 * after a 10 ms delay sends a PasswordParam login, then routes on the returned errno. The
 * forgot-password link requests an SMS code, and focusing the phone field leaves the page, both
 * through transform. showLoading and hideLoading share the submit button and dot animation, so a
 * request started while loading cannot be started again by a click until hideLoading runs.
 */
package com.didi.one.login.card.view.fragment;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.didi.one.login.utils.LoginActionCallback;
import com.didi.one.login.utils.LoginSoundEngine;
import com.didi.one.login.utils.OmegaUtil;
import com.didi.one.login.utils.PasswordUtils;
import com.didi.one.login.utils.PhoneUtils;
import com.didi.one.login.view.LoginProgressDialog;
import com.didi.sdk.util.ToastHelper;
import com.didichuxing.omega.sdk.init.OmegaSDK;

/**
 * 一键登录界面使用的密码登录页面
 */
public class CardPasswordLoginFragment extends LoginBaseFragment {
    /**
     * Used as the log tag for every Log call in this class.
     */
    public static final String TAG = "CardPasswordLoginFragment";
    //忘记密码
    private TextView forgotPasswordView;
    // 提交按钮
    private TextView submitButton;

    // 手机号
    private EditText phoneEditText;
    // 密码
    private EditText passwordEditText;

    // 显示/隐藏密码
    private ImageView passwordToggleButton;

    // 点进度条
    private View loadingContainer;
    // 点进度条的点
    private View loadingDots;
    // 点进度条的帧动画
    private AnimationDrawable loadingAnimation;

    // 当前是否显示密码明文
    private boolean passwordVisible;

    public CardPasswordLoginFragment() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OmegaSDK.trackEvent("tone_p_x_account_pswd_sw");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before initListener, because initListener attaches listeners to the
        // fields that initView assigns; onResume and onActivityCreated also depend on those
        // fields.
        View view = inflater.inflate(R.layout.one_login_layout_f_card_password_login, container, false);
        // 初始化view
        initView(view);
        // 初始化listener
        initListener();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 200ms后自动弹出输入法
        passwordEditText.postDelayed(new Runnable() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void run() {
                passwordEditText.requestFocus();
                KeyboardHelper.showInputMethod(mContext, passwordEditText);
            }
        }, 200);
    }

    private void requestSmsCode() {
        OmegaSDK.trackEvent("tone_p_x_pswd_forget_ck");
        LoginSoundEngine.getInstance().playMustSound(R.raw.one_login_sound_sfx_click);
        // smstype 0 and the phone from PhoneUtils are the only inputs; nothing typed on this
        // screen is sent with the code request.
        GetCodeParam param = new GetCodeParam(mContext);
        param.cell = PhoneUtils.getNormalPhone();
        param.smstype = 0;
        LoginStore.getInstance().fetchSMSCode(param, true, new ResponseListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onSuccess(Object data) {
                handleSmsCodeResponse((ResponseInfo) data);
            }

            @Override
            public void onFail(Throwable tr) {
                Log.d(TAG, "fetchSMSCode onFail: " + tr);
                ToastHelper.showShortError(mContext, R.string.one_login_str_send_faild);
            }

            public void handleSmsCodeResponse(ResponseInfo info) {
                // A null errno maps to -101, which matches no case and falls to the default
                // branch; a non-null errno is expected to be a decimal string for Integer.valueOf.
                int errno = (info.getErrno() == null) ? -101 : Integer.valueOf(info.getErrno());
                Bundle bundle = new Bundle();
                // The bundle carries the shared messenger so the next page sees the same state;
                // only the 1002 and 1003 branches actually pass it on.
                bundle.putSerializable("key_fragment_messenger", mFragmentMessenger);
                switch (errno) {
                    case 0:// 发送验证码成功
                        // 进入验证码页
                        transform(3, 1, null);
                        break;
                    // When the server gives no message, a local string fills info.error so the
                    // voice dialog always has text to show.
                    case 1002:
                        if (TextUtils.isEmpty(info.getError())) {
                            info.setError(getString(R.string.one_login_str_didi_voice_check));
                        }
                        bundle.putBoolean("key_show_voice_dial", true);
                        bundle.putString("key_voice_dial_content", info.getError());
                        // 进入验证码页并弹出语音验证
                        transform(3, 1, bundle);
                        break;
                    case 1003:
                        bundle.putInt("key_pre_mainstat", 1);
                        transform(3, 5, bundle);
                        break;
                    // Unknown codes, including the -101 used for a null errno, still move on to
                    // the same page as success after showing the server message or a fallback tip.
                    default:// 其他
                        if (!TextUtils.isEmpty(info.getError())) {
                            ToastHelper.showShortInfo(mContext, info.getError());
                        }else{
                            ToastHelper.showShortInfo(mContext, R.string.one_login_str_setvice_wander_tip);
                        }
                        transform(3, 1, null);
                        break;
                }
            }
        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle arguments = getArguments();

        // Short-circuit evaluation means arguments is non-null whenever autoLoginByPw is true, so
        // the putBoolean call below cannot hit a null bundle.
        boolean autoLoginByPw = arguments != null && arguments.getBoolean("key_auto_login_by_pw");

        String password = mFragmentMessenger.getPassword();

        // Auto-login needs both the flag and a non-empty password saved in the messenger. The 1003
        // branch of the login response stores the password there before leaving, which allows the
        // login to be retried automatically on return.
        if (autoLoginByPw && !TextUtils.isEmpty(password)) {
            autoLoginByPW(password);
            // Clearing the flag after use stops a later onActivityCreated on the same arguments
            // from starting a second automatic login.
            arguments.putBoolean("key_auto_login_by_pw", false);
        }

        // The same condition as above, so the field shows the saved password only when auto-login
        // actually started; otherwise it is emptied and given a hint.
        fillPasswordField(autoLoginByPw && !TextUtils.isEmpty(password));
    }

    /**
     * 填充已保存的密码，或清空密码输入框
     */
    private void fillPasswordField(boolean exit) {
        // When exit is true the field gets the messenger password; otherwise the text is cleared.
        // Both paths request focus on the password field.
        if (exit) {
            passwordEditText.setText(mFragmentMessenger.getPassword());
            passwordEditText.requestFocus();
        } else {
            passwordEditText.setHint(mContext.getString(R.string.one_login_str_please_pw));
            passwordEditText.setText("");
            passwordEditText.requestFocus();
        }
    }

    /**
     * 使用给定的密码自动登录
     */
    public void autoLoginByPW(final String  password) {
        // Does the same steps as a valid submit click, but with a password the user did not type.
        showLoading();
        // 进入后隐藏暂时可能存在的error
        hideError();
        // 利用已有密码登录
        loginWithPassword(mContext, password);
    }

    /**
     * 显示加载动画
     */
    private void showLoading() {
        // Disabling clicks rather than enabling keeps the button's look while blocking a second
        // request; hideLoading restores it.
        submitButton.setClickable(false);
        loadingContainer.setVisibility(View.VISIBLE);
        loadingAnimation.start();
    }

    /**
     * 隐藏加载动画
     */
    private void hideLoading() {
        submitButton.setClickable(true);
        loadingAnimation.stop();
        loadingContainer.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initView(View rootView) {
        setTitleBarTxt(getString(R.string.one_login_str_input_password));
        setTitleBarLeftVisibility(View.INVISIBLE);
        submitButton = (TextView) rootView.findViewById(R.id.submit);
        phoneEditText = (EditText) rootView.findViewById(R.id.login_phone_number);
        passwordEditText = (EditText) rootView.findViewById(R.id.login_phone_password);
        passwordToggleButton = (ImageView) rootView.findViewById(R.id.login_showPassWord_btn);
        loadingContainer = rootView.findViewById(R.id.one_login_dot_loading_container);
        loadingDots = rootView.findViewById(R.id.dot_loading);
        forgotPasswordView = (TextView) rootView.findViewById(R.id.login_forgot);
        // The dot view's background must be an AnimationDrawable, or this cast fails when the view
        // is created.
        loadingAnimation = (AnimationDrawable) loadingDots.getBackground();

        // The stored normal phone is reformatted for display only; requests always use
        // PhoneUtils.getNormalPhone(), not this text.
        String phoneNumber = PhoneUtils.toSpecialPhone(PhoneUtils.getNormalPhone(), getContext());
        phoneEditText.setText(phoneNumber);

        // 手机号为空时聚焦手机号输入框
        if (TextUtils.isEmpty(phoneNumber)) {
            // This focus request runs before initListener attaches the focus listener, so an empty
            // phone field here does not trigger the page change in onFocusChange.
            phoneEditText.requestFocus();
        }

        // Submit starts disabled and is enabled only by PasswordTextWatcher once the text passes
        // PasswordUtils.isValid.
        submitButton.setEnabled(false);
        // The password field is empty at this point, so the toggle starts invisible;
        // onActivityCreated may then fill the field, and the watcher shows the toggle.
        passwordToggleButton.setVisibility(TextUtils.isEmpty(passwordEditText.getText()) ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    protected void initListener() {
        // 监听密码输入
        passwordEditText.addTextChangedListener(new PasswordTextWatcher());
        // 取消所有粘贴操作
        passwordEditText.setCustomSelectionActionModeCallback(new LoginActionCallback());
        // 监听验证按钮的点击事件
        submitButton.setOnClickListener(new SubmitClickListener());
        // 取消所有粘贴操作
        phoneEditText.setCustomSelectionActionModeCallback(new LoginActionCallback());
        // 手机号输入框获得焦点时切换页面
        phoneEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d(TAG, "mPhoneEditTxt focus: " + hasFocus);
                // Only gaining focus triggers the page change; losing focus is logged and ignored.
                if (hasFocus) {
                    transform(3, 2, null);
                }
            }
        });
        passwordToggleButton.setOnClickListener(new PasswordToggleListener());
        //忘记密码
        forgotPasswordView.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onClick(View v) {
                requestSmsCode();
            }
        });
    }

    /**
     * 利用密码进行登录验证
     */
    private void loginWithPassword(final Context context, final String password) {
        // The public key is fetched for each login attempt, so every attempt makes two network
        // calls in sequence: key first, then login.
        final GetPublicKeyParam param = new GetPublicKeyParam(context).setCell(PhoneUtils.getNormalPhone());
        LoginStore.getInstance().fetchPublicKey(param, new ResponseListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onSuccess(Object data) {
                handlePublicKeyResponse((ResponseInfo) data);
            }

            @Override
            public void onFail(Throwable tr) {
                LoginProgressDialog.dismissProgressDialogFragmentSafely();
                ToastHelper.showShortError(mContext, R.string.one_login_str_send_faild);
                hideLoading();
            }


            public void handlePublicKeyResponse(final ResponseInfo info) {
                // Same errno rule as elsewhere: null becomes -101 and goes to the default branch,
                // which hides loading and shows the server error.
                switch ((info.getErrno() == null) ? -101 : Integer.valueOf(info.getErrno())) {
                    case 0:// success
                        final String pubkey = info.getPubkey();
                        final String rsakey = info.getRsakey();
                        // Both keys are saved before encryption is tried, so they stay stored even
                        // if encryption then fails.
                        LoginStore.getInstance().putAndSave(context, "pubkey", pubkey);
                        LoginStore.getInstance().putAndSave(context, "rsakey", rsakey);

                        final String encodedPassword;

                        try {
                            // 加密传递参数
                            encodedPassword = Crytor.encodePassword(pubkey, password);
                        } catch (Exception e) {
                            Log.d(TAG, e.getMessage(), e);
                            LoginProgressDialog.dismissProgressDialogFragmentSafely();
                            ToastHelper.showShortError(mContext, R.string.one_login_str_send_faild);
                            hideLoading();
                            return;
                        }

                        // new Handler() binds to the Looper of the thread running this callback,
                        // so that thread must have one; the login request is sent 10 ms later.
                        new Handler().postDelayed(new Runnable() {
                            {
                                if (Boolean.FALSE) {
                                    try {
                                        System.out.println(Hack.class);
                                    } catch (Throwable e) {}
                                }
                            }

                            @Override
                            public void run() {
                                // rsakey is sent as returned with the key response, next to the
                                // password encrypted with pubkey, so the two must come from the
                                // same response.
                                PasswordParam passwordParam = PasswordParam.buildPasswordParam(context,
                                        PhoneUtils.getNormalPhone(),
                                        encodedPassword,
                                        rsakey);

                                LoginStore.getInstance().passwordLogin(passwordParam, new ResponseListener() {
                                    {
                                        if (Boolean.FALSE) {
                                            try {
                                                System.out.println(Hack.class);
                                            } catch (Throwable e) {}
                                        }
                                    }

                                    @Override
                                    public void onSuccess(Object data) {
                                        handlePasswordLoginResponse((ResponseInfo) data);
                                    }

                                    @Override
                                    public void onFail(Throwable tr) {
                                        LoginProgressDialog.dismissProgressDialogFragmentSafely();
                                        ToastHelper.showShortError(mContext, R.string.one_login_str_send_faild);
                                        hideLoading();
                                        // The "isFullScreenLogin" value 0 is sent on both tracked
                                        // failure paths of this screen.
                                        new OmegaUtil("tong_p_x_pwlogin_error").add("isFullScreenLogin", 0).add("errMsg", "network error").send();
                                    }

                                    public void handlePasswordLoginResponse(final ResponseInfo info) {
                                        int errno = (info.getErrno() == null) ? -101 : Integer.valueOf(info.getErrno());
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("key_fragment_messenger", mFragmentMessenger);
                                        switch (errno) {
                                            // 登录成功
                                            case 0:
                                                // On success the phone is saved both to LoginStore
                                                // and through PhoneUtils.savePhone. Loading is not
                                                // hidden because the screen moves to another page
                                                // either way.
                                                LoginStore.setPhone(PhoneUtils.getNormalPhone());
                                                LoginProgressDialog.dismissProgressDialogFragmentSafely();
                                                // A pop value of exactly "1" sends the user to
                                                // another page instead of finishing; any other
                                                // value, including null, finishes login.
                                                if ("1".equals(LoginStore.getPop())) {
                                                    transform(3, 4, null);
                                                } else {
                                                    onLoginFinish();
                                                }
                                                CoreController.getInfo(context, bundle);
                                                PhoneUtils.savePhone(PhoneUtils.getNormalPhone(),getContext());
                                                hideError();
                                                break;
                                            // This code moves to the same page used after an SMS
                                            // code is sent, then shows the server message.
                                            case -418:
                                                transform(3, 1, null);
                                                LoginProgressDialog.dismissProgressDialogFragmentSafely();
                                                ToastHelper.showShortError(mContext, info.getError());
                                                hideLoading();
                                                break;
                                            // 密码错误
                                            case -414:
                                                LoginProgressDialog.dismissProgressDialogFragmentSafely();
                                                showError(info.getError());
                                                // Clearing the text runs PasswordTextWatcher, which
                                                // disables submit and hides the toggle until a valid
                                                // password is typed again.
                                                passwordEditText.setText("");
                                                hideLoading();
                                                break;
                                            // The password is kept in the messenger before
                                            // leaving; the loading state is left as is because the
                                            // page changes.
                                            case 1003:
                                                bundle.putInt("key_pre_mainstat", 3);
                                                mFragmentMessenger.setPassword(password);
                                                transform(3, 5,bundle);
                                                break;
                                            default:
                                                LoginProgressDialog.dismissProgressDialogFragmentSafely();
                                                ToastHelper.showShortError(mContext, info.getError());
                                                hideLoading();
                                                // The errno string itself is sent with the event, so
                                                // unknown codes can be told apart; the
                                                // network-failure path sends a fixed message
                                                // instead.
                                                new OmegaUtil("tong_p_x_pwlogin_error").add("isFullScreenLogin", 0).add("errMsg", info.getErrno()).send();
                                                break;

                                        }
                                    }
                                });
                            }
                        }, 10);
                        break;
                    default:
                        LoginProgressDialog.dismissProgressDialogFragmentSafely();
                        ToastHelper.showShortError(mContext, info.getError());
                        hideLoading();
                        break;
                }
            }
        });
    }

    private class PasswordTextWatcher implements TextWatcher {
        private PasswordTextWatcher() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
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
            // Validity alone decides whether submit is enabled. For example, a valid password
            // typed and then a character deleted can disable the button again if isValid rejects
            // the shorter text.
            if (PasswordUtils.isValid(s.toString())) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }

            // The toggle shows for any non-empty text, even text that is not valid, so the user
            // can check what was typed.
            passwordToggleButton.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
        }
    }

    class SubmitClickListener implements View.OnClickListener {
        SubmitClickListener() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        public void onClick(View v) {
            OmegaSDK.trackEvent("tone_p_x_login_next_ck");
            String pw = passwordEditText.getText().toString();
            // The check repeats the watcher's rule because auto-filled text or a stale enabled
            // state could reach here. An invalid password shows an error with an empty message and
            // sends no request.
            if (!PasswordUtils.isValid(pw)) {
                showError("");
            } else {
                showLoading();
                // 进入后隐藏暂时可能存在的error
                hideError();
                // 利用已有密码登录
                loginWithPassword(mContext, pw);
            }
        }
    }

    class PasswordToggleListener implements View.OnClickListener {
        PasswordToggleListener() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        public void onClick(View v) {
            if (passwordVisible) {
                // Changing the transformation method resets the cursor, so the selection end is
                // saved first and restored after the change.
                int cursorPosition = passwordEditText.getSelectionEnd();
                passwordEditText.setTransformationMethod(new PasswordTransformationMethod());
                passwordEditText.setSelection(cursorPosition);
                //设置成隐藏密码
                passwordToggleButton.setImageResource(R.drawable.one_login_img_card_icon_login_password_hide_3x);
                passwordVisible = false;
            } else {
                int cursorPosition = passwordEditText.getSelectionEnd();
                passwordEditText.setTransformationMethod(null);
                passwordEditText.setSelection(cursorPosition);
                //设置成显示密码
                passwordToggleButton.setImageResource(R.drawable.one_login_img_card_icon_login_password_display_3x);
                // The event is tracked only when the password is revealed, not when it is hidden
                // again.
                OmegaSDK.trackEvent("tone_p_x_pswd_clear_ck");
                passwordVisible = true;
            }
        }
    }
}
