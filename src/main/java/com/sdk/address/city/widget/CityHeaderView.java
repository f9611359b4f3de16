/*
 * Search header for a city list. It inflates its layout into itself, then lets the host attach a
 * text watcher to the search field and a click listener to the clear text view, and read the
 * current query.
 */
package com.sdk.address.city.widget;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdk.address.R;

public class CityHeaderView extends RelativeLayout {

    private EditText searchEdit = null;
    private TextView clearView = null;

    public CityHeaderView(Context context) {
        this(context, null);
    }

    public CityHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as the root attaches the layout's views directly under this
        // RelativeLayout, so the lookups below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.poi_one_address_view_city_header, this);
        searchEdit = (EditText) findViewById(R.id.edit_search_city);
        clearView = (TextView) findViewById(R.id.text_clear);
    }

    public void addSearchCityTextWatcher(TextWatcher watcher) {
        if (searchEdit != null) {
            searchEdit.addTextChangedListener(watcher);
        }
    }

    public void setCancelClickListener(OnClickListener listener) {
        if (clearView != null) {
            clearView.setOnClickListener(listener);
        }
    }

    /**
     * Returns null only when the layout lacks the search field; an empty field gives an empty
     * string.
     */
    public String getQueryMessage() {
        return searchEdit != null ? searchEdit.getText().toString() : null;
    }
}
