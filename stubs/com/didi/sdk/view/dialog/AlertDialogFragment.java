/*
 * Stand-in for the maker's common dialog library (com.didi.sdk.view.dialog): an alert with an
 * optional icon, title, message and up to two buttons, shown as a support DialogFragment over an
 * android.app.AlertDialog. A button click goes to its listener and does not dismiss on its own;
 * the listeners dismiss the dialog themselves.
 */
package com.didi.sdk.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.View;
import android.widget.Button;

public class AlertDialogFragment extends DialogFragment {

    public interface OnClickListener {
        void onClick(AlertDialogFragment dialog, View v);
    }

    /** Told when the "remind" check box below the message is ticked or cleared. */
    public interface RemindCheckboxListener {
        void onStateChanged(boolean isChecked);
    }

    /** Told when the dialog is cancelled by back or an outside tap. */
    public interface OnCancelListener {
        void onCancel(AlertDialogFragment dialog);
    }

    private Builder builder;

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (builder != null && builder.cancelListener != null) {
            builder.cancelListener.onCancel(this);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (builder == null) {
            // Re-created by the system without its builder: nothing to show.
            setShowsDialog(false);
            dismissAllowingStateLoss();
            return super.onCreateDialog(savedInstanceState);
        }
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        if (builder.iconRes != 0) {
            b.setIcon(builder.iconRes);
        }
        if (builder.iconDrawable != null) {
            b.setIcon(builder.iconDrawable);
        }
        if (builder.title != null) {
            b.setTitle(builder.title);
        }
        if (builder.iconType != null && builder.title == null) {
            b.setTitle(builder.iconType.mark);
        }
        if (builder.message != null) {
            b.setMessage(builder.message);
        }
        if (builder.contentView != null) {
            b.setView(builder.contentView);
        } else if (builder.remindText != null) {
            android.widget.CheckBox remind = new android.widget.CheckBox(getActivity());
            remind.setText(builder.remindText);
            remind.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(android.widget.CompoundButton v, boolean isChecked) {
                    if (builder.remindListener != null) {
                        builder.remindListener.onStateChanged(isChecked);
                    }
                }
            });
            b.setView(remind);
        }
        if (builder.positiveText != null) {
            b.setPositiveButton(builder.positiveText, null);
        }
        if (builder.negativeText != null) {
            b.setNegativeButton(builder.negativeText, null);
        }
        if (builder.closeVisible) {
            b.setNeutralButton("\u00d7", null);
        }
        final AlertDialog dialog = b.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                bind(dialog.getButton(DialogInterface.BUTTON_POSITIVE), builder.positiveListener,
                        builder.positiveViewListener, builder.positiveDefault);
                bind(dialog.getButton(DialogInterface.BUTTON_NEGATIVE), builder.negativeListener,
                        builder.negativeViewListener, false);
                Button close = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                if (close != null) {
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    });
                }
            }
        });
        return dialog;
    }

    /** The message's text view once the dialog is made, else null. */
    public android.widget.TextView getMessageView() {
        Dialog dialog = getDialog();
        return dialog != null ? (android.widget.TextView) dialog.findViewById(android.R.id.message) : null;
    }

    private void bind(Button button, final OnClickListener listener, final View.OnClickListener viewListener,
                      boolean isDefault) {
        if (button == null) {
            return;
        }
        if (isDefault) {
            button.setTypeface(Typeface.DEFAULT_BOLD);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(AlertDialogFragment.this, v);
                } else if (viewListener != null) {
                    viewListener.onClick(v);
                }
            }
        });
    }

    public static class Builder {
        private final Context context;
        private int iconRes;
        private CharSequence title;
        private CharSequence message;
        private boolean cancelable = true;
        private boolean closeVisible;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private OnClickListener positiveListener;
        private OnClickListener negativeListener;
        private View.OnClickListener positiveViewListener;
        private View.OnClickListener negativeViewListener;
        private boolean positiveDefault;
        private AlertController.IconType iconType;
        private View contentView;
        private OnCancelListener cancelListener;
        private android.graphics.drawable.Drawable iconDrawable;
        private CharSequence remindText;
        private RemindCheckboxListener remindListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setIcon(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public Builder setIcon(android.graphics.drawable.Drawable icon) {
            this.iconDrawable = icon;
            return this;
        }

        /** A check box with the text, shown below the message when the dialog has no view of its own. */
        public Builder setRemindCheckBox(CharSequence text, RemindCheckboxListener listener) {
            this.remindText = text;
            this.remindListener = listener;
            return this;
        }

        /** The icon kind; with no title the dialog's title shows the kind's mark. */
        public Builder setIcon(AlertController.IconType iconType) {
            this.iconType = iconType;
            return this;
        }

        /** A view of the caller's own, shown below the title and message. */
        public Builder setContentView(View view) {
            this.contentView = view;
            return this;
        }

        /** This stand-in shows no link icon; the call is kept for the callers. */
        public Builder setLinkIconVisible(boolean visible) {
            return this;
        }

        public Builder setOnCancelListener(OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCloseVisible(boolean closeVisible) {
            this.closeVisible = closeVisible;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(int textRes, OnClickListener listener) {
            return setPositiveButton(context.getString(textRes), listener);
        }

        public Builder setPositiveButton(CharSequence text, View.OnClickListener listener) {
            positiveText = text;
            positiveViewListener = listener;
            return this;
        }

        public Builder setPositiveButton(int textRes, View.OnClickListener listener) {
            return setPositiveButton(context.getString(textRes), listener);
        }

        /** Marks the positive button as the default choice (shown bold). */
        public Builder setPositiveButtonDefault() {
            positiveDefault = true;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textRes, OnClickListener listener) {
            return setNegativeButton(context.getString(textRes), listener);
        }

        public Builder setNegativeButton(CharSequence text, View.OnClickListener listener) {
            negativeText = text;
            negativeViewListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textRes, View.OnClickListener listener) {
            return setNegativeButton(context.getString(textRes), listener);
        }

        public AlertDialogFragment create() {
            AlertDialogFragment fragment = new AlertDialogFragment();
            fragment.builder = this;
            fragment.setCancelable(cancelable);
            return fragment;
        }
    }
}
