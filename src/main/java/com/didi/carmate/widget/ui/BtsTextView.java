package com.didi.carmate.widget.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text view of the carpool pages; layouts and code use it where a plain TextView would do.
 */
public class BtsTextView extends TextView {

    public BtsTextView(Context context) {
        super(context);
    }

    public BtsTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BtsTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Bold text through the paint (keeps the typeface that is set). */
    public void setBold(boolean bold) {
        getPaint().setFakeBoldText(bold);
        invalidate();
    }
}
