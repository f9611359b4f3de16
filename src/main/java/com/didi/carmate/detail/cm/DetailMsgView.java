/*
 * Contract for a notice widget; the defaults isSuspended, showAndBeginLoop and stopLoop forward to
 * isSticky, bindList and clearMsg, so an implementer need only write the abstract methods.
 */
package com.didi.carmate.detail.cm;

import android.view.View;

import com.didi.carmate.common.model.order.OrderNotice;

import java.util.List;

/**
 * 详情页消息播报控件, 由 BtsMsgManagerC 按消息类型统一显示/隐藏.
 */
public interface DetailMsgView {

    /** 轮播 list 中的消息; role 1 司机, 0 乘客. */
    void bindList(List<? extends OrderNotice> list, int role);

    void clearMsg();

    void bindMsg(OrderNotice notice);

    void setTraceListener(BtsDetailMsgView.TraceListener traceListener);

    /** 没有消息时的可见性. */
    int getVisibilityWhenNull();

    /** 常驻控件: 不随消息有无显示隐藏. */
    boolean isSticky();

    View getView();

    /**
     * Follows isSticky unless overridden as well.
     */
    default boolean isSuspended() {
        return isSticky();
    }

    default void showAndBeginLoop(List<? extends OrderNotice> list, int role) {
        bindList(list, role);
    }

    default void stopLoop() {
        clearMsg();
    }
}
