/*
 * Drives the driver's refund page. ON_CREATE, delivered through
 * BtsRequireRefundC_LifecycleAdapter, styles the status bar, wires the back button, gets a
 * RefundStore from the activity and observes the LiveData returned by load, so each emission
 * reaches showRefund. showRefund sends an exposure event, then fills in the title, status text, an
 * optional finish card and, from the first card only, an order info bar and a passenger info bar.
 * Actions from the finish card and user bar end in handleAction, where url actions open through
 * the Dispatcher and are reported; the user bar's extra click opens a report dialog.
 */
package com.didi.carmate.detail.drv.v.c;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ViewModelProviders;

import com.didi.carmate.common.dispatcher.Dispatcher;
import com.didi.carmate.common.model.BtsUserAction;
import com.didi.carmate.common.trace.TraceCommonParams;
import com.didi.carmate.common.richinfo.BtsRichView;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.common.widget.ReportUserDialog;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.detail.DetailResources;
import com.didi.carmate.detail.base.v.v.BtsFinishCard;
import com.didi.carmate.detail.cm.BtsOrderInfoBar;
import com.didi.carmate.detail.cm.BtsUserInfoBar;
import com.didi.carmate.detail.drv.m.m.BtsDetailDriverModel;
import com.didi.carmate.detail.net.model.BtsDetailModelV3;
import com.didi.carmate.detail.net.model.BtsRefundModel;
import com.didi.carmate.detail.store.RefundStore;
import com.didi.carmate.framework.utils.StringUtils2;
import com.didi.carmate.microsys.Logger;
import com.didi.commoninterfacelib.statusbar.StatusBarUtil;
import com.didi.sdk.view.titlebar.CommonTitleBar;

/**
 * 退款页面
 */
public class BtsRequireRefundC implements LifecycleObserver, Observer<BtsRefundModel> {

    private FragmentActivity mActivity;
    private String mOrderId;

    private CommonTitleBar mTitleBar;
    private RefundStore mRefundStore;
    /**
     * Set once the 20dp card padding has been added and never reset, because the same card layout
     * view is reused on every update.
     */
    private boolean mCardPaddingAdded;

    /**
     * 构造器
     */
    public BtsRequireRefundC(FragmentActivity activity, String orderId) {
        mActivity = activity;
        mOrderId = orderId;
    }


    /**
     * Invoked once for ON_CREATE by the companion lifecycle adapter.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    protected void onCreate() {
        //沉浸式状态栏
        StatusBarUtil.setStatusBarStyle(mActivity, true, mActivity.getResources()
                .getColor(android.R.color.white));
        initTitleBar();
        mRefundStore = ViewModelProviders.of(mActivity).get(RefundStore.class);
        // Each value the returned LiveData emits reaches showRefund through onChanged.
        mRefundStore.load(mOrderId).observe(mActivity, this);
    }

    private void initTitleBar() {
        mTitleBar = mActivity.findViewById(DetailResources.Id.bts_refund_title_bar);
        mTitleBar.setLeftBackListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                mActivity.finish();
            }
        });
    }

    public void showRefund(BtsRefundModel refundModel) {
        // A null model returns before anything is traced or changed.
        if (refundModel == null) {
            return;
        }
        reportApplyExposure(refundModel.chaseStatus);
        mTitleBar.setTitle(refundModel.navyTitle);

        BtsRichView topText = mActivity.findViewById(DetailResources.Id.bts_refund_top_text);
        // The status text is hidden when either the status area or its title is missing; otherwise
        // the rich title binds itself into the view.
        if (refundModel.statusArea == null || refundModel.statusArea.title == null) {
            ViewUtils.hide(topText);
        } else {
            refundModel.statusArea.title.bindView(topText);
        }
        View finishView = buildFinishCard(refundModel.finishCard);
        // With no finish card the finish layout keeps whatever it held; otherwise its old content
        // is replaced by the newly built card.
        if (finishView != null) {
            ViewGroup finishLayout = mActivity.findViewById(DetailResources.Id.bts_refund_finish_layout);
            finishLayout.removeAllViews();
            finishLayout.addView(finishView);
        }

        ViewGroup cardLayout = mActivity.findViewById(DetailResources.Id.bts_refund_card_layout);
        // With no cards the card area is hidden and the method ends, so the info bars and padding
        // are skipped.
        if (refundModel.cardList == null || refundModel.cardList.size() <= 0) {
            ViewUtils.hide(cardLayout);
            return;
        }
        // Shown again because an earlier model may have hidden it.
        cardLayout.setVisibility(View.VISIBLE);

        // Only the first card is used; clearing the layout first keeps repeated updates from
        // stacking bars.
        BtsDetailDriverModel.P4dCard detailCard = refundModel.cardList.get(0);
        cardLayout.removeAllViews();
        View orderInfoView = buildOrderInfoBar(detailCard.cardInfo);
        if (orderInfoView != null) {
            cardLayout.addView(orderInfoView);
        }
        View userInfoView = buildUserInfoBar(detailCard);
        if (userInfoView != null) {
            cardLayout.addView(userInfoView);
        }
        // addPadding adds to the current padding rather than replacing it. Example: an existing
        // 8dp becomes 28dp on each side. It is therefore applied only once.
        if (!mCardPaddingAdded) {
            addPadding(cardLayout, 20);
            mCardPaddingAdded = true;
        }
    }

    /**
     * 构造底部完成卡片
     */
    private View buildFinishCard(BtsDetailModelV3.FinishCard finishCard) {
        if (finishCard != null) {
            // A new view is built on every call, so the 20dp padding is added only once to each
            // view.
            BtsFinishCard view = new BtsFinishCard(mActivity);
            view.setBackgroundResource(DetailResources.Drawable.bts_cm_round_card_bg);
            addPadding(view, 20);
            view.bindCard(finishCard);
            view.setActionListener(action -> handleAction(action));
            return view;
        }
        return null;
    }

    /**
     * Each side grows by ScreenUtils.dp(paddingDp), so two calls on the same view add twice that
     * amount.
     */
    private void addPadding(View view, int paddingDp) {
        view.setPadding(view.getPaddingLeft() + ScreenUtils.dp(paddingDp), view.getPaddingTop() +
                        ScreenUtils.dp(paddingDp), view.getPaddingRight() + ScreenUtils.dp(paddingDp),
                view.getPaddingBottom() + ScreenUtils.dp(paddingDp));
    }

    private View buildOrderInfoBar(BtsDetailModelV3.CardInfo cardInfo) {
        // Null card info yields no bar, and showRefund then adds nothing for it.
        if (cardInfo != null) {
            BtsOrderInfoBar infoBar = new BtsOrderInfoBar(mActivity);
            infoBar.showCarpoolInfo(0, cardInfo, null);
            return infoBar;
        }
        return null;
    }

    private View buildUserInfoBar(BtsDetailDriverModel.P4dCard psgCard) {
        // Requires both the card and its user info; the bar gets a 2dp left and 10dp top margin,
        // its actions go to handleAction, and its extra click listener opens the report dialog for
        // this passenger.
        if (psgCard != null && psgCard.userInfo != null) {
            BtsUserInfoBar infoBar = new BtsUserInfoBar(mActivity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout
                    .LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(ScreenUtils.dp(2), ScreenUtils.dp(10), 0, 0);
            infoBar.setLayoutParams(params);
            infoBar.bindUserInfo(2, psgCard.userInfo,
                    action -> handleAction(action), new SafeClickListener() {
                        @Override
                        public void onSafeClick(View v) {
                            showRefundDialog(psgCard);
                        }
                    });
            return infoBar;
        }
        return null;
    }

    private void handleAction(BtsUserAction action) {
        // Null actions or types are only logged; of the typed actions only url and call are
        // handled, and any other type matches no case and has no effect.
        if (action != null && action.type != null) {
            switch (action.type) {
                case "url":
                    if (!TextUtils.isEmpty(action.url)) {
                        Logger.logger()
                                .print("BtsRequireRefundC",
                                        StringUtils2.format("handleBtnClick url: ", action.url));
                        Dispatcher.getInstance().open(mActivity, action.url);
                    } else {
                        Logger.logger()
                                .print("BtsRequireRefundC",
                                        StringUtils2.format("handleBtnClick url is null !"));
                    }
                    // The click is reported even when the url is empty, as long as the action has
                    // a title message.
                    reportApplyClick(action);
                    break;
                case "call":
                    // Call actions are only logged; nothing is dialed here.
                    Logger.logger()
                            .print("BtsRequireRefundC", StringUtils2.format("handleBtnClick phone"));
                    break;
            }
        } else {
            Logger.logger()
                    .print("BtsRequireRefundC",
                            StringUtils2.format("handleBtnClick action is not url nor phone !"));
        }
    }

    public void showRefundDialog(BtsDetailDriverModel.P4dCard psgCard) {
        // Needs a non-empty order id and passenger id because both go into ReportUserDialog;
        // otherwise no dialog is shown.
        if (psgCard == null || TextUtils.isEmpty(mOrderId)
                || psgCard.userInfo == null || TextUtils.isEmpty(psgCard.userInfo.id)) {
            return;
        }
        ReportUserDialog cancelDialog = new ReportUserDialog(mActivity, mOrderId, psgCard.userInfo.id);
        cancelDialog.show();
    }

    public void refresh() {
        // Uses the store created in onCreate, so it must not be called before ON_CREATE.
        mRefundStore.refresh(mOrderId);
    }

    /**
     * 埋点: 发起退款页曝光 (司机)
     */
    private void reportApplyExposure(int chaseStatus) {
        // Sent for every non-null model emission, so each new model reports exposure again.
        Logger.tracker().event("beat_d_drawback_apply_sw")
                .addParams(TraceCommonParams.create(mActivity))
                .put("chase_status", chaseStatus)
                .put("order_id", mOrderId)
                .send();
    }

    /**
     * 埋点: 发起退款页点击 (司机)
     */
    private void reportApplyClick(BtsUserAction action) {
        // Without a title message there is nothing to put in ck_name, so no click event is sent.
        if (action == null || action.title == null
                || TextUtils.isEmpty(action.title.message)) {
            return;
        }
        Logger.tracker().event("beat_d_drawback_apply_ck")
                .addParams(TraceCommonParams.create(mActivity))
                .put("ck_name", action.title.message)
                .put("order_id", mOrderId)
                .send();
    }


    @Override
    public void onChanged(BtsRefundModel refundModel) {
        showRefund(refundModel);
    }
}
