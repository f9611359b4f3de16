/*
 * Implemented by each row model in this package, and each returns a fixed integer.
 */
package com.didi.carmate.list.common.model;

/**
 * 列表条目，getType 决定条目的样式
 */
public interface ListItemModel {

    int getType();
}
