/*
 * Builds the chooser's dialogs from a layout. A generic Builder collects title, message, size,
 * style, cancelability and click listeners keyed by view id. Its build method inflates the
 * subclass's layout, binds all of these and returns a dialog that is not yet shown. ChoiceBuilder
 * and TipBuilder only pick the layout, and the dialog keeps the layout's checkbox for isChecked to
 * read after the user answers.
 */
package com.didi.sdk.psgroutechooser.widget;

import android.content.Context;
import android.app.Dialog;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.didi.sdk.psgroutechooser.R;

/**
 * 选路页的弹窗：ChoiceBuilder 为带"不再提示"勾选框的确认/取消弹窗，TipBuilder 为只有确定按钮的提示
 */
public class CommonDialog extends Dialog {

    private CheckBox checkBox;

    private CommonDialog(Context context, int style) {
        super(context, style);
    }

    /**
     * "不再提示"是否勾选（提示弹窗没有勾选框，为 false）
     */
    public boolean isChecked() {
        // A null checkbox counts as unchecked, so callers need no null check.
        return checkBox != null && checkBox.isChecked();
    }

    /**
     * T is the concrete builder type returned by self, so setters chain without casts; for
     * example, new ChoiceBuilder(c).setTitle(t).setMessage(m) stays a ChoiceBuilder.
     */
    public abstract static class Builder<T extends Builder<T>> {
        final Context context;
        boolean cancelable = true;
        int width = WindowManager.LayoutParams.WRAP_CONTENT;
        int height = WindowManager.LayoutParams.WRAP_CONTENT;
        /**
         * 0 unless set, in which case the Dialog falls back to the context's default dialog theme.
         */
        int style;
        String title;
        String message;
        /**
         * Keyed by view id, so setting the same id twice keeps only the last listener.
         */
        final SparseArray<View.OnClickListener> listeners = new SparseArray<View.OnClickListener>();

        Builder(Context context) {
            this.context = context;
        }

        abstract T self();

        abstract int layout();

        public T setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return self();
        }

        public T setWidth(int width) {
            this.width = width;
            return self();
        }

        public T setHeight(int height) {
            this.height = height;
            return self();
        }

        public T setStyle(int style) {
            this.style = style;
            return self();
        }

        public T setTitle(String title) {
            this.title = title;
            return self();
        }

        public T setMessage(String message) {
            this.message = message;
            return self();
        }

        public T setOnClickListener(int viewId, View.OnClickListener listener) {
            listeners.put(viewId, listener);
            return self();
        }

        public CommonDialog build() {
            CommonDialog dialog = new CommonDialog(context, style);
            // Must come before setContentView, because Android requires window features to be
            // requested before content is added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View view = LayoutInflater.from(context).inflate(layout(), null);
            TextView titleView = (TextView) view.findViewById(R.id.tv_dialog_title);
            if (titleView != null) {
                titleView.setText(title);
                // An empty or null title hides the title row; the message is set but never hidden.
                titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            }
            TextView messageView = (TextView) view.findViewById(R.id.tv_dialog_message);
            if (messageView != null) {
                messageView.setText(message);
            }
            // Null when the layout lacks this id, which isChecked treats as unchecked.
            dialog.checkBox = (CheckBox) view.findViewById(R.id.cb_dialog_no_more_tips);
            for (int i = 0; i < listeners.size(); i++) {
                View button = view.findViewById(listeners.keyAt(i));
                // Ids not found in the layout are skipped silently. build adds no automatic
                // dismiss, so each listener must close the dialog itself if needed.
                if (button != null) {
                    button.setOnClickListener(listeners.valueAt(i));
                }
            }
            dialog.setContentView(view);
            dialog.setCancelable(cancelable);
            // One flag drives both back-key and outside-touch cancelling.
            dialog.setCanceledOnTouchOutside(cancelable);
            Window window = dialog.getWindow();
            if (window != null) {
                // Size is applied after the content view is set; both dimensions default to wrap
                // content.
                window.setLayout(width, height);
            }
            return dialog;
        }
    }

    public static class ChoiceBuilder extends Builder<ChoiceBuilder> {
        public ChoiceBuilder(Context context) {
            super(context);
        }

        @Override
        ChoiceBuilder self() {
            return this;
        }

        @Override
        int layout() {
            return R.layout.route_chooser_dialog_choice;
        }
    }

    public static class TipBuilder extends Builder<TipBuilder> {
        public TipBuilder(Context context) {
            super(context);
        }

        @Override
        TipBuilder self() {
            return this;
        }

        @Override
        int layout() {
            return R.layout.route_chooser_dialog_tip;
        }
    }
}
