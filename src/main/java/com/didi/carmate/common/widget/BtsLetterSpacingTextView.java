/*
 * Imitates letter spacing by putting a no-break space between every pair of characters and
 * horizontally scaling each inserted space with compatLetterSpacing. The unspaced text is kept in
 * a field and returned by getText(), while the displayed text holds the spaces. In the layout
 * editor the text is shown unchanged.
 */
package com.didi.carmate.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.didi.carmate.common.ResIds;
import com.didi.carmate.widget.ui.BtsTextView;

/**
 * 解决字间距问题
 */
public class BtsLetterSpacingTextView extends BtsTextView {
    /**
     * Scale factor for each inserted space: 0 squeezes it to nothing and 1 keeps its normal width;
     * negative values are rejected.
     */
    private float compatLetterSpacing = 0;
    private CharSequence text;

    public BtsLetterSpacingTextView(Context context) {
        this(context, null);
    }

    public BtsLetterSpacingTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsLetterSpacingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, ResIds.Styleable.BtsLetterSpacingTextView, defStyleAttr, 0);
        if (a.hasValue(ResIds.Styleable.BtsLetterSpacingTextView_compatLetterSpacing)) {
            compatLetterSpacing = a.getFloat(ResIds.Styleable.BtsLetterSpacingTextView_compatLetterSpacing, 0);
            if (compatLetterSpacing < 0) {
                compatLetterSpacing = 0;
            }
        }
        a.recycle();

        // Reapplies with the value read above, since any text set while the superclass constructor
        // ran was spaced with a factor of 0.
        if (!isInEditMode()) {
            applyLetterSpacing();
        }
    }

    public float getCompatLetterSpacing() {
        return compatLetterSpacing;
    }

    /**
     * Only stores the value; the displayed text changes at the next setText().
     */
    public void setCompatLetterSpacing(float compatLetterSpacing) {
        if (compatLetterSpacing < 0) {
            return;
        }
        this.compatLetterSpacing = compatLetterSpacing;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        this.text = text;

        if (isInEditMode()) {
            super.setText(text, type);
            return;
        }

        applyLetterSpacing();
    }

    @Override
    public CharSequence getText() {
        return text;
    }

    /**
     * E.g. "abc" becomes a, space, b, space, c, of length 5, and spans go at indices 1 and 3,
     * exactly the inserted spaces. Characters are copied one by one, so spans or styles in the
     * input are dropped.
     */
    private void applyLetterSpacing() {
        if (text == null) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            builder.append(text.charAt(i));
            if (i + 1 < text.length()) {
                builder.append("\u00A0");
            }
        }

        SpannableString finalText = new SpannableString(builder.toString());
        // Empty or single-character text gets no spans.
        if (builder.toString().length() > 1) {
            for (int i = 1; i < builder.toString().length(); i += 2) {
                finalText.setSpan(new ScaleXSpan(compatLetterSpacing), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        super.setText(finalText, BufferType.SPANNABLE);
    }
}
