/*
 * Verification-code step of password setting. It sends an SMS code to the stored phone, runs a
 * resend countdown, and verifies the entered code before moving on. initData builds a 60-second
 * TimerCount, whose callbacks (onTick, onFinish) drive the send button's label and enabled state.
 * A verified code is kept in SmsCodeUtils, where PasswordSettingFragment's submitNewPassword reads
 * it back. resendPending links onFinish to the next successful send so that the analytics event
 * distinguishes a first send from a resend.
 */
package com.didi.one.login.settingpassowrd;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.didi.one.login.base.LoginBaseFragment;
import com.didi.one.login.model.GetCodeParam;
import com.didi.one.login.model.ResponseInfo;
import com.didi.one.login.model.SceneNum;
import com.didi.one.login.model.SmsVerifyParam;
import com.didi.one.login.publiclib.R;
import com.didi.one.login.store.LoginStore;
import com.didi.one.login.store.ResponseListener;
import com.didi.one.login.utils.OmegaUtil;
import com.didi.one.login.utils.OneLoginTextWatcher;
import com.didi.one.login.utils.PhoneUtils;
import com.didi.one.login.utils.SmsCodeUtils;
import com.didi.one.login.utils.TimerCount;
import com.didi.one.login.view.LoginProgressDialog;
import com.didichuxing.omega.sdk.init.OmegaSDK;

public class CodeFragment extends LoginBaseFragment implements TimerCount.TimerListener {

    private TextView nextButton;
    private TextView sendCodeView;
    private TextView tipView;
    private EditText codeEditText;

    private TimerCount timer;

    /**
     * A 60 000 ms countdown ticking every 1000 ms gives about sixty onTick calls before onFinish.
     */
    private static long countdownMillis = 1000L * 60;
    private static long tickIntervalMillis = 1000;

    private static final String getCodeEventKey = "vercode_get_ck";
    private static final String resendCodeEventKey = "vercode_resend_ck";
    private static final String nextCodeEventKey = "vercode_next_ck";

    /**
     * Set by onFinish and consumed by the next successful send, so only a send made after a
     * completed countdown omits the "status" field.
     */
    private boolean resendPending = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = (View) inflater.inflate(R.layout.one_login_layout_f_code_mp, container, false);

        initView(view);
        initListener();

        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        codeEditText.requestFocus();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops pending ticks so onTick and onFinish do not keep firing after the views are gone.
        // The timer itself is created in initData.
        timer.cancel();
    }

    @Override
    protected void initData() {
        super.initData();
        timer = new TimerCount(countdownMillis, tickIntervalMillis, this);

    }

    @Override
    protected void initView(View view) {
        setTitleBarTxt(getResources().getString(R.string.one_login_str_safety_verify));

        tipView = (TextView) view.findViewById(R.id.tv_tip);
        sendCodeView = (TextView) view.findViewById(R.id.tv_send_code);
        nextButton = (TextView) view.findViewById(R.id.tv_next_btn);
        codeEditText = (EditText) view.findViewById(R.id.et_code);

        String phone = LoginStore.getPhone();
        // The tip shows the stored phone with its middle digits masked.
        phone = PhoneUtils.hideMiddleDigital(phone);
        tipView.setText(String.format(getString(R.string.one_login_str_input_code_mp), phone));
        // Stays disabled until the text watcher sees exactly four characters.
        nextButton.setEnabled(false);
    }

    @Override
    protected void initListener() {
        codeEditText.addTextChangedListener(new OneLoginTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {

                String inputStr = editable.toString();

                // Exactly four characters enables next: "123" and "12345" leave it disabled, while
                // "1234" enables it.
                if (TextUtils.isEmpty(editable) || inputStr.length() != 4) {
                    nextButton.setEnabled(false);
                } else {
                    nextButton.setEnabled(true);
                }
            }
        });

        sendCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendVerificationCode();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitCode();
            }
        });
    }

    private void submitCode() {
        OmegaSDK.trackEvent(nextCodeEventKey);

        String inputCodeStr = codeEditText.getText().toString();
        // An empty field returns silently, with no dialog and no request.
        if (!TextUtils.isEmpty(inputCodeStr)) {
            // Saved before verifying, because PasswordSettingFragment sends this same code with
            // the new password.
            SmsCodeUtils.setCode(inputCodeStr);
            LoginProgressDialog.showDialog(mBaseActivity, getString(R.string.one_login_str_checking_please_wait), false);
            SmsVerifyParam param = new SmsVerifyParam(getContext())
                    .cell(LoginStore.getPhone())
                    .scene(SceneNum.SCENE_SETTING_PASSWORD)
                    .ticket(LoginStore.getToken())
                    .code(inputCodeStr);

            LoginStore.getInstance().smsVerify(param, new ResponseListener<ResponseInfo>() {
                @Override
                public void onSuccess(ResponseInfo responseInfo) {
                    handleResponse(responseInfo);
                }

                @Override
                public void onFail(Throwable throwable) {
                    LoginProgressDialog.dismissProgressDialogFragmentSafely();
                    showError(R.string.one_login_str_net_work_fail);
                }

                private void handleResponse(ResponseInfo responseInfo) {
                    LoginProgressDialog.dismissProgressDialogFragmentSafely();
                    // errno 0 moves on, and any other value shows the server's error. For -302 the
                    // input is also cleared so a fresh code can be typed.
                    int errno = Integer.parseInt(responseInfo.getErrno());
                    if (errno == 0) {
                        // 跳转到输入密码页
                        transform(10, 9, null);
                    } else if (errno == -302) {
                        codeEditText.setText(null);
                        showError(responseInfo.getError());
                    } else {
                        showError(responseInfo.getError());
                    }
                }
            });
        }
    }

    /**
     * The button is disabled and the countdown started before the request, so the button stays
     * locked for the full 60 seconds even if sending fails. Any previously typed code is cleared.
     */
    private void sendVerificationCode() {
        sendCodeView.setEnabled(false);
        timer.start();
        codeEditText.setText(null);
        LoginProgressDialog.showDialog(mBaseActivity, getString(R.string.one_login_str_code_sending), false);
        GetCodeParam param = new GetCodeParam(getContext(), LoginStore.getPhone(), 0, LoginStore.getToken(), SceneNum.SCENE_SETTING_PASSWORD);
        LoginStore.getInstance().fetchSMSCode(param, true, new ResponseListener<ResponseInfo>() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                handleResponse(responseInfo);

            }

            @Override
            public void onFail(Throwable throwable) {
                LoginProgressDialog.dismissProgressDialogFragmentSafely();
                showError(R.string.one_login_str_net_work_fail);
                new OmegaUtil(getCodeEventKey).add("status", 0).send();
            }

            private void handleResponse(ResponseInfo responseInfo) {
                LoginProgressDialog.dismissProgressDialogFragmentSafely();
                // Any errno other than "0" is treated as a failure, and the get-code event is
                // logged with status 0, as in onFail.
                if (!"0".equals(responseInfo.getErrno())) {
                    showError(responseInfo.getError());
                    new OmegaUtil(getCodeEventKey).add("status", 0).send();
                    return;
                }
                OmegaUtil omegaUtil = new OmegaUtil(resendCodeEventKey);
                // First send: resendPending is false, so the event carries status 1. After a
                // countdown finishes, resendPending is true, and the next successful send clears
                // it and sends the event without status.
                if (resendPending) {
                    resendPending = false;
                } else {
                    omegaUtil.add("status", 1);
                }
                omegaUtil.send();
            }
        });
    }

    /**
     * 重新请求验证码的倒计时
     */
    @Override
    public void onTick(long millisUntilFinished) {
        // Skipped when the fragment is detached, since getString needs a context. Seconds use
        // integer division, e.g. 59 999 ms shows 59.
        if (isAdded()) {
            String text = String.format(getString(R.string.one_login_str_resend_str2), millisUntilFinished / 1000);
            sendCodeView.setTextColor(Color.rgb(204, 204, 204));
            sendCodeView.setText(text);
        }
    }

    @Override
    public void onFinish() {
        if (isAdded()) {
            sendCodeView.setEnabled(true);
            sendCodeView.setTextColor(Color.rgb(102, 102, 102));
            sendCodeView.setText(getString(R.string.one_login_str_send_retry));
            // Re-enables sending and marks the next successful send as a resend for analytics.
            resendPending = true;
        }
    }

}
