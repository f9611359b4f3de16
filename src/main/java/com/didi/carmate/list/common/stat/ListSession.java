/*
 * Static holder of the foreground list type. setListType writes it, and isActive reports any
 * non-zero value; it starts at 0.
 */
package com.didi.carmate.list.common.stat;

/**
 * 当前前台列表的类型，0 表示没有列表在前台
 */
public final class ListSession {

    private static int listType;

    private ListSession() {
    }

    public static void setListType(int type) {
        listType = type;
    }

    public static boolean isActive() {
        return listType != 0;
    }
}
