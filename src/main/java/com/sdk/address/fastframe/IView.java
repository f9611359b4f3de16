/*
 * Declares the page operations a presenter calls: toasts in complete, info and error styles, some
 * with a clip flag, a dialog with two button labels, and content reloading.
 */
package com.sdk.address.fastframe;

/**
 * 页面基础能力：等待框、提示、对话框，内容与空白视图的切换
 */
public interface IView extends BaseView {

    void showDialog(String title, String message, String positive, String nagetive);

    void showToastComplete(String msg);

    void showToastComplete(String msg, boolean clip);

    void showToastInfo(String msg);

    void showToastInfo(String msg, boolean clip);

    void showToastError(String msg, boolean clip);

    void showToast(String msg);

    /**
     * 是否正在显示内容布局
     */
    boolean inContentView();

    /**
     * 加载或重新加载内容；空白视图点击时以 null 调用
     */
    void loadContentView(android.os.Bundle bundle);
}
