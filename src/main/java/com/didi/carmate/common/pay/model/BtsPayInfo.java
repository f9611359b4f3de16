/*
 * Holds one payment quote whose field names map to JSON keys through Gson's SerializedName:
 * display texts, total and real price, a list of discounts, the available pay channels and order
 * parameters. Discounts of type 2 carry the passenger balance and are kept apart from the rest.
 * getDiscountPriceList returns the other discounts, and getYuePrice returns the first type-2
 * entry. getCouponId falls back to the first type-1 discount id when no coupon id is set. The
 * equals overloads compare quotes by total price and by the discount list in order.
 */
package com.didi.carmate.common.pay.model;

import android.text.TextUtils;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.carmate.common.model.BtsBaseAlertInfoObject;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BtsPayInfo extends BtsBaseAlertInfoObject {

    private static final long serialVersionUID = -1910938531127555950L;

    private String title;
    @SerializedName("sub_title")
    private String subTitle;
    @SerializedName("button_text")
    private String btsText;
    @SerializedName("total_price_text")
    public String priceText;
    @SerializedName("total_price_info")
    public BtsRichInfo totalPriceInfo;

    public int type;
    @SerializedName("total_price")
    private String totalPrice;
    @SerializedName("real_price")
    private String realPrice;
    @SerializedName("discount_price")
    private List<DiscountPrice> discountPriceList = new ArrayList<>();
    @SerializedName("payroute_type")
    public int payRouteType;
    @SerializedName("coupon_id")
    private String couponId;
    @SerializedName("pay_channel_detail")
    public List<PayChannelDetail> payChannelDetailList = new ArrayList<>();
    @SerializedName("need_refresh")
    public boolean needRefresh;

    @SerializedName("incre_amount")
    public String increAmount;
    @SerializedName("is_show")
    public String isShowPopup;
    @SerializedName("extra_params")
    public String extraParams;
    @SerializedName("order_id")
    public String orderId;

    /**
     * Overloads rather than overrides Object.equals, so it is used only when the argument's static
     * type is BtsPayInfo. Two quotes match when their total prices are equal and their discount
     * lists have the same size, with pairwise equal entries in the same order.
     */
    public boolean equals(BtsPayInfo payInfo) {
        boolean ret = payInfo != null && this.totalPrice.equals(payInfo.totalPrice)
                && this.discountPriceList.size() == payInfo.discountPriceList.size();
        if (ret) {
            for (int i = 0; i < this.discountPriceList.size(); i++) {
                if (!this.discountPriceList.get(i).equals(payInfo.discountPriceList.get(i))) {
                    return false;
                }
            }
        }
        return ret;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    /**
     * An explicitly set non-empty couponId wins. Otherwise the id of the first non-null type-1
     * discount with a non-empty id is returned; if there is none, couponId is returned as stored,
     * which may be null or empty.
     */
    public String getCouponId() {
        if (TextUtils.isEmpty(couponId) && discountPriceList != null) {
            for (DiscountPrice discountPrice : discountPriceList) {
                if (discountPrice != null && !TextUtils.isEmpty(discountPrice.id) && discountPrice.type == 1) {
                    return discountPrice.id;
                }
            }
        }
        return couponId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public String getBtsText() {
        return btsText;
    }

    public String getRealPrice() {
        return realPrice;
    }

    /**
     * When the stored list is non-empty, returns a new list without the type-2 balance entries;
     * for example types [0, 2, 1] give [0, 1]. A null or empty list is returned as is, not copied.
     */
    public List<DiscountPrice> getDiscountPriceList() {
        List<DiscountPrice> list = this.discountPriceList;
        if (list != null && list.size() > 0) {
            list = new ArrayList<>(3);
            for (int i = 0; i < this.discountPriceList.size(); i++) {
                if (this.discountPriceList.get(i).type != 2) {
                    list.add(this.discountPriceList.get(i));
                }
            }
        }
        return list;
    }

    /**
     * Returns the first type-2 entry, whose price holds the balance according to the type comment
     * below, or null when there is none.
     */
    public DiscountPrice getYuePrice() {
        List<DiscountPrice> list = this.discountPriceList;
        if (list != null && list.size() > 0) {
            for (int i = 0; i < this.discountPriceList.size(); i++) {
                if (this.discountPriceList.get(i).type == 2) {
                    return this.discountPriceList.get(i);
                }
            }
        }
        return null;
    }

    public static class DiscountPrice implements BaseModel2, Serializable {
        private static final long serialVersionUID = 1892067209130061419L;
        @SerializedName("d_id")
        public String id;
        public String name;
        public String price;
        public int type = 0;  // 0  普通折扣     1 优惠券     2 乘客余额  // 乘客余额时 price 显示余额
        @SerializedName("select_url")
        public String selectUrl;

        /**
         * Compares every field using the receiver's own equals, so this object needs non-null id,
         * name, price and selectUrl, and the argument itself must be non-null.
         */
        public boolean equals(DiscountPrice discountPrice) {
            boolean equal = this.id.equals(discountPrice.id) && this.name.equals(discountPrice.name)
                    && this.price.equals(discountPrice.price) && this.type == discountPrice.type
                    && this.selectUrl.equals(discountPrice.selectUrl);
            return equal;
        }
    }

    public static class PayChannelDetail implements BaseModel2, Serializable {
        private static final long serialVersionUID = 1924167309130061417L;
        @SerializedName("icon")
        public String paymentIconUrl;
        @SerializedName("channel_name")
        public String paymentName;
        public int channel = 1;
        @SerializedName("is_checked")
        public int isChecked = 0;
        @SerializedName("remark")
        public String activeText = "";       //支付活动文案

        /**
         * Matches on channel, check state, remark text, icon and name. The receiver's activeText,
         * paymentIconUrl and paymentName are dereferenced, so they must be non-null.
         */
        @Override
        public boolean equals(final Object o) {
            boolean result = false;
            if (o == this) {
                result = true;
            } else if (o instanceof PayChannelDetail) {
                PayChannelDetail paymentInfo = (PayChannelDetail) o;
                result = this.channel == paymentInfo.channel
                        && this.activeText.equals(paymentInfo.activeText) && this.isChecked == paymentInfo.isChecked
                        && this.paymentIconUrl.equals(paymentInfo.paymentIconUrl)
                        && this.paymentName.equals(paymentInfo.paymentName);
            }
            return result;
        }
    }
}
