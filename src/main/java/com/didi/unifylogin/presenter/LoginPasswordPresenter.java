/*
 * Runs password sign-in. passwordLogin stores the password in the shared messenger, sets the
 * password-login scene and sends the cell and password through LoginModel. handleLoginResponse
 * turns the reply's errno into the next step. Success saves the login info and goes either to
 * setting a password or to filling info. 41002 moves to the captcha state and marks
 * captchaPending, which captchaCheck later uses to resend the same password. 41020 offers a choice
 * of code login, forgotten password or cancel.
 */
package com.didi.unifylogin.presenter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.didi.one.unifylogin.login.R;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.view.dialog.AlertDialogFragment;
import com.didi.unifylogin.base.manager.LoginFillerFragmentManager;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.LoginScene;
import com.didi.unifylogin.base.net.pojo.request.SignInByPasswordParam;
import com.didi.unifylogin.base.net.pojo.response.BaseLoginSuccessResponse;
import com.didi.unifylogin.base.presenter.LoginBasePresenter;
import com.didi.unifylogin.base.view.BaseViewUtil;
import com.didi.unifylogin.presenter.ability.ILoginPasswordPresenter;
import com.didi.unifylogin.store.LoginStore;
import com.didi.unifylogin.utils.LoginOmegaUtil;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.simplifycode.LoginServiceCallback;
import com.didi.unifylogin.view.CaptchaFragment;
import com.didi.unifylogin.view.ability.ILoginPwdView;

public class LoginPasswordPresenter extends LoginBasePresenter<ILoginPwdView>
        implements ILoginPasswordPresenter {

    private static LoginState initialState = LoginState.STATE_PASSWORD;

    // Set when a login attempt was interrupted by a captcha check
    private boolean captchaPending = false;

    public LoginPasswordPresenter(@NonNull ILoginPwdView loginPwdView, @NonNull Context context) {
        super(loginPwdView, context);
    }

    @Override
    public void forgetPwd() {
        setScene(LoginScene.SCENE_FORGETPWD);
        transform(LoginState.STATE_CODE);
    }

    @Override
    public void captchaCheck() {
        // A retry needs all three conditions: the last login reply asked for a captcha,
        // CaptchaFragment.isCaptchaPass is set, and a password is still stored. For example, after
        // "abc" got errno 41002 and the captcha passes, passwordLogin("abc") is sent again.
        if (captchaPending && CaptchaFragment.isCaptchaPass
                && !TextUtil.isEmpty(messenger.getPassword())) {
            passwordLogin(messenger.getPassword());
        }
        // The flag is cleared whether or not a retry was sent, so a later captchaCheck does not
        // resend because of the same earlier reply.
        captchaPending = false;
    }

    @Override
    public void passwordLogin(String password) {
        view.showLoading(null);
        setScene(LoginScene.SCENE_PWD_LOGIN);

        // Kept in messenger so that captchaCheck can resend it after a captcha.
        messenger.setPassword(password);

        SignInByPasswordParam param =
                new SignInByPasswordParam(context, getSceneNum())
                        .setCell(messenger.getCell())
                        .setPassword(messenger.getPassword());
        LoginModel.getNet(context).signInByPassword(param,
                new LoginServiceCallback<BaseLoginSuccessResponse>(view) {
                    @Override
                    protected boolean handleResponse(BaseLoginSuccessResponse response) {
                        // The boolean tells LoginServiceCallback whether this errno was dealt with
                        // here; only the default branch returns false.
                        return handleLoginResponse(response);
                    }
                });
    }

    protected boolean handleLoginResponse(BaseLoginSuccessResponse response) {
        boolean flag;
        switch (response.errno) {
            case 0:
                // The login info is saved before the next state is chosen.
                LoginStore.getInstance().saveLoginInfo(response, getMessenger());
                if (needSetPassword()) {
                    transform(LoginState.STATE_PRE_SET_PWD);
                } else {
                    goFillInfo();
                }
                flag = true;
                break;
            case 41002:
                // The next state is cleared and the current cell is copied into the captcha cell
                // before switching to the captcha screen. captchaPending is then set so
                // captchaCheck will resend the stored password.
                messenger.setNextState(null);
                messenger.setCaptchaCell(messenger.getCell());
                transform(LoginState.STATE_CAPTCHA);
                captchaPending = true;
                flag = true;
                break;
            case 41020:
                // The password field is cleared before the dialog opens, as it also is in the
                // default branch.
                view.setPassword("");
                view.showInfoDialog(view.getBaseActivity(),
                        null,
                        response.error,
                        new BaseViewUtil.DialogItem(context.getString(R.string.login_unify_switch_code_login), new AlertDialogFragment.OnClickListener() {
                                    @Override
                                    public void onClick(AlertDialogFragment dialogFragment, View view) {
                                        dialogFragment.dismiss();
                                        // Every dialog choice dismisses the dialog first.
                                        // Switching to code login and forgetPwd both move to
                                        // STATE_CODE and differ only in the scene they set
                                        // beforehand.
                                        switchToCodeLogin();
                                    }
                                }
                        ),
                        new BaseViewUtil.DialogItem(context.getString(R.string.login_unify_switch_forget_pwd), new AlertDialogFragment.OnClickListener() {
                                    @Override
                                    public void onClick(AlertDialogFragment dialogFragment, View view) {
                                        dialogFragment.dismiss();
                                        forgetPwd();
                                    }
                                }
                        ),
                        new BaseViewUtil.DialogItem(context.getString(R.string.login_unify_switch_cancel), new AlertDialogFragment.OnClickListener() {
                                    @Override
                                    public void onClick(AlertDialogFragment dialogFragment, View view) {
                                        dialogFragment.dismiss();
                                    }
                                }
                        ));

                flag = true;
                break;
            default:
                view.setPassword("");
                // Unhandled codes send a LoginOmegaUtil event carrying the errno, then return
                // false.
                new LoginOmegaUtil("tone_p_x_login_fail_sw").add("errno", response.errno).send();
                flag = false;
                break;
        }
        return flag;
    }

    private void switchToCodeLogin() {
        setScene(LoginScene.SCENE_CODE_LOGIN);
        transform(LoginState.STATE_CODE);
    }

    /**
     * True when LoginFillerFragmentManager reports STATE_SET_PWD as the next state for a null
     * argument. In that case a successful login goes to STATE_PRE_SET_PWD instead of goFillInfo.
     */
    private boolean needSetPassword() {
        return LoginState.STATE_SET_PWD == LoginFillerFragmentManager.getNextState(null);
    }
}
