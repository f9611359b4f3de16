/*
 * Stand-in for the DiDi Pay cashier SDK's model DidipayDiscount (the cashier server's answer, read with Gson).
 */
package com.didi.didipay.pay.model;

import java.io.Serializable;

/** display_type "0" hidden, "1" usable, "2" shown but not usable; selected "1" when chosen. */
public class DidipayDiscount implements Serializable {
    public String id;
    public String display_type;
    public String selected;
    public String title;
    public String info;
    public String desc;
    public String icon;
    public String expired_time;
    public String identical_rights_info;

    public boolean isDisplay() {
        return "1".equals(display_type);
    }

    public boolean isInVisible() {
        return "0".equals(display_type);
    }

    public boolean isSelected() {
        return "1".equals(selected);
    }

    public boolean isAvaiable() {
        return isDisplay();
    }
}
