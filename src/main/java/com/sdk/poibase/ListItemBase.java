/*
 * Serializable base for list item data; its only behavior is getLayoutId, which returns 0 here.
 */
package com.sdk.poibase;

import java.io.Serializable;

/**
 * @Brief 列表项数据的基类
 */
public class ListItemBase implements Serializable {

    /**
     * 该项使用的布局；同一布局的项共用一种视图类型。默认没有布局（0），由子类给出
     */
    public int getLayoutId() {
        return 0;
    }
}
