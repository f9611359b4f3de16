/*
 * Has no fields of its own; the waiting-page controller's onSuccess opens the cancel-success
 * screen for results of this type.
 */
package com.didi.carmate.list.a.model;

import com.didi.carmate.list.common.model.BtsListBaseObject;

/**
 * 乘客取消订单结果
 */
public class BtsListAPsgCancelResult extends BtsListBaseObject {

    @Override
    public int getType() {
        return TYPE_PSG_CANCEL_ORDER;
    }
}
