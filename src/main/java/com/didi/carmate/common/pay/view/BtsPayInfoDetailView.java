/*
 * Renders a payment's fee breakdown. The constructor inflates the layout once; each bindPayInfo
 * call then fills the total fee, an optional fee note, one clickable row per discount and an
 * optional balance row from a BtsPayInfo. Tapping a discount row opens a web page at that row's
 * select URL, with the order id and common parameters added. On that page, a selectCouponSuccess
 * bridge call passes the chosen coupon id to webView.setResult with RESULT_OK. The page is
 * launched for result with request code 5 when the context is an Activity.
 */
package com.didi.carmate.common.pay.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.carmate.common.AppServiceProvider;
import com.didi.carmate.common.R;
import com.didi.galrotra.common.net.anticheat.CommonParams;
import com.didi.carmate.common.pay.model.BtsPayInfo;
import com.didi.carmate.common.richinfo.RichInfoText;
import com.didi.galrotra.common.utils.BtsUtils;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.web.BridgeWebView;
import com.didi.galrotra.framework.web.BtsWebActivity;
import com.didi.galrotra.framework.web.ShareItem;
import com.didi.carmate.framework.web.WebSpecialCallback;
import com.didi.sdk.util.ToastHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 子费用明细view
 */
public class BtsPayInfoDetailView extends LinearLayout {

    /**
     * The context is used for inflating, for the tinted arrow drawable and as the Activity that
     * launches the coupon page.
     */
    private Context context;
    private BtsPayInfo payInfo;
    private TextView totalFeeView;
    private LinearLayout discountContainer;
    /**
     * This container is shown only when bindPayInfo finds a balance price; otherwise it is hidden.
     */
    private View yuEContainer;
    private TextView feeDescView;//预估费用说明view

    private LayoutInflater layoutInflater;

    public BtsPayInfoDetailView(Context context) {
        this(context, null);
    }

    public BtsPayInfoDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * The decimal position is found before the unit suffix is appended, so the span start stays
     * inside the text. For "12.50" the position is 2 and the span covers ".50" plus the suffix at
     * 13sp, leaving "12" at the view's own size. For "12" the position is 2, the length, so only
     * the suffix shrinks.
     */
    private void setPriceText(TextView view, String text) {
        if (view == null || TextUtils.isEmpty(text)) {
            return;
        }
        int position = text.indexOf(".");
        if (position == -1) {
            position = text.length();
        }
        if (!text.contains(ResourceStrings.getString2(R.string.bts_common_yuan))) {
            text += ResourceStrings.getString2(R.string.bts_common_yuan);
        }
        Resources res;
        // If the app context or its resources are null, the view keeps its previous text.
        if (AppServiceProvider.getAppContext() != null && (res = AppServiceProvider.getAppContext().getResources()) != null) {
            SpannableString spannableString = new SpannableString(text);
            //设置字体大小 单位sp
            spannableString.setSpan(new AbsoluteSizeSpan((int) TypedValue.applyDimension
                            (TypedValue.COMPLEX_UNIT_SP, 13, res.getDisplayMetrics())),
                    position,
                    text.length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            view.setText(spannableString);
        }
    }

    /**
     * The constructor calls this, and the findViewById lookups only work after inflate has
     * attached the layout.
     */
    public void initViews() {
        inflate(context, R.layout.bts_pay_detail_layout, this);
        setOrientation(VERTICAL);
        discountContainer = (LinearLayout) findViewById(R.id.discountFeeContainer);
        yuEContainer = findViewById(R.id.yu_e_layout);
        totalFeeView = (TextView) findViewById(R.id.totalFeeTV);
        feeDescView = (TextView) findViewById(R.id.fee_desc_tv);
    }

    /**
     * A null payInfo leaves everything from the last bind on screen.
     */
    public void bindPayInfo(final String orderId, BtsPayInfo payInfo) {
        if (payInfo == null) {
            return;
        }
        // 每次bindPayInfo之前，先移除所有的子View
        if (discountContainer.getChildCount() > 0) {
            discountContainer.removeAllViews();
        }
        // A rich totalPriceInfo with a non-empty message takes precedence; otherwise the plain
        // total goes through setPriceText.
        if (payInfo.totalPriceInfo != null && !TextUtils.isEmpty(payInfo.totalPriceInfo.message)) {
            totalFeeView.setText(new RichInfoText(payInfo.totalPriceInfo));
        } else {
            setPriceText(totalFeeView, payInfo.getTotalPrice());
        }

        if (!TextUtils.isEmpty(payInfo.priceText)) {
            ViewUtils2.show(feeDescView);
            feeDescView.setText(payInfo.priceText);
        } else {
            ViewUtils2.hide(feeDescView);
        }
        // The inflater is created on the first bind and reused afterwards.
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(context);
        }

        // The list is used without a null check, so getDiscountPriceList must not return null.
        List<BtsPayInfo.DiscountPrice> payPriceList = payInfo.getDiscountPriceList();

        if (payPriceList.size() > 0) {
            ViewUtils2.show(discountContainer);
        } else {
            ViewUtils2.hide(discountContainer);
        }
        // One tinted drawable is built per bind and shared by every row's arrow.
        Drawable right_arrow_drawable = BtsUtils.getTintedDrawable(context, R.drawable.bts_cm_icon_arrow_n, R.color.bts_cm_fc9153);
        for (int i = 0; i < payPriceList.size(); i++) {
            final BtsPayInfo.DiscountPrice price = payPriceList.get(i);
            View view = layoutInflater.inflate(R.layout.bts_discount_fee_with_arrow_item, discountContainer, false);
            ((ImageView) view.findViewById(R.id.rightArrowIV)).setImageDrawable(right_arrow_drawable);
            TextView labelTV = (TextView) view.findViewById(R.id.btsLabelTV);
            TextView valueTV = (TextView) view.findViewById(R.id.btsValueTV);
            // The click handler reads the URL back from this tag. A null or empty selectUrl
            // therefore shows an error toast instead of opening the page.
            view.setTag(price.selectUrl);
            view.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    String selectUrl = v.getTag() != null ? v.getTag().toString() : "";
                    if (TextUtils.isEmpty(selectUrl)) {
                        ToastHelper.showShortError(getContext(), ResourceStrings.getString2(R
                                .string.bts_conpon_select_error_select_url_empty));
                        return;
                    }
                    // The context is cast to Activity here. Request code 5 is what later selects
                    // startForResult.
                    openCouponSelect((Activity) context, selectUrl, orderId, 5);
                }
            });
            labelTV.setText(price.name);
            valueTV.setText(TextUtils.isEmpty(price.price) ? "0" : price.price);
            discountContainer.addView(view);
        }
        BtsPayInfo.DiscountPrice yuEPrice = payInfo.getYuePrice();
        if (yuEPrice != null) {
            ViewUtils2.show(yuEContainer);
            // The balance row is display only, so clicks on it are disabled.
            yuEContainer.setClickable(false);
            TextView titleTV = (TextView) yuEContainer.findViewById(R.id.bts_yu_e_title);
            TextView valueTV = (TextView) yuEContainer.findViewById(R.id.bts_yu_e_value);
            titleTV.setText(yuEPrice.name);
            valueTV.setText(TextUtils.isEmpty(yuEPrice.price) ? "0" : yuEPrice.price);
        } else {
            ViewUtils2.hide(yuEContainer);
        }
    }

    /**
     * 打开选择优惠券h5页面
     */
    private void openCouponSelect(Activity activity, String url, final String orderId, int
            requestCode) {
        // The map is presized to 48 so the order id plus the common parameters fit without
        // rehashing.
        int expectNum = 48;
        Map<String, Object> params = new HashMap<>(expectNum);
        CommonParams.putParam(params, "order_id", orderId);
        // addCommonParams returns the map to use, so it is reassigned before building the URL.
        params = CommonParams.addCommonParams(params);
        url = CommonParams.buildUrl(url, params);
        BtsWebActivity.LaunchBuilder builder = new BtsWebActivity.LaunchBuilder(context, url).setSupportCache(false)
                .setTitle(ResourceStrings.getString2(R.string.bts_conpon_select_title))
                .setSpecialCallback(new WebSpecialCallback() {

                    @Override
                    @Nullable
                    public ShareItem[] getShareItems(final BridgeWebView webView) {
                        // The page calls this bridge handler, named selectCouponSuccess, after a
                        // coupon is chosen.
                        ShareItem selectCoupon = new ShareItem("selectCouponSuccess", new ShareItem
                                .Handler() {
                            @Override
                            public JSONObject handle(JSONObject object) {
                                // With no argument, the page gets back an error JSON parsed from a
                                // string resource; if parsing fails, the exception is logged and
                                // null is returned.
                                if (object == null) {
                                    try {
                                        return new JSONObject(ResourceStrings.getString2(R
                                                .string.bts_conpon_select_error_param));
                                    } catch (JSONException e) {
                                        LogUtils2.error(e);
                                        return null;
                                    }
                                }
                                // 选择优惠券成功后的，结果
                                String dId = object.optString("d_id");
                                // A non-empty d_id is sent back as the couponId extra with
                                // RESULT_OK. An empty one shows an error toast, with the empty
                                // d_id appended after the colon.
                                if (!TextUtils.isEmpty(dId)) {
                                    // 返回选择的优惠券id
                                    Intent data = new Intent();
                                    data.putExtra("couponId", dId);
                                    webView.setResult(Activity.RESULT_OK, data);
                                } else {
                                    // 返回出错
                                    ToastHelper.showShortError(webView.getContext(),
                                            ResourceStrings.getString2(R.string.bts_conpon_select_error)
                                            + ":" + dId);
                                }
                                return null;
                            }
                        });
                        return new ShareItem[]{
                                selectCoupon,
                        };
                    }
                });
        // startForResult is used only when the context is an Activity and a request code is given;
        // -1 or a non-Activity context falls back to a plain start.
        if (context instanceof Activity && requestCode != -1) {
            builder.startForResult(requestCode);
        } else {
            builder.start();
        }
    }
}
