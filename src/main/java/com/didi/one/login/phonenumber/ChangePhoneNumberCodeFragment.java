/*
 * Collects the code sent to the new phone number, offers a resend after a 60-second countdown, and
 * confirms the change. onActivityCreated starts the countdown and, if the arguments request it,
 * shows a voice-code dialog whose OK resends with type 1. A completed entry goes to verifyCode,
 * which posts the old cell, the encoded new cell, the token and a force flag through
 * LoginStore.changePhoneNumberVerify. On success the new number and country are stored locally,
 * and a dialog returns a result through ChangePhoneNumberActivity. On errno -523 or -525 the user
 * may resubmit lastCode with force set to true. Resends go through sendCode, which restarts the
 * timer and returns to the captcha step on errno 1003.
 */
package com.didi.one.login.phonenumber;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.one.login.base.LoginBaseFragment;
import com.didi.one.login.card.view.component.CardCodeInputView;
import com.didi.one.login.model.PostChangePhoneNumberVerify;
import com.didi.one.login.model.ResponseInfo;
import com.didi.one.login.publiclib.R;
import com.didi.one.login.store.CountryManager;
import com.didi.one.login.store.LoginStore;
import com.didi.one.login.utils.KeyboardHelper;
import com.didi.one.login.utils.OmegaUtil;
import com.didi.one.login.utils.PhoneUtils;
import com.didi.one.login.utils.SignatureHelper;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.view.dialog.AlertController;
import com.didi.sdk.view.dialog.AlertDialogFragment;
import com.didi.sdk.view.dialog.ProgressDialogFragment;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class ChangePhoneNumberCodeFragment extends LoginBaseFragment {

    private TextView phoneNumberText;
    private TextView retryText;

    private CardCodeInputView codeInput;

    private ResendCountDownTimer countDownTimer = null;

    private String countryCode;

    /**
     * Total countdown length in milliseconds; the timer ticks every 1000 ms, so the label counts
     * down from 60.
     */
    private long countdownMillis = 60 * 1000;
    /**
     * Holds the most recently completed entry so the continue button in showChangeAlertDialog can
     * resubmit it with force set to true.
     */
    private String lastCode;

    /**
     * A single dialog instance is reused for every verification; it is shown before each request
     * and dismissed when the response arrives.
     */
    private ProgressDialogFragment progressDialog = new ProgressDialogFragment();
    /**
     * The send type of the last resend; the retry button repeats it. It starts at 0 and becomes 1
     * once a voice resend has been made.
     */
    private int verifyType = 0;
    /**
     * Argument keys read in onActivityCreated: a flag for the voice-code prompt and the message
     * text to show in it.
     */
    public static final String KEY_SHOW_VOICE_DIAL = "key_show_voice_dial";
    public static final String KEY_VOICE_DIAL_CONTENT = "key_voice_dial_content";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.one_login_layout_f_code_change_phone, container, false);
        // title set code sent to phone
        setTitleBarTxt(getString(R.string.one_login_str_input_code));

        initView(view);
        initListener();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same focus-and-keyboard step as the captcha page, with a 200 ms delay instead.
        codeInput.setFocus(1);
        codeInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardHelper.showInputMethod(mContext, codeInput);
            }
        }, 200);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The countdown starts as soon as the page appears, so the retry label stays disabled for
        // the first 60 seconds.
        startCountDown();
        // 语音验证码提示
        Bundle transferData = getArguments();
        if (transferData != null) {
            if (isAdded()) {
                boolean isShowVoice = transferData.getBoolean(KEY_SHOW_VOICE_DIAL, false);
                String content = transferData.getString(KEY_VOICE_DIAL_CONTENT);
                // When the flag is true, showErrorDialog shows the given text, and its OK button
                // requests a voice code.
                if (isShowVoice) {
                    showErrorDialog(content);
                }
            }
        }
    }

    @Override
    protected void initView(View view) {

        // tips text
        phoneNumberText = (TextView) view.findViewById(R.id.login_phone_number);
        // retry text
        retryText = (TextView) view.findViewById(R.id.login_retry);
        // The hint shows the new number as entered, without the country code.
        phoneNumberText.setText(getString(R.string.one_login_str_send_finish, PhoneUtils.getChangePhoneNumber()));
        codeInput = (CardCodeInputView) view.findViewById(R.id.code_input);

        codeInput.setFocus(1);
        // Uses the same rule as the captcha page: the selected country code, overridden by a
        // temporary country if one is set. The code prefixes the number in both sendCode and
        // verifyCode.
        countryCode = CountryManager.getInstance().getelectSCountryCode(getContext());
        if (CountryManager.getInstance().getTemporaryCountry() != null) {
            countryCode = CountryManager.getInstance().getTemporaryCountry().code;
        }
    }

    @Override
    protected void initListener() {
        codeInput.setInputCompleteListener(new CardCodeInputView.InputCompleteListener() {
            @Override
            public void onInputComplete(String code) {
                // Each completed entry starts its own verification; unlike the captcha page, there
                // is no in-flight guard here.
                lastCode = code;
                verifyCode(code, false);
            }
        });
        retryText.setOnClickListener(retryClickListener);
    }

    private void startCountDown() {
        // The timer is created on first use and then reused; start() restarts its 60-second run.
        if (countDownTimer == null) {
            countDownTimer = new ResendCountDownTimer(countdownMillis, 1000, this);
        }
        countDownTimer.start();
    }

    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sendCode(verifyType);
        }
    };

    private View.OnClickListener voiceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sendCode(1);
        }
    };

    /**
     * Holds the fragment only through a WeakReference, so a running timer does not keep a
     * destroyed fragment reachable. Each callback first checks that the fragment still exists, is
     * added and has its retry label.
     */
    private static class ResendCountDownTimer extends CountDownTimer {
        WeakReference<ChangePhoneNumberCodeFragment> fragmentRef;

        public ResendCountDownTimer(long millisInFuture, long countDownInterval, ChangePhoneNumberCodeFragment action) {
            super(millisInFuture, countDownInterval);
            fragmentRef = new WeakReference<>(action);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            ChangePhoneNumberCodeFragment fragment = fragmentRef != null ? (ChangePhoneNumberCodeFragment) fragmentRef
                    .get() : null;
            if (fragment != null && fragment.isAdded() && fragment.retryText != null) {
                fragment.retryText.setEnabled(false);
                // The cast applies before the division, so 60000 ms shows 60 and 59400 ms shows
                // 59.
                fragment.retryText.setText(String.format(fragment.getResources().getString(
                        R.string.one_login_str_resend_str2), (int) millisUntilFinished / 1000));
                // During the countdown the label is disabled and gray; onFinish re-enables it with
                // a dark-gray color and the retry text.
                fragment.retryText.setTextColor(fragment.getResources().getColor(R.color.one_login_color_setting_item_gray));
            }
        }

        @Override
        public void onFinish() {
            ChangePhoneNumberCodeFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isAdded() && fragment.retryText != null) {
                fragment.retryText.setEnabled(true);
                fragment.retryText.setText(fragment.getString(R.string.one_login_str_send_retry));
                fragment.retryText.setTextColor(fragment.getResources().getColor(R.color.one_login_color_dark_gray));
            }
        }
    }

    private void sendCode(int verifyType) {
        // Stored so that a later tap on the retry label repeats the same send type.
        this.verifyType = verifyType;
        if (countDownTimer == null) {
            countDownTimer = new ResendCountDownTimer(countdownMillis, 1000, this);
        } else {
            // Calling onTick directly with the full duration disables the label and shows 60 at
            // once, before the restarted timer delivers its first tick.
            countDownTimer.onTick(countdownMillis);
        }
        countDownTimer.start();
        if (getActivity()!=null) {
            // No captcha is sent here, only the number with its prefix and the send type (0 by
            // default, 1 for voice).
            LoginStore.getInstance().changePhoneNumber(getActivity(), countryCode + PhoneUtils.getChangePhoneNumber(), verifyType, null, new RpcService.Callback() {
                @Override
                public void onSuccess(Object o) {
                    handleResponse((ResponseInfo) o);
                }

                public void handleResponse(ResponseInfo obj) {
                    if (!isAdded()) {
                        return;
                    }
                    if (obj == null) {
                        ToastHelper.showShortError(getActivity(), getString(R.string.one_login_str_setvice_wander_tip));
                        return;
                    }

                    String errnoStr = obj.getErrno();
                    int errno = Integer.parseInt(errnoStr);
                    switch (errno) {
                        case 0:
                            // On success the countdown is restarted once more from the full 60
                            // seconds.
                            startCountDown();
                            break;
                        // On 1002 the server message is shown in the dialog whose OK requests a
                        // voice code.
                        case 1002:
                            showErrorDialog(obj.getError());
                            break;
                        // On 1003 the flow returns to the captcha page (step 12) so a new image
                        // answer can be given.
                        case 1003:
                            transform(13, 12, null);
                            break;
                        // Any other errno is ignored with no message, and the countdown keeps
                        // running.
                        default:
                            break;
                    }
                }

                @Override
                public void onFailure(IOException e) {
                    if (isAdded()) {
                        ToastHelper.showShortError(getActivity(), getString(R.string.one_login_str_setvice_wander_tip));
                    }
                }
            });
        }
    }

    private void verifyCode(String code, boolean force) {
        // The request body holds the code, the stored old cell, the new cell encoded by
        // SignatureHelper with its country prefix, the stored token, and force as the text "true"
        // or "false".
        PostChangePhoneNumberVerify changePhoneNumberVerify = new PostChangePhoneNumberVerify(getContext());
        changePhoneNumberVerify.code = code;
        changePhoneNumberVerify.oldCell = LoginStore.getPhone();
        changePhoneNumberVerify.newCell = SignatureHelper.encode(countryCode + PhoneUtils.getChangePhoneNumber());
        changePhoneNumberVerify.ticket = LoginStore.getToken();
        changePhoneNumberVerify.force = String.valueOf(force);

        progressDialog.setContent(getString(R.string.one_login_str_captcha_verifying), false);
        // The dialog is dismissed in handleResponse or onFailure only while the fragment is still
        // added.
        progressDialog.show(getFragmentManager(), "changePhoneNumber");
        LoginStore.getInstance().changePhoneNumberVerify(changePhoneNumberVerify, new RpcService.Callback() {
            @Override
            public void onSuccess(Object o) {
                handleResponse((ResponseInfo) o);
            }

            public void handleResponse(ResponseInfo obj) {
                if (!isAdded()) {
                    return;
                }
                progressDialog.dismiss();
                if (obj == null) {
                    ToastHelper.showShortError(getActivity(), getString(R.string.one_login_str_setvice_wander_tip));
                    return;
                }

                String errnoStr = obj.getErrno();

                int errno = Integer.parseInt(errnoStr);
                switch (errno) {
                    // On -523 or -525 the user chooses between cancelling, which finishes the
                    // activity, and continuing, which resubmits lastCode with force set to true.
                    case -525:
                    case -523:
                        showChangeAlertDialog(obj.getError());
                        break;
                    case 0:
                        //更新本地cell存储情况
                        PhoneUtils.updatePhoneFromSPF(mContext);
                        PhoneUtils.savePhone(PhoneUtils.getChangePhoneNumber(), mContext);
                        if (CountryManager.getInstance().getTemporaryCountry() != null) {
                            CountryManager.getInstance().setSelectContry(mContext, CountryManager.getInstance().getTemporaryCountry());
                        }
                        LoginStore.setPhone(PhoneUtils.getChangePhoneNumber());
                        // 新手机号绑定成功
                        showSuccessDialog(PhoneUtils.getChangePhoneNumber());
                        break;
                    // A wrong code shows the server message only when it is not empty, then clears
                    // the boxes so a new code can be typed.
                    case -302:
                        if (!TextUtils.isEmpty(obj.getError())) {
                            ToastHelper.showShortError(getActivity(), obj.getError());
                        }
                        codeInput.clearCode();
                        break;
                    default:
                        ToastHelper.showShortError(getActivity(), obj.getError());
                        break;
                }

                // Analytics status is 1 on success, 0 for errno -527 and -1 for any other error.
                // Every non-zero errno also sends the error event with the number itself.
                OmegaUtil addImpStatus = new OmegaUtil("chphone_next_ck");
                int errCode = Integer.parseInt(errnoStr);
                if (errCode == 0) {
                    addImpStatus.add("status", 1).send();
                } else {
                    new OmegaUtil("tong_p_x_changePhone_error")
                            .add("errMsg", "" + errCode)
                            .send();
                    if (errCode == -527) {
                        addImpStatus.add("status", 0).send();
                    } else {
                        addImpStatus.add("status", -1).send();
                    }
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (isAdded()) {
                    progressDialog.dismiss();
                    ToastHelper.showShortError(getActivity(), getString(R.string.one_login_str_setvice_wander_tip));
                    new OmegaUtil("tong_p_x_changePhone_error")
                            .add("errMsg", "network error")
                            .send();
                }
            }
        });
    }

    /**
     * 成功之后显示对话框,确定之后返回上级页面
     *
     * @param phoneNumber
     */
    public void showSuccessDialog(String phoneNumber) {

        // The dialog cannot be cancelled, so the user has to confirm. Confirming calls
        // setResultBack, which requires the host activity to be a ChangePhoneNumberActivity,
        // because the cast would fail otherwise.
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(mContext);
        builder.setIcon(AlertController.IconType.RIGHT);
        builder.setTitle(getString(R.string.one_login_change_phonenumber_successed));
        builder.setMessage(getString(R.string.one_login_bind_phonenumber_is, phoneNumber));
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.one_login_str_confirm), new AlertDialogFragment.OnClickListener() {
            @Override
            public void onClick(AlertDialogFragment dialog, View which) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                ((ChangePhoneNumberActivity)getActivity()).setResultBack();
            }
        });
        builder.setPositiveButtonDefault();
        AlertDialogFragment dialog = builder.create();
        dialog.show(mBaseActivity.getSupportFragmentManager(), null);
    }

    /**
     * The dialog can be cancelled, so backing out sends nothing; OK dismisses it and requests a
     * voice code (type 1), which also restarts the countdown.
     */
    private void showErrorDialog(String message) {
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(mContext);
        builder.setIcon(AlertController.IconType.INFO);
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setPositiveButton(getString(R.string.one_login_ok), new AlertDialogFragment.OnClickListener() {
            @Override
            public void onClick(AlertDialogFragment dialog, View which) {
                if (dialog != null) {
                    dialog.dismiss();
                }

                sendCode(1);
            }
        });
        AlertDialogFragment dialog = builder.create();
        dialog.show(mBaseActivity.getSupportFragmentManager(), null);
    }

    /**
     * 还是取消弹窗
     *
     * @param message 提示
     */
    public void showChangeAlertDialog(String message) {
        // Cancel dismisses the dialog and finishes the host activity; continue repeats verifyCode
        // with lastCode and force set to true.
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(mContext);
        builder.setIcon(AlertController.IconType.INFO);
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setNegativeButton(getString(R.string.one_login_str_cancel), new AlertDialogFragment.OnClickListener() {
            @Override
            public void onClick(AlertDialogFragment dialog, View which) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                mBaseActivity.finish();
            }
        });
        builder.setPositiveButton(getString(R.string.one_login_goon), new AlertDialogFragment.OnClickListener() {
            @Override
            public void onClick(AlertDialogFragment dialog, View which) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                verifyCode(lastCode, true);
            }
        });
        builder.setPositiveButtonDefault();
        AlertDialogFragment dialog = builder.create();
        dialog.show(mBaseActivity.getSupportFragmentManager(), null);
    }

}
