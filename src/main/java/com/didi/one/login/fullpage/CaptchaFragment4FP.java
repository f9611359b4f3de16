/*
 * Shows a captcha image for the current phone, waits for the user to fill the code input, and
 * sends the code to LoginStore for verification while a progress dialog is up. The verifying flag
 * blocks duplicate submissions and is reset on every exit path of verifyCaptcha and its callbacks.
 * On success it clears the input, forwards the fragment messenger and moves on with transform(5,
 * nextState, bundle). On a server error it shows the message and loads a fresh captcha. nextState
 * comes from the "key_next_state" argument, read in onActivityCreated, which runs after initView
 * has already requested the first captcha.
 */
package com.didi.one.login.fullpage;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.one.login.base.LoginBaseFragment;
import com.didi.one.login.model.CaptchaVerifyParam;
import com.didi.one.login.model.ResponseInfo;
import com.didi.one.login.publiclib.R;
import com.didi.one.login.store.LoginStore;
import com.didi.one.login.store.ResponseListener;
import com.didi.one.login.utils.PhoneUtils;
import com.didi.one.login.view.CaptchaImageView;
import com.didi.one.login.view.CodeInputView;
import com.didi.one.login.view.LoginProgressDialog;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class CaptchaFragment4FP extends LoginBaseFragment {
    public static final String TAG = "CaptchaFragment4FP";

    private CodeInputView codeInput;
    private TextView captchaRefresh;

    /**
     * Set when a complete code is submitted and cleared on every return path, so input-complete
     * events that arrive while a request is in flight are ignored.
     */
    private boolean verifying = false;
    /**
     * Only the values 1 and 3 lead anywhere after a successful verification; any other value
     * leaves the user on this page with the input cleared.
     */
    private int nextState;
    private CaptchaImageView captchaImage;

    /**
     * Set in onAttach and consumed in onCreateView, so the slide-in plays once per attach and not
     * when the view is rebuilt from the back stack.
     */
    private boolean needsEntranceAnim = false;

    @Override
    public void onAttach(Context context) {
        Log.d(TAG, "onAttach");
        super.onAttach(context);
        needsEntranceAnim = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        setTitleBarLeftVisibility(View.VISIBLE);
        View layout = inflater.inflate(R.layout.one_login_layout_f_captcha_full_page, container, false);
        initView(layout);
        initListener();
        if (needsEntranceAnim) {
            needsEntranceAnim = false;
            List<View> sections = new ArrayList<>();
            sections.add(layout.findViewById(R.id.rl_section1));
            sections.add(layout.findViewById(R.id.rl_section2));
            sections.add(layout.findViewById(R.id.rl_section3));
            sections.add(layout.findViewById(R.id.rl_section4));
            startRightEntranceAnm(sections, null);
        }
        return layout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        // Bundle.getInt returns 0 when the key is absent, which matches neither success branch.
        nextState = args.getInt("key_next_state");
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView");
        super.onDestroyView();
        // Releases the captcha bitmap with the view; initView requests a new captcha if the view
        // is created again.
        captchaImage.recycleBitmap();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Re-applies the focus that initView set, after the framework has restored the views'
        // saved state.
        codeInput.setFocus(1);
    }

    @Override
    protected void initView(View view) {
        mErrorTv = (TextView) view.findViewById(R.id.tv_error);
        captchaImage = (CaptchaImageView) view.findViewById(R.id.captcha_image);
        codeInput = (CodeInputView) view.findViewById(R.id.captcha_input);
        captchaRefresh = (TextView) view.findViewById(R.id.tv_captcha_refresh);

        captchaImage.setIsFullScreenLogin(1);
        // For any country code other than "+86" the code is prefixed, e.g. "+1" and "5551234" give
        // "+15551234"; for "+86" the bare number is used.
        String phone = PhoneUtils.getNormalPhone();
        if (!"+86".equals(PhoneUtils.getECountryCode(getContext()))) {
            phone = PhoneUtils.getECountryCode(getContext()) + phone;
        }
        captchaImage.setPhone(phone);
        captchaImage.getCaptcha();

        codeInput.setFocus(1);
    }

    @Override
    protected void initListener() {
        codeInput.setInputCompleteListener(new CodeInputView.InputCompleteListener() {
            @Override
            public void onInputComplete(String code) {
                // A second completion event during a request is dropped instead of starting a
                // parallel verification.
                if (!verifying) {
                    verifying = true;
                    verifyCaptcha(code);
                }
            }
        });

        captchaRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                captchaImage.getCaptcha();
            }
        });
    }

    private void verifyCaptcha(String captcha) {
        // Both early returns reset verifying so the next completed input can try again.
        if (!Utils.isNetworkConnected(mContext)) {
            ToastHelper.showShortInfo(mContext, R.string.one_login_str_net_work_fail);
            verifying = false;
            return;
        }
        if (!isAdded()) {
            verifying = false;
            return;
        }

        LoginProgressDialog.showDialog(
                getActivity(), getString(R.string.one_login_str_captcha_verifying), false);

        // True only for state 1; passed with the phone and code when the request parameters are
        // built.
        boolean isL = 1 == nextState;
        CaptchaVerifyParam param = CaptchaVerifyParam.buildCaptchaVerifyParam(mContext,
                PhoneUtils.getNormalPhone(), captcha, isL, 0);
        LoginStore.getInstance().verifyCaptcha(param, new ResponseListener<ResponseInfo>() {
            @Override
            public void onSuccess(ResponseInfo info) {
                // The dialog is dismissed before the isAdded check so it does not stay on screen
                // after the fragment is detached.
                LoginProgressDialog.dismissProgressDialogFragmentSafely();
                if (!isAdded()) {
                    verifying = false;
                    return;
                }
                Log.d(TAG, "startVerify onSuccess: " + info);
                // errno arrives as a numeric string; 0 means the captcha was accepted.
                int errno = Integer.parseInt(info.getErrno());
                verifying = false;
                if (errno == 0) {
                    hideError();
                    codeInput.clearCode();
                    Bundle bundle = new Bundle();
                    // put messenger
                    bundle.putSerializable("key_fragment_messenger", mFragmentMessenger);
                    if (nextState == 1) {
                        ToastHelper.showShortInfo(mContext, R.string.one_login_str_send_already);
                        transform(5, nextState, bundle);
                    } else if (nextState == 3) {
                        // Tells the state-3 page to log in with the password automatically.
                        bundle.putBoolean("key_auto_login_by_pw", true);
                        transform(5, nextState, bundle);
                    }
                } else {
                    codeInput.clearCode();
                    showError(info.getError());
                    // A failed attempt always loads a new image, so the next try is made against a
                    // fresh captcha.
                    captchaImage.getCaptcha();
                }
            }

            @Override
            public void onFail(Throwable e) {
                LoginProgressDialog.dismissProgressDialogFragmentSafely();
                Log.d(TAG, "startVerify onFail: " + e);
                verifying = false;
                codeInput.clearCode();
                ToastHelper.showShortError(mContext, R.string.one_login_str_net_work_fail);
            }
        });
    }
}
