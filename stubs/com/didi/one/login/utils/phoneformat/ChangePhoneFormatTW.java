/*
 * Stand-in for the login SDK's phone field formatter of the change-phone page: the same as
 * PhoneFormattingTextWatcher, for the country the page has picked.
 */
package com.didi.one.login.utils.phoneformat;

import android.content.Context;
import android.widget.EditText;

import com.didi.one.login.model.CountryRule;

public class ChangePhoneFormatTW extends PhoneFormattingTextWatcher {

    public ChangePhoneFormatTW(Context context) {
        super(context);
    }

    public void setmCountryRule(CountryRule countryRule) {
        this.countryRule = countryRule;
    }

    public void setPhoneEditMax(EditText editText) {
        setMax(editText, rule());
    }
}
