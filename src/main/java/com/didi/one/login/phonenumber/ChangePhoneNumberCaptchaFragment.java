/*
 * Shows an image captcha in the change-phone flow and submits the typed answer to request a code
 * for the new number. initView works out the country code, builds the phone string and loads the
 * captcha image. When the input view reports a complete entry, verifyCaptcha calls
 * LoginStore.changePhoneNumber with verify type 0 and routes on the errno it gets back. The
 * verifying flag blocks a second request until a response or a network failure clears it. On
 * success the flow moves on with transform(12, 13, null); a wrong answer fetches a new image.
 */
package com.didi.one.login.phonenumber;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.one.login.base.LoginBaseFragment;
import com.didi.one.login.card.view.component.CardCodeInputView;
import com.didi.one.login.model.ResponseInfo;
import com.didi.one.login.publiclib.R;
import com.didi.one.login.store.CountryManager;
import com.didi.one.login.store.LoginStore;
import com.didi.one.login.utils.KeyboardHelper;
import com.didi.one.login.utils.OmegaUtil;
import com.didi.one.login.utils.PhoneUtils;
import com.didi.one.login.view.CaptchaImageView;
import com.didi.one.login.view.LoginProgressDialog;
import com.didi.sdk.util.ToastHelper;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;

public class ChangePhoneNumberCaptchaFragment extends LoginBaseFragment {

    // 图片验证码
    private CaptchaImageView captchaImage;
    private CardCodeInputView codeInput;

    private String countryCode;

    /**
     * Set in onInputComplete before the request and cleared at the start of handleResponse and
     * onFailure, so repeated completions while a request is pending send nothing.
     */
    private boolean verifying = false;// 正在验证

    /**
     * When the captcha image is refreshed, the typed characters are cleared so they are not
     * matched against the new image.
     */
    private CaptchaImageView.OnRefreshListener refreshListener = new CaptchaImageView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            codeInput.clearCode();
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.one_login_layout_f_change_phonenumber_captcha, container, false);
        initView(view);
        initListener();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focuses the first input box and opens the soft keyboard 300 ms later through a runnable
        // posted on the input view.
        codeInput.setFocus(1);
        codeInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardHelper.showInputMethod(mContext, codeInput);
            }
        }, 300);
    }

    @Override
    protected void initView(View view) {
        setTitleBarTxt(getString(R.string.one_login_str_input_photo_code));

        mErrorTv = (TextView) view.findViewById(R.id.txt_err_pop);

        codeInput = (CardCodeInputView) view.findViewById(R.id.captcha_input);
        captchaImage = (CaptchaImageView) view.findViewById(R.id.captcha_image);

        codeInput.setFocus(1);
        captchaImage.setRefreshVisible();
        String phone = PhoneUtils.getChangePhoneNumber();
        // A temporary country, when one is set, overrides the selected country code for both the
        // image request and the verification request.
        countryCode = CountryManager.getInstance().getelectSCountryCode(getContext());
        if (CountryManager.getInstance().getTemporaryCountry() != null) {
            countryCode = CountryManager.getInstance().getTemporaryCountry().code;
        }

        // For "+86" the captcha image gets the bare number; any other code is prefixed, so "+1"
        // and "5551234" become "+15551234".
        phone = "+86".equals(countryCode) ? phone : countryCode + phone;
        captchaImage.setPhone(phone);
        captchaImage.getCaptcha();
        captchaImage.setRefreshListener(refreshListener);
    }

    @Override
    protected void initListener() {
        codeInput.setInputCompleteListener(new CardCodeInputView.InputCompleteListener() {

            @Override
            public void onInputComplete(String code) {
                if (!verifying) {
                    verifying = true;
                    verifyCaptcha(code);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the captcha bitmap together with the view that displays it.
        captchaImage.recycleBitmap();
    }

    private void verifyCaptcha(String captcha) {
        if (TextUtils.isEmpty(captcha)) {
            ToastHelper.showShortError(getActivity(), R.string.one_login_str_code_complete);
            return;
        }
        LoginProgressDialog.showDialog(mBaseActivity, getString(R.string.one_login_str_captcha_verifying), false);
        // Verify type 0 together with the captcha answer asks the server to send a code to the new
        // number. Here the country code is always prefixed, even for "+86".
        LoginStore.getInstance().changePhoneNumber(getActivity(), countryCode + PhoneUtils.getChangePhoneNumber(), 0, captcha, new RpcService.Callback() {
            @Override
            public void onSuccess(Object o) {
                handleResponse((ResponseInfo) o);
            }

            public void handleResponse(ResponseInfo obj) {
                verifying = false;
                // The verifying flag is cleared first, so a detached fragment returns without
                // touching its views or the dialog.
                if (!isAdded()) {
                    return;
                }
                if (obj == null) {
                    LoginProgressDialog.dismissProgressDialogFragmentSafely();
                    ToastHelper.showShortError(getActivity(), getString(R.string.one_login_str_setvice_wander_tip));
                    return;
                }
                LoginProgressDialog.dismissProgressDialogFragmentSafely();

                String errnoStr = obj.getErrno();
                // The errno must be numeric text, because Integer.parseInt throws on anything
                // else.
                int errno = Integer.parseInt(errnoStr);
                switch (errno) {
                    // Shows the server message, reports the error event, and finishes the host
                    // activity after 1000 ms if the fragment is still attached by then.
                    case -535: // 提示后关闭页面
                        ToastHelper.showShortError(getActivity(), obj.getError());
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() != null) {
                                    getActivity().finish();
                                }
                            }
                        }, 1000);
                        new OmegaUtil("tong_p_x_changePhone_error")
                                .add("errMsg", "" + obj.getError())
                                .send();
                        break;
                    case 0:
                        ToastHelper.showShortInfo(mContext, R.string.one_login_str_send_already);
                        goToNextStep();
                        break;
                    // On -310 the server message is shown, but the flow still advances to the code
                    // step, the same as on 0.
                    case -310:
                        ToastHelper.showShortError(getActivity(), obj.getError());
                        goToNextStep();
                        break;
                    // Both -302 and 2002 count as a wrong captcha: an inline error is shown and a
                    // fresh image is requested.
                    case -302: // 验证码错误
                    case 2002:
                        showError(R.string.one_login_str_verify_code_error);
                        captchaImage.getCaptcha();
                        break;
                    default:
                        ToastHelper.showShortError(getActivity(), obj.getError());
                        break;
                }
            }

            @Override
            public void onFailure(IOException e) {
                verifying = false;
                // A network failure shows the inline error and a toast, then reports "network
                // error" to analytics.
                showError(R.string.one_login_str_verify_code_error);
                LoginProgressDialog.dismissProgressDialogFragmentSafely();
                ToastHelper.showShortError(mContext, R.string.one_login_str_net_work_fail);
                new OmegaUtil("tong_p_x_changePhone_error")
                        .add("errMsg", "network error")
                        .send();
            }
        });
    }

    private void goToNextStep() {
        // Step 12 is this captcha page and 13 is the SMS-code page; on errno 1003 the code page
        // goes back with transform(13, 12, null).
        transform(12, 13, null);
    }

}
