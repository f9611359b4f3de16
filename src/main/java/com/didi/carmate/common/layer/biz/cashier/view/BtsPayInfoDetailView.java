/*
 * Shows the price breakdown of a BtsPayInfo: the total price, passenger count and fee texts, the
 * cancel rule, a clickable row for each discount and a plain row for each type 2 entry. initViews
 * runs from the constructor, inflates the layout and finds the child views. bindData then clears
 * both row containers and refills them from the pay info, so it can be called again for a new
 * quote. Clicking a discount row passes its selectUrl and the order id to the listener given in
 * the latest bindData call.
 */
package com.didi.carmate.common.layer.biz.cashier.view;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.galrotra.framework.AppContext;
import com.didi.carmate.common.ResIds;
import com.didi.carmate.common.layer.biz.cashier.model.BtsPayInfo;
import com.didi.carmate.common.layer.func.pay.BtsGlobalTraceUtil;
import com.didi.carmate.common.richinfo.FeeRichText;
import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.common.utils.TextViewUtils;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.galrotra.common.widget.BtsIconTextView;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.widget.ui.toast.ToastUtils;

import java.util.List;

public class BtsPayInfoDetailView extends LinearLayout {
    private static final String TAG = "BtsPayInfoDetailView";

    private TextView totalFeeTextView;
    private TextView totalFeeDescView;
    private TextView feeDescView;
    private BtsIconTextView feeCancelRuleView;
    private LinearLayout discountFeeContainer;
    private LinearLayout yueFeeContainer;
    private Context context;
    private LayoutInflater inflater;

    private BtsPayActionListener discountSelectListener;

    public BtsPayInfoDetailView(Context context) {
        this(context,null);
    }


    public BtsPayInfoDetailView(Context context,AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * Shrinks the part from the decimal point onward, plus the yuan suffix, to 13sp. The dot
     * position is taken before the suffix is appended. Example: "12.50" gets a span from index 2
     * that covers ".50" and the suffix; "12" gets a span from index 2 that covers only the
     * appended suffix.
     */
    private void setPriceText(TextView p, String priceText) {
        if (p == null || TextUtils.isEmpty(priceText)) {
            return;
        }
        int posSmaller = priceText.indexOf(".");
        if (-1 == posSmaller) {
            // 没有小数点,就让整个都小号字体
            posSmaller = priceText.length();
        }
        // When the text already contains the yuan suffix and has no dot, the span starts at the
        // end of the text and shrinks nothing.
        if (!priceText.contains(ResUtils.getString(ResIds.StringRes.bts_common_yuan))) {
            priceText = priceText + ResUtils.getString(ResIds.StringRes.bts_common_yuan);
        }
        // Without an application context or its resources, the text view is left as it was.
        if (null == AppContext.getContext()) {
            return;
        }
        Resources resources = AppContext.getContext().getResources();
        if (null == resources) {
            return;
        }
        SpannableString ss = new SpannableString(priceText);
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, resources.getDisplayMetrics()));
        ss.setSpan(span, posSmaller, priceText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        p.setText(ss);
    }


    public void initViews() {
        inflate(context, ResIds.Layout.bts_pay_detail_layout, this);
        this.setOrientation(LinearLayout.VERTICAL);
        discountFeeContainer = (LinearLayout) findViewById(ResIds.Id.discountFeeContainer);
        yueFeeContainer = (LinearLayout) findViewById(ResIds.Id.yueFeeContainer);
        totalFeeTextView = (TextView) findViewById(ResIds.Id.totalFeeTV);
        totalFeeDescView = (TextView) findViewById(ResIds.Id.total_fee_desc);
        feeDescView = (TextView) findViewById(ResIds.Id.fee_desc_tv);
        feeCancelRuleView = (BtsIconTextView) findViewById(ResIds.Id.fee_cancel_rule);
    }

    /**
     * Hides the separator line of the last yue row. It acts only once bindData has filled
     * yueFeeContainer and made it visible, so call it after bindData.
     */
    public void hideLastYueLine() {
        if (yueFeeContainer.getVisibility() == VISIBLE && yueFeeContainer.getChildCount() > 0) {
            ViewUtils.hide(yueFeeContainer.getChildAt(yueFeeContainer.getChildCount()-1).findViewById(ResIds.Id.bts_yu_e_line));
        }
    }

    public void bindData(final String orderId, final BtsPayInfo payInfo, BtsPayActionListener payActionListener) {
        if (payInfo == null) {
            return;
        }
        discountSelectListener = payActionListener;
        // Rows from a previous bind are removed so that a rebind does not stack new rows under the
        // old ones.
        if (discountFeeContainer.getChildCount() > 0) {
            discountFeeContainer.removeAllViews();
        }

        if (yueFeeContainer.getChildCount() > 0) {
            yueFeeContainer.removeAllViews();
        }
        // The rich total-price text is used when it has a message; otherwise the plain total price
        // is formatted by setPriceText.
        if (payInfo.totalPriceInfo != null && !TextUtils.isEmpty(payInfo.totalPriceInfo.message)) {
            totalFeeTextView.setText(new FeeRichText(payInfo.totalPriceInfo));
        } else {
            setPriceText(totalFeeTextView, payInfo.getTotalPrice());
        }


        TextViewUtils.setRichText(totalFeeDescView, payInfo.psgNumDesc);
        if (!TextUtils.isEmpty(payInfo.priceText)) {

            ViewUtils.show(feeDescView);
            feeDescView.setText(payInfo.priceText);
        } else {
            ViewUtils.hide(feeDescView);
        }
        // When ruleInfo is null, the cancel rule view keeps whatever it showed before.
        if (payInfo.ruleInfo != null) {
            payInfo.ruleInfo.bindView(feeCancelRuleView, null, ResIds.Drawable.bts_cm_icon_page);
        }
        // The inflater is created on the first bind and reused after that.
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }

        // Type 2 entries are left out here and shown in the yue section below.
        final List<BtsPayInfo.DiscountPrice> discountPriceList = payInfo.getDiscountPriceList();

        if (null != discountPriceList && discountPriceList.size() > 0) {
            ViewUtils.show(discountFeeContainer);
        } else {
            ViewUtils.hide(discountFeeContainer);
        }
        if (null != discountPriceList) {
            for (int i = 0; i < discountPriceList.size(); ++i) {

                final BtsPayInfo.DiscountPrice discount = discountPriceList.get(i);
                View v = inflater.inflate(
                        ResIds.Layout.bts_discount_fee_with_arrow_item, discountFeeContainer, false);
                TextView labelTV = (TextView) v.findViewById(ResIds.Id.btsLabelTV);
                TextView valueTV = (TextView) v.findViewById(ResIds.Id.btsValueTV);

                // The select URL is kept in the row's tag and read back when the row is clicked.
                v.setTag(discount.selectUrl);
                v.setOnClickListener(new SafeClickListener() {

                    @Override
                    public void onSafeClick(View v) {
                        String url = (v.getTag() != null ? v.getTag().toString() : "");
                        // An empty URL shows an error toast and never reaches the listener.
                        if (TextUtils.isEmpty(url)) {
                            ToastUtils.show(BtsPayInfoDetailView.this.getContext(), ResUtils.getString(
                                    ResIds.StringRes.bts_conpon_select_error_select_url_empty));
                            return;
                        }
                        // The listener is read from the field at click time, so when it is null
                        // the click does nothing after the URL check.
                        if (null != discountSelectListener) {
                            BtsGlobalTraceUtil.traceCouponSelect();
                            discountSelectListener.onDiscountSelected(orderId, url);
                        }
                    }
                });
                labelTV.setText(discount.name);
                // A missing price is shown as "0".
                valueTV.setText(TextUtils.isEmpty(discount.price) ? "0" : discount.price);
                discountFeeContainer.addView(v);
            }
        }


        // getYuePrice returns null for an empty list, so a null result and an empty result both
        // hide the section.
        List<BtsPayInfo.DiscountPrice> yuePriceList = payInfo.getYuePrice();
        if (null != yuePriceList && yuePriceList.size() > 0) {
            ViewUtils.show(yueFeeContainer);
            // The yue rows are display only; the container takes no clicks.
            yueFeeContainer.setClickable(false);
            for (int i = 0; i < yuePriceList.size(); ++i) {
                final BtsPayInfo.DiscountPrice item = yuePriceList.get(i);
                View v = inflater.inflate(ResIds.Layout.bts_yue_fee_with_line_item, yueFeeContainer, false);
                TextView titleTV = (TextView) v.findViewById(ResIds.Id.bts_yu_e_title);
                TextView valueTV = (TextView) v.findViewById(ResIds.Id.bts_yu_e_value);
                titleTV.setText(item.name);
                valueTV.setText(TextUtils.isEmpty(item.price) ? "0" : item.price);
                yueFeeContainer.addView(v);
            }
        } else {
            ViewUtils.hide(yueFeeContainer);
        }
    }
}
