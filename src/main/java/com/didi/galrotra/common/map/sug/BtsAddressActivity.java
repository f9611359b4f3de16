/*
 * Extends the inherited address-search screen so a caller can ask for its search box to get focus,
 * with the soft keyboard forced open on entry. The static start checks the AddressParam, then
 * launches this screen with request code 1000 and a boolean extra. onCreate reads that extra after
 * the superclass has run and focuses the search field. onPause hides the keyboard again whenever
 * that field was found.
 */
package com.didi.galrotra.common.map.sug;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.didi.galrotra.common.R;
import com.sdk.address.address.AddressException;
import com.sdk.address.address.view.AddressActivity;
import com.sdk.address.util.ParamUtil;
import com.sdk.poibase.AddressParam;

public class BtsAddressActivity extends AddressActivity {
    private static final String FOCUS_SEARCH_KEY = "is_focus_search";

    private boolean focusSearch = false;
    private EditText searchEditText;
    public static void start(Activity activity, AddressParam param, boolean isFocusSearch) {
        try {
            ParamUtil.checkAddressParam(param);
        } catch (AddressException e) {
            e.printStackTrace();
            return;
        }
        Intent intent = new Intent(activity, BtsAddressActivity.class);
        intent.putExtra("ExtraAddressParam", param);
        intent.putExtra(FOCUS_SEARCH_KEY, isFocusSearch);
        activity.startActivityForResult(intent, 1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            // When the extra is absent, the field's false default is kept, so no focus is
            // requested.
            focusSearch = intent.getBooleanExtra(FOCUS_SEARCH_KEY, focusSearch);
        }
        if (focusSearch) {
            // searchEditText is assigned only here. When focus was not requested it stays null,
            // and that null is what makes onPause skip hiding the keyboard.
            searchEditText = (EditText) findViewById(R.id.edit_search_address);
            if (searchEditText != null) {
                searchEditText.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    // SHOW_FORCED opens the keyboard even though it was not requested by a touch,
                    // so onPause has to hide it explicitly.
                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                }
            }
        }
    }

    @Override
    protected void onPause(){
        super.onPause();
        if (searchEditText != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
            }
        }

    }
}
