/*
 * An order row holding a BtsOrderInfoListItem with start and end indexes, reported as TYPE_ORDER
 * (16); it differs from OrderInfoItem only in its type code.
 */
package com.didi.theonebts.business.list.item;

import com.didi.hotpatch.Hack;
import com.didi.theonebts.business.list.model.order.BtsOrderInfoListItem;

public class OrderListItem implements ListItem {

    public BtsOrderInfoListItem orderItem;
    public int startIndex;
    public int endIndex;

    public OrderListItem() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public int getType() {
        return TYPE_ORDER;
    }
}
