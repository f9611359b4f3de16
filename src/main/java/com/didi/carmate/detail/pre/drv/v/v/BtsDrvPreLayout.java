/*
 * Builds the driver pre-page content as one vertical column, creating its five child views in code
 * and adding them in a fixed order. Each child has a getter, so other code binds data and
 * listeners to the children directly, while this class only owns their creation and placement.
 */
package com.didi.carmate.detail.pre.drv.v.v;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.didi.carmate.detail.cm.BtsDetailMsgView;

/**
 * 车主邀请前置页的内容: 页面底部自上而下为状态卡片、消息条、订单卡片、失效说明和底部按钮.
 */
public class BtsDrvPreLayout extends LinearLayout {

    private final BtsPreStatusCard statusCard;
    private final BtsDetailMsgView msgView;
    private final BtsPreOrderDrvCard orderCard;
    private final BtsPreDrvOrderInvalidView invalidView;
    private final BtsPreStatusButton bottomButton;

    public BtsDrvPreLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // These are FrameLayout params with bottom gravity, so the column is meant to sit in a
        // FrameLayout and hug its bottom edge, growing upward as children become visible.
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        statusCard = new BtsPreStatusCard(context);
        msgView = new BtsDetailMsgView(context);
        orderCard = new BtsPreOrderDrvCard(context);
        invalidView = new BtsPreDrvOrderInvalidView(context);
        bottomButton = new BtsPreStatusButton(context);
        addView(statusCard);
        addView(msgView);
        addView(orderCard);
        addView(invalidView);
        addView(bottomButton);
    }

    public BtsPreStatusCard getStatusCard() {
        return statusCard;
    }

    public BtsDetailMsgView getMsgView() {
        return msgView;
    }

    public BtsPreOrderDrvCard getOrderCard() {
        return orderCard;
    }

    public BtsPreDrvOrderInvalidView getInvalidView() {
        return invalidView;
    }

    public BtsPreStatusButton getBottomButton() {
        return bottomButton;
    }
}
