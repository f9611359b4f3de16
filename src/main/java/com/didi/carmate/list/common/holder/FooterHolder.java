/*
 * Binds a footer item through the base FooterItem.Holder logic and then also pushes the whole row
 * down by the item's paddingTop.
 */
package com.didi.carmate.list.common.holder;

import android.view.View;
import android.view.ViewGroup;

import com.didi.carmate.list.R;
import com.didi.carmate.list.common.item.FooterItem;

/**
 * 购物车底部文案，上边距 paddingTop
 */
public class FooterHolder extends FooterItem.Holder {

    public FooterHolder(ViewGroup parent, int layoutId) {
        super(parent, R.layout.bts_list_vertical_match_vholder);
    }

    @Override
    public void onBindData(FooterItem item, View itemView) {
        super.onBindData(item, itemView);
        // Runs after the parent binding has padded the inner text view. This pads the row's own
        // view at the top by item.paddingTop and keeps its current left, right and bottom padding.
        itemView.setPadding(itemView.getPaddingLeft(), item.paddingTop, itemView.getPaddingRight(), itemView.getPaddingBottom());
    }
}
