/*
 * Drives the confirm-phone step. getIdentity copies the phone typed into the view into the shared
 * messenger and sends it, with the current scene number, through LoginModel's network getIdentity
 * call. The reply goes to handleIdentity, which picks the next step from errno: 0 moves to
 * STATE_NEW_PHONE, 41009 shows a dialog that ends the flow, and any other code shows an error.
 */
package com.didi.unifylogin.presenter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.didi.one.unifylogin.login.R;
import com.didi.sdk.util.TextUtil;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.pojo.request.GetIdentityParam;
import com.didi.unifylogin.base.net.pojo.response.BaseResponse;
import com.didi.unifylogin.base.presenter.LoginBasePresenter;
import com.didi.unifylogin.presenter.ability.IConfirmPhonePresenter;
import com.didi.unifylogin.utils.LoginOmegaUtil;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.view.ability.IConfirmPhoneView;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;

public class ConfirmPhonePresenter extends LoginBasePresenter<IConfirmPhoneView>
        implements IConfirmPhonePresenter {

    public ConfirmPhonePresenter(@NonNull IConfirmPhoneView confirmPhoneView, @NonNull Context context) {
        super(confirmPhoneView, context);
    }

    @Override
    public void getIdentity() {
        // The loading indicator shown here is hidden either in onFailure or at the top of
        // handleIdentity, so every finished request clears it.
        view.showLoading(null);
        // The cell must be stored in messenger before the param is built, because the param reads
        // it back from messenger.
        messenger.setCell(view.getPhone());
        GetIdentityParam param = new GetIdentityParam(context, messenger.getSceneNum())
                .setCell(messenger.getCell());
        LoginModel.getNet(context).getIdentity(param, new RpcService.Callback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                handleIdentity(baseResponse);
            }

            @Override
            public void onFailure(IOException e) {
                // A transport failure always shows the generic network error, never server text.
                view.hideLoading();
                view.showError(context.getString(R.string.login_unify_net_error));
            }
        });
    }

    private void handleIdentity(BaseResponse identityResponse) {
        // Hiding the indicator before any check means the null branch and every errno branch leave
        // it off.
        view.hideLoading();
        if (identityResponse == null) {
            view.showError(context.getString(R.string.login_unify_net_error));
            return;
        }
        switch (identityResponse.errno) {
            case 0:
                transform(LoginState.STATE_NEW_PHONE);
                break;
            case 41009:
                // No account found for this phone number
                view.showInfoDialog(context.getString(R.string.login_unify_verify_dialog_not_find_account_title),
                        context.getString(R.string.login_unify_verify_dialog_not_find_account_message),
                        context.getString(R.string.login_unify_verify_dialog_know_button),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only the dialog button ends the flow, passing 0 to onFlowFinish.
                                // The LoginOmegaUtil event below is sent as soon as the dialog is
                                // shown, not on click.
                                view.onFlowFinish(0);
                            }
                        });
                new LoginOmegaUtil("tone_p_x_phoecheck_noid_sw").send();
                break;
            default:
                // Any errno other than 0 or 41009 shows the server's error text. When that text is
                // null or empty, the generic network message is shown instead.
                if (TextUtil.isEmpty(identityResponse.error)) {
                    view.showError(context.getString(R.string.login_unify_net_error));
                } else {
                    view.showError(identityResponse.error);
                }
                break;
        }
    }
}
