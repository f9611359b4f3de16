/*
 * Model of type 3 carrying only a count, which stays 0 until a caller sets it.
 */
package com.didi.carmate.list.common.item;

import com.didi.carmate.list.common.model.ListItemModel;

/**
 * 购物车入口：已邀请的数量
 */
public class CartEntryItem implements ListItemModel {
    public int count;

    @Override
    public int getType() {
        return 3;
    }
}
