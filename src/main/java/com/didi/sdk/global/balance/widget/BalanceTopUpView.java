/*
 * Shows the top-up panel for the balance account selected in the activity's paged list. The
 * activity supplies the presenter and the response, then forwards page changes through
 * onPageSelected; each change stores the index and redraws from the stored response. An active
 * account shows its top-up method card, title, legal terms link and a top-up button whose clicks
 * go to the presenter. An inactive account shows only its message in the empty layout. The link
 * and button listeners are rebuilt on each redraw, so they act on the account shown last.
 */
package com.didi.sdk.global.balance.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.didi.sdk.apm.DialogTracker;
import com.didi.sdk.global.balance.contract.BalanceContract;
import com.didi.sdk.global.balance.model.PayMethodConverter;
import com.didi.sdk.global.balance.model.PayMethodItemInfo;
import com.didi.sdk.global.balance.model.bean.BalanceAccount;
import com.didi.sdk.global.balance.model.bean.BalancePageResponse;
import com.didi.sdk.global.balance.model.bean.TopUpMethodDetail;
import com.didi.sdk.global.track.GlobalTrackUtil;
import com.didi.sdk.payment.R;

/**
 * 余额充值
 */

@Deprecated
public class BalanceTopUpView extends LinearLayout implements ViewPager.OnPageChangeListener {

    /**
     * Kept from initView for the click tracking in the top-up button listener.
     */
    private Context context;
    private final boolean isInitialized = false;

    private LinearLayout contentLayout, emptyLayout;
    private TextView titleView, disabledView, legalTermsView;
    private TopUpMethodCardView methodCard;
    private Button topUpButton;

    /**
     * Set by the activity after inflation; until it is set, the click handlers log an error
     * instead of calling it.
     */
    private BalanceContract.Presenter presenter;
    private BalancePageResponse pageResponse;

    /**
     * Index into pageResponse.data.allEntries; it starts at 0 and is pulled back to 0 when it runs
     * past the list.
     */
    private int selectedIndex;

    public BalanceTopUpView(Context context) {
        super(context);
        resetSelectedIndex();
        initView(context);
    }

    public BalanceTopUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        resetSelectedIndex();
        initView(context);
    }

    public BalanceTopUpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        resetSelectedIndex();
        initView(context);
    }

    private void resetSelectedIndex() {
        selectedIndex = 0;
    }

    public void setPresenter(BalanceContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Expects a non-null response whose allEntries is non-empty; the activity checks this with
     * hasValidData first. A selectedIndex beyond allEntries falls back to the first account.
     */
    public void setPageResponse(BalancePageResponse pageResponse) {
        this.pageResponse = pageResponse;
        showCurrentAccount();
    }

    private void initView(Context context) {
        this.context = context;
        // Inflates with attachToRoot true, so the returned root is this LinearLayout and the
        // lookups below search its new children.
        View rootView = LayoutInflater.from(context)
                .inflate(R.layout.one_payment_v_global_balance_topup_view, this, true);

        contentLayout = (LinearLayout) rootView.findViewById(R.id.ll_topup_content);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.ll_topup_empty);
        // Only the content part is hidden here; emptyLayout keeps its layout-defined visibility
        // until showCurrentAccount picks one of the two.
        contentLayout.setVisibility(GONE);

        titleView = (TextView) rootView.findViewById(R.id.tv_select_topup_method_title);
        methodCard = (TopUpMethodCardView) rootView.findViewById(R.id.cv_default_topup_method);
        legalTermsView = (TextView) rootView.findViewById(R.id.tv_topup_legal_terms);
        topUpButton = (Button) rootView.findViewById(R.id.btn_topup);
        disabledView = (TextView) rootView.findViewById(R.id.tv_balance_disabled);
    }

    private void showCurrentAccount() {
        // Needs pageResponse from setPageResponse. For example, index 2 after a reload with two
        // entries resets to 0, and the first account is shown.
        if (selectedIndex >= pageResponse.data.allEntries.size()) {
            resetSelectedIndex();
        }
        final BalanceAccount account = pageResponse.data.allEntries.get(selectedIndex);
        // isActive chooses between the top-up controls and the disabled message; the two layouts
        // are always toggled as a pair.
        if (account.isActive) {
            contentLayout.setVisibility(VISIBLE);
            emptyLayout.setVisibility(GONE);
            bindAccount(account);
        } else {
            contentLayout.setVisibility(GONE);
            emptyLayout.setVisibility(VISIBLE);
            showDisabled(account);
        }
    }

    private void bindAccount(final BalanceAccount account) {
        final TopUpMethodDetail topUpDetail = account.topUpMethodDetail;

        // The card is driven by a converted form of the account's top-up method detail, and it is
        // always shown enabled and checked.
        PayMethodItemInfo payMethodItemInfo = PayMethodConverter.convert(topUpDetail);
        methodCard.setPayMethodItemInfo(payMethodItemInfo);
        methodCard.setEnabled(true);
        boolean showFootIcon = topUpDetail.hasMoreTopUpMethod;
        methodCard.setSelectStyle(TopUpMethodCardView.STYLE.CHECK);
        methodCard.setIsSelected(true);
        // Clearing the listener keeps the card from reacting to taps; only the legal terms link
        // and the button respond.
        methodCard.setOnClickListener(null);

        // An empty string leaves the text from the previous account or from the layout in place
        // instead of clearing it; the same holds for the two texts below.
        if (!TextUtils.isEmpty(topUpDetail.title)) {
            titleView.setText(topUpDetail.title);
        }

        if (!TextUtils.isEmpty(topUpDetail.legalTermsTitle)) {
            legalTermsView.setText(topUpDetail.legalTermsTitle);
        }

        if (!TextUtils.isEmpty(topUpDetail.topUpDesc)) {
            topUpButton.setText(topUpDetail.topUpDesc);
        }

        // The listener captures this account's topUpDetail, so it opens the terms of the account
        // drawn last.
        legalTermsView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (presenter != null) {
                    presenter.openLegalTerms(topUpDetail.legalTermsUrl, topUpDetail.channelId);
                } else {
                    DialogTracker.log(Log.ERROR, "Balance", "presenter is null", null);
                }
            }
        });
        topUpButton.setOnClickListener(new OnClickListener() 			{

			@Override
            public void onClick(View view) {
                if (presenter != null) {
                    // This view always passes 0 as the last argument.
                    presenter.openTopUp(topUpDetail.topUpUrl, topUpDetail.channelId, 0);
                } else {
                    DialogTracker.log(Log.ERROR, "Balance", "presenter is null", null);
                }

                // The click is tracked even when the presenter is missing.
                GlobalTrackUtil.trackTopUpClick(context);
            }
        });
    }

    private void showDisabled(BalanceAccount account) {
        // message is shown as is; the hidden top-up controls keep the values from the last active
        // account.
        disabledView.setText(account.message);
    }

    /**
     * Only page selection matters to this view; scroll events are ignored.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Called from the activity's scroll listener with the new page index; showCurrentAccount
        // clamps an out-of-range value.
        selectedIndex = position;
        showCurrentAccount();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
