/*
 * Stand-in for the maker's fast-frame SDK view contract: what a presenter may ask of its screen.
 */
package com.didi.sdk.fastframe.view;

public interface IView {
    String getString(int resId);

    void showProgressDialog(String msg, boolean cancelable);

    void dismissProgressDialog();

    void showToastComplete(String msg);

    void showToastError(String msg);
}
