/*
 * Keeps the clear icon in the right compound-drawable slot exactly while the field holds text,
 * refreshing it after every text change, and treats a touch release over that icon as a clear.
 * Each refresh passes the left, top and bottom drawables through unchanged.
 */
package com.sdk.address.address.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.sdk.address.R;

/**
 * 带清除按钮的输入框：有文字时右侧显示清除图标，点击清空并回调
 */
public class EditTextErasable extends EditText {

    /**
     * 点击清除图标后回调
     */
    public interface ClearListener {
        void onClear();
    }

    private Drawable clearIcon;
    private ClearListener clearListener;

    public EditTextErasable(Context context) {
        super(context);
        init();
    }

    public EditTextErasable(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        clearIcon = getResources().getDrawable(R.drawable.poi_one_address_icon_clear);
        // Bounds must be set here because setCompoundDrawables, unlike the intrinsic-bounds
        // variant, draws with whatever bounds the drawable already has.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon();
            }
        });
        updateClearIcon();
    }

    private void updateClearIcon() {
        Drawable[] d = getCompoundDrawables();
        setCompoundDrawables(d[0], d[1], length() > 0 ? clearIcon : null, d[3]);
    }

    public void setClearListener(ClearListener listener) {
        clearListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit zone is measured from the right edge: width 600, right padding 20 and icon width
        // 40 give x >= 540. Only ACTION_UP is checked, so the press itself still goes to super.
        if (event.getAction() == MotionEvent.ACTION_UP && length() > 0
                && event.getX() >= getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth()) {
            setText("");
            if (clearListener != null) {
                clearListener.onClear();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
