/*
 * Turns marked-up text into a TextView whose marked ranges are colored and clickable. Every
 * setText call runs the text through RichTextAnalyser. When that returns items, the first supplies
 * the displayed plain text and the rest become ClickableSpans built by setSpan, each reporting its
 * position among those ranges to the registered listener. Empty text, or text that yields no
 * items, goes to the base TextView as it is.
 */
package com.didi.payment.wallet.china.signlist.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.didi.sdk.util.StringUtils2;
import com.didi.sdk.view.richtextview.HighlightItem;
import com.didi.sdk.view.richtextview.RichTextAnalyser;

import java.util.ArrayList;

public class HightLightTextView extends AppCompatTextView {
    private String highlightColor;
    /**
     * When the view's tag equals this string, highlighted ranges use a fixed alternate color
     * instead of highlightColor.
     */
    private static String redTag = "red";
    private com.didi.payment.wallet.china.signlist.view.widget.HightLightTextView.HightLightClickListener listener;
    private SpannableString spannable;

    public HightLightTextView(Context context) {
        super(context);
    }

    public HightLightTextView(Context context, AttributeSet attribute) {
        super(context, attribute);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!TextUtils.isEmpty(text)) {
            String remainText = text.toString();
            boolean hasHightLightText = false;
            RichTextAnalyser richTextAnalyser = new RichTextAnalyser();
            ArrayList<HighlightItem> highLightItems = richTextAnalyser.parse(remainText, null);
            // the first parsed item carries the plain text, the rest are the highlighted ranges
            if (highLightItems.size() > 0) {
                remainText = highLightItems.remove(0).text;
                hasHightLightText = true;
            }

            if (hasHightLightText) {
                spannable = new SpannableString(remainText);
                setSpan(highLightItems);
                super.setText(spannable, type);
            } else {
                super.setText(text, type);
            }
        } else {
            super.setText(text, type);
        }
    }

    private void setSpan(ArrayList<HighlightItem> nameValues) {
        // The color is fixed when setText runs, so setHightLightColor or a tag change only affects
        // text set afterwards. An empty or null highlightColor falls back to the default.
        String color = StringUtils2.isEmpty(highlightColor) ? "#EB6F36" : highlightColor;
        final int textColor = Color.parseColor(redTag.equals(getTag()) ? "#dd170c" : color);
        for (int i = 0; i < nameValues.size(); i++) {
            final HighlightItem nameValue = nameValues.get(i);
            // The index counts only highlighted ranges after the plain-text item was removed: with
            // items [plain, a, b], tapping a reports 0 and tapping b reports 1.
            final int index = i;
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(textColor);
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    // The listener is read on each tap, so it may be registered before or after
                    // the text is set.
                    if (listener != null) {
                        listener.onClick(index);
                    }
                }
            };
            spannable.setSpan(clickableSpan, nameValue.start, nameValue.end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        // A ClickableSpan only receives taps when a LinkMovementMethod handles the view's touches;
        // the transparent highlight color hides the tint a tap would otherwise leave.
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(this.getResources().getColor(android.R.color.transparent));
    }

    public void setHightLightTextOnClickListener(com.didi.payment.wallet.china.signlist.view.widget.HightLightTextView.HightLightClickListener l) {
        this.listener = l;
    }

    public interface HightLightClickListener {
        void onClick(int index);
    }

    public void setHightLightColor(String color) {
        this.highlightColor = color;
    }
}
