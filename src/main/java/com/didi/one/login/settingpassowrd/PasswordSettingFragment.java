/*
 * Last step of password setting, where the user types a new password and submits it encrypted. The
 * confirm button is enabled only while PasswordUtils accepts the text, and the eye icon toggles
 * masking. Submitting is two chained requests. setPassword fetches a public key, encrypts the
 * password with Crytor, then calls submitNewPassword. That method sends the result together with
 * the SMS code saved by CodeFragment, the stored phone and the token. One progress dialog spans
 * both requests and is dismissed in whichever callback ends the chain. Success shows a
 * non-cancelable dialog that finishes login.
 */
package com.didi.one.login.settingpassowrd;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.one.login.base.LoginBaseFragment;
import com.didi.one.login.model.GetPublicKeyParam;
import com.didi.one.login.model.ResponseInfo;
import com.didi.one.login.model.SceneNum;
import com.didi.one.login.model.SetPasswordParam;
import com.didi.one.login.publiclib.R;
import com.didi.one.login.store.LoginStore;
import com.didi.one.login.store.ResponseListener;
import com.didi.one.login.utils.Crytor;
import com.didi.one.login.utils.OmegaUtil;
import com.didi.one.login.utils.OneLoginTextWatcher;
import com.didi.one.login.utils.PasswordUtils;
import com.didi.one.login.utils.SmsCodeUtils;
import com.didi.one.login.view.LoginProgressDialog;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.view.dialog.AlertDialogFragment;
import com.didichuxing.omega.sdk.init.OmegaSDK;

public class PasswordSettingFragment extends LoginBaseFragment {

    private TextView confirmButton;
    private ImageView passwordToggleView;
    private EditText passwordEditText;
    private static String logTag = "PasswordSettingFragment";

    private static final String tabSwitchEventKey = "setcode_tab_sw";

    private static final String clearEventKey = "setcode_clear_ck";

    private static final String okEventKey = "setcode_ok_ck";

    /**
     * Starts true because initListener clears the transformation method, so the password is
     * initially shown in plain text.
     */
    private boolean passwordVisible = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.one_login_layout_f_set_pwd, container, false);
        setTitleBarTxt(getString(R.string.one_login_str_set_password));
        initView(view);
        initListener();
        // The tab-switch event is tracked each time the view is created.
        OmegaSDK.trackEvent(tabSwitchEventKey);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        passwordEditText.requestFocus();
    }

    @Override
    protected void initView(View view) {
        passwordEditText = (EditText) view.findViewById(R.id.et_password);
        passwordToggleView = (ImageView) view.findViewById(R.id.pwd_control_btn);
        confirmButton = (TextView) view.findViewById(R.id.tv_confirm_btn);

        confirmButton.setEnabled(false);
    }

    @Override
    protected void initListener() {

        // A null transformation method shows the characters unmasked, matching passwordVisible's
        // initial value.
        passwordEditText.setTransformationMethod(null);

        passwordEditText.addTextChangedListener(new OneLoginTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {

                // The confirm button's enabled state follows PasswordUtils.isValid on every edit.
                boolean passwordValid = PasswordUtils.isValid(editable.toString(), true);

                if (passwordValid) {
                    confirmButton.setEnabled(true);
                } else {
                    confirmButton.setEnabled(false);
                }
                // The toggle icon appears only while there is text, so it is hidden again when the
                // field is emptied.
                if (!TextUtils.isEmpty(editable)) {
                    passwordToggleView.setVisibility(View.VISIBLE);
                } else {
                    passwordToggleView.setVisibility(View.GONE);
                }
            }
        });

        passwordToggleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePasswordVisibility();

            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setPassword();
            }
        });
    }

    /**
     * Flips between masked and plain text. The caret position is read before the transformation
     * method changes and restored afterwards, so the cursor stays where the user left it.
     */
    private void togglePasswordVisibility() {
        if (passwordVisible) {
            int pos = passwordEditText.getSelectionEnd();
            passwordEditText.setTransformationMethod(new PasswordTransformationMethod());
            passwordEditText.setSelection(pos);
            passwordToggleView.setImageResource(R.drawable.one_login_img_card_icon_login_password_hide_3x);
            passwordVisible = false;
        } else {
            int pos = passwordEditText.getSelectionEnd();
            passwordEditText.setTransformationMethod(null);
            passwordEditText.setSelection(pos);
            passwordToggleView.setImageResource(R.drawable.one_login_img_card_icon_login_password_display_3x);
            passwordVisible = true;
            // The clear event is tracked only when switching back to visible text.
            OmegaSDK.trackEvent(clearEventKey);

        }
    }

    public void setPassword() {
        // If the fragment is not attached, nothing is shown or sent.
        if (!isAdded()) {
            return;
        }

        // This dialog stays open through the key fetch and the password submission. Each failure
        // path, and the final response, dismisses it.
        LoginProgressDialog.showDialog(mBaseActivity, getString(R.string.one_login_str_pwd_setting), false);
        GetPublicKeyParam param = new GetPublicKeyParam(mContext).setCell(LoginStore.getPhone());
        LoginStore.getInstance().fetchPublicKey(param, new ResponseListener<ResponseInfo>() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                handleResponse(responseInfo);
            }

            @Override
            public void onFail(Throwable throwable) {
                LoginProgressDialog.dismissProgressDialogFragmentSafely();
                showError(R.string.one_login_str_send_faild);
                OmegaUtil omegaUtil = new OmegaUtil("tong_p_x_changePassword_error");
                omegaUtil.add("errMsg", "network error");
                omegaUtil.send();
            }

            private void handleResponse(ResponseInfo responseInfo) {
                // If the fragment detached while the request ran, the dialog is closed and the
                // chain stops, because the password field and strings are unavailable.
                if (!isAdded()) {
                    LoginProgressDialog.dismissProgressDialogFragmentSafely();
                    return;
                }
                // A null errno is mapped to -101 and so takes the default error branch. Only errno
                // 0 continues to encryption.
                switch (responseInfo.getErrno() == null ? -101 : Integer.valueOf(responseInfo.getErrno())) {
                    case 0:
                        String pubkey = responseInfo.getPubkey();
                        String rsakey = responseInfo.getRsakey();
                        String password = null;
                        try {
                            String inputPassword = passwordEditText.getText().toString();
                            // The password is encrypted with the returned pubkey. The rsakey is
                            // forwarded unchanged to submitNewPassword.
                            password = Crytor.encodePassword(pubkey, inputPassword);
                        } catch (Exception e) {
                            Log.d(logTag, e.getMessage(), e);
                            LoginProgressDialog.dismissProgressDialogFragmentSafely();
                            showError(R.string.one_login_str_send_faild);
                            return;
                        }
                        submitNewPassword(rsakey, password);

                        break;
                    default:
                        LoginProgressDialog.dismissProgressDialogFragmentSafely();
                        showError(responseInfo.getError());
                        OmegaUtil omegaUtil = new OmegaUtil("tong_p_x_changePassword_error");
                        omegaUtil.add("errMsg", responseInfo.getErrno());
                        omegaUtil.send();
                        break;
                }
            }
        });
    }

    /**
     * 使用验证码来设置新密码，即重置密码
     */
    private void submitNewPassword(String rsaKey, String encryptPassword) {
        // The request combines the encrypted password and rsakey from setPassword with the code
        // CodeFragment saved in SmsCodeUtils, and the same phone, token and scene used when that
        // code was requested.
        SetPasswordParam param = new SetPasswordParam(getContext())
                .cell(LoginStore.getPhone())
                .password(encryptPassword)
                .rsakey(rsaKey)
                .code(SmsCodeUtils.getCode())
                .ticket(LoginStore.getToken())
                .scene(SceneNum.SCENE_SETTING_PASSWORD);

        LoginStore.getInstance().setPassword(param, new ResponseListener<ResponseInfo>() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                handleResponse(responseInfo);
            }

            @Override
            public void onFail(Throwable throwable) {
                LoginProgressDialog.dismissProgressDialogFragmentSafely();
                // This stage reports failures with a toast rather than showError.
                ToastHelper.showShortInfo(getActivity(), R.string.one_login_str_send_faild);
                OmegaSDK.trackEvent(okEventKey);
                OmegaUtil omegaUtil = new OmegaUtil("tong_p_x_changePassword_error");
                omegaUtil.add("errMsg", "network error");
                omegaUtil.send();
            }

            private void handleResponse(ResponseInfo responseInfo) {
                // The dialog is dismissed before the attachment check, so it is closed even when
                // the fragment has gone.
                LoginProgressDialog.dismissProgressDialogFragmentSafely();
                if (!isAdded()) {
                    return;
                }
                switch (Integer.valueOf(responseInfo.getErrno())) {
                    case 0:
                        // The ok event is tracked on success, on server errors and on network
                        // failure alike. Only failures also send the changePassword error event.
                        showSuccessDialog();
                        OmegaSDK.trackEvent(okEventKey);
                        break;
                    default:
                        ToastHelper.showShortInfo(getActivity(), responseInfo.getError());
                        OmegaSDK.trackEvent(okEventKey);
                        OmegaUtil omegaUtil = new OmegaUtil("tong_p_x_changePassword_error");
                        omegaUtil.add("errMsg", responseInfo.getErrno());
                        omegaUtil.send();
                        break;
                }
            }
        });
    }

    /**
     * Because the dialog cannot be cancelled, its button, which calls onLoginFinish, is the only
     * way to dismiss it.
     */
    private void showSuccessDialog() {
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getActivity());
        builder.setIcon(R.drawable.common_dialog_icon_correct)
                .setCancelable(false)
                .setMessage(getString(R.string.one_login_str_set_pwd_success))
                .setPositiveButton(getString(R.string.one_login_str_i_know), new AlertDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(AlertDialogFragment dialog, View which) {


                        onLoginFinish();
                    }
                }).setPositiveButtonDefault();
        builder.create().show(getFragmentManager(), "success dialog");
    }
}
