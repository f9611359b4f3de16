/*
 * Callbacks the select page implements to react to its header: focus moving between the city and
 * address fields, typing in either field, and showing or hiding the city list.
 */
package com.sdk.address;

import android.widget.EditText;

import com.sdk.poibase.PoiSelectParam;

/**
 * 选点页头部（城市框 + 地址框）通知页面的事件
 */
public interface HeaderViewListener {

    /**
     * Receives the EditText whose focus changed, so one handler serves both fields.
     */
    void onEditFocusChanged(boolean hasFocus, EditText v);

    /** 城市框文字变化：过滤城市列表 */
    void onCitySearchTextChanged(int addressType, String searchText);

    /** 地址框文字变化：搜索地址 */
    void onAddressSearchTextChanged(int addressType, PoiSelectParam selectParam, String query);

    /** 需要展示城市列表 */
    void onShowCityPage();

    /** 需要收起城市列表 */
    void onHideCityPage();
}
