/*
 * Runs the account-cancellation screen, which shows the stored phone number with its middle digits
 * masked and a button that starts the cancellation. A tap sends a withdraw request built from the
 * stored phone and token while a blocking progress dialog is shown. The response errno then picks
 * the next step: -531 moves to page 8 with the returned content, -534 opens a confirm dialog and
 * then a captcha dialog, which moves to page 14, and any other nonzero value shows the server
 * error as a toast. Each step also sends an analytics event.
 */
package com.didi.one.login.cancellationaccount;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.hotpatch.Hack;
import com.didi.one.login.base.LoginBaseFragment;
import com.didi.one.login.model.CaptchaGetParam;
import com.didi.one.login.model.ResponseInfo;
import com.didi.one.login.model.UserWithdrawParam;
import com.didi.one.login.publiclib.R;
import com.didi.one.login.store.LoginStore;
import com.didi.one.login.store.ResponseListener;
import com.didi.one.login.utils.OmegaUtil;
import com.didi.one.login.utils.PhoneUtils;
import com.didi.one.login.view.CaptchaDialogFragment;
import com.didi.one.login.view.LoginProgressDialog;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.view.dialog.AlertDialogFragment;

public class CancellationAccountFragment extends LoginBaseFragment {

    private TextView cancelAccountView;
    private TextView phoneView;
    /**
     * Kept as a field so onDestroy can dismiss the dialog if it is still attached when the
     * fragment goes away.
     */
    AlertDialogFragment confirmDialog;

    public CancellationAccountFragment() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored for cancellationAccount, which builds the withdraw parameters from it, so a
        // request needs onAttach to have run first.
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sent once per fragment creation, not on each view recreation.
        OmegaUtil.sendEvent("logoff_tab_sw");
    }

    /**
     * 初始化View
     *
     * @param view
     */
    @Override
    protected void initView(View view) {
        cancelAccountView = (TextView) view.findViewById(R.id.tv_cancel_account);
        setTitleBarTxt(getString(R.string.one_login_str_cancel_account));
        phoneView = (TextView) view.findViewById(R.id.tv_cancel_phone);
        // The masked phone fills the placeholder of the description string, so the string resource
        // must hold exactly one format slot.
        phoneView.setText(String.format(getString(R.string.one_login_str_cancel_account_des), PhoneUtils.hideMiddleDigital(LoginStore.getPhone())));
    }


    /**
     * 监听器初始化
     */
    @Override
    protected void initListener() {
        cancelAccountView.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onClick(View view) {
                cancellationAccount();
            }
        });

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView has to run before initListener, because the listener is attached to
        // cancelAccountView, which initView looks up.
        View view = inflater.inflate(R.layout.one_login_layout_f_cancellation_account, container, false);
        initView(view);
        initListener();
        return view;
    }

    /**
     * 账号注销
     */
    public void cancellationAccount() {
        // Uses whatever phone and token LoginStore holds at the moment of the tap.
        UserWithdrawParam userWithdrawParam = UserWithdrawParam.buildUserWithdrawParam(mContext, LoginStore.getPhone(), LoginStore.getToken());
        // Not cancelable, so the user stays blocked until onSuccess or onFail dismisses it; both
        // paths do so first.
        LoginProgressDialog.showDialog(mBaseActivity, getString(R.string.one_login_str_checking_please_wait), false);
        LoginStore.getInstance().userWithdraw(userWithdrawParam, new ResponseListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onSuccess(Object t) {
                handleWithdrawResult((ResponseInfo) t);
            }

            // Maps the server errno to UI. Example: errno "-534" parses to -534, opens the confirm
            // dialog and logs logoff_logoff_ck with status 1, while errno "12" shows t.getError()
            // as a toast, logs the error event and then logs status 0.
            public void handleWithdrawResult(ResponseInfo t) {
                LoginProgressDialog.dismissProgressDialogFragmentSafely();
                // With a null or empty errno the handler only dismisses the progress dialog: no UI
                // change and no event.
                if (!TextUtils.isEmpty(t.getErrno())) {
                    // The errno has to be a numeric string for parseInt to succeed.
                    int errNo = Integer.parseInt(t.getErrno());
                    switch (errNo) {
                        // Success shows nothing here; only the status 0 event below is sent.
                        case 0:
                            break;
                        case -531:
                            // With null or empty data nothing is shown, yet the status 1 event
                            // below is still sent.
                            if (t.getData() != null && t.getData().size() > 0) {
                                Bundle cancellationBundle = new Bundle();
                                cancellationBundle.putParcelableArrayList("USER_WITHDRAW_CONTENT", t.getData());
                                // Hands the returned list to page 8 under USER_WITHDRAW_CONTENT,
                                // so the page receiving it must read the same key.
                                transform(7, 8, cancellationBundle);
                            }
                            break;
                        case -534:
                            showConfirmDialog();
                            break;
                        default:
                            showToast(t.getError());
                            new OmegaUtil("tong_p_x_deleteAccount_error")
                                    .add("errMsg", t.getErrno())
                                    .send();
                            break;
                    }
                    // Only -531 and -534 count as status 1, and the early return stops the status
                    // 0 event from also being sent for them.
                    if (errNo == -531 || errNo == -534) {
                        new OmegaUtil("logoff_logoff_ck").add("key_errno", errNo).add("status", 1).send();
                        return;
                    }
                    new OmegaUtil("logoff_logoff_ck").add("key_errno", errNo).add("status", 0).send();
                }
            }

            @Override
            public void onFail(Throwable t) {
                // A network failure shows no toast; the user only sees the progress dialog close.
                LoginProgressDialog.dismissProgressDialogFragmentSafely();
                new OmegaUtil("tong_p_x_deleteAccount_error")
                        .add("errMsg", "network error")
                        .send();
            }
        });
    }

    /**
     * 限验码弹框
     */
    public void showCaptchaDialog() {
        // The response or dialog callbacks can arrive after the fragment has been detached, when
        // getActivity and getFragmentManager cannot be used.
        if (isAdded()) {
            CaptchaDialogFragment.Builder builder = new CaptchaDialogFragment.Builder(getActivity());
            builder.setCancelable(false).setVerifyCompleteListener(new CaptchaDialogFragment.VerifyCompleteListener() {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable e) {}
                    }
                }

                @Override
                public void onVerifyComplete(CaptchaDialogFragment dialogFragment, String captcha, boolean remain) {
                    // When remain is false the captcha dialog stays open and nothing moves on.
                    if (remain) {
                        dialogFragment.dismissAllowingStateLoss();
                        Bundle bundle = new Bundle();
                        // The verified captcha travels on the shared messenger, which is
                        // serialized into the bundle for page 14.
                        mFragmentMessenger.setCaptcha(captcha);
                        bundle.putSerializable("key_fragment_messenger", mFragmentMessenger);
                        transform(7, 14, bundle);
                    }
                }
            }).setPhone(LoginStore.getPhone()).setBizType(CaptchaGetParam.BIZ_TYPE_CANCEL_MOB).create().show(getFragmentManager(), null);
            // Logged only when the dialog is actually shown.
            OmegaUtil.sendEvent("offcode_popup_sw");
        }

    }

    /**
     * 弹出toast
     * @param message
     */
    public void showToast(String message) {
        // Guards against a detached fragment, where getActivity has no activity to show the toast
        // on.
        if (isAdded()) {
            ToastHelper.showShortInfo(getActivity(), message);
        }
    }

    public void showConfirmDialog(){
        if (!isAdded()) {
            return;
        }
        // Not cancelable, so the dialog closes only through one of its two buttons.
        confirmDialog = new AlertDialogFragment.Builder(getActivity())
                .setIcon(R.drawable.common_dialog_icon_info)
                .setCancelable(false)
                .setMessage(getString(R.string.one_login_str_confirm_cancel))
                .setNegativeButton(getString(R.string.one_login_str_cancel), new AlertDialogFragment.OnClickListener() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable e) {}
                        }
                    }

                    @Override
                    public void onClick(AlertDialogFragment dialog, View which) {
                        dialog.dismiss();
                        OmegaUtil.sendEvent("conlogoff_cancel_ck");
                    }
                })
                .setPositiveButton(getString(R.string.one_login_str_cancel_account), new AlertDialogFragment.OnClickListener() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable e) {}
                        }
                    }

                    @Override
                    public void onClick(AlertDialogFragment dialog, View which) {
                        dialog.dismiss();
                        // Confirming leads on to the captcha step, which does the actual
                        // navigation.
                        showCaptchaDialog();
                        OmegaUtil.sendEvent("conlogoff_ok_ck");
                    }
                })
                .setPositiveButtonDefault()
                .create();
        confirmDialog.show(getFragmentManager(), null);
        OmegaUtil.sendEvent("conlogoff_popup_sw");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a dialog still on screen so it does not outlive the fragment that created it.
        if(confirmDialog!=null&&confirmDialog.isAdded()){
            confirmDialog.dismiss();
        }
    }
}
