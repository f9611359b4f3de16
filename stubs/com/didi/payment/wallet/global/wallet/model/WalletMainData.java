/*
 * Stand-in for the global wallet's main list model: the balance, the payment methods and the
 * promotions, as the server sends them.
 */
package com.didi.payment.wallet.global.wallet.model;

import java.io.Serializable;
import java.util.List;

public class WalletMainData implements Serializable {

    public static class BalanceItem implements Serializable {
        public String imageUrl;
        public String text;
        public String tip;
        public String actionUrl;
        /** 1 when the entry can be used. */
        public int enabled;
    }

    public static class BalanceData implements Serializable {
        public String title;
        public String symbol;
        public String value;
        public String tips;
        public String helpUrl;
        public String detailUrl;
        public String bannerImage;
        public String bannerLink;
        /** 1 when the balance can be opened. */
        public int status;
        public List<BalanceItem> entries;
    }

    public static class AddPay implements Serializable {
        public String title;
        public String desc;
        public String actionUrl;
    }

    public static class PayMethodItem implements Serializable {
        public String iconUrl;
        public String name;
        public String desc;
        public String actionUrl;
        /** 1 when the method cannot be used now. */
        public int disabled;
    }

    public static class PayMethodData implements Serializable {
        public String title;
        public String helpUrl;
        public AddPay addPay;
        public List<PayMethodItem> items;
    }

    public static class PromotionItem implements Serializable {
        public String iconUrl;
        public String name;
        public String desc;
        public String actionUrl;
    }

    public static class PromotionData implements Serializable {
        public String title;
        public List<PromotionItem> items;
    }

    public String title;
    public BalanceData balance;
    public PayMethodData payMethod;
    public PromotionData promotion;
}
