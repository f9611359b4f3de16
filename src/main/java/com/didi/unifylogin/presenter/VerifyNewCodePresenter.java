/*
 * Sends the code typed for a new phone number to the server and acts on the reply. nextOperate
 * calls setCell. setCell saves the entered code in the shared messenger, builds a request from the
 * messenger's old number, new number, code and code type plus the stored token, and posts it. The
 * callback hides the loading state and branches on errno: it finishes the flow, switches state,
 * starts certification, shows an error or opens a confirm dialog. The phone and code-type
 * overrides read and write the messenger's new-number fields, so code sending and resending use
 * the new number.
 */
package com.didi.unifylogin.presenter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.didi.hotpatch.Hack;
import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.api.LoginPreferredConfig;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.LoginScene;
import com.didi.unifylogin.base.net.pojo.request.SetCellParam;
import com.didi.unifylogin.base.net.pojo.response.BaseResponse;
import com.didi.unifylogin.store.LoginStore;
import com.didi.unifylogin.utils.CertificationController;
import com.didi.unifylogin.utils.LoginChoicePopUtil;
import com.didi.unifylogin.utils.LoginOmegaUtil;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.simplifycode.LoginServiceCallback;
import com.didi.unifylogin.view.ability.IVerifyCodeView;

import java.util.ArrayList;
import java.util.List;

public class VerifyNewCodePresenter extends BaseCodePresenter {

    public VerifyNewCodePresenter(@NonNull IVerifyCodeView loginView, @NonNull Context context) {
        super(loginView, context);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public void nextOperate() {
        // Starts with the four-element flag false and the changeability check on. A confirmed
        // dialog later re-sends with the check off.
        setCell(false, true);
    }

    /**
     * When checkFourElements is true, an errno of 41003 does not launch certification again. The
     * shown callers both pass false.
     */
    public void setCell(final boolean checkFourElements, boolean isCheckChangeable) {
        view.showLoading(null);
        // The code must be stored first, because the request builder below reads it back from
        // messenger.getNewCode().
        messenger.setNewCode(view.getCode());

        SetCellParam param = new SetCellParam(context, getSceneNum())
                .setCheckChangeable(isCheckChangeable)
                .setCell(messenger.getCell())
                .setNewCell(messenger.getNewCell())
                .setNewCode(messenger.getNewCode())
                .setNewCodeType(messenger.getNewCodeType())
                .setTicket(LoginStore.getInstance().getToken());

        LoginModel.getNet(context).setCell(param, new LoginServiceCallback<BaseResponse>(view) {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            protected boolean handleResponse(BaseResponse response) {
                // This stays false only for errno values with no case below. After clearing the
                // entered code, that false is handed back to LoginServiceCallback.
                boolean result = false;
                view.hideLoading();
                switch (response.errno) {
                    case 0:
                        result = true;
                        // The new number is saved as the stored phone before the flow ends with
                        // RESULT_OK.
                        LoginStore.getInstance().setAndSavePhone(messenger.getNewCell());
                        view.onFlowFinish(Activity.RESULT_OK);
                        break;
                    case 41000:
                        result = true;
                        transform(LoginState.STATE_CODE);
                        break;
                    case 41003:
                        result = true;
                        if (!checkFourElements) {
                            CertificationController.checkFourElements(view.getBaseActivity(), messenger.getCell());
                        }
                        break;
                    case 41007:
                        result = true;
                        String err;
                        // A non-empty server message wins. Otherwise a local string resource is
                        // shown, and the view then goes back.
                        if (!TextUtils.isEmpty(response.error)) {
                            err = response.error;
                        } else {
                            err = context.getString(R.string.login_unify_phone_has_been_registed);
                        }
                        view.showError(err);
                        view.goBack();
                        // The event name depends on the scene: one for SCENE_RETRIEVE, another for
                        // every other scene.
                        LoginOmegaUtil util = new LoginOmegaUtil(messenger.getScene() == LoginScene.SCENE_RETRIEVE ? "tone_p_x_phoecheck_phoereg_sw" : "tone_p_x_phoechge_phoereg_sw");
                        util.send();
                        break;
                    case 41017:
                        result = true;
                        // The dialog body is the server's error text, passed through unchecked.
                        showChangeCellDialog(response.error);
                        break;
                    default:
                        view.cleanCode();
                        break;
                }
                return result;
            }
        });
    }

    /**
     * Confirming re-sends the same request with isCheckChangeable false. Cancelling only clears
     * the typed code and sends nothing.
     */
    private void showChangeCellDialog(String error) {
        view.showInfoDialog(null, error, context.getString(R.string.login_unify_dialog_change_btn), context.getString(R.string.login_unify_str_cancel_btn), new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onClick(View v) {
                setCell(false, false);
            }
        }, new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onClick(View v) {
                view.cleanCode();
            }
        });
    }

    @Override
    public List<LoginChoicePopUtil.ChoiceItem> getChoices() {
        // The list is built once and cached in choiceItems. Later calls return the same list even
        // if the config changes.
        if (choiceItems == null) {
            choiceItems = new ArrayList<>();
            // Choice id 1 is added only when the voice option is not closed in config. Otherwise
            // the list stays empty.
            if (!LoginPreferredConfig.isCloseVoice()) {
                choiceItems.add(new LoginChoicePopUtil.ChoiceItem(1, context.getString(R.string.login_unify_choice_voice)));
            }
        }
        return choiceItems;
    }

    @Override
    public String getPhone() {
        // Returns the new number, not the old cell, so the base presenter sends codes to it.
        return messenger.getNewCell();
    }

    @Override
    public int getCodeType() {
        // Reads the new-number code type, which setCell puts into the request.
        return messenger.getNewCodeType();
    }

    @Override
    public void setCodeType(int codeType) {
        // Writes only the new-number code type, leaving the old number's type as it was.
        messenger.setNewCodeType(codeType);
    }
}
