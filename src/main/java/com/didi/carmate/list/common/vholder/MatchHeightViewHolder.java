/*
 * Adds nothing to FooterItem.Holder and passes layoutId through, so the given layout decides how
 * the footer fills the remaining space.
 */
package com.didi.carmate.list.common.vholder;

import android.view.ViewGroup;

import com.didi.carmate.list.common.item.FooterItem;

/**
 * 列表底部文案，撑满列表剩下的高度
 */
public class MatchHeightViewHolder extends FooterItem.Holder {

    public MatchHeightViewHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }
}
