/*
 * Holds the server's payment quote for an order, filled by Gson through the SerializedName keys:
 * total and real price, discount entries, payment channels and display texts. The discount list
 * mixes two kinds of entries told apart by type. getDiscountPriceList returns every entry except
 * type 2, and getYuePrice returns only the type 2 entries. getCouponId falls back to the first
 * type 1 entry with an id when no coupon id was set. getDefaultChannel picks the first channel
 * flagged as checked, and equals(BtsPayInfo) compares two quotes by total price and by their
 * discount entries in order.
 */
package com.didi.carmate.common.layer.biz.cashier.model;

import android.text.TextUtils;

import com.didi.carmate.common.model.BtsBaseAlertInfoObject;
import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.model.order.BtsAlertInfo;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.utils.BtsCountDownTask;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 下单
 * 服务端返回的支付金额详细信息
 */
public class BtsPayInfo extends BtsBaseAlertInfoObject {

    private static final long serialVersionUID = -1910938531127555950L;

    /**
     * 如果支付宝支付方式可切换类型数据不够时使用 -1表示没有 0:跳支付宝APP,1:跳支付宝H5
     */
    @SerializedName("payroute_type")
    public int payRouteType;

    /**
     * 订单号
     */
    @SerializedName("order_id")
    public String orderId;



    @SerializedName("incre_amount")
    public String increAmount;


    /**
     * 锁过程中倒计时配置数据
     */
    @SerializedName("lock")
    public BtsCountDownTask.CountDownInfo countDownInfo;

    /**
     * 按钮有无遮罩 0:无遮罩 1:有遮罩
     */
    @SerializedName("is_show")
    public String isShowPopup;

    /**
     * 用于埋点 0:下单； 3为无优惠券；
     */
    @SerializedName("trace_params")
    public String traceParams;

    /**
     * 订单价格透出
     */
    @SerializedName("total_price_info")
    public BtsRichInfo totalPriceInfo;

    @SerializedName("coupon_extra")
    public String couponExtraParams;

    @SerializedName("extra_params")
    public String extraParams;

    /**
     * 价格文案（合伙人端独有 需要展示出车费 服务费）
     * 例如：车费(3666.00) + 服务费0
     */
    @SerializedName("total_price_text")
    public String priceText;

    // 0:合伙人模式，需判断incre_amount，1:余额走正常服务费下单 2:扫码下单
    @SerializedName("pay_type")
    public int payType;

    // 费用取消规则页面 展示原扫码界面的取消规则;显示“补价方式 |”
    @SerializedName("extra_info")
    public BtsRichInfo ruleInfo;

    // 是否显示拼人数相关提示
    @SerializedName("passenger_num_desc")
    public BtsRichInfo psgNumDesc;

    // 后退dialog
    @SerializedName("back_alert")
    public BtsAlertInfo backAlert;

    // 需要重新刷新订单 （对于行程完成时扫码支付 金额提示）
    @SerializedName("need_refresh")
    public boolean needRefresh;

    @SerializedName("coupon_id")
    private String couponId;

    @SerializedName("total_price")
    private String totalPrice;

    private String title;

    @SerializedName("button_text")
    private String btsText;

    @SerializedName("sub_title")
    private BtsRichInfo subTitle;

    /**
     * Starts as an empty list, but Gson sets it to null when the JSON value is null, so every
     * reader below checks for null first.
     */
    @SerializedName("discount_price")
    private List<DiscountPrice> discountPriceList = new ArrayList<>();

    /**
     * 实付费用
     */
    @SerializedName("real_price")
    private String realPrice;

    /**
     * 支付渠道列表
     */
    @SerializedName("pay_channel_detail")
    public List<PayChannelDetail> payChannelDetailList = new ArrayList<>();

    /**
     * 计算的相同点有两个：1.总价相同，2.优惠信息相同。
     */
    public boolean equals(BtsPayInfo other) {
        if (other == null) {
            return false;
        }
        // TextUtils.equals counts two null prices as equal, so two quotes that both lack a total
        // price pass this check.
        if (!TextUtils.equals(totalPrice, other.totalPrice)) {
            return false;
        }
        // Discount lists are compared only when both are non-null; otherwise total price alone
        // decides. Both sides read the raw field, type 2 entries included.
        if (null != discountPriceList && null != other.discountPriceList) {
            // Entries are compared by position, so the same discounts in another order count as
            // different; for example [A, B] against [B, A] returns false.
            if (discountPriceList.size() != other.discountPriceList.size()) {
                return false;
            }
            for (int i = 0; i < discountPriceList.size(); ++i) {
                // Uses DiscountPrice.equals(DiscountPrice), which compares id, name, price, type
                // and selectUrl.
                if (!discountPriceList.get(i).equals(other.discountPriceList.get(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    public int type;

    /**
     * One payment channel as sent by the server; channel is its number, which BtsOrderPayTypeView
     * uses as the key for its row and detail maps.
     */
    public static class PayChannelDetail implements BtsGsonStruct, Serializable {
        private static final long serialVersionUID = 1924167309130061417L;

        // 1:余额支付，2:微信支付，3:支付宝支付，4:信用卡支付，-1:未知
        public int channel = 1;

        // 1:选中，0:未选中
        @SerializedName("is_checked")
        public int isChecked = 0;

        @SerializedName("status")
        public int channelStatus;// 0:不可选 1:可选
        @SerializedName("alert_info")
        public BtsAlertInfo payAlert;
        @SerializedName("tag")
        public BtsRichInfo activeText = null; // 营销标签
        @SerializedName("desc")
        public BtsRichInfo descText;
        @SerializedName("icon")
        public String paymentIconUrl;
        @SerializedName("channel_name")
        public String paymentName;

        @SerializedName("need_password")
        public int isNeedPwd; // 1：需要输入密码

        /**
         * True only for the exact value 1; any other value, including the default 0, means no
         * password is asked.
         */
        public boolean isNeedPassword() {
            return isNeedPwd == 1;
        }

        /**
         * Two channels match when their channel number, checked flag, icon URL and name are equal;
         * status, tag, description, alert and password flag are not compared.
         */
        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }

            if (o instanceof PayChannelDetail) {
                PayChannelDetail that = (PayChannelDetail) o;
                return this.channel == that.channel
                        && this.isChecked == that.isChecked
                        && TextUtils.equals(this.paymentIconUrl, that.paymentIconUrl)
                        && TextUtils.equals(this.paymentName, that.paymentName);

            }
            return false;
        }

    }

    /**
     * 服务端返回的额外优惠信息
     */
    public static class DiscountPrice implements BtsGsonStruct, Serializable {
        // 优惠的标题
        public String name;
        // 优惠的价格文案
        public String price;

        // 选中后的删除优惠券点击链接
        @SerializedName("select_url")
        public String selectUrl;

        // 优惠券id
        @SerializedName("d_id")
        public String id;

        /**
         * 1:选中, 2:抵用券选中后的特殊展开余额样式
         */
        public int type = 0;

        private static final long serialVersionUID = 1892067209130061419L;

        /**
         * Compares all five fields with TextUtils.equals, so null strings on both sides count as a
         * match.
         */
        public boolean equals(DiscountPrice other) {
            return TextUtils.equals(this.id, other.id)
                    && TextUtils.equals(this.name, other.name)
                    && TextUtils.equals(this.price, other.price)
                    && this.type == other.type
                    && TextUtils.equals(this.selectUrl, other.selectUrl);
        }

    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    /**
     * Returns the coupon id that was set when it is non-empty. Otherwise it scans the discounts
     * for the first entry with type 1 and a non-empty id. Example: couponId empty and entries
     * [{type 2, id "a"}, {type 1, id "b"}] gives "b". If no entry matches, the empty or null value
     * comes back unchanged.
     */
    public String getCouponId() {
        if (TextUtils.isEmpty(couponId)) {
            if (null != discountPriceList) {
                for (DiscountPrice discountPrice : discountPriceList) {
                    if (discountPrice != null && !TextUtils.isEmpty(discountPrice.id) && discountPrice.type == 1) {
                        return discountPrice.id;
                    }
                }
            }
        }
        return couponId;
    }

    public String getTitle() {
        return title;
    }

    public BtsRichInfo getSubTitle() {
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
     * A null or empty list comes back as the same reference. Otherwise a new list without the type
     * 2 entries is built on each call, so changes made to the result do not reach the stored list.
     */
    public List<DiscountPrice> getDiscountPriceList() {
        if (discountPriceList == null || discountPriceList.size() <= 0) {
            return discountPriceList;
        }
        List<DiscountPrice> res = new ArrayList<>(3);
        for (int i = 0; i < discountPriceList.size(); ++i) {
            if (discountPriceList.get(i).type != 2) {
                res.add(discountPriceList.get(i));
            }
        }
        return res;
    }

    /**
     * Returns the first channel whose isChecked is 1, or null when none is flagged or the list is
     * null.
     */
    public PayChannelDetail getDefaultChannel() {
        if (null != payChannelDetailList) {
            for (PayChannelDetail channel : payChannelDetailList) {
                if (channel.isChecked == 1) {
                    return channel;
                }
            }
        }

        return null;
    }

    /**
     * Unlike getDiscountPriceList, this returns null when there are no entries. It returns a new
     * empty list when entries exist but none of them is type 2.
     */
    public List<BtsPayInfo.DiscountPrice> getYuePrice() {
        if (null == discountPriceList || discountPriceList.size() <= 0) {
            return null;
        }

        List<BtsPayInfo.DiscountPrice> res = new ArrayList<>(3);
        for (int i = 0; i < discountPriceList.size(); ++i) {
            if (discountPriceList.get(i).type == 2) {
                res.add(discountPriceList.get(i));
            }
        }
        return res;
    }
}
