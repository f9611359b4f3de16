/*
 * Stand-in for the DiDi Pay cashier SDK's model DidipayGetPayInfo (the cashier server's answer, read with Gson).
 */
package com.didi.didipay.pay.model;

import java.io.Serializable;
import java.util.List;

public class DidipayGetPayInfo implements Serializable {

    public static class BindCardInfo implements Serializable {
        public String icon;
        public String title;
        public String desc;
        public String card_disc_desc;
    }

    public static class ExtraInfo implements Serializable {
        public String pay_info;
        public String origin_info;
        public String need_sign;
        public String selected_sign;
        public String agreement_info_url;
        public String combine_pay_desc;
        public String agreement_pay_btn_desc;
        public String pay_btn_desc;
        public BindCardInfo bindCardInfo;
        public AgreementDiscountInfo agreement_discount_info;

        public boolean isNeedSign() {
            return "1".equals(need_sign);
        }

        public boolean isSelectedSign() {
            return "1".equals(selected_sign);
        }

        public AgreementDiscountInfo getAgreementDiscountInfo() {
            return agreement_discount_info;
        }
    }

    public static class BalanceInfo implements Serializable {
        public String display_type;
        public String selected;
        public String detail_name;
        public String balance_name;

        public boolean isDisplay() {
            return "1".equals(display_type);
        }
    }

    public DidipayOrderInfo order_info;
    public ExtraInfo extra_info;
    public DidipayDiscount discount;
    public BalanceInfo balance_info;
    public List<DidipayCardInfo> bank_card_list;
}
