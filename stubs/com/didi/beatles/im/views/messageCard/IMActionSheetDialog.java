/*
 * Stand-in for the IM SDK's action sheet (com.didi.beatles.im.views.messageCard.IMActionSheetDialog):
 * a plain list dialog of the items; a tap reports the item's index and closes it.
 */
package com.didi.beatles.im.views.messageCard;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class IMActionSheetDialog {

    public enum SheetItemColor {
        Blue, Red
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private final Context context;
    private boolean cancelOnTouchOutside = true;
    private String[] items = new String[0];
    private OnSheetItemClickListener listener;
    private AlertDialog dialog;

    public IMActionSheetDialog(Context context) {
        this.context = context;
    }

    public IMActionSheetDialog builder() {
        return this;
    }

    public IMActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        this.cancelOnTouchOutside = cancel;
        return this;
    }

    public IMActionSheetDialog addSheetItem(String[] items, SheetItemColor color, OnSheetItemClickListener listener) {
        this.items = items != null ? items : new String[0];
        this.listener = listener;
        return this;
    }

    public void show() {
        dialog = new AlertDialog.Builder(context)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                        if (listener != null) {
                            listener.onClick(which);
                        }
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
