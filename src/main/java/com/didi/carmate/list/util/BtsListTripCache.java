/*
 * Holds one process-wide toll reminder string in a static field.
 */
package com.didi.carmate.list.util;

/**
 * 最近一次车主列表的行程提示（高速费提醒）
 */
public class BtsListTripCache {
    public static String tollRemind;
}
