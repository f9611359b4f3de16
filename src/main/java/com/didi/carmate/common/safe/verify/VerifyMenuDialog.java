/*
 * Shows the driver-verifies-passenger push as a common dialog built by DialogFactory. It keeps the
 * static VerifyHelper.isShowing flag in step with the dialog's life. Each button and the close
 * action lower the flag; only the confirm action also follows the push's url.
 */
package com.didi.carmate.common.safe.verify;

import androidx.fragment.app.FragmentActivity;

import com.didi.carmate.common.R;
import com.didi.carmate.common.push.model.BtsDrvVerifyPsgMsg;
import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.widget.ui.dialog.CommonDialog;
import com.didi.carmate.widget.ui.dialog.DialogFactory;

/**
 * 司机核验乘客推送的菜单：展示推送文案，“去核验”打开推送带来的核验地址，“我知道了”关闭。
 * 展示期间 VerifyHelper.isShowing 为 true。
 */
public class VerifyMenuDialog {

    private final FragmentActivity activity;
    private final BtsDrvVerifyPsgMsg msg;
    /**
     * Null until show builds it, and rebuilt on every show call.
     */
    private CommonDialog dialog;

    public VerifyMenuDialog(FragmentActivity activity, BtsDrvVerifyPsgMsg msg) {
        this.activity = activity;
        this.msg = msg;
    }

    public void show() {
        // Returns before touching the flag, so a skipped show leaves VerifyHelper.isShowing
        // unchanged.
        if (activity == null || activity.isFinishing() || msg == null) {
            return;
        }
        // Title and button texts come from resources; the body is the push's changeText as it
        // arrived.
        dialog = DialogFactory.create(activity, ResUtils.getString(R.string.bts_safe_verify_menu_title), msg.changeText,
                ResUtils.getString(R.string.bts_safe_verify_menu_go), ResUtils.getString(R.string.bts_common_dlg_i_got_it),
                new CommonDialog.CommonDialogListener() {
                    @Override
                    public void onConfirm() {
                        // The flag is lowered before the redirect, so a page opened by the url
                        // sees the menu as gone.
                        VerifyHelper.isShowing = false;
                        // Passes the activity as the context; VerifyHelper ignores an empty url.
                        VerifyHelper.handleRedirect(activity, msg.url);
                    }

                    @Override
                    public void onCancel() {
                        VerifyHelper.isShowing = false;
                    }

                    @Override
                    public void onClose() {
                        VerifyHelper.isShowing = false;
                    }
                });
        // Set just before show, so the flag is true while the dialog is up.
        VerifyHelper.isShowing = true;
        dialog.show("bts_drv_verify_psg_menu");
    }

    /**
     * Asks the dialog itself, unlike the static flag; returns false before the first show.
     */
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
