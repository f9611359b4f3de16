/*
 * A horizontal input row built in code: a wrap-content city label and an address EditText that
 * fills the remaining width. It holds the current city, the selected POI and the address type.
 * Selecting a POI with a positive city_id also switches the city. The current city and selected
 * POI both feed getSearchTargetAddress and getPoiSelectPointPairValue.
 */
package com.sdk.address.address.confirm.destination.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sdk.address.util.DisplayUtils;
import com.sdk.poibase.PoiSelectPointPair;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.city.RpcCity;

/**
 * 下车点确认页的一行输入：城市名与终点地址框。选中的地点显示在地址框里。
 */
public class DestinationConfirmCityAndAddressItem extends LinearLayout {

    private final TextView cityView;
    private final EditText addressEdit;
    private RpcCity currentCity;
    private RpcPoi selectedPoi;
    /**
     * Stays 2 until setSelectedPoi supplies a type.
     */
    private int addressType = 2;

    public DestinationConfirmCityAndAddressItem(Context context) {
        this(context, null);
    }

    public DestinationConfirmCityAndAddressItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 12 dp of horizontal padding and half of that, 6 dp, vertically.
        int pad = DisplayUtils.dp2px(context, 12);
        setPadding(pad, pad / 2, pad, pad / 2);
        cityView = new TextView(context);
        cityView.setPadding(0, 0, pad, 0);
        addressEdit = new EditText(context);
        addressEdit.setSingleLine(true);
        addView(cityView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Zero width with weight 1 makes the address box take all the space the city label leaves.
        addView(addressEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setCity(RpcCity city) {
        currentCity = city;
        // A null city shows an empty label.
        cityView.setText(city == null ? "" : DisplayUtils.toCityDisplayText(getContext(), city.name));
    }

    public RpcCity getCurrentRpcCity() {
        return currentCity;
    }

    /**
     * 选中一个地点：地址框显示它的名字，城市随它
     */
    public void setSelectedPoi(RpcPoi poi, int addressType) {
        this.selectedPoi = poi;
        this.addressType = addressType;
        // A null POI, or one without base_info, is still stored, but the city and the text are
        // left as they were.
        if (poi != null && poi.base_info != null) {
            // A city_id of 0 or below keeps the current city.
            if (poi.base_info.city_id > 0) {
                setCity(DisplayUtils.baseInfoToCity(poi.base_info));
            }
            addressEdit.setText(poi.base_info.displayname);
        }
    }

    public RpcPoi getSelectedPoi() {
        return selectedPoi;
    }

    /**
     * 清掉选中的地点和地址框的文字
     */
    public void clearSelection() {
        selectedPoi = null;
        addressEdit.setText("");
    }

    /**
     * 搜索的目标：选中的地点，没有时为当前城市
     */
    public RpcPoiBaseInfo getSearchTargetAddress() {
        // A selected POI takes priority; otherwise the current city is turned into a base info,
        // and with neither the result is null.
        if (selectedPoi != null && selectedPoi.base_info != null) {
            return selectedPoi.base_info;
        }
        return currentCity == null ? null : DisplayUtils.cityToBaseInfo(currentCity, getContext());
    }

    public PoiSelectPointPair getPoiSelectPointPairValue() {
        // The pair is built even when no POI is selected, carrying just the type and city.
        PoiSelectPointPair pair = new PoiSelectPointPair(selectedPoi);
        pair.addressType = addressType;
        pair.rpcCity = currentCity;
        return pair;
    }

    public EditText getSearchAddressEditText() {
        return addressEdit;
    }

    /**
     * 地址框能否输入；不能输入时只响应点击
     */
    public void setAddressEditable(boolean editable) {
        // With all three off, the box takes no focus and shows no cursor, but clicks still reach
        // its click listener.
        addressEdit.setFocusable(editable);
        addressEdit.setFocusableInTouchMode(editable);
        addressEdit.setCursorVisible(editable);
    }

    public void setAddressHint(CharSequence hint) {
        addressEdit.setHint(hint);
    }

    public String getAddressText() {
        // Never returns null; an empty box gives "".
        return TextUtils.isEmpty(addressEdit.getText()) ? "" : addressEdit.getText().toString();
    }
}
