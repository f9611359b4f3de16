/*
 * Stand-in for the login SDK's phone field formatter: groups a China number 3-4-4 with spaces as
 * it is typed (other countries are left as typed), limits the field to the country's length, and
 * tells the check callback whether the digits make a whole number.
 */
package com.didi.one.login.utils.phoneformat;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;

import com.didi.one.login.model.CountryRule;
import com.didi.one.login.store.CountryManager;

public class PhoneFormattingTextWatcher implements TextWatcher {

    public interface CheckCallBack {
        void isSuccess(boolean isSuccess);

        void showErr();

        void hideErr();
    }

    private static final int DEFAULT_MAX_LEN = 11;

    protected final Context context;
    protected CountryRule countryRule;
    private CheckCallBack checkCallBack;
    private boolean formatting;

    public PhoneFormattingTextWatcher(Context context) {
        this.context = context;
    }

    public void setCheckCallBack(CheckCallBack checkCallBack) {
        this.checkCallBack = checkCallBack;
    }

    protected CountryRule rule() {
        return countryRule != null ? countryRule : CountryManager.getInstance().getSelectContry(context);
    }

    protected static boolean isChina(CountryRule rule) {
        return rule == null || "+86".equals(rule.code);
    }

    protected static int maxDigits(CountryRule rule) {
        return rule != null && rule.max_len > 0 ? rule.max_len : DEFAULT_MAX_LEN;
    }

    /**
     * Limits the field to the selected country's digits (plus the two spaces of a China number).
     */
    public static void setPhoneEditMax(EditText editText, Context context) {
        CountryRule rule = CountryManager.getInstance().getSelectContry(context);
        setMax(editText, rule);
    }

    protected static void setMax(EditText editText, CountryRule rule) {
        if (editText != null) {
            int max = maxDigits(rule) + (isChina(rule) ? 2 : 0);
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatting) {
            return;
        }
        CountryRule rule = rule();
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            if (Character.isDigit(s.charAt(i))) {
                digits.append(s.charAt(i));
            }
        }
        String formatted = digits.toString();
        if (isChina(rule)) {
            StringBuilder grouped = new StringBuilder();
            for (int i = 0; i < digits.length(); i++) {
                if (i == 3 || i == 7) {
                    grouped.append(' ');
                }
                grouped.append(digits.charAt(i));
            }
            formatted = grouped.toString();
        }
        if (!formatted.contentEquals(s)) {
            formatting = true;
            s.replace(0, s.length(), formatted);
            formatting = false;
        }
        if (checkCallBack != null) {
            boolean whole = digits.length() == maxDigits(rule);
            checkCallBack.isSuccess(whole);
            if (!whole && digits.length() > maxDigits(rule)) {
                checkCallBack.showErr();
            } else {
                checkCallBack.hideErr();
            }
        }
    }
}
