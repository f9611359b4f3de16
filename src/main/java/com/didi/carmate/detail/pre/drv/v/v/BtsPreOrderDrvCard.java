/*
 * Builds an order card from three bars created in code: a passenger bar, an order bar and a time
 * view. bind fills all three from the first card of the model. Each tap runs toggle, which flips
 * the time view and reports the new state to the listener given through setFinishListener. The
 * avatar and IM setters pass straight through to the passenger bar.
 */
package com.didi.carmate.detail.pre.drv.v.v;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.detail.cm.BtsOrderPriceView;
import com.didi.carmate.detail.net.model.BtsDetailModelV2;
import com.didi.carmate.detail.pre.drv.m.m.BtsPreDriverDetailModel;
import com.didi.carmate.detail.util.BtsImHelper;

/**
 * 车主邀请前置页的订单卡片: 乘客信息栏 + 订单信息栏, 点击卡片展开/收起出发时间栏.
 * 展开或收起完成后以卡片状态(POS_EXPANDED / POS_COLLAPSED)回调 FinishListener.
 */
public class BtsPreOrderDrvCard extends LinearLayout {

    public static final int POS_EXPANDED = 1;
    public static final int POS_COLLAPSED = 16;

    public interface FinishListener {
        void onFinish(int position);
    }

    private final BtsPreOrderUserInfoBar userInfoBar;
    private final BtsPreDrvOrderInfoBar orderInfoBar;
    private final BtsPreDriverTimeView timeView;
    private FinishListener finishListener;

    public BtsPreOrderDrvCard(Context context) {
        this(context, null);
    }

    public BtsPreOrderDrvCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        userInfoBar = new BtsPreOrderUserInfoBar(context);
        orderInfoBar = new BtsPreDrvOrderInfoBar(context);
        timeView = new BtsPreDriverTimeView(context);
        addView(userInfoBar);
        addView(orderInfoBar);
        addView(timeView);
        // The time view starts hidden, so the first tap expands the card.
        ViewUtils.hide(timeView);
        setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                toggle();
            }
        });
    }

    /**
     * 只绑定列表中的第一张卡片.
     */
    public void bind(BtsPreDriverDetailModel model, boolean isInvite, BtsOrderPriceView.PriceDetailListener priceListener) {
        // A missing or empty card list yields a null card, so each bar then receives null for the
        // card or its cardInfo, while the model's zhima, Ali and trace fields are still passed on.
        BtsDetailModelV2.Card card = model.cardList == null || model.cardList.isEmpty() ? null : model.cardList.get(0);
        userInfoBar.bind(card, model.zhimaInfo, model.userAliInfo);
        orderInfoBar.bind(card == null ? null : card.cardInfo, isInvite, priceListener);
        orderInfoBar.setTraceId(model.traceId);
        timeView.bind(card == null ? null : card.cardInfo, isInvite);
    }

    private void toggle() {
        // Any visibility other than VISIBLE counts as collapsed; for example the first tap after
        // construction finds the view hidden, shows it and reports POS_EXPANDED (1), and the next
        // tap hides it and reports POS_COLLAPSED (16).
        boolean expand = timeView.getVisibility() != View.VISIBLE;
        if (expand) {
            ViewUtils.show(timeView);
        } else {
            ViewUtils.hide(timeView);
        }
        // The listener is optional; with none set the card still toggles, it just reports nothing.
        if (finishListener != null) {
            finishListener.onFinish(expand ? POS_EXPANDED : POS_COLLAPSED);
        }
    }

    public void setFinishListener(FinishListener listener) {
        finishListener = listener;
    }

    public void setOnAvatarClickListener(View.OnClickListener listener) {
        userInfoBar.setOnAvatarClickListener(listener);
    }

    public void setIMClickListener(BtsImHelper.OnImClickListener listener) {
        userInfoBar.setIMClickListener(listener);
    }
}
