/*
 * A FooterItem subtype with no added state; it inherits type 1 and the source field.
 */
package com.didi.carmate.list.common.item;

/**
 * 列表到底的文案
 */
public class BtsListFooterItem extends FooterItem {
    public BtsListFooterItem(String source) {
        super(source);
    }
}
