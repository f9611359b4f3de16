package com.didi.carmate.common.utils;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.widget.util.ViewBinder;

/**
 * Puts a text into a text view. The text may be a rich info (bound with its looks) or any
 * character sequence. Unless told otherwise, a view with no text is hidden and a view with text
 * is shown.
 */
public final class TextViewUtils {

    private TextViewUtils() {
    }

    public static void setText(@Nullable TextView textView, @Nullable Object text) {
        setText(textView, text, true);
    }

    /**
     * @param hideWhenEmpty with true an empty text hides the view; with false the view keeps its
     *                      visibility and only its text is cleared
     */
    public static void setText(@Nullable TextView textView, @Nullable Object text, boolean hideWhenEmpty) {
        if (textView == null) {
            return;
        }
        boolean empty = text == null
                || (text instanceof BtsRichInfo && ((BtsRichInfo) text).isEmpty())
                || (text instanceof CharSequence && TextUtils.isEmpty((CharSequence) text));
        if (empty) {
            textView.setText("");
            if (hideWhenEmpty) {
                textView.setVisibility(View.GONE);
            }
            return;
        }
        textView.setVisibility(View.VISIBLE);
        if (text instanceof ViewBinder) {
            ((ViewBinder) text).bindView(textView);
        } else {
            textView.setText(text instanceof CharSequence ? (CharSequence) text : String.valueOf(text));
        }
    }

    public static void bindText(@Nullable TextView textView, @Nullable Object text) {
        setText(textView, text, true);
    }

    public static void bindText(@Nullable TextView textView, @Nullable Object text, boolean hideWhenEmpty) {
        setText(textView, text, hideWhenEmpty);
    }

    public static void setRichText(@Nullable TextView textView, @Nullable BtsRichInfo info) {
        setText(textView, info, true);
    }

    public static void setRichText(@Nullable TextView textView, @Nullable BtsRichInfo info, boolean hideWhenEmpty) {
        setText(textView, info, hideWhenEmpty);
    }

    public static void setRichInfo(@Nullable TextView textView, @Nullable BtsRichInfo info) {
        setText(textView, info, true);
    }

    public static void bindRichInfo(@Nullable TextView textView, @Nullable BtsRichInfo info) {
        setText(textView, info, true);
    }

    public static void bindTitle(@Nullable TextView textView, @Nullable BtsRichInfo info) {
        setText(textView, info, true);
    }

    /** The text in titleView and the rich info's icon in imageView; each is hidden when it has none. */
    public static void setTitleWithImage(@Nullable TextView titleView, @Nullable ImageView imageView,
                                         @Nullable BtsRichInfo info) {
        if (info == null) {
            if (titleView != null) {
                titleView.setVisibility(View.GONE);
            }
            if (imageView != null) {
                imageView.setVisibility(View.GONE);
            }
            return;
        }
        info.bindView(titleView, imageView);
    }
}
