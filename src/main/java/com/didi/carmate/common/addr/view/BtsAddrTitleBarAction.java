package com.didi.carmate.common.addr.view;

/**
 * Clicks of BtsAddrTitleBar: back, and the action on the right (delete).
 */
public interface BtsAddrTitleBarAction {

    void onBackClick();

    void onActionClick();
}
