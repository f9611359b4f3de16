/*
 * EditText that wraps text onto new lines instead of scrolling sideways, so its height grows as
 * lines are added.
 */
package com.didi.theonebts.minecraft.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 高度随内容增长的多行输入框。
 */
public class McAdaptiveEditText extends EditText {

    public McAdaptiveEditText(Context context) {
        this(context, null);
    }

    public McAdaptiveEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public McAdaptiveEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both calls are needed, because single-line mode or horizontal scrolling would each keep
        // the text on one line.
        setSingleLine(false);
        setHorizontallyScrolling(false);
    }
}
