/*
 * Single-line input that, when the clear icon is turned on, draws a 16 dp light grey circle at its
 * right end and treats a finger lift over that strip as a clear. clear notifies ClearListener
 * first and then empties the text, so the listener still sees the old text. The clearIconVisible
 * flag drives both the drawn icon and the touch check.
 */
package com.sdk.address.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：有文字且 setClearIconVisible(true) 时右侧显示清除按钮，点它清空文字并通知 ClearListener
 */
public class PoiSelectEditTextErasable extends EditText {

    public interface ClearListener {
        void onClear();
    }

    private ClearListener clearListener;
    private boolean clearIconVisible;

    public PoiSelectEditTextErasable(Context context) {
        this(context, null);
    }

    public PoiSelectEditTextErasable(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
    }

    public void setClearListener(ClearListener listener) {
        this.clearListener = listener;
    }

    public void setClearIconVisible(boolean visible) {
        clearIconVisible = visible;
        if (visible) {
            GradientDrawable icon = new GradientDrawable();
            icon.setShape(GradientDrawable.OVAL);
            icon.setColor(Color.rgb(0xCC, 0xCC, 0xCC));
            // 16 dp in pixels; at density 3.0 this gives 48 px. setBounds is needed because
            // setCompoundDrawables uses the bounds as given and does not apply the intrinsic size.
            int size = (int) (16 * getResources().getDisplayMetrics().density);
            icon.setBounds(0, 0, size, size);
            setCompoundDrawables(null, null, icon, null);
        } else {
            setCompoundDrawables(null, null, null, null);
        }
    }

    public boolean isClearIconVisible() {
        return clearIconVisible;
    }

    /**
     * 清空文字，通知 ClearListener
     */
    public void clear() {
        if (clearListener != null) {
            clearListener.onClear();
        }
        setText("");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getTotalPaddingRight includes the right compound drawable and its padding. For example,
        // with width 600 and total right padding 60, a lift past x = 540 clears the text and
        // consumes the event.
        if (clearIconVisible && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() > getWidth() - getTotalPaddingRight()) {
            clear();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
