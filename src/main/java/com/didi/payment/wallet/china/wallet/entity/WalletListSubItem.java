/*
 * Serializable holder for one list entry, with its texts, images, link, event data and a template
 * number that defaults to TEMPLATE_1.
 */
package com.didi.payment.wallet.china.wallet.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class WalletListSubItem implements Serializable {
    public static final int TEMPLATE_1 = 1;
    public static final int TEMPLATE_2 = 2;
    public static final int TEMPLATE_3 = 3;

    public int template = TEMPLATE_1;
    public boolean hotPoint;
    public String name;
    public String url;
    public ValueModel value;
    public String icon;
    public String subName;
    public String bgImg;
    public String bgColor;
    public List<ValueModel> desc;

    public String eventId;
    /**
     * The values are typed Object, so Java serialization of the whole item fails if any stored
     * value is not Serializable.
     */
    public HashMap<String,Object> eventParams;

    /**
     * Pairs a text with an optional icon; it is used both for value and for each entry in desc.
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
}
