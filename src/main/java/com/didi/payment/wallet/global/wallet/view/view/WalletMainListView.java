/*
 * Hosts the whole wallet main list: a close icon, a payment title and three child sections for
 * promotions, payment methods and balance, plus an empty view that takes over when there is no
 * data. bindData hands each part of WalletMainData to its own section, and
 * setWalletMainListEventListener passes the same listener down so that clicks in the children
 * reach one handler. It can also install a loading callback that shows a guide on the payment
 * title when loading starts and dismisses it when loading stops.
 */
package com.didi.payment.wallet.global.wallet.view.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.payment.base.util.LoadingHelper;
import com.didi.payment.base.view.TitleGuideHelper;
import com.didi.payment.wallet.R;
import com.didi.payment.wallet.global.wallet.model.WalletMainData;

public class WalletMainListView extends WalletAbsSectionView<WalletMainData> {

    private View contentView;
    private View emptyView;

    private ImageView closeIcon;
    private TextView paymentTitle;

    private WalletPromotionSectionView promotionSection;
    private WalletPayMethodSectionView payMethodSection;
    private WalletBalanceSectionView balanceSection;
    private View retryView;

    public WalletMainListView(Context context) {
        super(context);
    }

    public WalletMainListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WalletMainListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(Context context) {
        mContext = context;
        // The layout is attached to this view, so contentView and emptyView can be found through
        // either this or locationView.
        View locationView = LayoutInflater.from(context).inflate(R.layout.wallet_global_v_main_list, this, true);

        contentView = findViewById(R.id.ll_content);
        emptyView = findViewById(R.id.ll_empty);

        closeIcon = (ImageView) locationView.findViewById(R.id.iv_close);
        paymentTitle = (TextView) locationView.findViewById(R.id.tv_payment_method_title);
        promotionSection = (WalletPromotionSectionView) locationView.findViewById(R.id.v_promotion_section);
        payMethodSection = (WalletPayMethodSectionView) locationView.findViewById(R.id.v_paymethod_section);
        balanceSection = (WalletBalanceSectionView) locationView.findViewById(R.id.v_balance_section);
        retryView = locationView.findViewById(R.id.tv_agent_retry);

        // Close and retry only forward to the listener, so taps do nothing while no listener is
        // set.
        closeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventListener != null) {
                    eventListener.onCloseEvent();
                }
            }
        });


        retryView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventListener != null) {
                    eventListener.onRetryEvent();
                }
            }
        });
    }

    /**
     * A null model switches to the empty view and leaves the sections showing whatever they last
     * showed. Each section handles its own null part by hiding itself.
     */
    public void bindData(final WalletMainData data) {
        if (data == null) {
            showEmpty();
            return;
        }

        showContent();

        paymentTitle.setText(data.title);
        promotionSection.bindData(data.promotion);
        payMethodSection.bindData(data.payMethod);
        balanceSection.bindData(data.balance);
    }

    /**
     * Installs the callback on LoadingHelper, replacing any callback it held. Until this runs,
     * startLoading and stopLoading act only on a callback set elsewhere.
     */
    public void showPaymentTitleGuide(final Activity activity) {
        LoadingHelper.setCallback(new LoadingHelper.LoadingCallback() {
            @Override
            public void onStart() {
                // Anchors the guide to the payment title row.
                TitleGuideHelper.show(activity, R.id.ll_payment_title, true);
            }

            @Override
            public void onStop() {
                TitleGuideHelper.dismiss();
            }
        });
    }

    /**
     * Delegates to whatever callback LoadingHelper currently holds, and does nothing when none is
     * set.
     */
    public void startLoading() {
        if (LoadingHelper.getCallback() != null) {
            LoadingHelper.getCallback().onStart();
        }
    }

    public void stopLoading() {
        if (LoadingHelper.getCallback() != null) {
            LoadingHelper.getCallback().onStop();
        }
    }

    /**
     * Unlike stopLoading, this does not call the callback's onStop itself.
     */
    public void dismissLoading() {
        LoadingHelper.dismiss();
    }

    /**
     * The content and empty views are shown one at a time; showContent reverses this.
     */
    public void showEmpty() {
        contentView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    public void showContent() {
        contentView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Needs initView to have run, because the child sections are looked up there. Each child gets
     * the inherited eventListener field as it stands after the super call.
     */
    @Override
    public void setWalletMainListEventListener(WalletMainListEventListener listener) {
        super.setWalletMainListEventListener(listener);
        promotionSection.setWalletMainListEventListener(eventListener);
        payMethodSection.setWalletMainListEventListener(eventListener);
        balanceSection.setWalletMainListEventListener(eventListener);
    }


}
