/*
 * Lets the user enter a new phone number, formats and validates it as it is typed, and moves on
 * only if it differs from the stored one. onCreateView runs initView and then initListener.
 * initListener creates phoneFormatter, which setCountrySwitchView needs when onResume later calls
 * it. The formatter reports validity through PhoneCheckCallback, which enables the submit button
 * and shows or hides the error text. On submit, the number is stripped of spaces, compared with
 * LoginStore's phone, and either rejected with an error or saved through PhoneUtils before the
 * fragment transitions.
 */
package com.didi.one.login.phonenumber;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.didi.one.login.base.LoginBaseFragment;
import com.didi.one.login.model.CountryRule;
import com.didi.one.login.publiclib.R;
import com.didi.one.login.store.CountryManager;
import com.didi.one.login.store.LoginStore;
import com.didi.one.login.utils.KeyboardHelper;
import com.didi.one.login.utils.PhoneUtils;
import com.didi.one.login.utils.phoneformat.ChangePhoneFormatTW;
import com.didi.one.login.utils.phoneformat.PhoneFormattingTextWatcher;
import com.didi.one.login.view.CountrySwitchView;

public class ChangePhoneNumberFragment extends LoginBaseFragment {

    private AutoCompleteTextView phoneNumberEdit = null;

    private Button                submitButton     = null;

    private CountrySwitchView     countrySwitchView;

    private ProgressBar           submitProgress   = null;

    /**
     * Created in initListener, not initView, so any call to setCountrySwitchView before
     * initListener has run would dereference null.
     */
    private ChangePhoneFormatTW   phoneFormatter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.one_login_layout_f_change_phonenumber, container, false);

        initView(root);

        initListener();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The keyboard is opened 200 ms after resume rather than immediately.
        phoneNumberEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardHelper.showInputMethod(mContext, phoneNumberEdit);
            }
        }, 200);

        // This applies a generic length limit first; setCountrySwitchView below then applies the
        // limit for the selected country's rule.
        PhoneFormattingTextWatcher.setPhoneEditMax(phoneNumberEdit, getContext());

        setCountrySwitchView();
    }

    /**
     * The temporary country, when present, overrides the saved selection. The chosen rule goes
     * both to the switch view and to the formatter, so formatting and the length limit follow
     * whatever country is displayed.
     */
    public void setCountrySwitchView() {
        CountryRule selectCountry = CountryManager.getInstance().getSelectContry(getContext());
        if (CountryManager.getInstance().getTemporaryCountry() != null) {
            selectCountry = CountryManager.getInstance().getTemporaryCountry();
        }
        countrySwitchView.setSelectCountry(selectCountry);
        phoneFormatter.setmCountryRule(selectCountry);
        phoneFormatter.setPhoneEditMax(phoneNumberEdit);

        // A null rule is still passed to the view and formatter above; only the flag image and
        // dial code are skipped for it.
        if (selectCountry != null) {
            ImageView imageView = countrySwitchView.getIvCountry();
            if (selectCountry.flag_url != null) {
                Glide.with(getActivity()).load(selectCountry.flag_url).into(imageView);
            }
            countrySwitchView.setCode(selectCountry.code);
        }
    }


    /**
     * Restores the button label and clickability and hides the spinner, undoing the busy state set
     * at the start of submitPhoneNumber.
     */
    private void resetSubmitState() {
        if (null != submitButton) {
            submitButton.setText(getString(R.string.one_login_str_next));
            submitButton.setClickable(true);
        }

        if (null != submitProgress) {
            submitProgress.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initView(View view) {
        //标题
        setTitleBarTxt(getString(R.string.one_login_change_phonenumber));

        phoneNumberEdit = (AutoCompleteTextView) view.findViewById(R.id.phone_number_edit);
        mErrorTv = (TextView) view.findViewById(R.id.txt_err_pop);
        submitButton = (Button) view.findViewById(R.id.submit_btn);
        submitProgress = (ProgressBar) view.findViewById(R.id.submit_progress);

        countrySwitchView = (CountrySwitchView) view.findViewById(R.id.cs_coutry_switch);
        countrySwitchView.setNeedSave(false);

        // Picks the country with the same temporary-over-saved rule as setCountrySwitchView, but
        // only for the switch view, because phoneFormatter does not exist yet at this point.
        CountryRule mCountryModel = CountryManager.getInstance().getSelectContry(getContext());
        if (CountryManager.getInstance().getTemporaryCountry() != null) {
            mCountryModel = CountryManager.getInstance().getTemporaryCountry();
        }
        countrySwitchView.setSelectCountry(mCountryModel);

        phoneNumberEdit.requestFocus();
    }

    @Override
    protected void initListener() {
        phoneFormatter = new ChangePhoneFormatTW(getContext());
        phoneFormatter.setCheckCallBack(new PhoneCheckCallback());

        phoneNumberEdit.addTextChangedListener(phoneFormatter);

        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                submitPhoneNumber();
            }
        });
    }

    /**
     * Marks the button busy first, then decides. Both outcomes end by restoring the button and
     * spinner, so the button is never left unclickable.
     */
    private void submitPhoneNumber() {
        if (null != submitButton) {
            submitButton.setText("");
            submitButton.setClickable(false);
        }
        if (null != submitProgress) {
            submitProgress.setVisibility(View.VISIBLE);
        }

        Editable editable = phoneNumberEdit.getText();
        // Spaces inserted by the formatter are removed before comparing, e.g. "138 0000 0000"
        // becomes "13800000000".
        String number = editable == null ? "" : editable.toString().replaceAll(" ", "");

        // 新手机号等于原手机号
        if (number.equals(LoginStore.getPhone())) {
            mErrorTv.setText(getString(R.string.one_login_change_same_phone));
            mErrorTv.setVisibility(View.VISIBLE);
            if (null != submitButton) {
                submitButton.setText(getString(R.string.one_login_str_next));
                submitButton.setClickable(true);
            }
            if (null != submitProgress) {
                submitProgress.setVisibility(View.GONE);
            }
        } else {
            // The number is stored through PhoneUtils for the next step before transforming.
            PhoneUtils.setChangePhoneNumber(number);
            transform(11, 12, null);

            resetSubmitState();
        }
    }


    /**
     * Relays the formatter's checks to the UI: the submit button's enabled state follows each
     * isSuccess result, and showErr or hideErr toggles the count error message.
     */
    class PhoneCheckCallback implements ChangePhoneFormatTW.CheckCallBack {

        @Override
        public void isSuccess(boolean isSuccess) {
            submitButton.setEnabled(isSuccess);
        }

        @Override
        public void showErr() {
            mErrorTv.setText(getString(R.string.one_login_str_phone_number_count_error));
            mErrorTv.setVisibility(View.VISIBLE);
        }

        @Override
        public void hideErr() {
            mErrorTv.setVisibility(View.INVISIBLE);
        }
    }

}
