/*
 * Maps many overloaded entry points onto two CommonDialog shapes. alert fixes cancelable to true
 * and has no content view, while loading has no title, buttons or listener. Every public method
 * either forwards to one of these or, for the view dialog, calls the constructor itself. A few
 * then set cancelable or a cancel listener on the result. Nothing is shown here: the caller calls
 * show on the returned dialog, and the AlertDialog is built then. Overloads with the same types
 * differ only in the order of arguments: four-string forms read message, confirm, cancel, while
 * the longer forms put the title first.
 */
package com.didi.carmate.widget.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.View;

/**
 * Makes the dialogs of the carpool pages. An alert takes its texts in the order title, message,
 * confirm button, cancel button (a null button text leaves that button out); a loading dialog takes
 * its message and whether back may close it.
 */
public final class DialogFactory {

    /**
     * Offers static methods only and is never instantiated.
     */
    private DialogFactory() {
    }

    private static CommonDialog alert(Context context, @Nullable String title, @Nullable String message,
                                      @Nullable String confirm, @Nullable String cancel,
                                      @Nullable CommonDialog.CommonDialogListener listener) {
        // The constructor takes title, message, confirm, cancel, view, cancelable, loading,
        // listener. Alerts pass true for cancelable, so the back key cancels them, and
        // CommonDialog's cancel handler then calls the listener's onClose.
        return new CommonDialog(context, title, message, confirm, cancel, null, true, false, listener);
    }

    private static CommonDialog loading(Context context, @Nullable String message, boolean cancelable) {
        // Passing loading true makes CommonDialog build a spinner next to the message and ignore
        // the title and button texts. With no listener, a cancel reaches only a cancel listener
        // set afterwards.
        return new CommonDialog(context, null, message, null, null, null, cancelable, true, null);
    }

    // ---- alerts: message, confirm[, cancel] ----

    public static CommonDialog create(Context context, @Nullable String message, @Nullable String confirm,
                                      @Nullable CommonDialog.CommonDialogListener listener) {
        // With a null cancel text only the confirm button appears. A null or empty confirm text
        // leaves no button at all, because CommonDialog checks both with isEmpty.
        return alert(context, null, message, confirm, null, listener);
    }

    public static CommonDialog create(Context context, @Nullable String message, @Nullable String confirm,
                                      @Nullable String cancel, @Nullable CommonDialog.CommonDialogListener listener) {
        // Two buttons and no title: confirm calls the listener's onConfirm, cancel calls onCancel.
        return alert(context, null, message, confirm, cancel, listener);
    }

    public static CommonDialog create(Context context, @Nullable String title, @Nullable String message,
                                      @Nullable String confirm, @Nullable String cancel,
                                      @Nullable CommonDialog.CommonDialogListener listener) {
        // The full alert, with the title placed before the message.
        return alert(context, title, message, confirm, cancel, listener);
    }

    /** A dialog that shows the given view above its buttons. */
    public static CommonDialog create(Context context, @Nullable View view, @Nullable String confirm,
                                      @Nullable String cancel, @Nullable String title, boolean cancelable,
                                      @Nullable CommonDialog.CommonDialogListener listener, int style) {
        // The view stands in for the message, which is null. cancelable is taken from the caller,
        // not fixed to true as alert does. This is the only entry here that takes a content view.
        return new CommonDialog(context, title, null, confirm, cancel, view, cancelable, false, listener);
    }

    /** A loading dialog. */
    public static CommonDialog create(Context context, @Nullable String message, boolean cancelable) {
        // Told apart from the other create overloads by its boolean; it builds the same dialog as
        // createLoading.
        return loading(context, message, cancelable);
    }

    public static CommonDialog createAlert(Context context, @Nullable String message, @Nullable String confirm,
                                           @Nullable CommonDialog.CommonDialogListener listener) {
        // The same dialog as create with these arguments; the other alert aliases down to
        // getOkDialog likewise each forward to alert with a null title or cancel where none is
        // taken.
        return alert(context, null, message, confirm, null, listener);
    }

    public static CommonDialog createAlert(Context context, @Nullable String message, @Nullable String confirm,
                                           @Nullable String cancel, @Nullable CommonDialog.CommonDialogListener listener) {
        return alert(context, null, message, confirm, cancel, listener);
    }

    public static CommonDialog createAlert(Context context, @Nullable String title, @Nullable String message,
                                           @Nullable String confirm, @Nullable String cancel,
                                           @Nullable CommonDialog.CommonDialogListener listener) {
        return alert(context, title, message, confirm, cancel, listener);
    }

    public static CommonDialog createAlertDialog(Context context, @Nullable String message, @Nullable String confirm,
                                                 @Nullable CommonDialog.CommonDialogListener listener) {
        // A single confirm button and no title, the same as createAlert(message, confirm,
        // listener).
        return alert(context, null, message, confirm, null, listener);
    }

    public static CommonDialog createAlertDialog(Context context, @Nullable String title, @Nullable String message,
                                                 @Nullable String confirm, @Nullable String cancel,
                                                 @Nullable CommonDialog.CommonDialogListener listener) {
        return alert(context, title, message, confirm, cancel, listener);
    }

    public static CommonDialog createCommonDialog(Context context, @Nullable String message, @Nullable String confirm,
                                                  @Nullable String cancel, @Nullable CommonDialog.CommonDialogListener listener) {
        // Two buttons with no title, the same as createConfirm(message, confirm, cancel,
        // listener).
        return alert(context, null, message, confirm, cancel, listener);
    }

    public static CommonDialog createCommonDialog(Context context, @Nullable String title, @Nullable String message,
                                                  @Nullable String confirm, @Nullable String cancel,
                                                  @Nullable CommonDialog.CommonDialogListener listener) {
        return alert(context, title, message, confirm, cancel, listener);
    }

    public static CommonDialog createConfirm(Context context, @Nullable String message, @Nullable String confirm,
                                             @Nullable String cancel, @Nullable CommonDialog.CommonDialogListener listener) {
        return alert(context, null, message, confirm, cancel, listener);
    }

    public static CommonDialog createConfirm(Context context, @Nullable String title, @Nullable String message,
                                             @Nullable String confirm, @Nullable String cancel,
                                             @Nullable CommonDialog.CommonDialogListener listener) {
        return alert(context, title, message, confirm, cancel, listener);
    }

    public static CommonDialog createConfirmDialog(Context context, @Nullable String message, @Nullable String confirm,
                                                   @Nullable String cancel, @Nullable CommonDialog.CommonDialogListener listener) {
        return alert(context, null, message, confirm, cancel, listener);
    }

    public static CommonDialog createConfirmDialog(Context context, @Nullable String title, @Nullable String message,
                                                   @Nullable String confirm, @Nullable String cancel,
                                                   @Nullable CommonDialog.CommonDialogListener listener) {
        return alert(context, title, message, confirm, cancel, listener);
    }

    public static CommonDialog createDoubleButtonDialog(Context context, @Nullable String title, @Nullable String message,
                                                        @Nullable String confirm, @Nullable String cancel,
                                                        @Nullable CommonDialog.CommonDialogListener listener) {
        // Despite the two buttons in the name, an empty cancel text still leaves only the confirm
        // button.
        return alert(context, title, message, confirm, cancel, listener);
    }

    public static CommonDialog createSingleButtonDialog(Context context, @Nullable String title, @Nullable String message,
                                                        @Nullable String confirm,
                                                        @Nullable CommonDialog.CommonDialogListener listener) {
        // Passes null for cancel, so at most the confirm button appears.
        return alert(context, title, message, confirm, null, listener);
    }

    public static CommonDialog createNoticeDialog(Context context, @Nullable String title, @Nullable String message,
                                                  @Nullable String confirm,
                                                  @Nullable CommonDialog.CommonDialogListener listener) {
        return alert(context, title, message, confirm, null, listener);
    }

    public static CommonDialog createSimple(Context context, @Nullable String title, @Nullable String message,
                                            @Nullable String confirm, @Nullable CommonDialog.CommonDialogListener listener) {
        return alert(context, title, message, confirm, null, listener);
    }

    public static CommonDialog createSimple(Context context, @Nullable String message, @Nullable String confirm,
                                            boolean cancelable, @Nullable CommonDialog.CommonDialogListener listener) {
        CommonDialog dialog = alert(context, null, message, confirm, null, listener);
        // Set before show, the value is stored and given to the builder when the dialog is built.
        // With false, the back key no longer closes the dialog, so only the confirm button does.
        dialog.setCancelable(cancelable);
        return dialog;
    }

    public static CommonDialog getConfirmDialog(Context context, @Nullable String message, @Nullable String confirm,
                                                @Nullable String cancel, @Nullable CommonDialog.CommonDialogListener listener) {
        return alert(context, null, message, confirm, cancel, listener);
    }

    public static CommonDialog getOkDialog(Context context, @Nullable String message, @Nullable String confirm,
                                           @Nullable CommonDialog.CommonDialogListener listener) {
        return alert(context, null, message, confirm, null, listener);
    }

    // ---- loading ----

    public static CommonDialog createLoading(Context context, @Nullable String message, boolean cancelable) {
        return loading(context, message, cancelable);
    }

    public static CommonDialog createLoading(Context context, @StringRes int message, boolean cancelable) {
        // The string resource is resolved at once with the given context; an unknown id throws
        // Resources.NotFoundException here rather than at show.
        return loading(context, context.getString(message), cancelable);
    }

    public static CommonDialog createLoadingDialog(Context context, @Nullable String message, boolean cancelable) {
        return loading(context, message, cancelable);
    }

    public static CommonDialog createLoadingDialog(Context context, @Nullable String message, boolean cancelable,
                                                   @Nullable DialogInterface.OnCancelListener cancelListener) {
        CommonDialog dialog = loading(context, message, cancelable);
        // In CommonDialog's cancel handler the cancel listener runs before any onClose. It fires
        // only on a cancel, such as the back key when cancelable is true, and not on a plain
        // dismiss.
        dialog.setOnCancelListener(cancelListener);
        return dialog;
    }

    public static CommonDialog getLoadingDialog(Context context, @Nullable String message, boolean cancelable) {
        // The same dialog as createLoading and createLoadingDialog with these arguments.
        return loading(context, message, cancelable);
    }
}
