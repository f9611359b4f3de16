/*
 * Serializable data holder for one wallet list entry. It holds display text and images, a link, an
 * event id with its parameters, a main value, and description lines. The value and the description
 * lines are built from ValueModel.
 */
package com.didi.sdk.payment.newwallet.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

@Deprecated
public class WalletListSubItem implements Serializable {

    public static final int TEMPLATE_1 = 1;

    public static final int TEMPLATE_2 = 2;

    public static final int TEMPLATE_3 = 3;

    /**
     * Starts at TEMPLATE_1 (1) unless overwritten; TEMPLATE_2 and TEMPLATE_3 are the other defined
     * choices.
     */
    public int template = TEMPLATE_1;

    /**
     * Text with an optional icon; constructors leave any field not passed as null.
     */
    public static class ValueModel implements Serializable {
        public String text;
        public String icon;

        public ValueModel() {
        }

        public ValueModel(String text) {
            this.text = text;
        }

        public ValueModel(String text, String icon) {
            this.text = text;
            this.icon = icon;
        }
    }

    public String icon;
    public String name;//项名字

    public boolean hotPoint;

    public String url;
    public String bgImg;

    public String subName;//子项名字
    public String eventId;//广播eventId
    public HashMap<String, Object> eventParams;//广播参数

    public ValueModel value;//项值
    public List<ValueModel> desc;
    public String bgColor;
}
