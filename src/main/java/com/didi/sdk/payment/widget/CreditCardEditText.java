/*
 * Wraps one single-line EditText in a horizontal row and passes text, filters, input type, key
 * listener, watchers and focus listener through to it. The constructor copies only the
 * android:hint attribute from XML onto the inner field. A watcher added at construction regroups
 * the text while the type is CARD_NUMBER. setType picks that mode along with the keyboard and
 * length limit, so no formatting happens until setType is called.
 */
package com.didi.sdk.payment.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * One field of the card form: an EditText inside a row, which the form reads as plain text.
 * A card number is shown in groups of four digits; a date is four digits, MMYY.
 */
public class CreditCardEditText extends LinearLayout {

    public enum TYPE {
        TEXT, CARD_NUMBER, DATE
    }

    private final EditText editText;
    private TYPE type = TYPE.TEXT;
    /**
     * True while afterTextChanged rewrites the text itself. s.replace fires the watcher again, and
     * this flag makes that nested call return at once instead of regrouping again.
     */
    private boolean formatting;

    public CreditCardEditText(Context context) {
        this(context, null);
    }

    public CreditCardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        editText = new EditText(context);
        editText.setSingleLine(true);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
            editText.setHint(a.getText(0));
            a.recycle();
        }
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 卡号每四位加一个空格
                if (type != TYPE.CARD_NUMBER || formatting) {
                    return;
                }
                // Strips the existing spaces and rebuilds the groups, so an edit anywhere keeps
                // the layout: typing a fifth digit into "1234" gives "12345", which becomes "1234
                // 5".
                String digits = s.toString().replace(" ", "");
                StringBuilder grouped = new StringBuilder();
                for (int i = 0; i < digits.length(); i++) {
                    if (i > 0 && i % 4 == 0) {
                        grouped.append(' ');
                    }
                    grouped.append(digits.charAt(i));
                }
                // Replaces only when the grouping differs, so text that is already grouped is left
                // as it is.
                if (!grouped.toString().equals(s.toString())) {
                    formatting = true;
                    s.replace(0, s.length(), grouped);
                    formatting = false;
                }
            }
        });
    }

    /**
     * For a card number the result still holds the grouping spaces, e.g. "1234 5678"; they are not
     * removed here.
     */
    public String getText() {
        return editText.getText().toString();
    }

    public void setMaxLength(int maxLength) {
        // setFilters replaces every filter on the field, so this drops any earlier length limit.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public void setType(TYPE type) {
        this.type = type;
        if (type == TYPE.CARD_NUMBER) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            editText.setKeyListener(android.text.method.DigitsKeyListener.getInstance("0123456789 "));
            // 19 位卡号加 4 个空格
            setMaxLength(23);
        } else if (type == TYPE.DATE) {
            // DATE only switches to a number keyboard. No four-digit length is set here; that
            // comes from setMaxLength.
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
    }

    public void setInputType(int inputType) {
        editText.setInputType(inputType);
    }

    public void setKeyListener(KeyListener keyListener) {
        editText.setKeyListener(keyListener);
    }

    public void addTextWatcher(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    /**
     * Passes the listener to the inner EditText, since focus lands there rather than on the row.
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        editText.setOnFocusChangeListener(listener);
    }
}
