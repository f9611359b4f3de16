/*
 * Search header for the departure confirm screen: it wraps one DepartureConfirmCityAndAddressItem,
 * which has a city field and an address field, and relays their events to a PoiSelectListener.
 * bindParam takes a copy of the PoiSelectParam and wires the item through setupSearchItem. When a
 * start address is given, it also makes the address field read-only, so a tap goes to the
 * StartOnlyListener instead of starting an edit. Focus on the address field starts a search with
 * the current text and raises the keyboard, and focus on the city field opens the city list. Both
 * listeners must be set and bindParam called before the user can interact, since the callbacks use
 * them without null checks.
 */
package com.sdk.address.address.confirm.departure;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sdk.address.PoiSelectListener;
import com.sdk.address.ResourceIds;
import com.sdk.address.util.DisplayUtils;
import com.sdk.address.util.PoiSelectStatistics;
import com.sdk.address.widget.DepartureConfirmCityAndAddressItem;
import com.sdk.address.widget.PoiSelectEditTextErasable;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.model.city.RpcCity;

public class DepartureConfirmFragmentHeaderView extends ConstraintLayout {

    /**
     * Receives every search, text and focus event from this header; it is called without null
     * checks, so it must be set first.
     */
    private PoiSelectListener listener = null;
    private DepartureConfirmFragmentHeaderView.StartOnlyListener startOnlyListener = null;
    private DepartureConfirmCityAndAddressItem poiSearchItem = null;
    /**
     * Copy taken in bindParam and null until then; city_id and searchTargetAddress are rewritten
     * on it before searches.
     */
    private PoiSelectParam selectParam = null;
    /**
     * Kept across bindParam calls, so a later bind without a start address still applies the city
     * found earlier.
     */
    private RpcCity currentCity = null;
    private boolean mapDisplayMode = true;

    /**
     * Set by requestStartFocus and cleared on every focus gain of the address field.
     */
    private boolean needsFocus = false;

    public DepartureConfirmFragmentHeaderView(Context context) {
        super(context);
        initViews();
    }


    public DepartureConfirmFragmentHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(ResourceIds.Layout.departure_confirm_city_address_header, this);
        poiSearchItem = (DepartureConfirmCityAndAddressItem) findViewById(ResourceIds.Id.poi_select_start);
    }


    /**
     * 不要改动
     */
    public void bindParam(PoiSelectParam fromType) {
        // The copy must come first, because setupSearchItem writes addressType into selectParam
        // and would fail on null.
        selectParam = fromType.clone();

        setupSearchItem();

        if (fromType.isStartPoiAddressPairNotEmpty()) {
            // With a known start address the field is read-only, and a tap is routed to
            // startOnlyListener unless the item is locked.
            poiSearchItem.setAddressEditViewEnableEdit(false);
            //给地址EditText设置一个点击事件
            poiSearchItem.getSearchAddressEditTextErasable().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!poiSearchItem.isLocked) {
                        startOnlyListener.onClicked();
                    }
                }
            });

            // 判定已选择的城市
            currentCity = DisplayUtils.getCityFromBaseInfo(fromType.startPoiAddressPair.rpcPoi.base_info);
            if (currentCity == null) {
                currentCity = fromType.startPoiAddressPair.rpcCity;
            }

            poiSearchItem.setPoiSelectPointPairValue(fromType.startPoiAddressPair);
        }
        poiSearchItem.getSearchAddressEditTextErasable().setClearListener(new PoiSelectEditTextErasable.ClearListener() {
            @Override
            public void onClear() {
                Editable text = poiSearchItem.getSearchAddressEditTextErasable().getText();
                PoiSelectStatistics.trackStartAddressClear(selectParam, TextUtils.isEmpty(text)?"":text.toString());
            }
        });
        // initCity runs only when there is a city; if neither source gave one, the city field
        // keeps its previous state.
        if (currentCity != null) {
            poiSearchItem.initCity(currentCity);
        }
    }

    /**
     * 设置搜索组件的参数
     */
    public void setupSearchItem() {
        // queryTextWatcher is attached to the address field and addressTextWatcher to the city
        // field.
        poiSearchItem.addSearchAddressTextWatcher(queryTextWatcher, false);
        poiSearchItem.addSearchCityTextWatcher(addressTextWatcher, true);
        // This addressType is sent with every searchAddress and onAddressTextChanged call from
        // this header.
        selectParam.addressType = 1;
        poiSearchItem.setPoiSelectParam(selectParam);
        // The change-mode switch is wired only when city selection is both shown and allowed.
        if (selectParam.showSelectCity && selectParam.canSelectCity) {
            poiSearchItem.setChangeModeListener(cityChangeListener);
        }

        poiSearchItem.getSearchAddressEditTextErasable().setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    DisplayUtils.log("DepartureConfirmHeader", "zrz2018----onFocusChange--mStartPoiSearchItem.getAddressType()==" + poiSearchItem.getAddressType() + "--mStartPoiSearchItem.isCityEmpty()=" + poiSearchItem.isCityEmpty());
                    // The flag is cleared on each focus gain, so a requestStartFocus call is
                    // consumed by the very next gain.
                    boolean isNeedUpdateResult = needsFocus;
                    needsFocus = false;
                    poiSearchItem.onSearchFocused();
                    // While the city is empty nothing is searched and only the keyboard is shown.
                    // When there is a city, selectParam is first pointed at the current target
                    // address and its city_id.
                    if (poiSearchItem != null && !poiSearchItem.isCityEmpty()) {
                        selectParam.city_id = poiSearchItem.getSearchTargetAddress().city_id;
                        selectParam.searchTargetAddress = poiSearchItem.getSearchTargetAddress();
                        // 检测一下，如果有值
                        Editable text = poiSearchItem.getSearchAddressEditTextErasable().getText();
                        poiSearchItem.getSearchAddressEditTextErasable().setClearIconVisible(!TextUtils.isEmpty(text));
                        // 这里尝试去拿一次。
                        listener.searchAddress(selectParam.addressType, selectParam, text == null ? "" : text.toString());
                        poiSearchItem.setSearchAddressTextWatcher(true);
                        listener.onAddressEditFocused();
                    }
                    // Reached whether or not the city was empty.
                    showSearchKeyboard(true);
                } else {
                    // On focus loss the clear icon is hidden and the address view is redrawn from
                    // the item's own state.
                    poiSearchItem.setSearchAddressTextWatcher(false);
                    poiSearchItem.onSearchUnfocused();
                    poiSearchItem.getSearchAddressEditTextErasable().setClearIconVisible(false);
                    poiSearchItem.refreshAddressView();
                }
            }
        });

        poiSearchItem.getSearchCityEditTextErasable().setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText t = poiSearchItem.getSearchCityEditTextErasable();
                // The listener is told about both gain and loss before the local handling below.
                listener.onCityEditFocusChanged(hasFocus, t);

                if (hasFocus) {
                    poiSearchItem.setSearchAddressTextWatcher(true);
                    poiSearchItem.onSearchFocused();
                    listener.showCityList();
                } else {
                    // On loss, the typed city text is emptied before the item is refreshed.
                    t.setText("");
                    poiSearchItem.setSearchAddressTextWatcher(false);
                    poiSearchItem.onSearchUnfocused();
                    poiSearchItem.refreshCityView();
                }
            }
        });
    }

    public void setPoiSelectHeaderViewListener(PoiSelectListener listener) {
        this.listener = listener;
    }

    public void setOnStartOnlyHeaderViewListener(DepartureConfirmFragmentHeaderView.StartOnlyListener listener) {
        this.startOnlyListener = listener;
    }


    /**
     * Instance field initializers like this one and the two TextWatchers run before the
     * constructor body, so they are already set when initViews and bindParam use them.
     */
    private DepartureConfirmCityAndAddressItem.ChangeModeListener cityChangeListener = new DepartureConfirmCityAndAddressItem.ChangeModeListener() {
        @Override
        public void onChangeMode() {
            PoiSelectStatistics.trackChangeCityMode(selectParam, poiSearchItem.getCurrentRpcCity());
            listener.showCityList();
        }
    };

    public void requestStartFocus() {
        // 需要焦点
        needsFocus = true;
        // The flag is set before the request so the focus listener, which clears it, sees it set.
        poiSearchItem.requestAddressFocus();
    }

    public void setCitySelected(RpcCity currentCity) {
        DisplayUtils.log("DepartureConfirmHeader", "zrz2018-setCitySelected()--currentCity!=null" + (currentCity != null));
        updateCity(currentCity);
    }

    public void updateCity(RpcCity currentCity) {
        DisplayUtils.log("DepartureConfirmHeader", "zrz2018--updateCity--befor");
        if (poiSearchItem != null) {
            poiSearchItem.setRpcCity(currentCity);
            poiSearchItem.refreshCityView();
        }
    }


    /**
     * 监听地址变化
     */
    private TextWatcher queryTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable text) {
            DisplayUtils.log("DepartureConfirmHeader", "zrz2018queryDelay--afterTextChanged--isAddressEditViewEnableSearch==text==" + text);
            if (poiSearchItem != null) {
                // selectParam is retargeted only when the item has a target address; otherwise the
                // search uses whatever city it held from the last retarget or bind.
                if (poiSearchItem.getSearchTargetAddress() != null) {
                    selectParam.city_id = poiSearchItem.getSearchTargetAddress().city_id;
                    selectParam.searchTargetAddress = poiSearchItem.getSearchTargetAddress();
                }

                listener.searchAddress(selectParam.addressType, selectParam, text == null ? "" : text.toString());

            }
        }
    };

    public DepartureConfirmCityAndAddressItem getCurrentFocusCityAddressItem() {
        return poiSearchItem;
    }

    public DepartureConfirmCityAndAddressItem getStartPoiSearchItem() {
        return poiSearchItem;
    }

    private TextWatcher addressTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every change to the city text is forwarded along with the current addressType.
            String text = s.toString();
            listener.onAddressTextChanged(selectParam.addressType, text);
        }
    };

    public void setMapDisplayMode(boolean mMapDisplayMode) {
        this.mapDisplayMode = mMapDisplayMode;
    }

    public void setAddressCityEditViewEnableEditAndClick(boolean isEnable) {
        // Locks or unlocks both fields together, and hides the city drop arrow while they are
        // locked.
        poiSearchItem.getTextSeclectCityView().setClickable(isEnable);
        poiSearchItem.setAddressEditViewEnableEditAndClick(isEnable);
        poiSearchItem.setCityDropViewVisible(isEnable ? View.VISIBLE : View.GONE);
    }

    public interface StartOnlyListener {
        void onClicked();
    }

    public void showSearchKeyboard(boolean show) {
        if (show) {
            // Makes the address field focusable and focuses it, then shows the keyboard 100 ms
            // later from this view's message queue; show set to false does nothing.
            poiSearchItem.getSearchAddressEditTextErasable().setFocusable(true);
            poiSearchItem.getSearchAddressEditTextErasable().setFocusableInTouchMode(true);
            poiSearchItem.getSearchAddressEditTextErasable().requestFocus();

            postDelayed(new Runnable() {
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(poiSearchItem.getSearchAddressEditTextErasable(), 0);
                }
            }, 100);
        }
    }

    public void setPickAirportHeader(String cityName) {
        // Resets the address view first, then shows cityName in its disabled text form.
        poiSearchItem.resetAddressView();
        poiSearchItem.setAddressTextViewDisable(cityName);
    }

    private void setSearchItemRightMargin(int marginDp) {
        DepartureConfirmCityAndAddressItem view = poiSearchItem;
        // The cast holds only while the item's parent is a LinearLayout.
        LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) view.getLayoutParams();
        ll.rightMargin = DisplayUtils.dip2px(getContext(), marginDp);
        view.setLayoutParams(ll);
    }
}
