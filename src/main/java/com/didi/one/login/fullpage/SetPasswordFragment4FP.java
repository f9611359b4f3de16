/*
 * Runs the full-page step where the user sets a new password. Typing re-checks the password each
 * time and enables or disables the submit button, and a toggle switches the field between plain
 * and masked text. Submitting first fetches a public key for the normalized phone number, then
 * encrypts the password and sends the set-password request. The loading state and the submit
 * button swap through showLoading and hideLoading, and every failure path ends in hideLoading so
 * the button comes back.
 */
package com.didi.one.login.fullpage;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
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

import com.didi.one.login.base.LoginBaseFragment;
import com.didi.one.login.model.GetPublicKeyParam;
import com.didi.one.login.model.ResponseInfo;
import com.didi.one.login.model.SetPasswordParam;
import com.didi.one.login.publiclib.R;
import com.didi.one.login.store.LoginStore;
import com.didi.one.login.store.ResponseListener;
import com.didi.one.login.utils.Crytor;
import com.didi.one.login.utils.KeyboardHelper;
import com.didi.one.login.utils.LoginAnimationListener;
import com.didi.one.login.utils.OmegaUtil;
import com.didi.one.login.utils.PasswordUtils;
import com.didi.one.login.utils.PhoneUtils;
import com.didi.one.login.view.LoginProgressDialog;
import com.didi.sdk.util.ToastHelper;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.ArrayList;
import java.util.List;

public class SetPasswordFragment4FP extends LoginBaseFragment {

    /**
     * Used as the log tag when password encryption throws.
     */
    public static final String TAG = "CardPasswordSetFragment4FP";

    private TextView submitButton;
    private ScrollView scrollView;
    private EditText passwordEdit;
    private View loadingView;
    private View loadingDotsView;
    private ImageView showPasswordButton;

    /**
     * True only until the first onCreateView, so the entrance animation plays once per fragment
     * instance; later view creations skip it and show the keyboard at once.
     */
    private boolean entrancePending = true;

    /**
     * Tracks the field's transformation: true means the transformation method is null and the text
     * is shown in plain form.
     */
    private boolean passwordVisible;

    /**
     * Read from the loading view's background in initView, so that background must be an
     * AnimationDrawable or the cast throws.
     */
    private AnimationDrawable loadingAnimation;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.one_login_layout_f_card_password_set_4fp, container, false);
        initView(view);
        initListener();
        // initView has just cleared the transformation method, so the text starts out visible and
        // the flag must say so.
        passwordVisible = true;
        // hideLoading needs loadingAnimation, which initView has already set.
        hideLoading();

        if (entrancePending) {
            entrancePending = false;
            List<View> viewList = new ArrayList<View>();
            viewList.add(view.findViewById(R.id.rl_section1));
            viewList.add(view.findViewById(R.id.rl_section2));
            viewList.add(view.findViewById(R.id.rl_section3));
            viewList.add(view.findViewById(R.id.rl_section4));
            // The four sections slide in from the right, and the keyboard opens only when the
            // animation ends.
            startRightEntranceAnm(viewList, new LoginAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // The fragment may be detached before the animation ends, and then
                    // getActivity() cannot be used for the keyboard.
                    if (isAdded()) {
                        KeyboardHelper.showInputMethod(getActivity(), passwordEdit);

                        // The 200 ms delay makes the scroll to the bottom run after the layout has
                        // had time to change for the keyboard.
                        scrollView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.fullScroll(View.FOCUS_DOWN);
                            }
                        }, 200);
                    }
                }
            });
        } else {
            if (isAdded()) {
                KeyboardHelper.showInputMethod(getActivity(), passwordEdit);
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        }

        // Sent on every view creation, whether or not the animation ran.
        OmegaSDK.trackEvent("newpswd_tab_sw");
        return view;
    }

    @Override
    protected void initView(View parent) {
        setTitleBarLeftVisibility(View.GONE); // 隐藏标题栏左侧按钮
        submitButton = (TextView) parent.findViewById(R.id.submit);
        scrollView = (ScrollView) parent.findViewById(R.id.scroll_view);
        passwordEdit = (EditText) parent.findViewById(R.id.login_phone_password);
        mErrorTv = (TextView) parent.findViewById(R.id.tv_error);
        showPasswordButton = (ImageView) parent.findViewById(R.id.login_showPassWord_btn);
        loadingView = parent.findViewById(R.id.dot_loading);
        loadingDotsView = parent.findViewById(R.id.dot_loading);

        // The button stays disabled until PasswordTextWatcher sees a valid password.
        submitButton.setEnabled(false);
        // The visibility toggle is shown only when the field has text; afterTextChanged keeps the
        // same rule.
        showPasswordButton.setVisibility(TextUtils.isEmpty(passwordEdit.getText()) ? View.INVISIBLE : View.VISIBLE);
        loadingAnimation = ((AnimationDrawable) loadingDotsView.getBackground());

        passwordEdit.requestFocus();
        // A null transformation shows the password as plain text from the start, which matches
        // passwordVisible = true.
        passwordEdit.setTransformationMethod(null);
    }

    @Override
    protected void initListener() {
        passwordEdit.addTextChangedListener(new PasswordTextWatcher());
        // The callback returns false from onCreateActionMode, so no cut, copy or paste menu opens
        // on the password field.
        passwordEdit.setCustomSelectionActionModeCallback(new SelectionActionModeCallback());
        submitButton.setOnClickListener(new SubmitClickListener());
        showPasswordButton.setOnClickListener(new PasswordVisibilityClickListener());
    }

    private void showLoading() {
        // Turning off clicks and hiding the button keeps a second tap from starting another
        // request while one is in flight.
        submitButton.setClickable(false);
        submitButton.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingAnimation.start();
    }

    private void hideLoading() {
        submitButton.setClickable(true);
        submitButton.setVisibility(View.VISIBLE);
        // The loading view is set to INVISIBLE, not GONE, so it still takes up its space in the
        // layout.
        loadingAnimation.stop();
        loadingView.setVisibility(View.INVISIBLE);
    }

    private class PasswordTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //no-op
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after each edit, so the button's enabled state and colour always follow the
            // current text.
            if (PasswordUtils.isValid(s.toString(), true)) {
                enableSubmit();
            } else {
                disableSubmit();
            }
            showPasswordButton.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
        }
    }

    private void enableSubmit() {
        submitButton.setEnabled(true);
        // The text colour is changed along with the enabled state, so the look matches whether the
        // button can be pressed.
        submitButton.setTextColor(getResources().getColor(R.color.one_login_color_fullpage_phone_next_enable));
    }

    private void disableSubmit() {
        submitButton.setEnabled(false);
        submitButton.setTextColor(getResources().getColor(R.color.one_login_color_transparent_gray2));
    }

    class PasswordVisibilityClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (passwordVisible) { //显示状态->隐藏
                // Changing the transformation method moves the cursor, so the selection end is
                // saved and restored around it.
                int pos = passwordEdit.getSelectionEnd();
                passwordEdit.setTransformationMethod(new PasswordTransformationMethod());
                passwordEdit.setSelection(pos);
                showPasswordButton.setImageResource(R.drawable.one_login_img_card_icon_login_password_hide_3x);
                passwordVisible = false;
            } else {
                int pos = passwordEdit.getSelectionEnd();
                passwordEdit.setTransformationMethod(null);
                passwordEdit.setSelection(pos);
                showPasswordButton.setImageResource(R.drawable.one_login_img_card_icon_login_password_display_3x);
                // 切换到显示密码时打点
                OmegaSDK.trackEvent("tone_p_x_pswd_clear_ck");
                passwordVisible = true;
            }
            // After the toggle, type is 1 if the password is now shown and 0 if it is now hidden;
            // both events are sent on every click.
            new OmegaUtil("login_showPassWord_btn")
                    .add("type", passwordVisible ? 1 : 0).send();
            new OmegaUtil("newpswd_clear_ck")
                    .add("type", passwordVisible ? 1 : 0).send();
        }
    }

    class SubmitClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            String psw = passwordEdit.getText().toString();

            // This check uses the one-argument isValid; on failure only an error text appears and
            // no request is made.
            if (!PasswordUtils.isValid(psw)) { // 用户输入错误
                showError(mContext.getString(R.string.one_login_str_pw_err));
            } else {
                // The error text is cleared before the request so an earlier message does not stay
                // up during loading.
                showLoading();
                hideError();
                submitPassword(mContext, psw);
            }
            OmegaSDK.trackEvent("newpswd_next_ck");
        }
    }

    class SelectionActionModeCallback implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Returning false here cancels the action mode before it starts; the other methods are
            // then never reached.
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
     * Two chained requests: first the public key, then the encrypted set-password. The login token
     * is sent as the ticket, and code and scene are null.
     */
    private void submitPassword(final Context context, final String password) {
        GetPublicKeyParam getPublicKeyParam = new GetPublicKeyParam(context).setCell(PhoneUtils.getNormalPhone());
        LoginStore.getInstance().fetchPublicKey(getPublicKeyParam, new ResponseListener() {
            @Override
            public void onSuccess(Object responseInfo) {
                handlePublicKeyResponse((ResponseInfo) responseInfo);
            }

            public void handlePublicKeyResponse(ResponseInfo value) {
                // errno is parsed as an integer; 0 means success, and any other value goes to the
                // default branch with the server's error text.
                switch (Integer.valueOf(value.getErrno())) {
                    case 0:
                        String pubkey = value.getPubkey();
                        String rsakey = value.getRsakey();

                        // Both keys are saved before encryption, so they are stored even if the
                        // steps after this fail.
                        LoginStore.getInstance().putAndSave(context, "pubkey", pubkey);
                        LoginStore.getInstance().putAndSave(context, "rsakey", rsakey);

                        String encodePsw;
                        try {
                            // If encryption throws, the exception is logged and loading is hidden,
                            // with no toast and no tracking event.
                            encodePsw = Crytor.encodePassword(pubkey, password);
                        } catch (Exception e) {
                            Log.d(TAG, e.getMessage(), e);
                            hideLoading();
                            return;
                        }
                        SetPasswordParam request = new SetPasswordParam(context).cell(PhoneUtils.getNormalPhone()).password(encodePsw).rsakey(rsakey).
                                code(null).ticket(LoginStore.getToken()).scene(null);
                        LoginStore.getInstance().setPassword(request, new ResponseListener() {
                            @Override
                            public void onSuccess(Object responseInfo) {
                                handleSetPasswordResponse((ResponseInfo) responseInfo);
                            }

                            public void handleSetPasswordResponse(ResponseInfo value) {
                                switch (Integer.valueOf(value.getErrno())) {
                                    case 0:
                                        // The extra login success event is sent only when the
                                        // stored user type is "1".
                                        if ("1".equals(LoginStore.getUserType())) {
                                            OmegaSDK.trackEvent("login_success_sw");
                                        }
                                        LoginProgressDialog.dismissProgressDialogFragmentSafely();
                                        // onLoginFinish runs only after the server has accepted
                                        // the new password.
                                        onLoginFinish();
                                        break;
                                    default:
                                        LoginProgressDialog.dismissProgressDialogFragmentSafely();
                                        ToastHelper.showShortError(mContext, value.getError());
                                        hideLoading();
                                        // status gets the numeric errno, and the second event also
                                        // carries errno as errMsg with the full-screen login flag
                                        // set to 1.
                                        new OmegaUtil("newpswd_fail_sw").add("status", value.getErrno()).send();
                                        new OmegaUtil("tong_p_x_setpassword_error").add("isFullScreenLogin", 1).add("errMsg", value.getErrno()).send();
                                        break;
                                }
                            }

                            @Override
                            public void onFail(Throwable ioException) {
                                LoginProgressDialog.dismissProgressDialogFragmentSafely();
                                ToastHelper.showShortError(mContext, R.string.one_login_str_send_faild);
                                hideLoading();
                                // Here status carries the Throwable itself, and errMsg is the
                                // fixed text "network error".
                                new OmegaUtil("newpswd_fail_sw").add("status", ioException).send();
                                new OmegaUtil("tong_p_x_setpassword_error").add("isFullScreenLogin", 1).add("errMsg", "network error").send();
                            }
                        });
                        break;
                    default:
                        // A non-zero errno from the key request shows the server's error and sends
                        // only the newpswd_fail_sw event.
                        LoginProgressDialog.dismissProgressDialogFragmentSafely();
                        ToastHelper.showShortError(mContext, value.getError());
                        hideLoading();
                        new OmegaUtil("newpswd_fail_sw").add("status", value.getErrno()).send();
                        break;
                }
            }

            @Override
            public void onFail(Throwable ioException) {
                // A transport failure on the key request is handled the same way as one on the
                // set-password request: a generic send-failed toast and both failure events.
                LoginProgressDialog.dismissProgressDialogFragmentSafely();
                ToastHelper.showShortError(mContext, R.string.one_login_str_send_faild);
                hideLoading();
                new OmegaUtil("newpswd_fail_sw").add("status", ioException).send();
                new OmegaUtil("tong_p_x_setpassword_error").add("isFullScreenLogin", 1).add("errMsg", "network error").send();
            }
        });
    }

}
