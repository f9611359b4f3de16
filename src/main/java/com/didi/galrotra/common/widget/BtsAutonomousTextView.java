package com.didi.galrotra.common.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.didi.hotpatch.Hack;

/**
 * TextView that can notify a listener after its text is changed.
 */
public class BtsAutonomousTextView extends TextView {
    /**
     * Stays null until setTextChangedListener is called. Only setTextAndCheck notifies it; plain
     * setText never does.
     */
    TextChangeListener textChangeListener;

    public BtsAutonomousTextView(Context context) {
        super(context);
        // Hotpatch class reference; never runs.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignored) {
            }
        }
    }

    public BtsAutonomousTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BtsAutonomousTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the text and then notifies the listener set by
     * {@link #setTextChangedListener(TextChangeListener)}, if any.
     *
     * @see #setText(CharSequence)
     */
    public void setTextAndCheck(CharSequence text) {
        super.setText(text);
        // The listener receives the argument exactly as passed, together with this view's id.
        if (textChangeListener != null) textChangeListener.onTextChanged(text, getId());
    }

    public void setTextChangedListener(TextChangeListener listener) {
        textChangeListener = listener;
    }

    public interface TextChangeListener {

        /**
         * Invoked when text changed.
         *
         * @param newText new text
         * @param viewId  id of this view
         */
        void onTextChanged(CharSequence newText, int viewId);
    }
}
