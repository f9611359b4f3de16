/*
 * Header bar that switches between an address search field and a city search field, tracked by
 * cityMode. Tapping the city label, when selectCityEnable allows it, runs cityClickListener and
 * then setSearchCity. setSearchCity shows and focuses the city field, hides the address field and
 * notifies changeModeListener. In city mode, the address field gaining focus or a call to
 * searchAddressEditRequestFocus runs setSearchAddress, which clears the city text and reverses the
 * swap. The remaining methods pass text, hints, watchers and listeners through to the inner views.
 */
package com.sdk.address.address.widget;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sdk.address.R;

/**
 * 地址页头部：当前城市、地址输入框、取消按钮。点击城市切换到城市检索（显示城市输入框），
 * 点击地址输入框切回地址检索
 */
public class AddressHeaderView extends LinearLayout {

    /**
     * 地址检索与城市检索之间的切换
     */
    public interface OnChangeModeListener {
        void onSearchAddress();

        void onSearchCity();
    }

    private TextView cityView;
    private EditTextErasable addressEdit;
    private EditText cityEdit;
    private TextView cancelView;
    private OnChangeModeListener changeModeListener;
    private OnClickListener cityClickListener;
    /**
     * Checked only on label taps. A direct call to setSearchCity ignores it.
     */
    private boolean selectCityEnable = true;
    /**
     * True from setSearchCity until setSearchAddress. It guards both ways back, so
     * setSearchAddress runs only when leaving city mode.
     */
    private boolean cityMode;

    public AddressHeaderView(Context context) {
        super(context);
        init(context);
    }

    public AddressHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.poi_one_address_header_view, this, true);
        cityView = (TextView) findViewById(R.id.text_city);
        addressEdit = (EditTextErasable) findViewById(R.id.edit_search_address);
        cityEdit = (EditText) findViewById(R.id.edit_search_city);
        cancelView = (TextView) findViewById(R.id.text_cancel);
        // The header starts in address mode with cityMode false, so the city field begins hidden.
        cityEdit.setVisibility(GONE);
        cityView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!selectCityEnable) {
                    return;
                }
                // The outside listener runs before the mode switch, so it still sees the header in
                // address mode.
                if (cityClickListener != null) {
                    cityClickListener.onClick(v);
                }
                setSearchCity();
            }
        });
        addressEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus while in city mode switches back. Losing focus changes
                // nothing.
                if (hasFocus && cityMode) {
                    setSearchAddress();
                }
            }
        });
    }

    /** 切到城市检索 */
    public void setSearchCity() {
        cityMode = true;
        cityEdit.setVisibility(VISIBLE);
        addressEdit.setVisibility(GONE);
        // Focus moves to the city field. The address field is GONE and cannot take focus, so its
        // listener cannot switch back until the field is shown again.
        cityEdit.requestFocus();
        if (changeModeListener != null) {
            changeModeListener.onSearchCity();
        }
    }

    private void setSearchAddress() {
        cityMode = false;
        // The city text is cleared on every return, so the next city search starts empty. Any
        // registered city TextWatcher is notified of this change.
        cityEdit.setText("");
        cityEdit.setVisibility(GONE);
        addressEdit.setVisibility(VISIBLE);
        if (changeModeListener != null) {
            changeModeListener.onSearchAddress();
        }
    }

    public void setSearchAddressEditText(String text) {
        // null is shown as empty text, and the cursor is then placed after the last character.
        addressEdit.setText(text == null ? "" : text);
        addressEdit.setSelection(addressEdit.length());
    }

    public String getSearchAddressEditText() {
        // Returns "" rather than null when the field has no text object.
        return addressEdit.getText() == null ? "" : addressEdit.getText().toString();
    }

    public String getSearchCityEditText() {
        return cityEdit.getText() == null ? "" : cityEdit.getText().toString();
    }

    public void setSearchAddressEditHint(String hint) {
        addressEdit.setHint(hint);
    }

    public void setSearchAddressEditClearListener(EditTextErasable.ClearListener listener) {
        addressEdit.setClearListener(listener);
    }

    public void showSelectCity(boolean show) {
        // Only hides or shows the label. Taps are blocked separately by setSelectCityEnable.
        cityView.setVisibility(show ? VISIBLE : GONE);
    }

    public void setCity(String city) {
        cityView.setText(city);
    }

    public void setSelectCityEnable(boolean enable) {
        selectCityEnable = enable;
    }

    public void addSearchAddressTextWatcher(TextWatcher watcher) {
        addressEdit.addTextChangedListener(watcher);
    }

    public void addSearchCityTextWatcher(TextWatcher watcher) {
        cityEdit.addTextChangedListener(watcher);
    }

    public void setOnSearchAddressEditActionListener(TextView.OnEditorActionListener listener) {
        addressEdit.setOnEditorActionListener(listener);
    }

    public void setCancelClickListener(OnClickListener listener) {
        cancelView.setOnClickListener(listener);
    }

    public void setChangeModeListener(OnChangeModeListener listener) {
        changeModeListener = listener;
    }

    public void setCityClickListener(OnClickListener listener) {
        cityClickListener = listener;
    }

    /** 地址输入框取得焦点，回到地址检索 */
    public void searchAddressEditRequestFocus() {
        // Leaves city mode first, so the address field is visible before it asks for focus. A GONE
        // view cannot take focus.
        if (cityMode) {
            setSearchAddress();
        }
        addressEdit.requestFocus();
    }

    public void hideSearchAddressEditInputWindow() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null, and in that case nothing happens.
        if (imm != null) {
            imm.hideSoftInputFromWindow(addressEdit.getWindowToken(), 0);
        }
    }
}
