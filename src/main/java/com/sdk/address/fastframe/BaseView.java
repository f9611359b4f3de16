package com.sdk.address.fastframe;

public interface BaseView {
    /**
     * Lets presenters resolve string resources through the view.
     */
    String getString(int id);

    /**
     * show progress dialog
     * view初始化blocking请求，统一显示转圈，基类控制，此处显示
     */
    void showProgressDialog(boolean isCancelable);

    /**
     * show progress dialog
     * 在view未初始化时blocking请求
     */
    void showProgressDialog(String msg, boolean isCancelable);

    /**
     * hide progress dialog
     */
    void dismissProgressDialog();


    /**
     * Switches from the progress or empty state to the loaded content.
     */
    void showContentView();

    void showEmptyView();

    /**
     * display error message
     */
    void showToastError(String errorMsg);
}
