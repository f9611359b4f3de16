/*
 * Keeps at most one progress dialog at a time and tracks whether loading is showing. Each show
 * call dismisses and drops any previous dialog before creating a new one. removeLoadingDialog
 * dismisses the dialog and clears the flag, and a user cancel also clears the flag through the
 * cancel listener.
 */
package com.didi.sdk.keyreport.ui.widge;

import android.content.Context;
import android.content.DialogInterface;

public class KeyReportLoadingDialog {
    private Context mContext;
    /**
     * True from a successful show until removal or a user cancel.
     */
    private boolean mIsLoading = false;
    private KeyReportProgressDialog waitDialog;

    public KeyReportLoadingDialog(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 显示等待对话框
     *
     * @param cancelable
     *            是否可取消
     */
    public void showLoadingDialog(boolean cancelable) {
        // Exceptions from building or showing the dialog are caught and printed, so on failure
        // mIsLoading keeps its earlier value.
        try {
            if (waitDialog != null) {
                try {
                    waitDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                waitDialog = null;
            }
            waitDialog = new KeyReportProgressDialog(mContext);
            waitDialog.setOnCancelListener(mCancelListener);
            waitDialog.showDialog(cancelable);
            waitDialog.setCancelable(cancelable);
            mIsLoading = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies only to the current dialog. The next showLoadingDialog builds a new dialog without
     * this listener, so call this after showing.
     */
    public void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener){
        if (waitDialog != null) {
            waitDialog.setOnKeyListener(onKeyListener);
        }

    }

    /**
     * 显示等待对话框
     *
     * @param cancelable
     *            是否可取消
     * @param text
     *            显示文字
     */
    public void showLoadingDialog(boolean cancelable, final String text) {
        showLoadingDialog(cancelable);
        // Runs on the dialog the previous line created and stored: it sets the label text and
        // calls show again on the already visible dialog.
        waitDialog.showDialog(cancelable, text);
    }

    /**
     * 移除等待对话框
     */
    public void removeLoadingDialog() {

        try {
            if (waitDialog != null) {
                waitDialog.dismiss();
                waitDialog = null;
            }
        } catch (Exception e) {
        }
        // Clears the reference and the flag even if dismiss threw.
        waitDialog = null;
        mIsLoading = false;
    }

    public boolean isLoading() {
        return mIsLoading;
    }

    private android.content.DialogInterface.OnCancelListener mCancelListener = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
            mIsLoading = false;
        }
    };
}
