/*
 * Horizontal row built in code from a city label with a drop arrow, a hidden city box, the address
 * box and a hidden fixed-text view; the last three share the remaining width by weight. Each edit
 * box gets an internal Forward watcher that passes afterTextChanged to the page's watcher only
 * while the matching flag is on, so code that sets text can switch forwarding off around its own
 * setText. The row holds the current city and place. Setting a place whose base info has a
 * positive city id also replaces the city, and getSearchTargetAddress prefers the place over the
 * city.
 */
package com.sdk.address.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sdk.address.util.DisplayUtils;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.PoiSelectPointPair;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.city.RpcCity;

/**
 * 上车点确认页的一行输入：城市（点了可改城市，改城市时换成城市输入框）与起点地址框。
 * 地址框、城市框的文字变化交给页面登记的 TextWatcher，只在打开转发（setSearchAddressTextWatcher）时转发。
 */
public class DepartureConfirmCityAndAddressItem extends LinearLayout {

    /**
     * 点击城市：切换到城市模式
     */
    public interface ChangeModeListener {
        void onChangeMode();
    }

    /** 锁定时点击地址框不打开地址列表（接机等场景） */
    public boolean isLocked = false;

    private final TextView citySelectView;
    private final TextView cityDropView;
    private final PoiSelectEditTextErasable cityEdit;
    private final PoiSelectEditTextErasable addressEdit;
    private final TextView disabledAddressView;
    /**
     * The page's watchers are stored here rather than added to the boxes, so this class calls only
     * their afterTextChanged.
     */
    private TextWatcher addressWatcher;
    private TextWatcher cityWatcher;
    /**
     * These flags control forwarding; refreshAddressView and clearAddress switch addressWatching
     * off around setText.
     */
    private boolean addressWatching;
    private boolean cityWatching;
    private ChangeModeListener changeModeListener;
    private PoiSelectParam selectParam;
    private RpcCity rpcCity;
    private RpcPoi rpcPoi;
    /**
     * Stays the start type until setPoiSelectParam supplies a different one.
     */
    private int addressType = PoiSelectParam.ADDRESS_TYPE_START;

    public DepartureConfirmCityAndAddressItem(Context context) {
        this(context, null);
    }

    public DepartureConfirmCityAndAddressItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Horizontal padding is 12dp and vertical padding half of that; at density 2 this comes to
        // 24 and 12 px.
        int pad = DisplayUtils.dp2px(context, 12);
        setPadding(pad, pad / 2, pad, pad / 2);
        citySelectView = new TextView(context);
        cityDropView = new TextView(context);
        cityDropView.setText("▾");
        // The arrow gets a quarter of the padding on its left and the full padding on its right,
        // which is 6 and 24 px at density 2.
        cityDropView.setPadding(pad / 4, 0, pad, 0);
        cityEdit = new PoiSelectEditTextErasable(context);
        cityEdit.setVisibility(GONE);
        addressEdit = new PoiSelectEditTextErasable(context);
        disabledAddressView = new TextView(context);
        disabledAddressView.setVisibility(GONE);
        addView(citySelectView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(cityDropView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Width 0 with weight 1 lets whichever of the city box, address box or fixed text is
        // visible share the rest of the row.
        addView(cityEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(addressEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(disabledAddressView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        OnClickListener cityClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (changeModeListener != null) {
                    changeModeListener.onChangeMode();
                }
            }
        };
        // Both the city label and the arrow request city mode; the click is ignored when no
        // listener is set.
        cityDropView.setOnClickListener(cityClick);
        citySelectView.setOnClickListener(cityClick);
        // Forward is attached only once, here, so a page watcher replaced later needs no new
        // registration.
        addressEdit.addTextChangedListener(new Forward(true));
        cityEdit.addTextChangedListener(new Forward(false));
    }

    private class Forward implements TextWatcher {
        private final boolean address;

        Forward(boolean address) {
            this.address = address;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The flag is read on every change, so toggling it affects the next edit; a null page
            // watcher is skipped as well.
            TextWatcher watcher = address ? (addressWatching ? addressWatcher : null) : (cityWatching ? cityWatcher : null);
            if (watcher != null) {
                watcher.afterTextChanged(s);
            }
        }
    }

    public void addSearchAddressTextWatcher(TextWatcher watcher, boolean enabled) {
        // Replaces any earlier address watcher, so only one is kept, and sets whether it receives
        // changes.
        addressWatcher = watcher;
        addressWatching = enabled;
    }

    public void addSearchCityTextWatcher(TextWatcher watcher, boolean enabled) {
        cityWatcher = watcher;
        cityWatching = enabled;
    }

    /** 地址框的文字变化是否转发给页面 */
    public void setSearchAddressTextWatcher(boolean enabled) {
        // Keeps the stored watcher, so forwarding can be turned back on later.
        addressWatching = enabled;
    }

    public void setChangeModeListener(ChangeModeListener listener) {
        this.changeModeListener = listener;
    }

    public void setPoiSelectParam(PoiSelectParam param) {
        this.selectParam = param;
        // A null param keeps the previous address type.
        if (param != null) {
            addressType = param.addressType;
        }
    }

    public int getAddressType() {
        return addressType;
    }

    public PoiSelectEditTextErasable getSearchAddressEditTextErasable() {
        return addressEdit;
    }

    public PoiSelectEditTextErasable getSearchCityEditTextErasable() {
        return cityEdit;
    }

    public TextView getTextSeclectCityView() {
        return citySelectView;
    }

    public void setCityDropViewVisible(int visibility) {
        cityDropView.setVisibility(visibility);
    }

    public void initCity(RpcCity city) {
        setRpcCity(city);
        refreshCityView();
    }

    public void setCity(RpcCity city) {
        initCity(city);
    }

    public void setRpcCity(RpcCity city) {
        this.rpcCity = city;
    }

    public RpcCity getCurrentRpcCity() {
        return rpcCity;
    }

    public boolean isCityEmpty() {
        // A null city, or a city with id 0 or less, counts as empty.
        return rpcCity == null || rpcCity.cityId <= 0;
    }

    public void refreshCityView() {
        // The label shows the name from toCityDisplayText, so a name of three or more characters
        // ending in 市 loses that suffix.
        citySelectView.setText(rpcCity == null ? "" : DisplayUtils.toCityDisplayText(getContext(), rpcCity.name));
    }

    /**
     * 起点：地址框显示它的名字，城市随它
     */
    public void setPoiSelectPointPairValue(PoiSelectPointPair pair) {
        if (pair == null) {
            return;
        }
        // A pair without a city keeps the row's current city.
        if (pair.rpcCity != null) {
            setRpcCity(pair.rpcCity);
        }
        // A pair type of 0 or less falls back to this row's address type.
        updatePoi(pair.rpcPoi, pair.addressType > 0 ? pair.addressType : addressType);
    }

    public PoiSelectPointPair getPoiSelectPointPairValue() {
        // Builds a new pair on each call from the current place, the row's address type and its
        // city.
        PoiSelectPointPair pair = new PoiSelectPointPair(rpcPoi);
        pair.addressType = addressType;
        pair.rpcCity = rpcCity;
        return pair;
    }

    public void updatePoi(RpcPoi poi, int sourceType) {
        this.rpcPoi = poi;
        if (poi != null && poi.base_info != null) {
            // Only a place with a positive city id replaces the city; picking a place whose
            // city_id is 0 keeps the previous city label.
            if (poi.base_info.city_id > 0) {
                setRpcCity(DisplayUtils.baseInfoToCity(poi.base_info));
                refreshCityView();
            }
        }
        // The address box is rewritten even when the place is null, which empties it.
        refreshAddressView();
    }

    public RpcPoi getRpcPoi() {
        return rpcPoi;
    }

    /**
     * 地址框显示当前起点的名字（不转发给页面）
     */
    public void refreshAddressView() {
        // Forwarding is paused around setText so that showing the chosen name is not sent to the
        // page as typed input, and the earlier flag is then restored.
        boolean watching = addressWatching;
        addressWatching = false;
        addressEdit.setText(rpcPoi == null || rpcPoi.base_info == null ? "" : rpcPoi.base_info.displayname);
        addressWatching = watching;
    }

    public void clearAddress() {
        // Clears the place but keeps the city.
        rpcPoi = null;
        boolean watching = addressWatching;
        addressWatching = false;
        addressEdit.setText("");
        addressWatching = watching;
    }

    /**
     * 搜索的目标：当前起点，没有时为当前城市
     */
    public RpcPoiBaseInfo getSearchTargetAddress() {
        if (rpcPoi != null && rpcPoi.base_info != null) {
            return rpcPoi.base_info;
        }
        // Falls back to base info built from the city's id, name and coordinates, and returns null
        // when there is neither a place nor a city.
        return rpcCity == null ? null : DisplayUtils.cityToBaseInfo(rpcCity, getContext());
    }

    public void onSearchFocused() {
        cityDropView.setSelected(true);
    }

    public void onSearchUnfocused() {
        cityDropView.setSelected(false);
    }

    public void requestAddressFocus() {
        // The box is made focusable first because requestFocus does nothing on a view that cannot
        // take focus, for example after setAddressEditViewEnableEdit(false).
        addressEdit.setFocusable(true);
        addressEdit.setFocusableInTouchMode(true);
        addressEdit.requestFocus();
    }

    /** 地址框能否输入；不能输入时只响应点击 */
    public void setAddressEditViewEnableEdit(boolean enable) {
        addressEdit.setFocusable(enable);
        addressEdit.setFocusableInTouchMode(enable);
        // The cursor is hidden as well when editing is off; clickability is left unchanged here.
        addressEdit.setCursorVisible(enable);
    }

    public void setAddressEditViewEnableEditAndClick(boolean enable) {
        setAddressEditViewEnableEdit(enable);
        addressEdit.setClickable(enable);
        // isLocked is set to the opposite of enable, so a disabled box counts as locked.
        isLocked = !enable;
    }

    /** 回到地址框（去掉 setAddressTextViewDisable 的固定文字） */
    public void resetAddressView() {
        disabledAddressView.setVisibility(GONE);
        addressEdit.setVisibility(VISIBLE);
    }

    /** 地址框换成不能改的固定文字（如航班号） */
    public void setAddressTextViewDisable(String text) {
        // Empty text leaves the current view as it is instead of showing a blank fixed label.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        disabledAddressView.setText(text);
        disabledAddressView.setVisibility(VISIBLE);
        addressEdit.setVisibility(GONE);
    }
}
