package com.didi.carmate.common.addr.view;

import com.didi.carmate.common.addr.model.BtsCommonAddress;

/**
 * Callbacks of the add/edit widgets (BtsAddrAdd, BtsAddrSave) to the page.
 */
public interface BtsAddrAddAction {

    void onAliasChanged();

    void onAliasUnchanged();

    void onAliasTouched();

    void onAddrChanged();

    void onAddrUnchanged();

    void onStartAddrClick(BtsCommonAddress selected);

    void onEndAddrClick(BtsCommonAddress selected);

    void onSubmitClick();
}
