/*
 * Payment confirmation screen that inflates one layout and switches between a content panel, a
 * full-page loading panel and an error panel. showPayInfo binds in a fixed order: it sets the
 * tracker pay type, clears the content container, shows content, then fills the amount, order,
 * discount and balance rows, the card row and the contract row. Button and row clicks go to the
 * presenter from setPresenter; onClick does nothing until one is set. Sign and balance choices are
 * written to the PayParamsHolder singleton as "0", "1" or "2" codes.
 */
package com.didi.didipay.pay.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.didipay.R;
import com.didi.didipay.pay.event.PayEventBus;
import com.didi.didipay.pay.presenter.DidipayPayCallback;
import com.didi.didipay.pay.model.AgreementDiscountInfo;
import com.didi.didipay.pay.model.DidipayCardInfo;
import com.didi.didipay.pay.model.DidipayDiscount;
import com.didi.didipay.pay.model.DidipayGetPayInfo;
import com.didi.didipay.pay.model.DidipayOrderInfo;
import com.didi.didipay.pay.model.PayLoadState;
import com.didi.didipay.pay.net.response.DidipayResultInfoResponse;
import com.didi.didipay.pay.util.AgreementUtils;
import com.didi.didipay.pay.util.AmountFormatter;
import com.didi.didipay.pay.util.LayoutUtils;
import com.didi.didipay.pay.util.OmegaUtils;
import com.didi.didipay.pay.util.PayParamsHolder;
import com.didi.didipay.pay.util.PayTypeTracker;
import com.didi.didipay.pay.view.errorstate.DidipayErrorStateView;
import com.didi.didipay.pay.view.loadingstate.DidipayLoadingStateView;
import com.didi.didipay.pay.view.password.DensityUtil;
import com.didi.didipay.pay.view.widget.DidiPayContractItemView;
import com.didi.didipay.pay.view.widget.DidipayPayItemView;
import com.didi.didipay.pay.view.widget.DidipayShowResultView;
import com.didi.didipay.pay.view.widget.DidipayTitleView;

import java.util.HashMap;

/**
 * One OnClickListener serves the title close icon, the pay-method row, the discount row and the
 * pay button; onClick tells them apart by view id.
 */
public class DidipayMainView extends LinearLayout
        implements View.OnClickListener, MainViewContract {

    //content containers
    //主页面
    private LinearLayout contentLayout;
    //承载handler的layout
    private LinearLayout contentContainer;
    //加载中的页面
    private LinearLayout loadingLayout;
    //加载中的View
    private DidipayLoadingStateView loadingView;
    //加载出错的页面
    private LinearLayout errorLayout;
    //加载出错的View
    private DidipayErrorStateView errorView;

    //view group
    //标题栏
    private DidipayTitleView titleView;
    //金额
    private TextView amountText;
    //折扣提示
    private TextView discountTipText;
    //订单信息
    private DidipayPayItemView orderItem;
    //支付方式
    private DidipayPayItemView payMethodItem;
    //迪币抵扣
    private DidipayPayItemView discountItem;
    //余额
    private DidipayPayItemView balanceItem;
    //签约
    private DidiPayContractItemView contractItem;
    //支付按钮
    private TextView payButton;
    //支付loading
    private ImageView payLoadingIcon;
    /**
     * Result overlay; showResult makes it visible and hides the three panels.
     */
    private DidipayShowResultView resultView;

    //pay presenter handler
    private DidipayPayCallback presenter;
    //default card
    private DidipayCardInfo selectedCard;

    //用来判断是否是第一次显示
    private boolean firstShow = true;
    /**
     * Bottom padding of this layout depends on whether the contract row is visible; see
     * updatePricePadding.
     */
    private RelativeLayout priceLayout;
    //是否有优惠
    private boolean discountAvailable = false;

    /**
     * Both constructors inflate and bind views at once, so every field is set before any public
     * method runs.
     */
    public DidipayMainView(Context context) {
        super(context);
        initViews();
    }

    public DidipayMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Inflates into this view itself, so each findViewById below searches the inflated tree. The
     * balance row gets no click listener here; its toggle is wired through a select-state callback
     * in bindPayInfo.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.didipay_main, this);

        contentLayout = (LinearLayout) findViewById(R.id.didipay_main_contentlayout);
        contentContainer = (LinearLayout) findViewById(R.id.didipay_main_content_container);
        loadingLayout = (LinearLayout) findViewById(R.id.didipay_main_loadinglayout);
        loadingView = (DidipayLoadingStateView) findViewById(R.id.didipay_main_loadinglayout_view);
        errorLayout = (LinearLayout) findViewById(R.id.didipay_main_errlayout);
        errorView = (DidipayErrorStateView) findViewById(R.id.didipay_main_errlayout_view);
        titleView = (DidipayTitleView) findViewById(R.id.didipay_main_title);
        amountText = (TextView) findViewById(R.id.didipay_main_amount);
        orderItem = (DidipayPayItemView) findViewById(R.id.didipay_main_order);
        payMethodItem = (DidipayPayItemView) findViewById(R.id.didipay_main_pay_method);
        //balance
        balanceItem = (DidipayPayItemView) findViewById(R.id.didipay_main_change);


        payMethodItem.setOnClickListener(this);
        discountItem = (DidipayPayItemView) findViewById(R.id.didipay_main_discount);
        discountItem.setOnClickListener(this);
        contractItem = (DidiPayContractItemView) findViewById(R.id.didipay_main_contract);
        discountTipText = (TextView) findViewById(R.id.didipay_main_discount_tip);
        //strike-through for the original price
        discountTipText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        discountTipText.getPaint().setAntiAlias(true);
        payButton = (TextView) findViewById(R.id.didipay_main_paybtn);
        payLoadingIcon = (ImageView) findViewById(R.id.didipay_pay_loading);
        resultView = (DidipayShowResultView) findViewById(R.id.didipay_main_show_result);
        priceLayout = (RelativeLayout) findViewById(R.id.didipay_price_layout);
        initTitleBar();
    }

    /**
     * The close icon uses this view as its listener; onClick maps the title's left layout id to
     * presenter.onCloseClick until showResult replaces the listener.
     */
    private void initTitleBar() {
        titleView.setLeftIcon(R.drawable.didipay_title_close);
        titleView.setLeftClickListener(this);
        titleView.setDrawable(getResources().getDrawable(R.drawable.didipay_pay_icon));
    }

    /**
     * Returns with nothing changed if payInfo, order_info or extra_info is null, so the rows keep
     * their last values. The balance row and the price padding are updated only when a discount is
     * shown.
     */
    @SuppressLint("ResourceAsColor")
    private void bindPayInfo(DidipayGetPayInfo payInfo,final boolean canChangeDefaultCard) {
        if (payInfo == null || payInfo.order_info == null || payInfo.extra_info == null) return;
        DidipayOrderInfo orderInfo = payInfo.order_info;
        if (!TextUtils.isEmpty(payInfo.extra_info.pay_info)) {
            // The font is loaded from assets on every bind that has a non-empty amount.
            Typeface from = Typeface.createFromAsset(getContext().getAssets(), "DIN-Alternate-Bold.ttf");
            amountText.setText(AmountFormatter.format(payInfo.extra_info.pay_info));
            amountText.setTypeface(from);
        }
        if (!TextUtils.isEmpty(orderInfo.body))
            orderItem.setRightText(orderInfo.body);
        boolean showDiscountTip = payInfo.extra_info != null && !TextUtils.isEmpty(payInfo.extra_info.origin_info);
        // INVISIBLE rather than GONE keeps the tip's space, so the amount does not shift when
        // there is no original price.
        discountTipText.setVisibility(showDiscountTip ? VISIBLE : View.INVISIBLE);
        if (showDiscountTip) {
            discountTipText.setText(payInfo.extra_info.origin_info);
        }

        //discount
        if (payInfo.discount == null || "0".equals(payInfo.discount.display_type)) {
            discountItem.reset();
            if (canChangeDefaultCard) {
                discountItem.setRightTextColored(getResources().getString(R.string.didipay_coupon_no_use),
                        R.color.color_666666);
            }
        } else {
            // The balance row shows when balance_info reports isDisplay, or when display_type is
            // "2".
            boolean showPayVip = payInfo.balance_info != null
                    && (payInfo.balance_info.isDisplay() || "2".equals(payInfo.balance_info.display_type));

            balanceItem.setVisibility(showPayVip ? VISIBLE : View.GONE);
            if (showPayVip) {
                // display_type "1" gets the dark text color; any other shown type, such as "2",
                // gets grey.
                int mainColor = "1".equals(payInfo.balance_info.display_type) ?
                        R.color.color_333333 : R.color.color_999999;
                boolean balanceSwitch = "1".equals(payInfo.balance_info.selected);
                // Records balance status "2" when the server marked it selected, otherwise "1".
                setBalanceChecked(true, balanceSwitch);
                balanceItem.setRightIconChooseAble(balanceSwitch);
                balanceItem.setLeftTextColored(payInfo.balance_info.detail_name, mainColor);
                balanceItem.setRightTextColored(payInfo.balance_info.balance_name, mainColor);
                balanceItem.setTextSize(13f);
                // The toggle callback is attached only for rows that report isDisplay, so a row
                // shown only because its type is "2" has no callback set here.
                if (payInfo.balance_info.isDisplay()) {
                    balanceItem.setSelectStateCallback(new DidipayPayItemView.SelectStateCallback() {
                        @Override
                        public void onSelectStateChanged(boolean isSelected) {
                            setBalanceChecked(true, isSelected);
                            // Uses presenter directly, so setPresenter must have run before the
                            // user can toggle the balance.
                            presenter.onBalanceSwitch(isSelected ? "1" : "0");
                        }
                    });
                }
            }
            else{
                // Status "0" means the balance choice cannot be changed.
                setBalanceChecked(false,false);
            }
            // Uses the contract row's visibility at this moment; in showPayInfo this runs before
            // bindSignButton, so it sees the visibility left by the previous bind.
            updatePricePadding();

            //如果没关闭，则显示迪币相关
            DidipayDiscount discount = payInfo.discount;
            int contentColor;
            // Text color: display_type "1" gives orange, otherwise dark if the card can be
            // changed, else grey. The right arrow appears only for type "1".
            if("1".equals(payInfo.discount.display_type)){
                contentColor = R.color.color_FC9153;
            }else if(canChangeDefaultCard){
                contentColor = R.color.color_333333;
            }else{
                contentColor = R.color.color_999999;
            }
            discountItem.setLeftTextColored(discount.title, R.color.color_FC9153);
            discountItem.setRightTextColored(discount.info, contentColor);
            discountItem.setDescTextColored(discount.desc, contentColor);
            discountItem.setRightIcon("1".equals(payInfo.discount.display_type));
        }
    }

    /**
     * Top padding is always 20dp; bottom padding is 20dp when the contract row is visible and 5dp
     * when it is not.
     */
    private void updatePricePadding(){
       if(contractItem.getVisibility() == VISIBLE){
           priceLayout.setPadding(0, DensityUtil.dp2px(getContext(), 20), 0, DensityUtil.dp2px(getContext(), 20));
       }else{
           priceLayout.setPadding(0, DensityUtil.dp2px(getContext(), 20), 0,DensityUtil.dp2px(getContext(), 5));
       }
    }

    /**
     * Sets the pay button text and the contract row from extra_info. The row's tag holds the
     * user's last switch choice as a Boolean, so later binds keep that choice rather than the
     * server flag.
     */
    private void bindSignButton(final DidipayGetPayInfo payInfo, final String signButtonText,
                                final String payButtonText) {
        if (payInfo == null || payInfo.extra_info == null) return;
        boolean isNeedSign = payInfo.extra_info.isNeedSign();
        boolean isSign = payInfo.extra_info.isSelectedSign();
        // The pay button listener is attached here, so the button does nothing before the first
        // bind that has extra_info.
        payButton.setOnClickListener(this);
        // No signing needed: sign status "0", contract row hidden, and padding recalculated for
        // the hidden row.
        if(!isNeedSign){
            //不需要签约
            payButton.setText(payButtonText);
            setSignStatus(false,false);
            contractItem.setVisibility(GONE);
            updatePricePadding();
            return;
        }

        // Only when the row is first shown does the server's isSelectedSign seed the switch, the
        // button text, the sign status and the tag; binds while it is visible skip this.
        if(contractItem.getVisibility() != VISIBLE){
            contractItem.setVisibility(VISIBLE);
            contractItem.setSwitchChecked(isSign);
            payButton.setText(isSign ? signButtonText : payButtonText);
            setSignStatus(needSign(payInfo),isSign);
            //预存一次
            contractItem.setTag(isSign);
        }
        final AgreementDiscountInfo agreementDiscountInfo = payInfo.extra_info.getAgreementDiscountInfo();
        // The agreement discount line shows only when the discount is flagged for display, its
        // text is not empty, and the switch is on.
        if(agreementDiscountInfo != null && agreementDiscountInfo.showDiscount()
                && !TextUtils.isEmpty(agreementDiscountInfo.discount_info)
                && contractItem.isSwitchChecked()){
            contractItem.setDiscountInfo(agreementDiscountInfo.discount_info);
            contractItem.setDiscountInfoVisibility(true);
        }else{
            contractItem.setDiscountInfoVisibility(false);
        }
        // Puts the switch and button text back to the stored choice, even when the server value
        // differs.
        if(contractItem.getTag() != null && contractItem.getTag() instanceof Boolean){
            //为了隐藏时，依然能显示之前保存的状态
            boolean status = (boolean) contractItem.getTag();
            contractItem.setSwitchChecked(status);
            payButton.setText(status ? signButtonText : payButtonText);
        }
        // On each toggle this updates the button text, records sign status "2" for on or "1" for
        // off, stores the choice in the tag, and shows or hides the discount line under the same
        // rule as above.
        contractItem.setSwitchClickListener(new DidiPayContractItemView.SwitchClickListener() {
            @Override
            public void onClick(boolean enable) {
                payButton.setText(enable ? signButtonText : payButtonText);
                setSignStatus(true,enable);
                contractItem.setTag(enable);
                boolean showDiscount = agreementDiscountInfo != null && agreementDiscountInfo.showDiscount()
                        && !TextUtils.isEmpty(agreementDiscountInfo.discount_info) && enable;
                if (showDiscount) {
                    contractItem.setDiscountInfo(agreementDiscountInfo.discount_info);
                }
                contractItem.setDiscountInfoVisibility(showDiscount);
            }
        });
        contractItem.setAgreement(AgreementUtils.getAgreementText(getContext()),
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the agreement URL to the presenter; presenter must be set by
                        // then.
                        presenter.onAgreementClick(payInfo.extra_info.agreement_info_url);
                    }
                });
    }

    /**
     * Does nothing unless some card is both displayed and selected. The first such card becomes
     * selectedCard, but its name is shown only if it needs no signing; otherwise the row keeps its
     * previous text.
     */
    private void bindPayMethod(DidipayGetPayInfo payInfo) {
        if (hasNoSelectedCard(payInfo)) return;
        DidipayCardInfo defCard = null;
        for (DidipayCardInfo cardInfo : payInfo.bank_card_list) {
            if (cardInfo.isSelected() && cardInfo.isDisplay()) {
                defCard = !cardInfo.needSign() ? cardInfo : null;
                selectedCard = cardInfo;
                break;
            }
        }
        if (defCard != null) {
            payMethodItem.setRightText(defCard.dispay_name);
        }
        String combo_pay_des = payInfo.extra_info != null ? payInfo.extra_info.combine_pay_desc : null;
        payMethodItem.setDescTextColored(combo_pay_des, R.color.color_999999);
        // Row height is 39dp, or 45dp when a combined-payment description is present, to fit the
        // extra line.
        int sizeHeight = DensityUtil.dp2px(getContext(), 39);
        if (!TextUtils.isEmpty(combo_pay_des)) {
            sizeHeight = DensityUtil.dp2px(getContext(), 45);
        }
        // LayoutParams resolves to LinearLayout.LayoutParams through inheritance; setting new
        // params replaces any weight or margins from the layout file.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, sizeHeight);
        payMethodItem.setLayoutParams(layoutParams);
    }

    //判断是否有可选的
    private boolean hasNoSelectedCard(DidipayGetPayInfo payInfo) {
        if (payInfo == null) return true;
        for (DidipayCardInfo cardInfo : payInfo.bank_card_list) {
            if (cardInfo.isDisplay() && cardInfo.isSelected()) return false;
        }
        return true;
    }

    /**
     * show data
     */
    @Override
    public void showPayInfo(DidipayGetPayInfo payInfo, boolean canChangePayCard) {
        if (payInfo == null) return;
        //注册上报支付类型公参
        int payType = getPayType(payInfo);
        PayTypeTracker.getInstance(getContext()).setPayType(payType);
        // Clears the content container before binding; the rows found in initViews are updated in
        // place, not re-created.
        clearContent();
        showContent();
        bindPayInfo(payInfo,canChangePayCard);
        bindPayMethod(payInfo);
        String singButtonText = payInfo.extra_info == null ? "" : payInfo.extra_info.agreement_pay_btn_desc;
        String payButtonText = payInfo.extra_info == null ? "" : payInfo.extra_info.pay_btn_desc;
        bindSignButton(payInfo, singButtonText, payButtonText);
        // Set after binding, so the first-show event below already reports the current discount
        // availability.
        discountAvailable = payInfo.discount != null && payInfo.discount.isAvaiable();
        //show main page Event
        if (firstShow) {
            firstShow = false;
            trackEvent("fin_pay_detail_sw");
        }
    }

    /**
     * Besides showing the content panel, this brings the pay button back and hides the button
     * spinner.
     */
    private void showContent() {
        contentLayout.setVisibility(VISIBLE);
        loadingLayout.setVisibility(GONE);
        errorLayout.setVisibility(GONE);
        setPayLoadState(PayLoadState.NORMAL);
    }

    @Override
    public void showLoading() {
        contentLayout.setVisibility(GONE);
        loadingLayout.setVisibility(VISIBLE);
        errorLayout.setVisibility(GONE);
        loadingView.setState(DidipayLoadingStateView.State.LOADING_STATE);
        loadingView.setText(getResources().getString(R.string.didipay_loding_main_text));
    }

    @Override
    public void showError(boolean changeTitle) {
        // true replaces the content with the error panel; false keeps the content panel. Either
        // way the error view is not set up here, unlike showErrorState.
        if (changeTitle) {
            contentLayout.setVisibility(GONE);
            errorLayout.setVisibility(VISIBLE);
        } else {
            contentLayout.setVisibility(VISIBLE);
            errorLayout.setVisibility(GONE);
        }
        loadingLayout.setVisibility(GONE);
        loadingView.setState(DidipayLoadingStateView.State.HIDE_LOADING);
    }

    /**
     * show content is normal
     */
    @Override
    public void showContentState() {
        showContent();
    }

    /**
     * show loading
     */
    @Override
    public void showLoadingState() {
        // Keeps the content visible and puts the spinner in place of the pay button while a
        // payment is in progress.
        contentLayout.setVisibility(VISIBLE);
        loadingLayout.setVisibility(GONE);
        errorLayout.setVisibility(GONE);
        setPayLoadState(PayLoadState.LOADING);
    }

    @Override
    public void showErrorState(DidipayErrorStateView.ErrorStateInfo errorStateInfo, DidipayErrorStateView.ErrorStateListener callback) {
        contentLayout.setVisibility(GONE);
        loadingLayout.setVisibility(GONE);
        errorLayout.setVisibility(VISIBLE);
        errorView.setupView(errorStateInfo);
        errorView.setFailViewClickListener(callback);
    }

    @Override
    public void showResult(DidipayResultInfoResponse didipayResultInfoResponse) {
        resultView.setVisibility(VISIBLE);
        resultView.setIResult(new ResultCallback() {
            @Override
            public void onComplete() {
                PayEventBus.getInstance().post("didipay_event_pay_completion");
            }
        });
        titleView.setLeftClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PayEventBus.getInstance().post("didipay_event_pay_completion");
            }
        });
        resultView.setResultInfo(didipayResultInfoResponse.getResultInfo());
        resultView.show();
        contentLayout.setVisibility(GONE);
        errorLayout.setVisibility(GONE);
        loadingLayout.setVisibility(GONE);

    }

    @Override
    public void setPresenter(DidipayPayCallback presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        if (presenter == null) return;
        if (v.getId() == R.id.didipay_title_left_layout) {
            presenter.onCloseClick();
        } else if (v.getId() == R.id.didipay_main_pay_method) {
            trackEvent("fin_pay_detail_card_ck");
            presenter.onPayMethodClick();
        } else if (v.getId() == R.id.didipay_main_discount) {
            trackEvent("fin_pay_detail_minus_ck");
            presenter.onDiscountClick();
        } else if (v.getId() == R.id.didipay_main_paybtn) {
            trackEvent("fin_pay_detail_pay_ck");
            presenter.onPayClick();
        }
    }

    /**
     * 统计omega
     */
    private void trackEvent(String methodName) {
        // Each event carries display_minus, "true" or "false", from discountAvailable, which
        // showPayInfo sets.
        HashMap<String, Object> data = OmegaUtils.getOmegaAttrs();
        if (discountAvailable) {
            data.put("display_minus", "true");
        } else {
            data.put("display_minus", "false");
        }
        OmegaUtils.trackEvent(methodName, data);
    }

    private void setPayLoadState(PayLoadState payLoadState) {
        // The loading icon's drawable must be an AnimationDrawable or the cast throws; states
        // other than LOADING and NORMAL change nothing.
        if (payLoadState == PayLoadState.LOADING) {
            payButton.setVisibility(GONE);
            payLoadingIcon.setVisibility(VISIBLE);
            AnimationDrawable animation = (AnimationDrawable) payLoadingIcon.getDrawable();
            animation.start();
        } else if (payLoadState == PayLoadState.NORMAL) {
            payButton.setVisibility(VISIBLE);
            payLoadingIcon.setVisibility(GONE);
        }
    }

    /**
     * clear all view
     */
    public void clearContent() {
        LayoutUtils.clearViews(contentContainer);
    }

    private int getPayType(DidipayGetPayInfo payInfo) {
        // Example: extra_info that needs signing gives 2; a null payInfo or null extra_info gives
        // 1.
        return needSign(payInfo) ? 2 : 1; // 是否签约支付(1:普通支付  2:签约支付)
    }

    private boolean needSign(DidipayGetPayInfo payInfo) {
        if (payInfo == null || payInfo.extra_info == null) return false;
        return payInfo.extra_info.isNeedSign();
    }

    /**
     * Codes: "0" means the user cannot change signing, "1" means off, "2" means on.
     */
    private void setSignStatus(boolean canChangeStatus, boolean status) {
        if (!canChangeStatus) {
            PayParamsHolder.getInstance().setSignStatus("0");
        } else {
            PayParamsHolder.getInstance().setSignStatus(status ? "2" : "1");
        }
    }

    /**
     * Same codes as setSignStatus, but for the balance switch.
     */
    private void setBalanceChecked(boolean canChangeStatus, boolean open) {
        if (!canChangeStatus) {
            PayParamsHolder.getInstance().setBalanceStatus("0");
        } else {
            PayParamsHolder.getInstance().setBalanceStatus(open ? "2" : "1");
        }
    }

    /**
     * 获取View
     */
    @Override
    public View getView() {
        return this;
    }
}
