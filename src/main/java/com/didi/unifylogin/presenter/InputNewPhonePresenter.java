/*
 * Handles entry of a replacement phone number. verifyPhone rejects input that matches the stored
 * cell and records the normalized new number in the messenger. It then calls the network setCell
 * with the old cell, the new cell and the LoginStore token. The reply's errno decides whether to
 * go straight to STATE_NEW_CODE, ask first through a dialog, or leave the response unhandled.
 */
package com.didi.unifylogin.presenter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.pojo.request.SetCellParam;
import com.didi.unifylogin.base.net.pojo.response.BaseResponse;
import com.didi.unifylogin.base.presenter.LoginBasePresenter;
import com.didi.unifylogin.presenter.ability.IInputNewPhonePresenter;
import com.didi.unifylogin.store.LoginStore;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.phone.PhoneUtils;
import com.didi.unifylogin.utils.simplifycode.LoginServiceCallback;
import com.didi.unifylogin.view.ability.IInputNewPhoneView;

public class InputNewPhonePresenter extends LoginBasePresenter<IInputNewPhoneView>
        implements IInputNewPhonePresenter {

    public InputNewPhonePresenter(@NonNull IInputNewPhoneView view, @NonNull Context context) {
        super(view, context);
    }

    @Override
    public void verifyPhone() {
        //检查输入的新手机号是否和旧手机号一样
        if (TextUtils.isEmpty(messenger.getCell())
                ||
                messenger.getCell().equals(PhoneUtils.toNormalPhone(view.getPhone()))) {
            view.showShortError(R.string.login_unify_old_new_cell_consistent);
            return;
        }

        view.showLoading(null);
        // This must be stored before the param is built, since setNewCell reads it back from
        // messenger.
        getMessenger().setNewCell(PhoneUtils.toNormalPhone(view.getPhone()));
        SetCellParam param = new SetCellParam(context, getSceneNum())
                .setCheckSnatchable(true)
                .setCell(messenger.getCell())
                .setNewCell(messenger.getNewCell())
                .setTicket(LoginStore.getInstance().getToken());
        LoginModel.getNet(context).setCell(param, new LoginServiceCallback<BaseResponse>(view) {
            @Override
            protected boolean handleResponse(BaseResponse baseResponse) {
                // The indicator is hidden before branching, so it is off whether or not this
                // callback handles the code.
                view.hideLoading();
                switch (baseResponse.errno) {
                    case 41018:
                        showSnatchDialog(baseResponse.error);
                        return true;
                    case 0:
                    case 41019:
                        // Success and 41019 go straight to the new-code step without asking.
                        transform(LoginState.STATE_NEW_CODE);
                        return true;
                    default:
                        // Returning false marks any other errno as not handled by this callback.
                        return false;
                }
            }
        });
    }

    /**
     * Shows the server message with a confirm button and a cancel button. Only confirm moves to
     * STATE_NEW_CODE; cancel gets a null listener, so no state change follows from it here.
     */
    private void showSnatchDialog(final String message) {

        view.showInfoDialog(null,
                message,
                context.getString(R.string.login_unify_dialog_snatch_btn),
                context.getString(R.string.login_unify_str_cancel_btn),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        transform(LoginState.STATE_NEW_CODE);
                    }
                },
                null);

    }
}
