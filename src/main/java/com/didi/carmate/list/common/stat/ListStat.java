/*
 * Eager singleton that holds the last jump type passed to setType; the field starts at 0.
 */
package com.didi.carmate.list.common.stat;

/**
 * 列表跳转统计：type 1 为从前台列表跳出，2 为其他
 */
public final class ListStat {

    private static final ListStat INSTANCE = new ListStat();

    private int type;

    public static ListStat getInstance() {
        return INSTANCE;
    }

    public void setType(int type) {
        this.type = type;
    }

}
