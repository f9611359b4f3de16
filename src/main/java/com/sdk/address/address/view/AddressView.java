/*
 * Defines the view callbacks that presenters call on address pages, grouped as list state,
 * recommend and sug lists, home and company, and the select page. Only showContentView and
 * showEmptyView are abstract. Every other method defaults to doing nothing, so an implementer
 * overrides just the calls its presenter makes and the rest are dropped. PoiSelectPresenter uses
 * the select-page group, such as showLoadingPage, showAddressList, setSugTips and selectAddress,
 * plus showEmptyView.
 */
package com.sdk.address.address.view;

import com.sdk.address.fastframe.IView;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.model.recsug.TipsInfo;

import java.util.ArrayList;

/**
 * 地址选择页（选点页、途经点页）给 presenter 的视图接口。两种页面各用其中一组方法，
 * 没有用到的方法默认什么也不做。
 */
public interface AddressView extends IView {

    // ---- 列表状态 ----

    void showContentView();

    void showEmptyView();

    default void showLoadingView() {
    }

    default void showErrorView() {
    }

    /**
     * There are two showErrorMessage overloads. PoiSelectPresenter calls only the single-String
     * one further down, so overriding this one alone has no effect on that page.
     */
    default void showErrorMessage(boolean isSug, String message) {
    }

    default void onStateChanged(int state) {
    }

    // ---- 推荐 / sug 列表 ----

    default void setAddressList(boolean isSug, RpcRecSug.RecSugSource source, ArrayList<RpcPoi> addressList) {
    }

    default void onPoiListLoaded(ArrayList<RpcPoi> poiList) {
    }

    default void onPoiItemSelected(int type, RpcPoi address) {
    }

    default void setMapChooseVisible(boolean isVisible) {
    }

    default void setWrongReportVisible(boolean isVisible) {
    }

    default void setAddressSugTips(TipsInfo tipsInfo) {
    }

    default void setTipsLayoutViewShow(boolean isShowing) {
    }

    // ---- 家和公司 ----

    default void setHomeAddress(RpcCommonPoi homePoi) {
    }

    default void setCompanyAddress(RpcCommonPoi companyPoi) {
    }

    default void setCommonAddressViewShow(boolean isLogin) {
    }

    // ---- 选点页（PoiSelectActivity）----

    default void updateStatus(int status) {
    }

    /**
     * PoiSelectPresenter passes isRec true for the recommend list and false for sug results.
     */
    default void showAddressList(boolean isRec, RpcRecSug.RecSugSource source, ArrayList<RpcPoi> addresses) {
    }

    default void setCommonAddressShow(boolean isShow) {
    }

    default void setSugTips(TipsInfo tipsInfo) {
    }

    default void updateHomeAddress(RpcCommonPoi commonPoi) {
    }

    default void updateCompanyAddress(RpcCommonPoi commonPoi) {
    }

    default void updateRecPoiList(ArrayList<RpcPoi> recPoiList) {
    }

    default void setTagVisible(boolean isShow, String tag) {
    }

    default void showLoadingPage() {
    }

    default void showFailurePage() {
    }

    /**
     * PoiSelectPresenter passes type 1 both for a saved common address and for a confirmed place.
     */
    default void selectAddress(int type, RpcPoi poi) {
    }

    default void showErrorMessage(String errorMsg) {
    }

    default void setProgressShow(boolean isShow) {
    }

    default void setCommonTipsShow(boolean isShow) {
    }

    default void setTipsShow(boolean isShow) {
    }
}
