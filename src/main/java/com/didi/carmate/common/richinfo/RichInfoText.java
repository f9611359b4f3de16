/*
 * Builds styled text from a rich info: the message becomes the text, and each bean marks a range
 * to colour, resize, make bold or make clickable. Both constructors lead to applyBeans, which
 * clamps each bean's range to the text and then adds one span for each style the bean sets.
 * Several beans may overlap, and their spans simply stack.
 */
package com.didi.carmate.common.richinfo;

import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.didi.carmate.common.utils.ColorUtils;

import java.util.List;

/**
 * The text of a {@link BtsRichInfo} with its beans applied as spans: colour, size (design px, so
 * half of it in dp), bold, and its link when the info has a span listener. A bean that reaches past the text is cut at its end.
 */
public class RichInfoText extends SpannableString {

    public RichInfoText(@Nullable BtsRichInfo info) {
        // A null info or a null message gives empty text, and empty text gets no spans.
        this(info == null || info.message == null ? "" : info.message, info);
    }

    public RichInfoText(@Nullable String text, @Nullable BtsRichInfo info) {
        // A null text also becomes empty, because SpannableString needs a non-null text.
        super(text == null ? "" : text);
        if (info != null) {
            applyBeans(info.getBeans(), info.clickSpanListener);
        }
    }

    private void applyBeans(@Nullable List<BtsRichInfo.Bean> beans, @Nullable final SpanClickListener listener) {
        // With no text there is no valid range, so no bean is looked at.
        if (beans == null || length() == 0) {
            return;
        }
        for (BtsRichInfo.Bean bean : beans) {
            if (bean == null) {
                continue;
            }
            // endPosition is inclusive, so one is added to it. For example, a bean from 2 to 5 on
            // a 4-character text gives start 2 and end min(4, 6) = 4, so characters 2 and 3 are
            // styled.
            int start = Math.max(0, bean.startPosition);
            int end = Math.min(length(), bean.endPosition + 1);
            // A bean that starts past the end, or one whose end comes before its start, is skipped
            // instead of making setSpan throw.
            if (start >= end) {
                continue;
            }
            if (!TextUtils.isEmpty(bean.colorString)) {
                setSpan(new ForegroundColorSpan(ColorUtils.parseColor(bean.colorString)), start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // A size of zero or less means the bean sets no size.
            int size = ColorUtils.parseSize(bean.size);
            if (size > 0) {
                // The true flag makes the size count as dp rather than px.
                setSpan(new AbsoluteSizeSpan(size, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Only the value 1 means bold; any other value leaves the weight alone.
            if (bean.bold == 1) {
                setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // A link span is added only when there is both a listener and a url, so text without a
            // listener is never clickable.
            if (listener != null && !TextUtils.isEmpty(bean.url)) {
                // The url is copied to a final local so the click handler keeps this bean's url.
                final String url = bean.url;
                setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        listener.spanClicked(widget, url);
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
