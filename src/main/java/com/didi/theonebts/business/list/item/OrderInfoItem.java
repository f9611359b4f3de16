/*
 * An order row holding a BtsOrderInfoListItem and a start/end index pair, reported as
 * TYPE_ORDER_INFO (17); OrderListItem has the same fields but reports TYPE_ORDER (16).
 */
package com.didi.theonebts.business.list.item;

import com.didi.hotpatch.Hack;
import com.didi.theonebts.business.list.model.order.BtsOrderInfoListItem;

public class OrderInfoItem implements ListItem {

    public BtsOrderInfoListItem orderItem;
    public int startIndex;
    public int endIndex;

    public OrderInfoItem() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public int getType() {
        return TYPE_ORDER_INFO;
    }
}
