package com.didi.carmate.widget.util;

import android.support.annotation.Nullable;
import android.widget.TextView;

/**
 * Sets a text that may be given in several forms: a string resource id, a binder such as a rich
 * info (with its colours) or any text.
 */
public final class TextViewHelper {

    private TextViewHelper() {
    }

    public static void setText(@Nullable TextView textView, @Nullable Object text) {
        if (textView == null) {
            return;
        }
        if (text instanceof Integer) {
            textView.setText((Integer) text);
        } else if (text instanceof ViewBinder) {
            ((ViewBinder) text).bindView(textView);
        } else if (text instanceof CharSequence) {
            textView.setText((CharSequence) text);
        } else {
            textView.setText(text == null ? null : String.valueOf(text));
        }
    }
}
