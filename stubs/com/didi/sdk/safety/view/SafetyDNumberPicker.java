/*
 * Stand-in for the safety SDK's number picker (com.didi.sdk.safety.view): Android's NumberPicker
 * whose divider takes a colour resource.
 */
package com.didi.sdk.safety.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.lang.reflect.Field;

public class SafetyDNumberPicker extends NumberPicker {

    public SafetyDNumberPicker(Context context) {
        super(context);
    }

    public SafetyDNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SafetyDNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Paints the selection dividers in the colour resource; a platform without them keeps its own. */
    public void setNumberPickerDividerColor(int colorRes) {
        try {
            Field field = NumberPicker.class.getDeclaredField("mSelectionDivider");
            field.setAccessible(true);
            field.set(this, new ColorDrawable(getResources().getColor(colorRes)));
            invalidate();
        } catch (Exception ignored) {
            // the divider keeps the platform colour
        }
    }
}
