/*
 * Shows a SheroView in a dialog anchored to the bottom of the screen, at full width and
 * wrap-content height. The page's SheroView.Callback is told about each step: a switch the first
 * time show opens the panel, a close with its reason (1 for the close button, 2 for back),
 * refreshAll when a recorder result arrives, and onPanelDismiss in onStop. onStop runs on every
 * dismissal, so the panel's owner can always clean up there.
 */
package com.didi.carmate.common.safe.center.common;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.didi.carmate.common.safe.center.model.BtsDangerInfo;
import com.didi.carmate.common.safe.center.shero.model.BtsSheroListModel;
import com.didi.carmate.common.safe.center.shero.view.SheroView;

/**
 * 安全面板：从屏幕底部弹出的半屏面板，内容为 SheroView。面板关闭时（无论何种方式）回调 onPanelDismiss。
 */
public class SafePanel extends Dialog {

    private final SheroView.Callback callback;
    private final SheroView sheroView;
    /**
     * Set by each show call and read back by the owner through getRole.
     */
    private int role;

    public SafePanel(Activity activity, SheroView.Callback callback) {
        super(activity);
        this.callback = callback;
        // This must come before setContentView, because a window feature can't be requested once
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        sheroView = new SheroView(activity);
        sheroView.setCallback(callback);
        // The close button first reports the close, with reason 1 and the panel's current data and
        // status, and then dismisses the panel.
        sheroView.setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SafePanel.this.callback != null) {
                    SafePanel.this.callback.onPanelClose(sheroView.getData(), 1, sheroView.getPanelStatus());
                }
                dismiss();
            }
        });
        setContentView(sheroView);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background lets the SheroView's own background and shape show
            // at the bottom edge.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Shows the data (showType 1 the panel, 2 opened for a danger), opening the panel when it is
     * not showing yet.
     */
    public void show(BtsSheroListModel data, int role, int showType) {
        if (data == null) {
            return;
        }
        this.role = role;
        // The view is bound on every call, so an open panel is updated in place with new data.
        sheroView.bind(data, showType);
        // onPanelSwitch fires only when the panel opens, not when data changes while it is already
        // showing.
        if (!isShowing()) {
            show();
            if (callback != null) {
                callback.onPanelSwitch(data, showType);
            }
        }
    }

    public int getRole() {
        return role;
    }

    /**
     * 面板是否正以半屏展示
     */
    public boolean isHalfShowing() {
        // A showing panel always counts as half-screen here.
        return isShowing();
    }

    public void updateTitle(CharSequence title, BtsDangerInfo dangerInfo) {
        sheroView.updateTitle(title);
    }

    /**
     * A recorder result while the panel shows: the panel's data is fetched again to show the
     * recording state. False (stop listening) once the panel is gone.
     */
    public boolean handleRecorder(int errNo) {
        // Returning false when the panel is gone tells the caller to stop sending recorder
        // results.
        if (!isShowing()) {
            return false;
        }
        if (callback != null) {
            // The error number is not used; any result triggers a full refresh through the
            // callback.
            callback.refreshAll();
        }
        return true;
    }

    /**
     * 选中的行程变了，刷新当前行程
     */
    public void refreshList() {
        sheroView.refreshList();
    }

    @Override
    public void onBackPressed() {
        // Back is reported as a close with reason 2 before the dialog handles it and dismisses.
        if (callback != null) {
            callback.onPanelClose(sheroView.getData(), 2, sheroView.getPanelStatus());
        }
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        // The dialog's onStop runs after any dismiss, whether from the close button, back or a tap
        // outside, so onPanelDismiss covers every way of closing.
        super.onStop();
        if (callback != null) {
            callback.onPanelDismiss();
        }
    }
}
