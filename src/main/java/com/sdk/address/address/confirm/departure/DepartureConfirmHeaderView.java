/*
 * Search header variant in which the address field is never typed into: bindParam always makes it
 * read-only, and a tap is logged and handed to the StartOnlyListener unless the item is locked. A
 * tap on the city selector is reported to the PoiSelectListener as city focus and opens the city
 * list, and the change-mode switch opens the list as well. Text changes are forwarded to the
 * listener; address text is sent as a search using the copied PoiSelectParam. Both listeners must
 * be set and bindParam called before interaction, since the callbacks use them without null
 * checks.
 */
package com.sdk.address.address.confirm.departure;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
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

/**
 * 头部搜索地址
 */
public class DepartureConfirmHeaderView extends ConstraintLayout {
    private PoiSelectListener listener = null;
    private DepartureConfirmHeaderView.StartOnlyListener startOnlyListener = null;
    private DepartureConfirmCityAndAddressItem poiSearchItem = null;
    private PoiSelectParam selectParam = null;
    private RpcCity currentCity = null;
    /**
     * Read only by the statistics calls for address and city clicks; set through
     * setMapDisplayMode.
     */
    private boolean mapDisplayMode = true;
    private boolean pendingFocus = false;

    public DepartureConfirmHeaderView(Context context) {
        super(context);
        initViews();
    }

    public DepartureConfirmHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(ResourceIds.Layout.departure_confirm_city_address_header, this);
        poiSearchItem = findViewById(ResourceIds.Id.poi_select_start);
    }


    /**
     * 不要改动
     */
    public void bindParam(PoiSelectParam fromType) {
        // The copy must come first, because setupSearchItem writes into selectParam.
        selectParam = fromType.clone();

        setupSearchItem();

        // Unlike the start-pair check below, read-only mode and tap routing are set up on every
        // bind, with or without a start address.
        poiSearchItem.setAddressEditViewEnableEdit(false);
        //给地址EditText设置一个点击事件
        poiSearchItem.getSearchAddressEditTextErasable().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is tracked even when the item is locked; only the hand-off is skipped.
                PoiSelectStatistics.trackAddressClick(mapDisplayMode, selectParam, poiSearchItem.getRpcPoi());
                if (!poiSearchItem.isLocked) {
                    startOnlyListener.onClicked();
                }
            }
        });


        if (fromType.isStartPoiAddressPairNotEmpty()) {

            // 判定已选择的城市
            currentCity = DisplayUtils.getCityFromBaseInfo(fromType.startPoiAddressPair.rpcPoi.base_info);
            if (currentCity == null) {
                currentCity = fromType.startPoiAddressPair.rpcCity;
            }
        }
        poiSearchItem.getSearchAddressEditTextErasable().setClearListener(new PoiSelectEditTextErasable.ClearListener() {
            @Override
            public void onClear() {
                Editable text = poiSearchItem.getSearchAddressEditTextErasable().getText();
                PoiSelectStatistics.trackAddressClear(selectParam, TextUtils.isEmpty(text) ? "" : text.toString());
            }
        });
        // initCity runs only when there is a city; currentCity is kept across binds, so an earlier
        // city can be applied again.
        if (currentCity != null) {
            poiSearchItem.initCity(currentCity);
        }
    }

    /**
     * 设置搜索组件的参数
     */
    public void setupSearchItem() {
        poiSearchItem.addSearchAddressTextWatcher(queryTextWatcher, false);
        poiSearchItem.addSearchCityTextWatcher(addressTextWatcher, true);
        // This addressType is sent with every search and city-text callback from this header.
        selectParam.addressType = 1;
        poiSearchItem.setPoiSelectParam(selectParam);
        // The change-mode switch is wired only when city selection is both shown and allowed.
        if (selectParam.showSelectCity && selectParam.canSelectCity) {
            poiSearchItem.setChangeModeListener(cityChangeListener);
        }

        // The city selector works by click rather than by focus. It reports a focus gain with the
        // city EditText, turns on the address watcher switch, marks the item focused and opens the
        // city list. No matching focus loss is reported here.
        poiSearchItem.getTextSeclectCityView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PoiSelectStatistics.trackSelectCityClick(mapDisplayMode, selectParam, poiSearchItem.getCurrentRpcCity());

                EditText t = poiSearchItem.getSearchCityEditTextErasable();
                listener.onCityEditFocusChanged(true, t);
                poiSearchItem.setSearchAddressTextWatcher(true);
                poiSearchItem.onSearchFocused();
                listener.showCityList();
            }
        });
    }

    public void setPoiSelectHeaderViewListener(PoiSelectListener listener) {
        this.listener = listener;
    }

    public void setOnStartOnlyHeaderViewListener(DepartureConfirmHeaderView.StartOnlyListener listener) {
        this.startOnlyListener = listener;
    }


    private DepartureConfirmCityAndAddressItem.ChangeModeListener cityChangeListener = new DepartureConfirmCityAndAddressItem.ChangeModeListener() {
        @Override
        public void onChangeMode() {
            PoiSelectStatistics.trackSelectCityClick(mapDisplayMode, selectParam, poiSearchItem.getCurrentRpcCity());
            listener.showCityList();
        }
    };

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
                // previous city_id and target are reused.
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
        poiSearchItem.setCityDropViewVisible(isEnable ? VISIBLE : GONE);
    }

    public interface StartOnlyListener {
        void onClicked();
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
