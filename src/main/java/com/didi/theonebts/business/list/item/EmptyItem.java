/*
 * An empty-state list row that carries an int kind, the empty bean, a register model and the list
 * state, and reports TYPE_EMPTY (4).
 */
package com.didi.theonebts.business.list.item;

import com.didi.carmate.common.model.BtsDriverRegisterModel;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.business.list.model.BtsEmptyBean;

public class EmptyItem implements ListItem {

    public int emptyType;

    public BtsEmptyBean emptyBean;
    public BtsDriverRegisterModel registerModel;
    /**
     * 空态所在列表的状态(2 为已加载完成).
     */
    public int state;

    /**
     * Kind codes 1 to 3; nothing in this class checks that emptyType holds one of them.
     */
    public static final int KIND_EMPTY = 1;
    public static final int KIND_LOADING = 2;
    public static final int KIND_ERROR = 3;

    public EmptyItem() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public int getType() {
        return TYPE_EMPTY;
    }
}
