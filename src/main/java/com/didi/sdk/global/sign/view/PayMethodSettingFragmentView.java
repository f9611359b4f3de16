/*
 * Shows a payment-method page with a payment-methods section and a promotions section inside one
 * content layout, or an empty layout in place of both. initView inflates the layout, and both the
 * rules icon and the empty layout send taps to onClick, which passes the last bound page to
 * onPageClickEvent. bindData stores the page, chooses empty or content, toggles the rules icon and
 * fills each non-empty section through the inherited helper, tracking the shared card list after
 * each section.
 */
package com.didi.sdk.global.sign.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.sdk.global.DidiGlobalPayMethodListData;
import com.didi.sdk.global.sign.model.local.PayMethodPage;
import com.didi.sdk.global.sign.view.helper.PayMethodTracker;
import com.didi.sdk.payment.R;

/**
 * 支付方式全部显示的方式
 */
public class PayMethodSettingFragmentView extends PayMethodBaseFragmentView
        implements View.OnClickListener {

    private LinearLayout payMethodContainer;
    private LinearLayout promotionContainer;
    private PayMethodPage pageInfo;
    private LinearLayout promotionLayout;
    private LinearLayout payMethodLayout;
    private ImageView rulesIcon;

    public PayMethodSettingFragmentView(Context context) {
        super(context);
        initView(context);
    }

    public PayMethodSettingFragmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private LinearLayout emptyLayout;
    private LinearLayout contentLayout;

    /**
     * Called from each constructor; inflation has to come first because every findViewById below
     * looks in the inflated layout.
     */
    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context)
                .inflate(R.layout.one_payment_v_global_paymethod_setting, this, true);
        payMethodContainer = (LinearLayout) findViewById(R.id.ll_paymethod_container);
        promotionContainer = (LinearLayout) findViewById(R.id.ll_promotion_container);
        payMethodLayout = (LinearLayout) findViewById(R.id.ll_paymethod);
        promotionLayout = (LinearLayout) findViewById(R.id.ll_promotion);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        promotionTitle = (TextView) findViewById(R.id.tv_promotion_title);
        payMethodTitle = (TextView) findViewById(R.id.tv_paymethod_title);
        rulesIcon = (ImageView) findViewById(R.id.iv_paymethod_rules);
        rulesIcon.setOnClickListener(this);
        emptyLayout.setOnClickListener(this);
    }

    /**
     * Handles taps on both the rules icon and the empty layout. pageInfo is null before any bind
     * and after a bind with null, and it is passed on as it stands.
     */
    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onPageClickEvent(v, pageInfo);
        }
    }

    private TextView promotionTitle;
    private TextView payMethodTitle;

    @Override
    public void bindData(PayMethodPage pageInfo, DidiGlobalPayMethodListData.Entrance entrance) {
        this.pageInfo = pageInfo;
        // A missing or empty payMethods list shows the empty state even when promotions are
        // present.
        if (this.pageInfo == null ||
                this.pageInfo.payMethods == null ||
                this.pageInfo.payMethods.size() == 0) {
            showEmpty();
        } else {
            showContent();
            // The icon is hidden when there is no rules link and shown again on a later bind that
            // has one.
            if (TextUtils.isEmpty(this.pageInfo.rulesUrl)) {
                rulesIcon.setVisibility(View.GONE);
            } else {
                rulesIcon.setVisibility(View.VISIBLE);
            }
            if (pageInfo.payMethods != null
                    && pageInfo.payMethods.size() > 0) {
                payMethodLayout.setVisibility(View.VISIBLE);
                payMethodTitle.setText(pageInfo.payMethodTitle);
                // This view does not clear the containers or cardViews before adding; clearCards
                // in the base class is the method that does.
                helper.addPayMethods(payMethodContainer, pageInfo.payMethods);
                // Tracks the whole shared cardViews list, and the promotions step tracks that same
                // list again.
                PayMethodTracker.track(context, cardViews);
            } else {
                payMethodLayout.setVisibility(View.GONE);
            }
            if (pageInfo.promotions != null
                    && pageInfo.promotions.size() > 0) {
                promotionLayout.setVisibility(View.VISIBLE);
                promotionTitle.setText(pageInfo.promotionTitle);
                helper.addPromotions(promotionContainer, pageInfo.promotions);
                PayMethodTracker.track(context, cardViews);
            } else {
                promotionLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showEmpty() {
        // Only these two layouts swap; the rules icon and both sections keep whatever visibility
        // they had last.
        contentLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    public void showContent() {
        contentLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
    }
}
