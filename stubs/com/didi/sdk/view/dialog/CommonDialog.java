/*
 * Stand-in for the sdk's common dialog (com.didi.sdk.view.dialog.CommonDialog): a dialog fragment with a
 * title, a message or a view of the caller's, an optional check box and up to two buttons (built as a plain
 * AlertDialog).
 */
package com.didi.sdk.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

public class CommonDialog extends DialogFragment {

    public interface OnButtonClickListener {
        void onClick(CommonDialog dialog, View which);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(boolean isChecked);
    }

    private Builder builder;

    public CommonDialog() {
    }

    public CharSequence getTitle() {
        return builder == null ? null : builder.title;
    }

    public CharSequence getMessage() {
        return builder == null ? null : builder.message;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (builder == null) {
            dismissAllowingStateLoss();
            return new Dialog(getActivity());
        }
        setCancelable(builder.cancelable);
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        if (builder.title != null) {
            b.setTitle(builder.title);
        }
        if (builder.message != null) {
            b.setMessage(builder.message);
        }
        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        if (builder.view != null) {
            if (builder.view.getParent() instanceof ViewGroup) {
                ((ViewGroup) builder.view.getParent()).removeView(builder.view);
            }
            content.addView(builder.view);
        }
        if (builder.checkboxText != null) {
            CheckBox box = new CheckBox(getActivity());
            box.setText(builder.checkboxText);
            box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (builder.checkedListener != null) {
                        builder.checkedListener.onCheckedChanged(isChecked);
                    }
                }
            });
            content.addView(box);
        }
        if (content.getChildCount() > 0) {
            b.setView(content);
        }
        AlertDialog dialog = b.create();
        if (builder.positiveText != null) {
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, builder.positiveText, (d, w) -> click(builder.positiveListener, dialog, w));
        }
        if (builder.negativeText != null) {
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, builder.negativeText, (d, w) -> click(builder.negativeListener, dialog, w));
        }
        return dialog;
    }

    private void click(OnButtonClickListener listener, AlertDialog dialog, int which) {
        if (listener != null) {
            listener.onClick(this, dialog.getButton(which));
        }
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private View view;
        private boolean cancelable = true;
        private CharSequence positiveText;
        private OnButtonClickListener positiveListener;
        private CharSequence negativeText;
        private OnButtonClickListener negativeListener;
        private CharSequence checkboxText;
        private OnCheckedChangeListener checkedListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, OnButtonClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, OnButtonClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setCheckbox(CharSequence text, OnCheckedChangeListener listener) {
            this.checkboxText = text;
            this.checkedListener = listener;
            return this;
        }

        /** The SDK's default look; the plain dialog has only one. */
        public Builder setDefaultStyle() {
            return this;
        }

        public CommonDialog build() {
            CommonDialog dialog = new CommonDialog();
            dialog.builder = this;
            return dialog;
        }
    }
}
