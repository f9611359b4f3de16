/*
 * A Builder carries the phone, business type, cancelable flag and listener into the fragment. The
 * fragment builds its dialog in code: the captcha picture with its refresh text, a code field and
 * a hidden error line. Typing the last digit sends the phone and code to LoginStore.verifyCaptcha.
 * A wrong reply shows an error, clears the field and reloads the picture, and every server reply
 * is reported to the listener. A network failure only shows a message and clears the field. The
 * builder exists only in a fragment field, so a fragment the system recreates without it closes
 * itself.
 */
package com.didi.one.login.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.one.login.model.CaptchaVerifyParam;
import com.didi.one.login.model.ResponseInfo;
import com.didi.one.login.publiclib.R;
import com.didi.one.login.store.LoginStore;
import com.didi.one.login.store.ResponseListener;

/**
 * 图形验证码弹框: the captcha picture of a phone and its input. A complete input is checked with
 * the server; the listener hears the typed text and whether it passed (remain true). On a wrong
 * code a new picture is loaded and the dialog stays.
 */
public class CaptchaDialogFragment extends DialogFragment {

    public interface VerifyCompleteListener {
        void onVerifyComplete(CaptchaDialogFragment dialogFragment, String captcha, boolean remain);
    }

    /**
     * Set only by Builder.create; it is null in a fragment the system recreated from saved state.
     */
    private Builder builder;
    private CaptchaImageView captchaImage;
    private CodeInputView codeInput;
    private TextView errorView;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.setTitle(R.string.one_login_str_input_photo_code);
        float density = getResources().getDisplayMetrics().density;
        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        // 20dp in pixels, e.g. 60 px at density 3.
        int padding = (int) (20 * density);
        content.setPadding(padding, padding, padding, padding);
        captchaImage = new CaptchaImageView(getActivity());
        // The refresh text is visible from the start, so a new picture can be asked for at any
        // time.
        captchaImage.setRefreshVisible();
        content.addView(captchaImage);
        codeInput = new CodeInputView(getActivity());
        content.addView(codeInput);
        errorView = new TextView(getActivity());
        errorView.setVisibility(View.GONE);
        content.addView(errorView);
        dialog.setContentView(content);
        if (builder == null) {
            // Re-created by the system without its builder: nothing to check.
            setShowsDialog(false);
            // The state-loss variant removes the fragment even after its state was saved, which
            // can happen during recreation.
            dismissAllowingStateLoss();
            return dialog;
        }
        captchaImage.setPhone(builder.phone);
        captchaImage.setBizType(builder.bizType);
        // The first picture is requested at once for the builder's phone and business type.
        captchaImage.getCaptcha();
        captchaImage.setRefreshListener(new CaptchaImageView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A new picture makes any typed code stale, so the field is emptied.
                codeInput.clearCode();
            }
        });
        codeInput.setInputCompleteListener(new CodeInputView.InputCompleteListener() {
            @Override
            public void onInputComplete(String code) {
                // Called only when the field holds the full code length.
                verify(code);
            }
        });
        // Puts the cursor at the first digit and shows the keyboard.
        codeInput.setFocus(1);
        return dialog;
    }

    private void verify(final String captcha) {
        CaptchaVerifyParam param = CaptchaVerifyParam.buildCaptchaVerifyParam(getActivity(), builder.phone,
                captcha, false, 0);
        LoginStore.getInstance().verifyCaptcha(param, new ResponseListener<ResponseInfo>() {
            @Override
            public void onSuccess(ResponseInfo info) {
                // Only errno "0" counts as passed; a null reply counts as failed.
                boolean passed = info != null && "0".equals(info.getErrno());
                // isAdded guards a reply that arrives after the dialog left its activity, when its
                // views and getString can no longer be used.
                if (!passed && isAdded()) {
                    // The server's message is preferred; the local text is used when the reply has
                    // none.
                    errorView.setText(info != null && info.getError() != null ? info.getError()
                            : getString(R.string.one_login_str_verify_code_error));
                    errorView.setVisibility(View.VISIBLE);
                    // Clearing the field and reloading the picture lets the user try again without
                    // closing the dialog.
                    codeInput.clearCode();
                    captchaImage.getCaptcha();
                }
                // The listener hears both outcomes, even once the fragment is no longer added;
                // nothing in this class closes the dialog on success, so that is the listener's
                // job.
                if (builder.listener != null) {
                    builder.listener.onVerifyComplete(CaptchaDialogFragment.this, captcha, passed);
                }
            }

            @Override
            public void onFail(Throwable ex) {
                // On a network failure the picture is kept, the field is cleared and the listener
                // is not called.
                if (isAdded()) {
                    errorView.setText(R.string.one_login_str_net_work_fail);
                    errorView.setVisibility(View.VISIBLE);
                    codeInput.clearCode();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        if (captchaImage != null) {
            // The bitmap belongs to this view, so its pixels are freed along with the dialog's
            // views.
            captchaImage.recycleBitmap();
        }
        super.onDestroyView();
    }

    /**
     * create hands this very builder to the fragment, so a phone, type or listener set after
     * create still reaches it; cancelable is applied at create and does not.
     */
    public static class Builder {
        private final Context context;
        private boolean cancelable = true;
        private String phone;
        private String bizType;
        private VerifyCompleteListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setVerifyCompleteListener(VerifyCompleteListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setPhone(String phone) {
            this.phone = phone;
            return this;
        }

        public Builder setBizType(String bizType) {
            this.bizType = bizType;
            return this;
        }

        public CaptchaDialogFragment create() {
            CaptchaDialogFragment fragment = new CaptchaDialogFragment();
            fragment.builder = this;
            fragment.setCancelable(cancelable);
            return fragment;
        }
    }
}
