/*
 * Builds BtsDialog objects for alert and progress dialogs without showing them. The public methods
 * are thin overloads that map their arguments onto buildDialog and fill the rest with defaults:
 * null drawable, -1 for no icon resource, null icon type, null title, null negative text for one
 * button, and true for cancelable unless passed in. buildDialog configures an
 * AlertDialogFragment.Builder, routes button clicks and cancels to the caller's
 * DialogActionListener and keeps a static count that isDialogShowing reads. Progress dialogs go
 * through showCancelableProgressDialog and the BtsProgressDialog subclass, which forwards cancel
 * events and leaves the count alone.
 */
package com.didi.galrotra.framework.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.didi.sdk.view.dialog.AlertController;
import com.didi.sdk.view.dialog.AlertDialogFragment;
import com.didi.sdk.view.dialog.ProgressDialogFragment;

/**
 * Dialog Factory
 */

public class BtsDialogFactory {

    /**
     * Shared across all activities: raised once per buildDialog and lowered once on each positive
     * click, negative click or cancel. Example: building two alerts gives 2, and a positive click
     * on one leaves 1, so isDialogShowing still returns true.
     */
    private static int showingCount = 0;

    /**
     * No instances; every entry point is static.
     */
    private BtsDialogFactory() {
    }

    /**
     * These factory methods only build; nothing is shown until the caller calls show(tag) on the
     * result.
     */
    // create(...): 另一版本的名字, 与下方对应的 show* 相同.

    public static BtsDialog create(@NonNull Activity activity, CharSequence msg, CharSequence positiveText,
            CharSequence negativeText, @Nullable BtsDialog.DialogActionListener listener) {
        // Two buttons, cancelable, INFO icon and no title.
        return showTwoButtonDialog(activity, msg, positiveText, negativeText, listener);
    }

    /**
     * Null negative text leaves only the positive button, yet onNegative can still fire on a
     * cancel.
     */
    public static BtsDialog create(@NonNull Activity activity, CharSequence msg, CharSequence positiveText,
            @Nullable BtsDialog.DialogActionListener listener) {
        return showOneButtonDialog(activity, msg, positiveText, listener);
    }

    public static BtsDialog create(@NonNull Activity activity, AlertController.IconType iconType, CharSequence msg,
            CharSequence positiveText, CharSequence negativeText, @Nullable BtsDialog.DialogActionListener listener) {
        // Shows the given icon type in place of the INFO default.
        return showTypedIconDialog(activity, iconType, msg, positiveText, negativeText, listener);
    }

    public static BtsDialog create(@NonNull Activity activity, CharSequence title, CharSequence msg,
            CharSequence positiveText, CharSequence negativeText, boolean cancelable,
            @Nullable BtsDialog.DialogActionListener listener) {
        // The one two-button path here that lets the caller turn cancelling off.
        return showTitledDialogCancelable(activity, title, msg, positiveText, negativeText, cancelable, listener);
    }

    public static BtsDialog createLoading(@NonNull Activity activity, String msg, boolean cancelable) {
        // Passes through createLoadingDialog and showProgressDialog to
        // showCancelableProgressDialog with no cancel listener.
        return createLoadingDialog(activity, msg, cancelable);
    }

    public static BtsDialog showTwoButtonDialog(@NonNull Activity activity,
            CharSequence msg, CharSequence positiveText, CharSequence negativeText,
            @Nullable BtsDialog.DialogActionListener listener) {
        // -1 is the sentinel for no icon resource; with the drawable and icon type also null,
        // buildDialog falls back to the INFO icon.
        return buildDialog(activity, null, -1, null, null, msg, positiveText, negativeText, true, listener);
    }

    public static BtsDialog showTitledTwoButtonDialog(@NonNull Activity activity,
            CharSequence title, CharSequence msg, CharSequence positiveText, CharSequence NegativeText,
            @Nullable BtsDialog.DialogActionListener listener) {
        return buildDialog(activity, null, -1, null,
                title, msg, positiveText, NegativeText, true, listener);
    }

    public static BtsDialog showTitledDialogCancelable(@NonNull Activity activity,
            CharSequence title, CharSequence msg, CharSequence positiveText, CharSequence NegativeText,
            boolean cancelable, @Nullable BtsDialog.DialogActionListener listener) {
        return buildDialog(activity, null, -1, null,
                title, msg, positiveText, NegativeText, cancelable, listener);
    }

    public static BtsDialog showIconDialog(@NonNull Activity activity, Drawable icon,
            CharSequence msg, CharSequence positiveText, CharSequence negativeText,
            @Nullable BtsDialog.DialogActionListener listener) {
        // A null drawable here counts as no icon, so the INFO default applies.
        return buildDialog(activity, icon, -1, null, null, msg, positiveText, negativeText, true, listener);
    }

    public static BtsDialog showResIconDialog(@NonNull Activity activity, @DrawableRes int iconResId, CharSequence msg,
            CharSequence positiveText, CharSequence negativeText,
            @Nullable BtsDialog.DialogActionListener listener) {
        return buildDialog(activity, null, iconResId, null,
                null, msg, positiveText, negativeText, true, listener);
    }

    public static BtsDialog showResIconTitledDialog(@NonNull Activity activity, @DrawableRes int iconResId,
            CharSequence title, CharSequence msg, CharSequence positiveText, CharSequence negativeText,
            @Nullable BtsDialog.DialogActionListener listener) {
        return buildDialog(activity, null, iconResId, null,
                title, msg, positiveText, negativeText, true, listener);
    }

    public static BtsDialog showTypedIconDialog(@NonNull Activity activity, AlertController.IconType iconType,
            CharSequence msg, CharSequence positiveText, CharSequence negativeText,
            @Nullable BtsDialog.DialogActionListener listener) {
        return buildDialog(activity, null, -1, iconType, null,
                msg, positiveText, negativeText, true, listener);
    }

    public static BtsDialog showOneButtonDialog(@NonNull Activity activity, CharSequence msg,
            CharSequence positiveText, @Nullable BtsDialog.DialogActionListener listener) {
        // Passing null negative text leaves out the negative button.
        return buildDialog(activity, null, -1, null, null,
                msg, positiveText, null, true, listener);
    }

    public static BtsDialog showOneButtonDialogCancelable(@NonNull Activity activity, CharSequence msg,
            CharSequence positiveText, boolean cancelable, @Nullable BtsDialog.DialogActionListener listener) {
        return buildDialog(activity, null, -1, null, null,
                msg, positiveText, null, cancelable, listener);
    }

    public static BtsDialog showResOneButtonDialog(@NonNull Activity activity, @DrawableRes int iconId,
            CharSequence msg, CharSequence positiveText,
            @Nullable BtsDialog.DialogActionListener listener) {
        return buildDialog(activity, null, iconId, null, null,
                msg, positiveText, null, true, listener);
    }

    public static BtsDialog showTitledOneButtonDialog(@NonNull Activity activity, CharSequence title, CharSequence msg,
            CharSequence positiveText, @Nullable BtsDialog.DialogActionListener listener) {
        return buildDialog(activity, null, -1, null, title, msg, positiveText, null, true, listener);
    }

    public static BtsDialog showDialogCancelable(@NonNull Activity activity, CharSequence title, CharSequence msg,
            CharSequence positiveText, boolean cancelable, @Nullable BtsDialog.DialogActionListener listener) {
        // Like showTitledOneButtonDialog, but the caller chooses cancelable.
        return buildDialog(activity, null, -1, null, title, msg, positiveText, null, cancelable, listener);
    }

    public static BtsDialog showResTitledOneButtonDialog(@NonNull Activity activity, @DrawableRes int iconId,
            CharSequence title, CharSequence msg, CharSequence positiveText,
            @Nullable BtsDialog.DialogActionListener listener) {
        return buildDialog(activity, null, iconId, null,
                title, msg, positiveText, null, true, listener);
    }

    private static BtsDialog buildDialog(Activity activity, Drawable icon, int iconRes,
            AlertController.IconType iconType,
            CharSequence title, CharSequence msg, CharSequence posText, CharSequence negText, boolean cancelable,
            @Nullable final BtsDialog.DialogActionListener listener) {
        // Created first so the click handlers below can capture it and dismiss through it.
        final BtsDialog dialog = new BtsDialog(activity);
        final AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(activity);
        // Each icon source that is given is passed to the builder in this order: drawable,
        // resource, then type.
        if (icon != null) {
            builder.setIcon(icon);
        }
        if (iconRes != -1) {
            builder.setIcon(iconRes);
        }
        if (iconType != null) {
            builder.setIcon(iconType);
        }
        // Example: showTwoButtonDialog passes null, -1 and null, so this branch sets INFO.
        if (icon == null && iconRes == -1 && iconType == null) {
            builder.setIcon(AlertController.IconType.INFO);
        }
        // TextUtils.isEmpty treats null and empty alike, so either leaves the title or message
        // unset on the builder.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(msg)) {
            builder.setMessage(msg);
        }
        // Also stored on the BtsDialog below, which reapplies it to the fragment at show time.
        builder.setCancelable(cancelable);
        // Back or an outside tap closes a cancelable dialog the way its negative button does.
        builder.setOnCancelListener(new AlertDialogFragment.OnCancelListener() {
            @Override
            public void onCancel(AlertDialogFragment dialogFragment) {
                // Lowered here because a cancel does not go through the button handlers.
                showingCount--;
                if (listener != null) {
                    listener.onNegative();
                }
            }
        });

        // With empty positive text no positive button is added, so a positive click never lowers
        // the count.
        if (!TextUtils.isEmpty(posText)) {
            builder.setPositiveButton(posText, new AlertDialogFragment.OnClickListener() {
                @Override
                public void onClick(AlertDialogFragment dialogFragment, View v) {
                    // Dismisses through the BtsDialog rather than the fragment argument, so the
                    // tag lookup applies if this fragment instance is detached.
                    dialog.dismiss();
                    showingCount--;
                    if (listener != null) {
                        listener.onPositive();
                    }
                }
            });
            builder.setPositiveButtonDefault();
        }

        if (!TextUtils.isEmpty(negText)) {
            builder.setNegativeButton(negText, new AlertDialogFragment.OnClickListener() {
                @Override
                public void onClick(AlertDialogFragment dialogFragment, View v) {
                    // The dismiss is requested before the count drops and the callback runs.
                    dialog.dismiss();
                    showingCount--;
                    if (listener != null) {
                        listener.onNegative();
                    }
                }
            });
        }
        AlertDialogFragment fragment = builder.create();
        // Looked up after create, once the fragment exists; LinkMovementMethod makes link spans in
        // a Spanned message clickable, and a null view is skipped.
        TextView msgView = fragment.getMessageView();
        if (msgView != null) {
            msgView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        // AlertDialogFragment passes the type check in setFragment.
        dialog.setFragment(fragment);
        dialog.setCancelable(cancelable);
        // Counted at build time, before any show call.
        showingCount++;
        return dialog;
    }

    public static BtsDialog showProgressDialogByRes(
            @NonNull Activity activity, @StringRes int contentResId, boolean cancelable) {
        // Resolves the text through activity.getString, which throws Resources.NotFoundException
        // for an unknown id.
        return showProgressDialog(activity, activity.getString(contentResId), cancelable);
    }

    /**
     * Same as showProgressDialog: the loading dialog, shown by the caller.
     */
    public static BtsDialog createLoadingDialog(@NonNull Activity activity, String msg, boolean cancelable) {
        return showProgressDialog(activity, msg, cancelable);
    }

    public static BtsDialog showProgressDialog(@NonNull Activity activity, String msg, boolean cancelable) {
        return showCancelableProgressDialog(activity, msg, cancelable, null);
    }

    public static BtsDialog showCancelableProgressDialog(@NonNull Activity activity, String msg, boolean cancelable,
            @Nullable final DialogInterface.OnCancelListener cancelListener) {
        // Progress dialogs are not counted in showingCount.
        BtsProgressDialog progressDlgFgt = new BtsProgressDialog();
        progressDlgFgt.setContent(msg, cancelable);
        // A null listener is stored too; onCancel then runs only the superclass handling.
        progressDlgFgt.setCancelListener(cancelListener);
        BtsDialog btsDialog = new BtsDialog(activity);
        btsDialog.setFragment(progressDlgFgt);
        btsDialog.setCancelable(cancelable);
        return btsDialog;
    }

    /**
     * True while at least one built alert dialog has not been closed by its buttons or a cancel.
     */
    public static boolean isDialogShowing() {
        // Reads the static count, so it covers alerts from every activity and ignores progress
        // dialogs.
        return showingCount > 0;
    }

    /**
     * Public and static, as the fragment framework re-creates fragments by class through a public
     * no-argument constructor.
     */
    public static class BtsProgressDialog extends ProgressDialogFragment {
        DialogInterface.OnCancelListener cancelListener;

        void setCancelListener(DialogInterface.OnCancelListener cancelListener) {
            this.cancelListener = cancelListener;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // Superclass handling runs first, then the caller's listener receives the same
            // DialogInterface.
            super.onCancel(dialog);
            if (cancelListener != null) {
                cancelListener.onCancel(dialog);
            }
        }
    }
}
