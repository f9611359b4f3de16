/*
 * Dialog with a fixed message and two buttons, cancel and private message. setConfirmListener and
 * setCancelListener pass their listeners to the base dialog's positive and negative slots. The
 * custom show listener fires after show.
 */
package com.didi.carmate.detail.view.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.detail.DetailResources;
import com.didi.carmate.widget.ui.BtsDialog;

/**
 * 拨打电话后的弹窗: 建议先给对方发私信; 确认(发私信)与取消两个按钮.
 */
public class PhonePopup extends BtsDialog {

    /**
     * Held apart from Dialog's own show listener and called only from the show override below.
     */
    private DialogInterface.OnShowListener onShowListener;

    public PhonePopup(Activity activity) {
        super(activity, true, false, false);
    }

    public void setConfirmListener(ButtonListener listener) {
        setPositiveListener(listener);
    }

    public void setCancelListener(ButtonListener listener) {
        setNegativeListener(listener);
    }

    public void setOnShowListener(DialogInterface.OnShowListener listener) {
        this.onShowListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return DetailResources.Layout.bts_more_menu_dialog;
    }

    @Override
    protected boolean onInitView(View view) {
        setTexts(ResUtils.getString(DetailResources.StringRes.bts_phone_popup_text));
        setButtonMode(3);
        // The cancel text is passed first and the private-message text second.
        setButtonTexts(ResUtils.getString(DetailResources.StringRes.bts_phone_popup_cancel),
                ResUtils.getString(DetailResources.StringRes.bts_phone_popup_im));
        return true;
    }

    @Override
    public void show() {
        super.show();
        // Runs only if the dialog actually became visible. It receives null instead of a
        // DialogInterface, so the listener must not use its argument.
        if (isShowing() && onShowListener != null) {
            onShowListener.onShow(null);
        }
    }
}
