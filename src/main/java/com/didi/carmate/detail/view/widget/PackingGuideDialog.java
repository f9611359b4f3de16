/*
 * Guide dialog whose single button text is passed in by the caller. Pressing that button forwards
 * to the confirm listener.
 */
package com.didi.carmate.detail.view.widget;

import android.app.Activity;
import android.view.View;

import com.didi.carmate.detail.DetailResources;
import com.didi.carmate.widget.ui.BtsDialog;

/**
 * 包裹单首次邀请前的打包说明: 说明文字(packingType 为打包方式) + 邀请按钮(文字同页面底部按钮), 点按钮交给 confirmListener.
 */
public class PackingGuideDialog extends BtsDialog {

    private final String btnText;
    private View.OnClickListener confirmListener;

    public PackingGuideDialog(Activity activity, String btnText, String packingType) {
        super(activity, true, true, false);
        this.btnText = btnText;
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        this.confirmListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return DetailResources.Layout.bts_packing_guide_dialog;
    }

    @Override
    protected boolean onInitView(View view) {
        setButtonMode(1);
        setButtonTexts(btnText);
        // The listener receives the dialog's root view, not the button, and the callback returns
        // false in every case.
        setPositiveListener(() -> {
            if (confirmListener != null) {
                confirmListener.onClick(view);
            }
            return false;
        });
        return true;
    }
}
