/*
 * Generic list response: BtsListResponseListener stamps its type, and errNo 0 means success.
 */
package com.didi.carmate.list.common.model;

/**
 * 列表简单Model
 */

public class BtsListSimpleModel extends BtsListBaseObject {

    @Override
    public int getType() {
        return type;
    }

    public int type;

    public boolean isCancelSuccess() {
        return errNo == 0;
    }
}
