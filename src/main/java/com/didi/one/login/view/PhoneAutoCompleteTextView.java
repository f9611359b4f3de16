package com.didi.one.login.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * 手机号输入框: a phone field that may suggest numbers; it starts suggesting from the first digit.
 */
public class PhoneAutoCompleteTextView extends AutoCompleteTextView {

    public PhoneAutoCompleteTextView(Context context) {
        super(context);
        setThreshold(1);
    }

    public PhoneAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setThreshold(1);
    }

    public PhoneAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setThreshold(1);
    }
}
