/*
 * Wraps one numeric EditText whose length filter caps input at the code length. A text watcher
 * calls the listener each time the text reaches exactly that length. clearCode empties the field
 * without calling the listener, and setFocus places the cursor and raises the keyboard.
 */
package com.didi.one.login.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.didi.one.login.publiclib.R;
import com.didi.one.login.utils.KeyboardHelper;

/**
 * 验证码输入框: one field for a code of fixed length (4); once all digits are typed
 * the listener gets the code.
 */
public class CodeInputView extends LinearLayout {

    public interface InputCompleteListener {
        void onInputComplete(String code);
    }

    private static final int DEFAULT_CODE_LENGTH = 4;

    private final EditText input;
    /**
     * Fixed at 4; the length filter and the completion check both read it, so they always agree.
     */
    private final int codeLength = DEFAULT_CODE_LENGTH;
    private InputCompleteListener listener;

    public CodeInputView(Context context) {
        this(context, null);
    }

    public CodeInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        input = new EditText(context);
        // the same id as the other code fields of the login screens
        input.setId(R.id.et_code);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setGravity(Gravity.CENTER);
        input.setLetterSpacing(0.5f);
        input.setTextSize(24);
        input.setSingleLine(true);
        // The filter cuts typed or pasted text at 4 characters, so the length can reach 4 but
        // never pass it.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(codeLength)});
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on each change that leaves exactly 4 characters, so deleting a digit and
                // typing it again calls the listener a second time.
                if (s.length() == codeLength && listener != null) {
                    listener.onInputComplete(s.toString());
                }
            }
        });
    }

    public void setInputCompleteListener(InputCompleteListener listener) {
        this.listener = listener;
    }

    public void clearCode() {
        // After null empties the field, afterTextChanged sees length 0 and does not fire.
        input.setText(null);
    }

    /**
     * Puts the cursor at the given digit (1 for the first) and shows the keyboard.
     */
    public void setFocus(int index) {
        input.requestFocus();
        // index - 1 is clamped to the text: setFocus(1) on empty text puts the cursor at 0, and
        // setFocus(9) on "12" puts it at 2.
        input.setSelection(Math.max(0, Math.min(index - 1, input.length())));
        KeyboardHelper.showInputMethod(getContext(), input);
    }

    public String getCode() {
        return input.getText().toString();
    }
}
