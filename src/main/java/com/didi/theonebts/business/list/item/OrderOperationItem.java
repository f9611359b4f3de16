/*
 * An operation slot row carrying operation info, an operation type, a scene code and an enabled
 * flag, reported as TYPE_OPERATION (6). enabled defaults to false, so a new item reads as disabled
 * until it is set.
 */
package com.didi.theonebts.business.list.item;

import com.didi.hotpatch.Hack;
import com.didi.theonebts.business.list.model.order.BtsOrderOperationInfo;

public class OrderOperationItem implements ListItem {

    public BtsOrderOperationInfo operationInfo;
    public int operationType;
    /**
     * 运营位所在列表的场景(22 常跑线路, 23 临时线路, 24 市内, 25 跨城, 26 再次发单).
     */
    public int sceneType;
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
