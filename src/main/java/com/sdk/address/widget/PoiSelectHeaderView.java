/*
 * Builds the select page header as one row that switches between two modes. In address mode the
 * city label and address box are shown, and each edit of the address box goes to
 * HeaderViewListener.onAddressSearchTextChanged with the param given to init. In city mode a city
 * box replaces both, and its text goes to onCitySearchTextChanged. Tapping the city label enters
 * city mode; focusing the address box, or a user-chosen city passed to setCity, returns to address
 * mode. Each switch tells the listener to show or hide the city page, and the cityMode flag
 * decides which watcher forwards text.
 */
package com.sdk.address.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sdk.address.HeaderViewListener;
import com.sdk.address.util.DisplayUtils;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.city.RpcCity;

/**
 * 选点页头部：一行城市 + 地址输入。点城市进入城市模式（城市框输入过滤城市列表），
 * 地址框输入交给页面搜索。
 */
public class PoiSelectHeaderView extends LinearLayout {

    /**
     * 一行输入：城市名（点了可改城市）与地址框
     */
    public class CityAddressItem extends LinearLayout {
        /**
         * Public and written by setCity; a null city leaves the label as empty text.
         */
        public RpcCity city;
        private final TextView cityView;
        private final EditText cityEdit;
        private final EditText addressEdit;

        CityAddressItem(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);
            // Horizontal padding is 12 dp and vertical padding is half of that; at density 2.0
            // this is 24 px on the sides and 12 px at top and bottom. The same value is the gap to
            // the right of the city label.
            int pad = DisplayUtils.dp2px(context, 12);
            setPadding(pad, pad / 2, pad, pad / 2);
            cityView = new TextView(context);
            cityView.setPadding(0, 0, pad, 0);
            cityEdit = new EditText(context);
            cityEdit.setSingleLine(true);
            cityEdit.setVisibility(GONE);
            addressEdit = new EditText(context);
            addressEdit.setSingleLine(true);
            addView(cityView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            // cityEdit and addressEdit both take weight 1 of the free width. In either mode only
            // one of them is visible, so that one fills the space.
            addView(cityEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            addView(addressEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }

        /**
         * 换城市；fromUser 为用户在城市列表里选的，此时退出城市模式
         */
        public void setCity(RpcCity city, boolean fromUser) {
            this.city = city;
            // The label goes through DisplayUtils.toCityDisplayText rather than showing the raw
            // name.
            cityView.setText(city == null ? "" : DisplayUtils.toCityDisplayText(getContext(), city.name));
            // init passes false, so setting the starting city leaves the current mode unchanged.
            if (fromUser) {
                switchToAddressMode();
            }
        }

        public void requestSearchFocus() {
            addressEdit.requestFocus();
        }

        public EditText getSearchAddressEditTextErasable() {
            return addressEdit;
        }
    }

    private final CityAddressItem item;
    private HeaderViewListener listener;
    private PoiSelectParam selectParam;
    private boolean cityMode;

    public PoiSelectHeaderView(Context context) {
        this(context, null);
    }

    public PoiSelectHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        item = new CityAddressItem(context);
        addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        item.cityView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToCityMode();
            }
        });
        item.cityEdit.addTextChangedListener(new SimpleWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Forwarded only in city mode. switchToCityMode clears this box after setting the
                // flag, so that clearing also reaches the listener.
                if (cityMode && listener != null) {
                    listener.onCitySearchTextChanged(addressType(), s.toString());
                }
            }
        });
        item.addressEdit.addTextChangedListener(new SimpleWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Nothing is searched until init has supplied selectParam, and nothing is searched
                // while in city mode.
                if (!cityMode && selectParam != null) {
                    searchAddress(selectParam.addressType, selectParam, s.toString());
                }
            }
        });
        item.addressEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When focus returns to the address box, city mode ends before the listener hears
                // about the focus change.
                if (hasFocus && cityMode) {
                    switchToAddressMode();
                }
                if (listener != null) {
                    listener.onEditFocusChanged(hasFocus, item.addressEdit);
                }
            }
        });
    }

    public void setPoiSelectHeaderViewListener(HeaderViewListener listener) {
        this.listener = listener;
    }

    /**
     * 按参数显示城市（检索目标所在城市）与地址框提示
     */
    public void init(PoiSelectParam param) {
        selectParam = param;
        // Prefers the search target and falls back to the current position. A city is set only
        // when city_id is above 0, so 0 or -1 leaves the label as it was.
        RpcPoiBaseInfo target = param.searchTargetAddress != null ? param.searchTargetAddress : param.currentAddress;
        if (target != null && target.city_id > 0) {
            item.setCity(DisplayUtils.baseInfoToCity(target), false);
        }
        // A null or empty hint keeps whatever hint the box already had.
        if (!TextUtils.isEmpty(param.searchHint)) {
            item.addressEdit.setHint(param.searchHint);
        }
    }

    public CityAddressItem getCurrentFocusCityAddressItem() {
        return item;
    }

    public void setAddressEditIsEditable(boolean editable) {
        item.addressEdit.setEnabled(editable);
    }

    /**
     * 用地址框的文字搜索
     */
    public void searchAddress(int addressType, PoiSelectParam param, String query) {
        if (listener != null) {
            listener.onAddressSearchTextChanged(addressType, param, query);
        }
    }

    /**
     * 城市模式：城市框代替城市名，输入过滤城市列表
     */
    public void switchToCityMode() {
        cityMode = true;
        item.cityView.setVisibility(GONE);
        item.addressEdit.setVisibility(GONE);
        item.cityEdit.setVisibility(VISIBLE);
        // Cleared after cityMode is set to true, so each entry into city mode starts with an empty
        // city query.
        item.cityEdit.setText("");
        item.cityEdit.requestFocus();
        if (listener != null) {
            listener.onShowCityPage();
        }
    }

    private void switchToAddressMode() {
        // cityEdit's text is left as is here; the next switchToCityMode clears it.
        cityMode = false;
        item.cityEdit.setVisibility(GONE);
        item.cityView.setVisibility(VISIBLE);
        item.addressEdit.setVisibility(VISIBLE);
        if (listener != null) {
            listener.onHideCityPage();
        }
    }

    private int addressType() {
        // Returns 0 until init has run.
        return selectParam == null ? 0 : selectParam.addressType;
    }

    /**
     * Fills in the two unused TextWatcher callbacks, so the watchers above only implement
     * afterTextChanged.
     */
    private abstract static class SimpleWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
}
