/*
 * Events raised by the header views of the two confirm pages. Every method has an empty default
 * body, so an implementation overrides only the events its page raises. Two methods are aliases
 * that forward to another method.
 */
package com.sdk.address;

import android.widget.EditText;

import com.sdk.poibase.PoiSelectParam;

/**
 * 地图确认页（上车点、下车点）头部通知页面的事件。两个页面各用其中一组方法，
 * 没有用到的方法默认什么也不做。
 */
public interface PoiSelectListener {

    /** 输入框焦点变化 */
    default void onFocusChanged(boolean hasFocus, EditText editText) {
    }

    // 下车点确认页

    /** 地址框文字变化 */
    default void onSearchChanged(int addressType, String content) {
    }

    /** 头部选中了一个地点 */
    default void onPoiSelected(int addressType, PoiSelectParam selectParam, String tag) {
    }

    /** 头部收起：回到地图 */
    default void onHeaderCollapse() {
    }

    /** 头部展开：显示地址列表 */
    default void onHeaderExpand() {
    }

    // 上车点确认页

    /** 点击起点输入框 */
    default void onStartAddressClick() {
    }

    /** 点击终点输入框 */
    default void onEndAddressClick() {
    }

    /** 用输入的文字搜索 */
    default void onSearch(int addressType, PoiSelectParam selectParam, String query) {
    }

    /**
     * Forwards unchanged to onSearch. An implementation that overrides searchAddress, as
     * AddressListFragment does, takes over this path, and onSearch is then not reached through it.
     */
    default void searchAddress(int addressType, PoiSelectParam selectParam, String query) {
        onSearch(addressType, selectParam, query);
    }

    /** 城市框文字变化 */
    default void onTextChanged(int addressType, String text) {
    }

    /**
     * Forwards unchanged to onTextChanged, so overriding either name handles a call made through
     * this one.
     */
    default void onAddressTextChanged(int addressType, String text) {
        onTextChanged(addressType, text);
    }

    /** 城市框焦点变化 */
    default void onCityEditFocusChanged(boolean hasFocus, EditText editText) {
    }

    /** 地址框获得焦点并开始搜索 */
    default void onAddressEditFocused() {
    }

    /** 需要展示城市列表 */
    default void showCityList() {
    }
}
