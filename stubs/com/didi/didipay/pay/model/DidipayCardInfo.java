/*
 * Stand-in for the DiDi Pay cashier SDK's model DidipayCardInfo (the cashier server's answer, read with Gson).
 */
package com.didi.didipay.pay.model;

import java.io.Serializable;

/** display_type "0" hidden, "1" usable, "2" shown but not usable; "1" flags for selected and need_sign. */
public class DidipayCardInfo implements Serializable {
    public String card_id;
    public String icon;
    public String dispay_name;
    public String display_type;
    public String selected;
    public String info;
    public String desc;
    public String special_hint;
    public String need_sign;
    public String detail_type;

    public boolean isDisplay() {
        return "1".equals(display_type);
    }

    public boolean isInVisible() {
        return "0".equals(display_type);
    }

    public boolean isSelected() {
        return "1".equals(selected);
    }

    public boolean needSign() {
        return "1".equals(need_sign);
    }
}
