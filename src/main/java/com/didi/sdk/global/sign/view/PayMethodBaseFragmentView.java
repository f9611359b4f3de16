/*
 * Base view for a payment-method list page that turns PayMethodItem entries into PayMethodCardView
 * cards and routes taps on them. It creates a PayMethodHelper with itself as listener, and it
 * implements PayMethodPageView through addPayMethodCard and clearCards; onError and onEmpty
 * forward to the hosting activity. Every card built is kept in cardViews, and the click listener
 * passes this list to PayMethodSelectHelper so that a select or a switch works across all cards.
 * Taps end in the PayMethodEventListener set by setPayMethodPageEventListener, and page binding is
 * left to subclasses.
 */
package com.didi.sdk.global.sign.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.didi.sdk.global.track.GlobalTrackUtil;
import com.didi.sdk.global.sign.activity.GlobalBasePayMethodListActivity;
import com.didi.sdk.global.sign.model.local.PayMethodItem;
import com.didi.sdk.global.sign.model.local.PayMethodPage;
import com.didi.sdk.global.sign.view.helper.PayMethodSelectHelper;
import com.didi.sdk.global.sign.view.helper.PayMethodTracker;
import com.didi.sdk.global.sign.widget.PayMethodCardView;
import com.didi.sdk.payment.R;
import com.didi.sdk.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付方式列表页面支持
 */
public abstract class PayMethodBaseFragmentView extends LinearLayout
        implements PayMethodHelper.Listener, PayMethodPageView<PayMethodPage> {

    /**
     * Also treated as the hosting activity: onError and onEmpty cast it to
     * GlobalBasePayMethodListActivity, so any other Context makes those calls throw
     * ClassCastException.
     */
    protected Context context;
    // helper
    protected PayMethodHelper helper;

    /**
     * Holds every card made by addPayMethodCard, including cards never attached to a container.
     * The list is shared by click handling and countSelectable, and only clearCards empties it.
     */
    protected List<PayMethodCardView> cardViews;

    /**
     * 事件监听
     */
    protected PayMethodEventListener listener;

    public PayMethodBaseFragmentView(Context context) {
        super(context);
        this.context = context;
        // 初始化helper
        this.cardViews = new ArrayList<PayMethodCardView>();
        helper = new PayMethodHelper(context, this);
    }

    public PayMethodBaseFragmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // 初始化helper
        this.cardViews = new ArrayList<PayMethodCardView>();
        helper = new PayMethodHelper(context, this);
    }

    @Override
    public void onError(String errorMsg) {
        ((GlobalBasePayMethodListActivity) context).showErrorView();
    }

    @Override
    public void onEmpty() {
        ((GlobalBasePayMethodListActivity) context).showEmptyView();
    }

    /**
     * 设置支付方式页面事件监听
     * @param listener 监听回调
     */
    public void setPayMethodPageEventListener(PayMethodEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void addPayMethodCard(LinearLayout container,
                                 PayMethodItem payMethodInfo,
                                 boolean isShow) {
        // A null container or a null item is ignored silently, and no card is recorded for it.
        if (container != null &&
                payMethodInfo != null) {
            PayMethodCardView cardView = new PayMethodCardView(context);
            cardView.setPayMethodItemInfo(payMethodInfo);
            // A hidden card (isShow false) gets no click listener or content description and is
            // not attached. It is still recorded, so it is passed to PayMethodSelectHelper and
            // counted by countSelectable.
            if (isShow) {
                cardView.setMethodClickListener(new PayMethodClickListener(payMethodInfo));
                setCardDescription(cardView, payMethodInfo);
                container.addView(cardView);
            }
            cardViews.add(cardView);
        }
    }

    @Override
    public void clearCards(LinearLayout container) {
        if (container != null) {
            container.removeAllViews();
        }
        // Clearing the views and the list together keeps cardViews in step with the container;
        // hidden cards are dropped from the list as well.
        if (cardViews != null && cardViews.size() > 0) {
            cardViews.clear();
        }
    }

    /**
     * 设置不同卡片的内容描述
     * @param cardView 卡片控件
     * @param payMethodInfo 支付方式信息
     */
    private void setCardDescription(PayMethodCardView cardView,
                                    PayMethodItem payMethodInfo) {
        // 153: 现金
        if (payMethodInfo.type == 153) {
            // Selectable cash items read a fixed select-cash string, and unselectable ones fall
            // back to the item's own description.
            if (payMethodInfo.selectable) {
                String cashString = getResources().getString(
                        R.string.one_payment_global_help_paylist_select_cash);
                cardView.setContentDescription(cashString);
            } else {
                cardView.setContentDescription(payMethodInfo.description);
            }
        // 150: 卡
        } else if (payMethodInfo.type == 150) {
            // Unselectable cards read shortDescription. Types other than 150 and 153 get no
            // content description from this method.
            if (payMethodInfo.selectable) {
                String cardString_1 = getResources().getString(
                        R.string.one_payment_global_help_paylist_select_card_1);
                String cardString_2 = getResources().getString(
                        R.string.one_payment_global_help_paylist_select_card_2);
                // With description "Visa 1234", the spoken text is select_card_1 + "Visa 1234" +
                // select_card_2; no separators are added here.
                cardView.setContentDescription(cardString_1 + payMethodInfo.description + cardString_2);
            } else {
                cardView.setContentDescription(payMethodInfo.shortDescription);
            }
        }
    }

    /**
     * 统计卡类型(150)支付方式的数量，数量大于0时减一
     * @param cardViews 总的卡片列表
     * @return 统计结果
     */
    private int countSelectable(List<PayMethodCardView> cardViews) {
        // Counts over every recorded card, shown or hidden. For example, three type-150 cards give
        // 2, a single one gives 0, and none also gives 0.
        int selectable = 0;
        for (PayMethodCardView cardView : cardViews) {
            if (cardView.getPayMethodItemInfo().type == 150) {
                selectable++;
            }
        }
        if (selectable > 0) {
            selectable--;
        }
        return selectable;
    }

    /**
     * 支付方式选择的事件
     */
    private final class PayMethodClickListener
            implements View.OnClickListener {

        /**
         * 支付方式
         */
        public PayMethodItem payMethod;

        /**
         * 构造方法
         * @param payMethod 支付方式
         */
        public PayMethodClickListener(PayMethodItem payMethod) {
            this.payMethod = payMethod;
        }

        @Override
        public void onClick(View v) {
            // Taps do nothing for unselectable items or while no card is recorded, and tracking
            // runs only after this check passes.
            if (payMethod == null ||
                    !payMethod.selectable ||
                    cardViews == null ||
                    cardViews.size() == 0) {
                return;
            }
            // Tracking happens once for every accepted tap, before dispatch by action.
            PayMethodTracker.track(context, v, payMethod);
            // 2: 详情, 3: 开关
            if (payMethod.action == 2) {
                onDetailClick(v);
            } else if (payMethod.action == 3) {
                onSwitch(v);
            } else {
                onSelect(v);
            }
        }

        /**
         * 选择之后的操作
         * @param v View
         */
        private void onSelect(View v) {
            // The cards are updated by PayMethodSelectHelper before the listener hears of the
            // selection.
            PayMethodSelectHelper.select(v, payMethod, cardViews);
            // 回调
            if (listener != null) {
                listener.onPayMethodSelectEvent(v, payMethod);
            }
        }

        /**
         * 开关之后的操作
         * @param v View
         */
        private void onSwitch(View v) {
            PayMethodSelectHelper.SwitchResult result =
                    PayMethodSelectHelper.switchSelection(v, payMethod, cardViews);
            // The same count is sent with both outcomes of the switch.
            int selectable = countSelectable(cardViews);
            // Any result other than SUCCESS shows the helper's message as a toast, tracks 3 or 2
            // depending on switchOn and does not notify the listener. SUCCESS tracks 1 or 0 and
            // then notifies.
            if (result != PayMethodSelectHelper.SwitchResult.SUCCESS) {
                ToastHelper.i(context,
                        PayMethodSelectHelper.getErrorMessage(context, result));
                GlobalTrackUtil.trackSwitch(context,
                        payMethod.switchOn ? 3 : 2,
                        selectable);
            } else {
                GlobalTrackUtil.trackSwitch(context,
                        payMethod.switchOn ? 1 : 0, selectable);
                if (listener != null) {
                    listener.onPayMethodSelectEvent(v, payMethod);
                }
            }
        }

        /**
         * 细节页操作
         * @param v View
         */
        private void onDetailClick(View v) {
            //回调
            if (listener != null) {
                // Detail taps only notify onPayMethodClickEvent; no card state changes here.
                listener.onPayMethodClickEvent(v, payMethod);
            }
        }
    }

    /** 支付方式事件监听 */
    public interface PayMethodEventListener {

        /**
         * 支付方式选择事件
         * @param view View
         * @param payMethodItem 支付方式回调
         */
        void onPayMethodSelectEvent(View view, PayMethodItem payMethodItem);

        /**
         * 支付方式点击事件
         * @param view View
         * @param payMethodItem 支付方式回调
         */
        void onPayMethodClickEvent(View view, PayMethodItem payMethodItem);

        /**
         * 支付方式页面事件
         * @param pageView View
         * @param pageInfo 页面数据
         */
        void onPageClickEvent(View pageView, PayMethodPage pageInfo);
    }
}
