package com.didi.theonebts.business.list.item;

import com.didi.hotpatch.Hack;
import com.didi.theonebts.business.list.model.order.BtsOrderOperationInfo;

/**
 * Row for an order operation. enabled starts false until it is set.
 */
public class OrderOperationItem implements ListItem {

    public BtsOrderOperationInfo operationInfo;
    public int operationType;
    public boolean enabled;

    public OrderOperationItem() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public int getType() {
        return TYPE_OPERATION;
    }
}
