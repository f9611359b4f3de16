/*
 * Model for the order-count row of type 10. The constructor fills all three public fields, which
 * can still be changed afterwards.
 */
package com.didi.carmate.list.common.item;

import com.didi.carmate.list.common.model.ListItemModel;

/**
 * 顺路订单总数
 */
public class BtsListTotalCountItem implements ListItemModel {
    public boolean isEnterprise;
    public int totalSize;
    public boolean isOnceAgain;

    public BtsListTotalCountItem(boolean isEnterprise, int totalSize, boolean isOnceAgain) {
        this.isEnterprise = isEnterprise;
        this.totalSize = totalSize;
        this.isOnceAgain = isOnceAgain;
    }

    @Override
    public int getType() {
        return 10;
    }
}
