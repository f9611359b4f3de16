/*
 * The page-side contract the controller drives: showing and hiding the network error, setting its
 * retry listener, and filling the two bottom buttons by label.
 */
package com.didi.carmate.common.widget.autoaccept;

import android.view.View;

/**
 * 自动接单设置页：由页面实现、供 {@link AutoAcceptController} 调用的视图部分
 */
public interface AutoAcceptView {

    void showNetError();

    void hideNetError();

    void setNetRetryListener(View.OnClickListener listener);

    void hideNetErrorView();

    /**
     * 左侧文案为空时只显示右侧按钮
     */
    void setBottomButtons(CharSequence leftStr, CharSequence righStr);
}
