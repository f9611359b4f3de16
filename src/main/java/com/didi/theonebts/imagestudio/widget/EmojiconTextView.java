/*
 * Shows text in a TextView whose setText override wraps every value in a SpannableStringBuilder,
 * turning null into empty text. It also keeps a pixel size that starts as the text size when built
 * without attributes and can be replaced through setEmojiconSize.
 */
package com.didi.theonebts.imagestudio.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

public class EmojiconTextView extends TextView {

    private int emojiconSize;

    public EmojiconTextView(Context context) {
        super(context);
        initEmojiconSize(null);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initEmojiconSize(attrs);
    }

    public EmojiconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initEmojiconSize(attrs);
    }

    /**
     * With null attrs the size takes the current text size; with attrs it stays at its prior
     * value, zero unless set. Re-setting the current text sends it through the override below.
     */
    private void initEmojiconSize(AttributeSet attrs) {
        {
           if (attrs == null) {
                emojiconSize = (int) getTextSize();
            }
        }

        setText(getText());
    }

    public void setEmojiconSize(int pixels) {
        emojiconSize = pixels;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Null becomes an empty builder; other text is copied into a new builder, so later changes
        // to the caller's object do not show here.
        super.setText(new SpannableStringBuilder(text == null ? "" : text), type);
    }

}
