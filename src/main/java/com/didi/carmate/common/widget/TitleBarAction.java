package com.didi.carmate.common.widget;

/**
 * The taps on a BtsTitleBar: the back arrow and the action text on the right.
 * BtsTitleBar calls them as onBackClick/onActionClick, the pages that use the bar implement
 * onBack/onRightAction; the first two hand over to the second two.
 */
public interface TitleBarAction {

    void onBack();

    void onRightAction();

    default void onBackClick() {
        onBack();
    }

    default void onActionClick() {
        onRightAction();
    }
}
