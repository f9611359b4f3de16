/*
 * Model for an operation card row of type 9. It wraps a BtsOperationInfo, and its source and
 * isVisible fields are left for callers to fill.
 */
package com.didi.carmate.list.common.item;

import com.didi.carmate.list.common.model.BtsOperationInfo;
import com.didi.carmate.list.common.model.ListItemModel;

/**
 * 列表内的营销卡片
 */
public class BtsListOperationItem implements ListItemModel {
    public BtsOperationInfo info;
    public String source;
    public boolean isVisible;

    public BtsListOperationItem(BtsOperationInfo info) {
        this.info = info;
    }

    @Override
    public int getType() {
        return 9;
    }
}
