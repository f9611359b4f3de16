/*
 * A plain list row that holds price text, unit, tip, a rich text block and an add-price config,
 * and identifies itself to the list as TYPE_ADD_PRICE (12).
 */
package com.didi.theonebts.business.list.item;

import com.didi.carmate.common.model.order.BtsAddPriceConfig;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.hotpatch.Hack;

public class AddPriceItem implements ListItem {

    public String priceText;
    public String priceUnit;
    public String priceTip;
    public BtsRichInfo richInfo;
    public BtsAddPriceConfig addPriceConfig;

    public AddPriceItem() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public int getType() {
        return TYPE_ADD_PRICE;
    }
}
