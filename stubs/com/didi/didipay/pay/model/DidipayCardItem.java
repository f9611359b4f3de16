/*
 * Stand-in for the DiDi Pay cashier SDK's model DidipayCardItem (the cashier server's answer, read with Gson).
 */
package com.didi.didipay.pay.model;

import java.io.Serializable;

/** One row of the cashier's card list; bindCard marks the "add a card" row. */
public class DidipayCardItem implements Serializable {
    public String card_id;
    public String icon;
    public String dispay_name;
    public String desplay_type;
    public String selected;
    public String info;
    public String desc;
    public String special;
    public String need_sign;
    public String detail_type;
    public boolean bindCard;

    public boolean needBind() {
        return bindCard;
    }

    public boolean isDisplay() {
        return "1".equals(desplay_type);
    }

    public boolean unAvailable() {
        return "2".equals(desplay_type);
    }

    public boolean isSelected() {
        return "1".equals(selected);
    }

    public boolean needSign() {
        return "1".equals(need_sign);
    }

    /** The balance ("money") row, listed first among the unusable ones. */
    public boolean isMoney() {
        return "money".equals(detail_type);
    }
}
