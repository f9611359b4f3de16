/*
 * Wraps a Dialog whose only content is a full-size WebView. The view and the window background are
 * both transparent, so only the page's own drawing shows. The url is kept from construction and
 * loaded on each show(), right before the dialog appears. enableRoleMode sets a flag and lets an
 * outside tap cancel the dialog. setOnDismissListener adapts the dialog's listener to a callback
 * with no arguments.
 */
package com.didi.carmate.common.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;

/**
 * 网页运营弹窗：透明对话框里的一个WebView，show时加载url
 */
public class BtsWebViewDialog {

    public interface OnDismissListener {
        void onDismiss();
    }

    private final Dialog dialog;
    private final WebView webView;
    private final String url;
    private boolean roleMode;

    public BtsWebViewDialog(Activity activity, String url) {
        this.url = url;
        dialog = new Dialog(activity);
        // Must come before setContentView; it keeps the dialog from reserving a title bar above
        // the page.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        webView = new WebView(activity);
        webView.setBackgroundColor(Color.TRANSPARENT);
        dialog.setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = dialog.getWindow();
        if (window != null) {
            // Replaces the dialog window's default framed background, so the transparent WebView
            // leaves the page behind visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * 只对某一角色展示的弹窗：点击外部可关闭
     */
    public void enableRoleMode() {
        roleMode = true;
        dialog.setCanceledOnTouchOutside(true);
    }

    public boolean isRoleMode() {
        return roleMode;
    }

    public void show() {
        // Loading here rather than in the constructor means each show() loads the url again.
        webView.loadUrl(url);
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void setOnDismissListener(final OnDismissListener listener) {
        // A null listener clears the dialog's listener instead of wrapping null.
        dialog.setOnDismissListener(listener == null ? null : new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                listener.onDismiss();
            }
        });
    }
}
